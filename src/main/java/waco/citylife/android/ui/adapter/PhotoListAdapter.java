/*
 * Feeds a Gallery with square photos as wide as the screen, taken from one of three lists. When c
 * is nonzero it uses the user photos in uList. When c is zero it uses the productpiclist URLs if
 * that list has any, otherwise the shop photos in mList. getCount, getItem and getView must agree
 * on that choice, and only getCount and getView check productpiclist.
 */
package waco.citylife.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.ShopPicBean;
import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class PhotoListAdapter extends BaseAdapter {
    private Context mContext;
    public List<ShopPicBean> mList = new ArrayList<ShopPicBean>();
    public List<UserPicBean> uList = new ArrayList<UserPicBean>();
    
    private DisplayImageOptions options_nopic;
    int displayWidth;
    protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
    
    public PhotoListAdapter(Context context){
	this.mContext=context;
	// The cast requires the context to be an Activity; otherwise construction throws.
	displayWidth=DisplayUtil.getwidth((Activity)context);
	
	// The stub, empty-URI and failure images are all the launcher icon. Both displayer calls set
	// the same builder option, so the rounded displayer given last is the one used.
	options_nopic = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(0))
		.build();    
    }
    
    /**
     * 0代表商家，1代表用户
     */
    public int c = 0;
    @Override
    public int getCount(){
	// For example, with c 0, two product URLs and five shop photos, the count is 2. With c 1 it is
	// uList's size whatever the other lists hold.
	return c!=0?uList.size():productpiclist.size()!=0?productpiclist.size():mList.size();
    }
    
    @Override
    public PicBean getItem(int position){
	// Never reads productpiclist, so getView only calls this when productpiclist is empty.
	return c!=0?uList.get(position):mList.get(position);
    }

    public List<String> productpiclist = new  ArrayList<String>();;
    public String getproductpicitem(int position){
	return productpiclist.get(position);
    }
    
    public UserPicBean getUserPicItem(int position){
	// A position at or past getCount returns a new empty bean. With c 1 and three user photos,
	// position 3 gives an empty bean instead of throwing.
	return position<getCount()?uList.get(position):new UserPicBean();
    }
    
    public ShopPicBean getShopPicItem(int position){
	return mList.get(position);
    }

    @Override
    public long getItemId(int position){
	return position;
    }
    /**
     * Records the last position that getView was asked to build, which is not necessarily the
     * selected item.
     */
    public int sele_position;
    private LayoutInflater myInflater = null;
    class PhotoViewHolder{
	ImageView image;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
	sele_position=position;
	PhotoViewHolder holder;
	if(convertView==null){
	    myInflater = LayoutInflater.from(mContext);
	    convertView = myInflater.inflate(R.layout.photo_gallery_item, null);	
	    holder=new PhotoViewHolder();
	    holder.image=(ImageView)convertView.findViewById(R.id.gallery_item);
	    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
	    convertView.setTag(holder);
	}else{
	    holder=(PhotoViewHolder)convertView.getTag();
	}
	// Set on each bind, so a reused row view is always displayWidth by displayWidth.
	Gallery.LayoutParams params = new Gallery.LayoutParams(displayWidth, displayWidth);
	convertView.setLayoutParams(params);
	
	if(productpiclist.size()!=0){
	    // Tags the image with its URL only on the product-URL path.
	    holder.image.setTag(getproductpicitem(position));
	    imageLoader.displayImage(getproductpicitem(position), holder.image, options_nopic);
	    
	}else{
	    imageLoader.displayImage(getItem(position).BigPicUrl, holder.image, options_nopic);
	}
	
	return convertView;
    }

}
