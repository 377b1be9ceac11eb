/*
 * Supplies square avatar cells for shop users from the adapter's own copy of the given list.
 * getView inflates photo_gallery_item only for views not being recycled and caches its ImageView
 * in a PhotoViewHolder tag. On every call it resizes the cell to itemWi by itemWi and loads the
 * user's IconPicUrl, with the launcher icon as placeholder, empty and failure image.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopUserBean;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class ShopPlusTaAdapter extends BaseAdapter {
	/**
	 * Public so callers can change it; getCount and getView read it on each call.
	 */
	public List<ShopUserBean> uList = new ArrayList<ShopUserBean>();
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	private DisplayImageOptions options_nopic;
	private LayoutInflater myInflater = null;
	private Context mContext;
	int itemWi;
	public ShopPlusTaAdapter(Context context,int itemWidth,List<ShopUserBean> list){
		mContext = context;
		itemWi=itemWidth;
		 // Display options shared by every cell: the launcher icon shows while loading, for an
		 // empty URI and on failure, and images are cached on disc and decoded as RGB_565.
		 options_nopic = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.ic_launcher)          //设置图片下载期间显示的图片  
		 .showImageForEmptyUri(R.drawable.ic_launcher)       //设置图片Uri为空或是错误的时候显示的图片  
		 .showImageOnFail(R.drawable.ic_launcher)            //设置图片加载或解码过程中发生错误显示的图片    
		 .cacheOnDisc()                              //设置下载的图片是否缓存在SD卡中     
		 .imageScaleType(ImageScaleType.EXACTLY)     //缩放算法
		 .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型   
		 .displayer(new FadeInBitmapDisplayer(0))   //是否图片加载好后渐入的动画时间。 
		 .displayer(new RoundedBitmapDisplayer(0))  //是否图片加圆角，弧度为多少   
		 .build();    
		 
		// Copies the caller's references into uList, so later changes to the passed list do not
		// show here.
		uList.clear();
		uList.addAll(list);
	}
	
	@Override
	public int getCount() {
		return uList.size();
	}

	@Override
	public ShopUserBean getItem(int position) {
		return uList.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever uList changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PhotoViewHolder holder = null;
		if(convertView == null){
			myInflater = LayoutInflater.from(mContext);	
			convertView = myInflater.inflate(R.layout.photo_gallery_item, null);
			holder = new PhotoViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_item);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		}else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		
		// Layout params are reset on every bind, so recycled views also get the itemWi square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWi, itemWi);
		convertView.setLayoutParams(params);
		imageLoader.displayImage(getItem(position).IconPicUrl, holder.image,options_nopic);
		return convertView;
	}

	 class PhotoViewHolder
	    {
	        ImageView image;
	    }
	
}
