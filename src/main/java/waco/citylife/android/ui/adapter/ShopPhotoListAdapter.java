/*
 * Lists a shop's photos as square thumbnails, loaded by URL through the shared ImageLoader.
 * request asks ShopPhotoFetch for a shop's pictures. Its callback replaces the list and signals
 * mHandler, which refreshes the view with notifyDataSetChanged. The context passed in must be an
 * Activity, because the constructor casts it to read the screen width.
 */
package waco.citylife.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopPicBean;
import waco.citylife.android.fetch.ShopPhotoFetch;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class ShopPhotoListAdapter extends BaseAdapter {

	private List<ShopPicBean> mList = new ArrayList<ShopPicBean>();
	ShopPhotoFetch fetcher = new ShopPhotoFetch();
	private LayoutInflater myInflater = null;
	private Context context;
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance()
			.getImageLoader();
	/**
	 * Side length in pixels of each square thumbnail, fixed at construction.
	 */
	int imageWidth = 0;
	public ShopPhotoListAdapter(Context context) {
		this.context = context;
		int width = DisplayUtil.getwidth((Activity)context);
		int dimen = context.getResources().getDimensionPixelSize(R.dimen.LargeTextSize);
		// Each thumbnail is four thirteenths of the screen width. A 1080-pixel screen gives 4320 /
		// 13 = 332 pixels after integer division.
		imageWidth = width*4/13;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ShopPicBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			myInflater = LayoutInflater.from(context);
			holder = new PhotoViewHolder();
			convertView = myInflater.inflate(R.layout.shop_photo_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image_item);
			
			convertView.setTag(holder);

		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		holder.image.setTag(getItem(position).SmallPicUrl);
		// The placeholder is set before loading so a recycled row does not show its earlier photo
		// while the new one loads.
		holder.image.setImageResource(R.drawable.ic_launcher);
		holder.image.getLayoutParams().width=imageWidth;
		holder.image.getLayoutParams().height=imageWidth;
		imageLoader.displayImage(getItem(position).SmallPicUrl, holder.image);
		
		return convertView;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * the refresh runs there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public void request(int shopId) {
		fetcher.addParams(shopId);
		fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only result code 0 replaces the list; any other code leaves the current photos
				// in place.
				if (msg.what == 0) {
					mList.clear();
					mList.addAll(fetcher.getShopPicList());
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	class PhotoViewHolder {
		ImageView image;
	}

}
