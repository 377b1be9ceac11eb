/*
 * Grid adapter for photo thumbnails. Each cell's ImageView is forced to a square of the pixel
 * width given to the constructor and loads the bean's SmallPicUrl. Its doRequest does nothing, so
 * rows arrive through appendData or through a subclass that overrides doRequest, as
 * FriphotoActivity does.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class FriendPicThumbPagingAdapter extends BaseListViewAdapter<PicThumbHolder, UserPicBean> {

	int width = 0;
	public FriendPicThumbPagingAdapter(Context context, int picWidth) {
		super(context);
		width = picWidth;
	}
	
	public List<UserPicBean> getBeanList() {
		return mBeanList;
	}
	
	public void clear() {
		mBeanList.clear();
	}

	@Override
	protected void setViewContent(PicThumbHolder holder, UserPicBean bean, int position) {
		holder.image.setTag(getItem(position).SmallPicUrl);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Width and height are both set to width, so every cell is square whatever the image's
		// aspect ratio.
		holder.image.getLayoutParams().width = width;
		holder.image.getLayoutParams().height = width;
		imageLoader.displayImage(getItem(position).SmallPicUrl, holder.image);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.shop_photo_item, null);
	}

	@Override
	protected PicThumbHolder initHolder(View view) {
		PicThumbHolder holder = new PicThumbHolder();
		holder.image = (ImageView) view.findViewById(R.id.image_item);
		return holder;
	}

	@Override
	protected void doRequest() {
	}

}
