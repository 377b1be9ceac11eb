/*
 * Backs the photo grid for one album: each cell gets a square thumbnail loaded through
 * BitmapCache, plus a checkbox and overlay that mirror whether the image's path is a key of the
 * shared Bimp.map. In single-pick mode a tap hands the path back to the hosting activity and
 * closes it. In multi-pick mode taps add or remove the cached bitmap in Bimp.map, up to four
 * entries, and each change is reported through TextCallback. When the limit is hit, a message with
 * what 0 goes to the supplied Handler instead.
 */
package waco.citylife.android.ui.activity.findphotofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import waco.citylife.hi.R;

/**
 * 图片列表页面时的适配器
 */
public class ImageGridAdapter extends BaseAdapter {
	/**
	 * Optional listener; while null, count changes are simply not reported.
	 */
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> dataList;
	Map<String, String> map = new HashMap<String, String>();;
	BitmapCache cache;
	private int selectTotal = 0;
	// 图片显示的尺寸
	int imageWidth;
	private Handler mHandler;
	/**
	 * Grid cells are recycled, so an async load can finish after its ImageView was rebound to
	 * another image; comparing the view's tag with params[0] drops such stale bitmaps and only
	 * logs them.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bmp, Object... params) {
			if (imageView != null && bmp != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bmp);
				} else {
					LogUtil.e(TAG, "callback, bmp not match");
				}
			} else {
				LogUtil.e(TAG, "callback, bmp null");
			}
		}
	};

	/**
	 * Tap state per grid position, seeded false for every item by the constructor; what is drawn
	 * as checked comes from Bimp.map instead.
	 */
	Map<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>(); // 用来存放CheckBox的选中状态，true为选中，false为没有选中.
	boolean isMuiltPic = true;

	/**
	 * list must be non-null here because its size is read to seed hashMap; itemwidth is used for
	 * both width and height, so every cell is square.
	 */
	public ImageGridAdapter(Activity act, List<ImageItem> list,
			Handler mHandler, boolean ismorePic, int itemwidth) {
		this.act = act;
		dataList = list;
		for (int i = 0; i < dataList.size(); i++) {
			hashMap.put(i, false);
		}
		cache = new BitmapCache(act);
		this.mHandler = mHandler;
		this.isMuiltPic = ismorePic;
		imageWidth = itemwidth;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/**
	 * A null list yields zero cells rather than an exception.
	 */
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	/**
	 * Returns null; getView reads items straight from dataList by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private ImageView iv;
		private CheckBox selected;
		public ImageView imageView_up;
	}

	/**
	 * Uses the holder stored in the view's tag to skip repeated findViewById calls. Checked state
	 * is recomputed from Bimp.map on every bind, so recycled views never keep the previous image's
	 * selection.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.imageView_up = (ImageView) convertView
					.findViewById(R.id.imageView_up);
			holder.selected = (CheckBox) convertView
					.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		holder.iv.getLayoutParams().width = imageWidth;
		holder.iv.getLayoutParams().height = imageWidth;

		holder.imageView_up.getLayoutParams().width = imageWidth;
		holder.imageView_up.getLayoutParams().height = imageWidth;
		
		// The tag must be set before displayBmp so the callback can tell whether the bitmap still
		// belongs to this cell.
		holder.iv.setTag(item.imagePath);
		cache.displayBmp(item.imageId, holder.iv, item.thumbnailPath,
				item.imagePath, item.oriental, callback);
		final Holder holder1 = holder;
		if (Bimp.map.get(item.imagePath) != null) {
			holder1.imageView_up.setVisibility(View.VISIBLE);
			holder1.selected.setChecked(true);
		} else {
			holder1.imageView_up.setVisibility(View.GONE);
			holder1.selected.setChecked(false);
		}
		holder1.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = dataList.get(position).imagePath;
				// 如果是单张图片，则返回该图并关闭当前页面
				if (!isMuiltPic) {
					Intent intent = new Intent();
					intent.putExtra("path", path);
					// The path travels as the "path" extra with result code 4567, the code
					// PicListActivity's onActivityResult checks for.
					act.setResult(4567, intent);
					act.finish();
				} else {
					boolean isselect = hashMap.get(position);
					hashMap.put(position, !isselect);
					// Selection is allowed while fewer than four paths are stored: with three
					// selected a tap adds a fourth, and a fifth unselected tap takes the branch
					// below that only notifies mHandler.
					if (Bimp.map.size() < 4) {
						if (!isselect) {
							holder1.selected.setChecked(true);
							holder1.imageView_up.setVisibility(View.VISIBLE);
							selectTotal++;
							// The stored value is whatever the cache returns for this thumbnail
							// and full path.
							Bitmap sBmp = cache.getBitmapFormCache(item.thumbnailPath,item.imagePath);
							Bimp.map.put(path, sBmp);
							onChangedCount();
						} else if (isselect) {
							holder1.selected.setChecked(false);
							holder1.imageView_up.setVisibility(View.GONE);
							selectTotal--;
							Bimp.map.remove(path);
							onChangedCount();
						}
					} else if (Bimp.map.size() >= 4) {
						if (isselect) {
							holder1.selected.setChecked(false);
							holder1.imageView_up.setVisibility(View.GONE);
							selectTotal--;
							Bimp.map.remove(path);
							onChangedCount();
						} else {
							// 选择图片达到上限的时候，给出提示
							Message message = Message.obtain(mHandler, 0);
							message.sendToTarget();
						}
					}
				}
			}
		});
		return convertView;
	}

	// 通知已选择图片的数量发生了变化
	public void onChangedCount() {
		if (textcallback != null)
			// listener回调的方式，改变当前activity上的显示的已经选择了图片的数字
			textcallback.onListen(Bimp.map.size());
	}

	/**
	 * For each entry of Bimp.list, rescales the image with Bimp.revitionImageSizeCareNet and saves
	 * it under its bare file name, e.g. "/sdcard/DCIM/a.jpg" is saved as "a". The returned path
	 * goes into newPath. Work is done only while the list holds fewer than five entries. An
	 * IOException on one item is printed and the loop moves on. A path with no dot makes substring
	 * throw.
	 */
	protected void putbitmap() {
		// 当图片添加完毕后，将Bitmap压缩
		for (int i = 0; i < Bimp.list.size(); i++) {
			if (Bimp.list.size() < 5) {
				BmpTempBean bean = Bimp.list.get(i);
				String path = bean.path;
				try {
					Bitmap bm = Bimp.revitionImageSizeCareNet(path);
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					Bimp.list.get(i).newPath = SaveImgFileUtils.saveBitmap(bm, ""
							+ newStr);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
