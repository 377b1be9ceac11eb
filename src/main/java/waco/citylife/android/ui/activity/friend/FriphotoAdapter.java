/*
 * Adapter over UserPicBean with two modes chosen by flag. At 0 it fills a grid of square
 * shop_photo_item cells. Above 0 it fills gallery items with square Gallery params, 3 px padding
 * and a capped count. request(ID) clears the list, fetches through FriphotoFetch and appends the
 * result on success.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.fetch.FriphotoFetch;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class FriphotoAdapter extends BaseAdapter {
	public List<UserPicBean> mList = new ArrayList<UserPicBean>();
	FriphotoFetch fetcher = new FriphotoFetch();
	public int flag = 0;
	int width = 0;
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	
	@Override
	public int getCount() {
		// When flag is 0 or less, every photo counts. When flag is 1, at most 4 are shown; any
		// other positive flag shows at most 3 once there are 4 or more photos. For example, flag 2
		// with 10 photos gives 3, and flag 2 with 2 photos gives 2.
		int i = 4;
		if(flag > 0){
			if(mList.size() >= 4){
				i = flag==1?4:3;
			}else{
				i = mList.size();
			}
		}else{
			i = mList.size();
		}
		return i;
	}

	@Override
	public UserPicBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item ID is the bean's server ID, not its position.
		return mList.get(position).ID;
	}

	private Context context;
	protected int mImageThumbSize;
	public FriphotoAdapter(Context context , int temp , int picWidth) {
        this.context = context;
        flag = temp;
        width = picWidth;
        mImageThumbSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
	}
    private LayoutInflater	myInflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The mode's layout is picked only when a new view is inflated; recycled views keep the
		// layout they were inflated with.
		if (convertView == null) {
			myInflater = LayoutInflater.from(context);
			if(flag == 0){
				convertView = myInflater.inflate(R.layout.shop_photo_item, null);
			}else{
				convertView = myInflater.inflate(R.layout.detail_gallery_image_item, null);
				// Gallery.LayoutParams are required because in this mode the parent is a Gallery.
				Gallery.LayoutParams params = new Gallery.LayoutParams(width, width); 
				convertView.setLayoutParams(params);
			}
            holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setTag(getItem(position).SmallPicUrl);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		if(flag > 0)holder.image.setPadding(3, 3, 3, 3);
		if(flag == 0){
			holder.image.getLayoutParams().width = width;
			holder.image.getLayoutParams().height = width;
		}
		imageLoader.displayImage(getItem(position).SmallPicUrl, holder.image);
		return convertView;
	}
	public void request(int ID){
		// Both the adapter's list and the fetcher's list are emptied first, so repeated requests
		// do not pile up results.
		clear();
		fetcher.getUserPicList().clear();
		fetcher .addParams(ID);
		fetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg){
				// On failure the list stays empty.
				if(msg.what == 0){
					mList.addAll(fetcher.getUserPicList());
					notifyDataSetChanged();
				}
			}
		});
	}
	public List<UserPicBean> getBeanList() {
		return mList;
	}
	
	public void clear() {
		mList.clear();
	}

	public class ViewHolder {
		ImageView image;
	}
}
