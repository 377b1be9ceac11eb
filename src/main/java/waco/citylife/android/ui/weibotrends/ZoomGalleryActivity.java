/*
 * Shows one image, whose URL comes from the "Url" extra, in a zoomable gallery. The URL is also
 * saved in shared preferences under "DynamicPicUrl". onCreate builds a one-item adapter and sets
 * the title to position over count. onTouch closes the screen on a tap. The scale fields are reset
 * by GalleryChangeListener whenever the selected item changes.
 */
package waco.citylife.android.ui.weibotrends;

import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.newview.ZoomGallery;
import waco.citylife.android.ui.activity.newview.ZoomGalleryAdapter;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class ZoomGalleryActivity extends BaseActivity implements View.OnTouchListener{
    
    private ZoomGallery gallery;
    private int selectedTag;
    private int downX;
    private int upX;
    /**
     * Static, so other classes can read the display size without holding this activity.
     */
    public static int screenWidth,screenHeight;
    protected int mPosition;
    ZoomGalleryAdapter mAdapter;
    
    float beforeLenght=0.0f;
    float afterLenght=0.0f;
    boolean isScale=false;
    float currentScale=1.0f;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_linearyly);
        String url = getIntent().getStringExtra("Url");
        SharePrefs.set(SystemConst.appContext, "DynamicPicUrl", url);
        
        gallery=(ZoomGallery)findViewById(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        mAdapter=new ZoomGalleryAdapter(this);
        mAdapter.getList().add(url);
        gallery.setAdapter(mAdapter);

        
        screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();
        
        // mPosition is never assigned and so stays 0, and the adapter holds the single URL, so the
        // title reads "1/1".
        initTitle(mPosition+1+"/"+mAdapter.getCount());
        
        Button backBtn = (Button)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    private class GalleryChangeListener implements AdapterView.OnItemSelectedListener{


		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// A newly selected image starts unzoomed, so the pinch state from the previous item is
			// cleared.
			currentScale=1.0f;
			isScale=false;
			beforeLenght=0.0f;
			afterLenght=0.0f;
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
    	
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.i(TAG,"------onTouch()--------------");
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
           downX = (int) event.getX();
           break;
        case MotionEvent.ACTION_UP:
           upX = (int) event.getX();
           // 移动距离很小（点击）时关闭
           if (Math.abs(upX - downX) < 20) {
              LogUtil.i(TAG,"------finish()-------移动距离="+Math.abs(upX - downX));
              finish();
           }
           break;
        }
        // Returning false leaves the events unconsumed, so the gallery still scrolls and zooms.
        return false;
     }
    
    /**
     * Distance between the first two pointers, for example (0,0) and (3,4) gives 5. Calling it
     * with fewer than two pointers makes getX(1) fail.
     */
    private float spacing(MotionEvent event){
        float x=event.getX(0)-event.getX(1);
        float y=event.getY(0)-event.getY(1);
        return FloatMath.sqrt(x*x+y*y);
    }

}
