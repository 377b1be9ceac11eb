/*
 * Feeds a Gallery with the full-size images stored in the chat table between the signed-in user
 * and one peer, loading each URL through the shared image loader. request replaces the list from
 * the database. getView fills each item, records its URL by position and wires the activity's keep
 * button to save the image at the Gallery's current selection.
 */
package waco.citylife.android.ui.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.StoreBmpHelper;
import waco.citylife.hi.R;

public class ChatPhotoGalleryAdapter extends BaseAdapter {
	
	class PhotoViewHolder {
		ImageView image;
	}

	private static final String TAG = "ChatPhotoGalleryAdapter";
	/**
	 * request replaces its contents; code that changes this public list directly must call
	 * notifyDataSetChanged for the Gallery to follow.
	 */
	public List<UserPicBean> uList = new ArrayList<UserPicBean>();
	private LayoutInflater myInflater = null;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	int displayWidth ;
	/**
	 * Maps a position to its URL, but only for positions getView has already rendered; the keep
	 * button reads it by the selected position.
	 */
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	private DisplayImageOptions options_nopicround;
	private int mId;
	private Button keeps;

	
	public ChatPhotoGalleryAdapter(Context context ,int fromId, Button keep) {
		mContext = context ;
		mId = fromId;
		keeps = keep;
		displayWidth = DisplayUtil.getwidth((Activity) context);
		// Any missing, empty or failed image shows icon_nopic; RGB_565 decodes at 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options_nopicround = new DisplayImageOptions.Builder()  		    
				.showStubImage(R.drawable.icon_nopic) 		   
				.showImageForEmptyUri(R.drawable.icon_nopic)
				.showImageOnFail(R.drawable.icon_nopic)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
		    	.bitmapConfig(Bitmap.Config.RGB_565)
		    	.displayer(new FadeInBitmapDisplayer(0))
		    	.displayer(new RoundedBitmapDisplayer(0))
		    	.build(); 
	}

	
	public int getCount() {
		return uList.size();
	}

	
	public UserPicBean getItem(int position) {
		return uList.get(position);
	}

	
	public long getItemId(int position) {
		// The position doubles as the ID.
		return position;
	}

	
	@SuppressLint("UseSparseArrays") public View getView(final int position, View convertView, final ViewGroup parent) {
		PhotoViewHolder holder;
		
		// Reuses the row view and its holder when the Gallery passes one back.
		if (convertView == null) {
			myInflater = LayoutInflater.from(mContext);
			convertView = myInflater.inflate(R.layout.gallery_item, null);

			holder = new PhotoViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_item);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// Each item fills the whole Gallery.
		Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT , Gallery.LayoutParams.MATCH_PARENT);
		
		convertView.setLayoutParams(params);
 		
 		hashMap.put(position, getItem(position).BigPicUrl);
 		
 		holder.image.setTag(getItem(position).BigPicUrl);
 		
 		// The single keep button is rebound on every getView. It saves the image at the
 		// Gallery's selected position, not the position rendered last.
 		keeps.setOnClickListener(new View.OnClickListener() {
 			private MediaScannerConnection msc;

			
 			public void onClick(View v) {
 				// A rapid repeat that isFastDoubleClick reports is ignored, so one tap saves once.
 				if (!ClickUtil.isFastDoubleClick()) {
 	 				// The parent is cast to Gallery, so this adapter works only inside a Gallery
 	 				// or a subclass of it.
 	 				String path = hashMap.get(((Gallery) parent).getSelectedItemPosition());
 	 				StoreBmpHelper saveBmpHelper = new StoreBmpHelper(mContext);
 	 				saveBmpHelper.storeBmp(path, imageLoader);

 	 			}
 			}
 		});
 		
		// The image loader loads asynchronously into the reused ImageView, using the options built
		// in the constructor.
		imageLoader.displayImage(getItem(position).BigPicUrl, holder.image, options_nopicround);

		return convertView;
	}
	
	
	public void request() {
		
		// The table is chosen from the signed-in user's ID and the peer ID given to the
		// constructor.
		String cTable = ChatToSingleUserTable.tableName(
				  UserSessionManager.getUserID(SystemConst.appContext),
				  mId
				 );
		List<UserPicBean> msgs = ChatToSingleUserTable.SearchImageMsg(mContext,cTable);
		// Clearing before adding keeps repeated calls from duplicating images; the Gallery is then
		// notified.
		uList.clear();
		uList.addAll(msgs);// 查询数据库
		this.notifyDataSetChanged();
	}

}
