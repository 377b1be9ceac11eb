/*
 * Shows a user's videos in a grid with cover, duration, gift, play and comment counts and a
 * description, and drives the shared footer through numbered states. Pages of results arrive
 * through refreshData, which appends them and sets the footer from the page size, or through
 * loadData, which only appends; cleanAllData empties the list. changeFooter draws each state on
 * footer views held by the base class.
 */
package waco.citylife.hi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

public class MineVideoAdapter extends BaseGridViewAdapter<MineVideoAdapter.HotVideoHolder, VideoDetalis> {
	private Gson 	gson;

	public MineVideoAdapter(Context ctx, GridViewWithHeaderAndFooter gridview) {
		super(ctx);
		options_head = new DisplayImageOptions.Builder()
        		.showStubImage(R.drawable.head_launcher_little)			//设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head_launcher_little)	//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_launcher_little)		//设置图片加载或解码过程中发生错误显示的图片	
				.cacheOnDisc()											//设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)					//设置图片的解码类型   	
				.displayer(new FadeInBitmapDisplayer(0))             		//设置成渐显的效果
				.displayer(new RoundedBitmapDisplayer(7))				//圆角图片显示
				.build();	
	}

	@Override
	protected void setViewContent(HotVideoHolder holder, VideoDetalis bean,int position) {
		imageLoader.displayImage(bean.getVideoCoverUrl(), holder.mVideoImage, options_nopic);
		holder.mDuration.setText(getFormatTime(bean.getVideoTime()));
		holder.mGiftNum.setText(UiUtils.toChangeNum(bean.getGiftNum()));
		holder.mPlayNum.setText(UiUtils.toChangeNum(bean.getPlayNum()));
		holder.mCommentNum.setText(UiUtils.toChangeNum(bean.getReviewNum()));
		StringBuffer str = new StringBuffer();
		// getMsg must not return null here, since its length is read before the text is set.
		if (bean.getMsg().length() >10) {
			str.append(bean.getMsg().substring(9)).append("...");
		}
		holder.mDesc.setText(bean.getMsg());
	}

	/**
	 * Example: 125 seconds gives 2 minutes and 5 seconds, shown as 2'5'' with no zero padding;
	 * negative input yields a negative seconds part.
	 */
	private String getFormatTime(int time) {
		int m = time / 60;
		int s = time % 60;
		String str = m + "'" + s + "''";
		return str;
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.video_mine_gridview_item, null);
	}

	@Override
	protected HotVideoHolder initHolder(View view) {
		HotVideoHolder holder = new HotVideoHolder();
		holder.mVideoImage = (ImageView)view.findViewById(R.id.image);
		holder.mDuration = (TextView)view.findViewById(R.id.duration);
		holder.mGiftNum = (TextView)view.findViewById(R.id.gift_num);
		holder.mPlayNum = (TextView)view.findViewById(R.id.play_num);
		holder.mCommentNum = (TextView)view.findViewById(R.id.comment_num);
		holder.mDesc = (TextView)view.findViewById(R.id.desc);
		return holder;
	}

	@Override
	public void doRequest() {
	}
	
	/**
	 * 清除所有数据的内容
	 */
	public void cleanAllData(){
		// Only clears the list. The grid updates on the next notifyDataSetChanged, which
		// refreshData and loadData call.
		mBeanList.clear();
	}

	/**
	 * 追加数据并根据数量更新底部状态
	 * @param mList
	 */
	public void refreshData(List<VideoDetalis> mList) {
		int mNum = mList.size();
		// A page of exactly 10 items means more may follow, so the footer offers tap-to-load
		// (status 3). A page of 0 to 9 items shows the no-more-data state (status 5), and more
		// than 10 leaves the footer unchanged. Example: a page of 7 sets status 5. A null list
		// throws before anything is appended.
		if (mNum == 10) {
			setRequestStatus(3);
		}else if (mNum < 10 && mNum >= 0) {
			setRequestStatus(5);
		}
		mBeanList.addAll(mList);
		notifyDataSetChanged();
	}
	
	/**
	 * 追加数据，列表为空且uid为0时显示mLayout
	 * @param mList
	 * @param mLayout
	 * @param uid
	 */
	public void refreshData(List<VideoDetalis> mList,LinearLayout mLayout,int uid) {
		refreshData(mList);
		// Checked after appending: mLayout appears only when the whole list is still empty and uid
		// is 0. An empty page for a nonzero uid, or any nonempty list, hides it.
		if (mBeanList.size() > 0) {
			mLayout.setVisibility(View.GONE);
		}else {
			if (0 == uid) {
				mLayout.setVisibility(View.VISIBLE);
			}else {
				mLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void setRequestStatus(int status) {
		// Always targets this adapter's own mFootView; while that is null, the override below does
		// nothing.
		changeFooter(mFootView, status);
	}
	
	@Override
	public void changeFooter(View footer, int status) {
	    // Only the clickable flag is set on the footer argument; the text, icon, background and
	    // progress views are the base class's fields. Statuses other than 1, 3, 5 and 8 change
	    // nothing, and of these states only 3 leaves the footer clickable.
	    if (footer != null) {
	        //可点击加载更多
	        if (status == 3){
	            footBg.setVisibility(View.INVISIBLE);
	            image.setVisibility(View.INVISIBLE);
	            v.setText("点击加载更多");
	            footer.setClickable(true);
	            wait.setVisibility(View.INVISIBLE);
	        }
	        
	        //加载中
	        if (status == 1) {
	            image.setVisibility(View.VISIBLE);
	            footBg.setVisibility(View.INVISIBLE);
	            image.setImageResource(R.drawable.scoll_idle);
	            v.setText("加载中...");
	            footer.setClickable(false);
	            wait.setVisibility(View.VISIBLE);
	        }
	        
	        //无数据
	        if (status == 5){
	            image.setVisibility(View.INVISIBLE);
	            footBg.setVisibility(View.INVISIBLE);
	            v.setText("没有更多数据了");
	            footer.setClickable(false);
	            wait.setVisibility(View.INVISIBLE);
	        }
	        
            //不显示提示文字
            if (status == 8){
                image.setVisibility(View.INVISIBLE);
                footBg.setVisibility(View.INVISIBLE);
                v.setText("");
                footer.setClickable(false);
                wait.setVisibility(View.INVISIBLE);
            }
            
	    }
	}
	
	public void loadData(List<VideoDetalis> mList){
		// Appends without touching the footer, unlike refreshData.
		mBeanList.addAll(mList);
		notifyDataSetChanged();
	}
	
	class HotVideoHolder{
		/**
		 * Filled by initHolder and read by setViewContent.
		 */
		ImageView mVideoImage;
		TextView mDuration;
		TextView mGiftNum;
		TextView mPlayNum;
		TextView mCommentNum;
		TextView mDesc;
	}
}
