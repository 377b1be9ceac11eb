/*
 * Supplies picture thumbnails for a user's detail page in one of two layouts chosen by flag.
 * request fetches pictures for the given ID through GetUserPicFetch, replaces mList with them and
 * redraws via mHandler. getCount limits how many are shown, and getView inflates either a
 * photo-list item or a square gallery cell of the given width.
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
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class FriDetailGalleryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater myInflater;
    public List<UserPicBean> mList = new ArrayList<UserPicBean>();
    GetUserPicFetch fetcher = new GetUserPicFetch();
    public int flag = 0; //0:普通照片列表，显示全部
    			   //1:图库样式，最多显示4张
    			   //其他:图库样式，最多显示3张
    int width = 0;
    protected ImageLoader imageLoader = ImageLoaderHelper.getInstance()
			.getImageLoader();
    public FriDetailGalleryAdapter(Context context,int flag,int width) {
	this.context = context;
	this.flag = flag;
	this.width = width;
    }
    /**
     * Messages posted here redraw the gallery after the fetch callback has refilled mList.
     */
    Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
		notifyDataSetChanged();
	};
    };

    @Override
    public int getCount() {
    	// With flag above 0 and at least four pictures, flag 1 shows 4 and any other flag shows 3;
    	// e.g. flag 2 with 5 pictures gives 3. With fewer than four pictures, or with flag 0 or
    	// below, every picture in mList is shown.
    	int i =0;
    	if(flag > 0) {
    		if(mList.size() >= 4) {
    			if(flag == 1) {
    				i = 4;
    			} else {
    				i = 3;
    			}
    		} else {
    			i = mList.size();
    		}
    	} else {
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
	return mList.get(position).ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder ;
    	if (convertView == null) {
    		myInflater = LayoutInflater.from(context);
    		// Flag 0 uses the photo-list layout; any other flag uses a gallery cell of width by
    		// width pixels.
    		if(flag == 0){
    			convertView = myInflater.inflate(R.layout.shop_photo_item, null);
    		} else {
    			convertView = myInflater.inflate(R.layout.detail_gallery_image_item, null);
    			Gallery.LayoutParams params = new Gallery.LayoutParams(width, width);
    			convertView.setLayoutParams(params);
    		}
    		holder = new ViewHolder();
    		holder.image = (ImageView) convertView.findViewById(R.id.image_item);
    		convertView.setTag(holder);	
    	} else {
    		holder = (ViewHolder)convertView.getTag();
    		
    	}
    	holder.image.setTag(getItem(position).SmallPicUrl);
    	holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
    	// Gallery cells get 3 pixels of padding on every side.
    	if(flag>0) {
    		holder.image.setPadding(3, 3, 3, 3);
    	}
    	imageLoader.displayImage(getItem(position).SmallPicUrl, holder.image);
    	return convertView;
    }
    public class ViewHolder{
    	ImageView image;
    }

    public void request(int shopId) {
		// The list is emptied first, so the old pictures disappear while the new ones load.
		this.clear();
		fetcher.setParams(shopId, 0, 4);
		fetcher.request(new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		    	if ( msg.what == 0){
					// Cleared again in the callback, so two overlapping requests leave only the
					// last response's pictures instead of both. A non-zero what leaves the list
					// empty.
					FriDetailGalleryAdapter.this.clear();
					mList.addAll(fetcher.getList());
					mHandler.sendEmptyMessage(1);
		    	} 
		    }
		});
    }
	
    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }
	
}
