/*
 * Shows a grid of media folders that VideoHelper lists, under a "视频" title. Tapping a folder opens
 * VideoOfImageGridActivity with that folder's item list and request code 100. When that screen
 * returns result code 1001, this screen closes as well, so a finished choice closes both screens.
 * The helper must be initialised before initData reads the folders, and initData must run before
 * initView because the adapter is built from dataList.
 */
package waco.citylife.hi.video.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.findphotofile.ImageBucketBean;
import waco.citylife.hi.R;

/***
 * 获取用户所有图片目录界面
 * 
 */
public class VideoFileGridActivity extends BaseActivity
{
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	VideoImageAdapter adapter;
	List<ImageBucketBean> dataList;
	GridView gridView;
	VideoHelper helper;
	private String mCircleType;
	private String shopId;
	private final int next_choose = 100;
	private final int choose_success = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list_pages);
		((TextView) findViewById(R.id.title)).setText("视频");
		helper = VideoHelper.getHelper();
		// The application context is passed to init, so the helper does not hold this activity's
		// context.
		helper.init(getApplicationContext());
		initData();
		initView();
	}
	
	private void initData()
	{
		dataList = helper.getImagesBucketList(false);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView()
	{
		Button back_btn =(Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView cancel_btn =(TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setVisibility(View.INVISIBLE);
		
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new VideoImageAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
					Intent intent = new Intent(mContext, VideoOfImageGridActivity.class);
					intent.putExtra("HavaPic", true);
					intent.putExtra("ShopID", shopId);
					intent.putExtra("CircleType", mCircleType);
					// The cast needs the folder's imageList to be Serializable at runtime, or it
					// throws ClassCastException before the next screen starts.
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
					startActivityForResult(intent, next_choose);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so a 1001 result from any request closes this screen.
		if (resultCode==choose_success) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
