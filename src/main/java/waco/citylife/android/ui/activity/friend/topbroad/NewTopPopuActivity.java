/*
 * Shows three ranking tabs, daily, weekly and overall, each a PopuListFragment hosted by a
 * FragmentTabHost. Each tab is configured through a Bundle holding a popularity type, a list type
 * and whether the current zone is in the hot-city table. onCreate must set up the tab host with
 * the fragment manager and content container before any tab is added. The header's back button
 * closes the screen, and the refresh button is relabelled to open a help page in WebViewActivity.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

public class NewTopPopuActivity extends BaseActivity {
    private FragmentTabHost mTabHost;
    LayoutInflater mInflater;
    int poplisttype=0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_top_popu_page);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mInflater=LayoutInflater.from(this);
        
        // The day tab gets popularity type 1 with list type 1, the week tab 0 with 2, and the
        // overall tab 0 with 1.
        initTabItem(mContext, mTabHost, "day", "日排行", 0, PopuListFragment.class,setBundleArgu(1,1) );
        initTabItem(mContext, mTabHost, "week", "周排行", 0, PopuListFragment.class, setBundleArgu(0,2));
        initTabItem(mContext, mTabHost, "all", "总排行", 0, PopuListFragment.class,setBundleArgu(0,1));
        
        initButton();

    }
    
    private void initButton(){
    	Button backBtn=(Button) this.findViewById(R.id.back_btn);
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewTopPopuActivity.this.finish();
			}
		});
    	
    	Button refreshBtn=(Button) this.findViewById(R.id.refresh_btn);
    	// This button opens a tips page instead of refreshing the lists.
    	refreshBtn.setText("小提示");
    	refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,WebViewActivity.class);
				intent.putExtra("Title", "常见问题与帮助");
				// A list type of 2 selects the assent-list help page; every other value selects
				// the popularity-list help page.
				if(poplisttype==2){
					intent.putExtra("mUrl", SystemConst.HELP_URL_ASSENTLIST);
				}else{
					intent.putExtra("mUrl", SystemConst.HELP_URL_POPLIST);
				}
				startActivity(intent);
			}
		});
    }
    
    public Bundle setBundleArgu(int popularityType,int poplisttype){
    	Bundle bd=new Bundle();
    	// The hot-city flag is computed once, when the tab is created, so a later zone change does
    	// not update it.
    	bd.putBoolean("IsInHot", isInHotCity());
    	bd.putInt("PopularityType", popularityType);
    	bd.putInt("poplisttype", poplisttype);
    	return	bd;	
    }
    
    
    /**
     * Zone IDs compared exactly against the current zone ID by isInHotCity.
     */
    final int[] mHotCity = {
            110100,
            310100,
            510100,
            440100,
            350200,
            500100,
            120100,
            330100,
            320500,
            320200,
            320100,
            440300,
            440400,
            441900,
            420100,
            210200,
            210100,
    };

    /**
     * Scans the table in order and returns true at the first exact match, false if none matches.
     */
    private boolean isInHotCity(){
    	for (int i = 0, length = mHotCity.length; i < length; i++) 
        	if(SystemConst.getCurrentZoneID() == mHotCity[i])  return true;

        return false;
    }
    
    void initTabItem(Context context,FragmentTabHost tabhost,String tag,String name,int background,Class<?> destination,Bundle bundler){
    	new Intent(context, destination);
    	// Each tab gets its own inflated indicator view with no parent, labelled with the given
    	// name and made focusable.
    	View view = mInflater.inflate(R.layout.top_popu_tabitem, null);
		TextView nameview=(TextView) view.findViewById(R.id.text);
		nameview.setText(name);

		view.setFocusable(true);
		// The tag identifies the tab, and the Bundle becomes the arguments of the destination
		// fragment when the tab host creates it.
		tabhost.addTab(tabhost.newTabSpec(tag).setIndicator(view),destination,bundler );
    }
    
	
	
	
}
