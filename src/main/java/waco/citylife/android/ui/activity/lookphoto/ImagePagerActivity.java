/*
 * Full-screen viewer that pages through image URLs, one ImageDetailFragment per page, with a
 * "current/total" indicator. Callers start it through imageBrower, which packs the full-size URLs,
 * the matching small URLs and the start index into the Intent. onCreate builds the pager from
 * those extras, and the page index saved by onSaveInstanceState takes precedence over the Intent's
 * index when the activity is recreated. While resumed, it sets the shared
 * SystemConst.HAS_OTHER_ACTIVITY_IN_USE flag.
 */
package waco.citylife.android.ui.activity.lookphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.R;

public class ImagePagerActivity extends FragmentActivity
{

    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_SMALLIMAGE_URLS = "smallimage_urls";
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    /**
     * urls and smallurls are read back as parallel lists, so smallurls needs an entry for every
     * index of urls; position is zero-based.
     */
    public static void imageBrower(int position, ArrayList<String> urls , ArrayList<String> smallurls, Context context)
    {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_URLS, urls);
        intent.putExtra(EXTRA_SMALLIMAGE_URLS, smallurls);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        final ArrayList<String> smallurls = getIntent().getStringArrayListExtra(EXTRA_SMALLIMAGE_URLS);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, smallurls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator is one-based: start index 2 with five URLs shows "3/5".
        indicator.setText((pagerPosition +1) + "/" + urls.size());
        LogUtil.v("imagpage", "----oncreate");
        // Registered before setCurrentItem below so that jumping to a restored position also
        // updates the indicator text.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
            	indicator.setText((position + 1) + "/" + urls.size());
            }
            
            @Override
            public void onPageScrolled(int positi, float positionOffset, int positionOffsetPixels)
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
                
            }
        });
        // A saved position from a recreated activity overrides the Intent's start index.
        if (savedInstanceState != null)
        {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
    
    @Override
    protected void onResume() {
    	// Set before super.onResume and cleared in onPause, marking this screen as in use while it
    	// is in the foreground.
    	SystemConst.HAS_OTHER_ACTIVITY_IN_USE = true;
    	super.onResume();
    }
    @Override
    protected void onPause() {
    	SystemConst.HAS_OTHER_ACTIVITY_IN_USE = false;
    	super.onPause();
    }
    
    /**
     * Bundle key for the current page index written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * Creates page fragments on demand from the two parallel URL lists; FragmentStatePagerAdapter
     * drops off-screen fragments and keeps only their saved state.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter
    {

        public ArrayList<String> fileList;
        
        public ArrayList<String> smallfileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList, ArrayList<String> smallfileList)
        {
            super(fm);
            this.fileList = fileList;
            this.smallfileList = smallfileList;
        }

        @Override
        public int getCount()
        {
            // A null list gives an empty pager instead of an exception.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            String url = fileList.get(position);
            // Pairs each full-size URL with the small URL at the same index.
            String smallurl = smallfileList.get(position);
            return ImageDetailFragment.newInstance(url,smallurl);
        }

    }
}
