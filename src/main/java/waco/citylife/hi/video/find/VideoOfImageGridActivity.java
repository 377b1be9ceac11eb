package waco.citylife.hi.video.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.findphotofile.ImageItem;
import waco.citylife.hi.R;
import waco.citylife.hi.video.edit.VideoCutActivity;

/**
 * 目录内的视频列表：点击视频进入剪辑，剪辑发布完成（1001）后一并关闭。
 * Extras: VideoFileGridActivity.EXTRA_IMAGE_LIST 视频列表。
 */
public class VideoOfImageGridActivity extends BaseActivity {

	/**
	 * Request code for VideoCutActivity.
	 */
	private final int next_choose = 100;
	/**
	 * Result code that closes this page and the pages below it.
	 */
	private final int choose_success = 1001;
	List<ImageItem> dataList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_pic_grid_page);
		initTitle("视频");
		// Required: getCount dereferences dataList.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(VideoFileGridActivity.EXTRA_IMAGE_LIST);

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(3);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return dataList.size();
			}

			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.video_item_image_grid, null);
				}
				ImageView iv = (ImageView) convertView.findViewById(R.id.image);
				imageLoader.displayImage("file://" + dataList.get(position).thumbnailPath, iv, options_nopic);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 不传时长，由剪辑页从文件读取
				Intent intent = new Intent(mContext, VideoCutActivity.class);
				// The key must match the one VideoCutActivity reads.
				intent.putExtra("FilePath", dataList.get(position).imagePath);
				startActivityForResult(intent, next_choose);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not requestCode; 1001 is passed up so the caller closes
		// as well.
		if (resultCode == choose_success) {
			setResult(choose_success);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
