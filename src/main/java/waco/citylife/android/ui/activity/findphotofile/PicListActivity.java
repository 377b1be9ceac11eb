/*
 * Album chooser: lists the image buckets from AlbumHelper in a grid, preceded in multi-pick mode
 * by a synthetic "take photo" entry. Tapping that entry starts the camera through ImageCropHelper.
 * Tapping a bucket opens ImageGridActivity with its image list, name and pick mode. Result code
 * 4567 is passed upward: unchanged in multi mode, or as RESULT_OK with the "path" extra in single
 * mode. Any other result goes to the crop helper, and a successful capture also ends with 4567.
 */
package waco.citylife.android.ui.activity.findphotofile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 
 * 这个是进入相册显示所有图片的界面
 */
public class PicListActivity extends BaseActivity {
	List<ImageBucketBean> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	/**
	 * Static bitmap decoded from the add-picture icon each time initData runs.
	 */
	public static Bitmap bimap;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private int flag;
	private boolean isMuiltPic = true;
	private ImageCropHelper nocropHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list_pages);
		flag = getIntent().getIntExtra("flag", 0);
		// Missing extras give flag 0 and multi-pick mode.
		isMuiltPic = getIntent().getBooleanExtra("more_pic", true);
		nocropHelper = new ImageCropHelper(this, false, "发布话题");
		// flag 1 starts a fresh session by deleting saved files and emptying both Bimp collections
		// before albums load.
		if (flag == 1) {
			SaveImgFileUtils.deleteDir(); // 删除文件下的所有文件
			Bimp.list.clear();
			Bimp.map.clear();
		}
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		initTitle("相机胶卷");
		initData();
		initView();
	}

	private void initData() {
		dataList = new ArrayList<ImageBucketBean>();
		// The camera entry must stay at index 0, because onItemClick treats position 0 as the
		// camera only in multi-pick mode.
		if (isMuiltPic) {
			dataList.add(createTKPhotoItem());
		}
		List<ImageBucketBean> tempList = helper.getImagesBucketList(true);
		if (tempList != null) {
			dataList.addAll(tempList);
		}

		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	protected ImageBucketBean createTKPhotoItem() {
		ImageBucketBean item = new ImageBucketBean();
		// -1 in place of a real image count marks the synthetic camera entry.
		item.count = -1;
		item.bucketName = "马上拍照";
		return item;
	}

	private void initView() {
		Button button = (Button) findViewById(R.id.back_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView cancel = (TextView) findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);	
		adapter = new ImageBucketAdapter(PicListActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 多张图的时候，点击第一个跳转到公共的拍照界面
				if (isMuiltPic && position == 0) {
					// 跳转到相机拍摄界面
					nocropHelper.doTakePhoto();
				} else {
					// 进入该相册的图片列表
					Intent intent = new Intent(PicListActivity.this,
							ImageGridActivity.class);
					// imageList is cast to Serializable to travel as an extra, so its runtime list
					// type must be serializable.
					intent.putExtra(EXTRA_IMAGE_LIST,
							(Serializable) dataList.get(position).imageList);
					intent.putExtra("name", dataList.get(position).bucketName);
					intent.putExtra("more_pic", isMuiltPic);
					// Request code 1; onActivityResult checks only the result code for 4567, not
					// this request code.
					startActivityForResult(intent, 1);	
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4567) {
			if (isMuiltPic) {
				setResult(4567);
				finish();
			} else {
				if (data != null) {
					String path = data
							.getStringExtra("path");
					Intent intent = new Intent();
					intent.putExtra("path", path);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else {
			try {
				LogUtil.e(TAG, "do capituredImage");
				// When the helper reports a handled capture, its paths are read and 4567 is
				// returned, the same code as a gallery pick in multi mode.
				if (nocropHelper.capituredImage(requestCode, resultCode, data)) {					
					nocropHelper.getImageCapturePaths();
					setResult(4567);
					finish();
				}
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
