package waco.citylife.android.ui.activity.findphotofile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.brabetix.util.DisplayUtil;

import java.util.List;
import java.util.Map;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 相册内的图片列表。
 * Extras: PicListActivity.EXTRA_IMAGE_LIST 图片列表，"name" 相册名，"more_pic" 是否多选。
 * 单选时点击图片即以 4567 返回路径（ImageGridAdapter）；多选时选中的图片放入 Bimp.list，点击完成以 4567 返回。
 */
public class ImageGridActivity extends BaseActivity {

	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	Button finishBtn;

	// 选择已达上限
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtil.show(mContext, "最多选择4张图片", Toast.LENGTH_SHORT);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		initTitle(getIntent().getStringExtra("name"));
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(PicListActivity.EXTRA_IMAGE_LIST);
		// Defaults to multi-select when the extra is missing.
		boolean isMuiltPic = getIntent().getBooleanExtra("more_pic", true);

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(3);
		// Each cell is a third of the screen width, matching the three columns.
		adapter = new ImageGridAdapter(this, dataList, mHandler, isMuiltPic, DisplayUtil.getwidth(this) / 3);
		gridView.setAdapter(adapter);

		finishBtn = (Button) findViewById(R.id.finish_btn);
		finishBtn.setVisibility(isMuiltPic ? View.VISIBLE : View.GONE);
		// Starts from the size of Bimp.map, so earlier picks count toward the total.
		setFinishText(Bimp.map.size());
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				setFinishText(count);
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 新选中的图片加入 Bimp.list，再压缩保存
				for (Map.Entry<String, Bitmap> entry : Bimp.map.entrySet()) {
					// Skips paths already in Bimp.list, so confirming again adds no duplicates.
					if (!isInList(entry.getKey())) {
						BmpTempBean bean = new BmpTempBean();
						bean.path = entry.getKey();
						bean.thubBmp = entry.getValue();
						Bimp.list.add(bean);
					}
				}
				adapter.putbitmap();
				setResult(4567);
				finish();
			}
		});
	}

	private boolean isInList(String path) {
		for (BmpTempBean bean : Bimp.list) {
			if (path.equals(bean.path)) {
				return true;
			}
		}
		return false;
	}

	private void setFinishText(int count) {
		finishBtn.setText("完成(" + count + ")");
	}
}
