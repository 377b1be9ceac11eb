/*
 * Single-image viewer that can also crop a fixed square of the screen into a preview. imageBrower
 * passes one URL as a plain string, and onCreate wraps it into a one-page pager. The cut_bitmap
 * button calls cutbitmap, which snapshots the window and shows the cropped square in the img_temp
 * view. The preview is sized and placed with the same 300dp square and 20dp/30dp offsets that
 * cutbitmap crops with.
 */
package waco.citylife.android.ui.activity.lookphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;

import waco.citylife.hi.R;

public class ImagePagerActivity1 extends FragmentActivity
{

    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_SMALLIMAGE_URLS = "smallimage_urls";
    private HackyViewPager mPager;
    private Button saveBtn;
    private ImageView imageView;
    public static void imageBrower(String url, Context context)
    {
        Intent intent = new Intent(context, ImagePagerActivity1.class);
        // Stores a single String under the key ImagePagerActivity uses for a list, so this
        // activity reads it with getStringExtra, not getStringArrayListExtra.
        intent.putExtra(EXTRA_IMAGE_URLS, url);
        context.startActivity(intent);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_browse);
        ArrayList<String> urls = new ArrayList<String>();
        String url = getIntent().getStringExtra(EXTRA_IMAGE_URLS);
        urls.add(url);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        
        // Left empty because this adapter's getItem never reads smallfileList and passes "" as the
        // small URL instead.
        ArrayList<String> smallurls = new ArrayList<String>();
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, smallurls);
        mPager.setAdapter(mAdapter);
        saveBtn = (Button) findViewById(R.id.cut_bitmap);
        imageView = (ImageView) findViewById(R.id.img_temp);
        // A 300dp square placed 20dp from the left and 30dp from the top, the same numbers as the
        // crop rectangle in cutbitmap.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this, 300),DisplayUtil.dip2px(this, 300));
        lp.setMargins(DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 30), DisplayUtil.dip2px(this, 20), 0);
        imageView.setLayoutParams(lp);
        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cutbitmap();
            }
        });
        LogUtil.v("imagpage", "----oncreate");
     
    }

    @SuppressWarnings("deprecation")
	public void cutbitmap()
    {
        // Hidden before the capture so the previous preview is not drawn into the new snapshot.
        imageView.setVisibility(View.GONE);
        View view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // The crop is in pixels converted from dp; on a density-2 screen this takes a 600x600
        // region starting at x=40, y=60 of the whole window.
        Bitmap cutbitmap = Bitmap.createBitmap(bitmap, DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 30), DisplayUtil.dip2px(this, 300),DisplayUtil.dip2px(this, 300));
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(cutbitmap);
        LogUtil.v("cut", "------cit bitmap");
    }
    private class ImagePagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Holds exactly one URL here, since onCreate builds the list from a single extra.
         */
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
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url,"");
        }

    }
}
