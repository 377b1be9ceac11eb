/*
 * Adapts a grid of video cards. The constructor pre-fills the list from one of three cached JSON
 * responses, chosen by flag, and sets up rounded avatar image options. doRequest does nothing, so
 * after construction rows come only through refreshData and loadData, which append and redraw.
 * refreshData also sets the footer from the batch size: a full batch of 10 marks "load more" and a
 * smaller one marks "no more". changeFooter turns the status codes 1, 3, 5 and 8 into footer view
 * states.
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
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoHotBean;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

public class VideoHomeAdapter extends BaseGridViewAdapter<VideoHomeAdapter.HotVideoHolder, VideoDetalis> {
	private Gson gson;
	private int flag;
	public VideoHomeAdapter(Context ctx,GridViewWithHeaderAndFooter gridview, int flag) {
		super(ctx);
		this.flag = flag;

		// A flag other than 1, 2 or 3 leaves this empty, so nothing is read from the cache.
		String gsonStr = "";
		switch (flag)
		{
		case 1:
			gsonStr = CacheUtil.getUrlCache(
					CacheConfigUtil.YEDSVideoHotCache,
					CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
			break;
		case 2:
			gsonStr = CacheUtil.getUrlCache(
					CacheConfigUtil.YEDSVideoPlazaCache,
					CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
			break;
		case 3:
			gsonStr = CacheUtil
					.getUrlCache(
							CacheConfigUtil.YEDSVideoAttentionCache,
							CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
			break;
		}
		this.gson = new Gson();
		if (!StringUtil.isEmpty(gsonStr)) {
			LogUtil.e("GsonString ", "Info:"+ gsonStr);
			// Parse errors are caught and printed, so a malformed cache entry leaves the list
			// empty instead of failing construction.
			try {
				VideoHotBean bean = gson.fromJson(gsonStr, VideoHotBean.class);
				if(bean!=null && bean.getList()!=null){
					mBeanList.addAll(bean.getList());
					LogUtil.e("", "mBeanList.size():"+mBeanList.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Replaces the inherited avatar options: the same small launcher drawable covers loading,
		// empty URI and failure, decoded as RGB_565 with rounded corners of radius 7.
		options_head =  new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.head_launcher_little)//设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.head_launcher_little)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.head_launcher_little)	//设置图片加载/解码过程中错误时候显示的图片
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))//是否图片加载好后渐入的动画时间
		.displayer(new RoundedBitmapDisplayer(7))   //显示圆角图片
		.build();                              
		
	
	}
	@Override
	protected void setViewContent(final HotVideoHolder holder,final VideoDetalis bean, 
			int position) {
		holder.mUserName.setText(bean.getNickName());
		imageLoader.displayImage(bean.getHeadICON(), holder.mPortrait,options_head);  
		imageLoader.displayImage(bean.getVideoCoverUrl(), holder.mVideoImage,options_nopic);
		holder.mDuration.setText(getFormatTime(bean.getVideoTime()));		
		// Gift, play and review counts are all formatted through UiUtils.toChangeNum.
		holder.mGiftNum.setText(UiUtils.toChangeNum(bean.getGiftNum()));
		holder.mPlayNum.setText(UiUtils.toChangeNum(bean.getPlayNum()));
		holder.mCommentNum.setText(UiUtils.toChangeNum(bean.getReviewNum()));
		StringBuffer str = new StringBuffer();
		if(bean.getMsg().length()>10){
			str.append(bean.getMsg().substring(9))
			.append("...");
		}
		holder.mDesc.setText(bean.getMsg());
	}
	
	/**
	 * Converts seconds to minutes and seconds with no zero padding, e.g. 125 gives m = 2 and s =
	 * 5, rendered as 2'5''.
	 */
	private String getFormatTime(int time)
	{
		int m = time / 60;
		int s = time % 60;
		String str =  m +  "\'" + s + "\'\'";
		return str;
	}
	
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.video_gridview_item, null);
	}
	
	@Override
	protected HotVideoHolder initHolder(View view) {
		HotVideoHolder holder = new HotVideoHolder();
		holder.mPortrait = (ImageView) view.findViewById(R.id.portrait);
		holder.mVideoImage = (ImageView) view.findViewById(R.id.image);
		
		holder.mUserName = (TextView) view.findViewById(R.id.user_name);
		holder.mDuration = (TextView) view.findViewById(R.id.duration);
		holder.mGiftNum = (TextView) view.findViewById(R.id.gift_num);
		holder.mPlayNum = (TextView) view.findViewById(R.id.play_num);
		holder.mCommentNum = (TextView) view.findViewById(R.id.comment_num);
		holder.mDesc = (TextView) view.findViewById(R.id.desc);
		return holder;
	}

	@Override
	public void doRequest() {
		
	}
	/**
	 * Does not call notifyDataSetChanged; the grid updates on the next refreshData or loadData
	 * call.
	 */
	public void cleanAllData()
	{
		mBeanList.clear();
	}
	/**
	 * A batch of exactly 10 sets footer status 3 (more can load); 0 to 9 sets status 5 (no more);
	 * a larger batch leaves the footer unchanged.
	 */
	public void refreshData(List<VideoDetalis> mList)
	{
		int mNum = mList.size();
		if(mNum == 10)
		{
			setRequestStatus(3);
		}else if((mNum <10) && (mNum >= 0))
		{
			setRequestStatus(5);
		}
		mBeanList.addAll(mList);
		notifyDataSetChanged();
	}
	/**
	 * The empty-state layout is shown only when, after appending, the list is empty and uid is 0.
	 */
	public void refreshData(List<VideoDetalis> mList,LinearLayout mLayout,int uid)
	{
		refreshData(mList);
		if((mBeanList.size() <= 0) && (uid == 0)){
			mLayout.setVisibility(View.VISIBLE);
		}else{
			mLayout.setVisibility(View.GONE);
		}
	}

	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}
	@Override
	public void changeFooter(View footer, int status) {
		if (footer != null) {
			if (status == 3) {
				footBg.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				v.setText("点击加载更多");
				footer.setClickable(true);
				wait.setVisibility(View.INVISIBLE);
			}
			if (status == 1) {
				image.setVisibility(View.VISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				image.setImageResource(R.drawable.scoll_idle);
				v.setText("加载中...");
				footer.setClickable(false);
				wait.setVisibility(View.VISIBLE);
			}
			if (status == 5) {
				image.setVisibility(View.INVISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				v.setText("没有更多数据了");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
			}
			if (status == 8) {
				image.setVisibility(View.INVISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				v.setText("");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Appends without touching the footer state, unlike refreshData.
	 */
	public void loadData(List<VideoDetalis> mList)
	{
		mBeanList.addAll(mList);
		notifyDataSetChanged();
	}
	
	class HotVideoHolder
	{
		ImageView mPortrait;
		ImageView mVideoImage;
		TextView mUserName;
		TextView mDuration;
		TextView mGiftNum;
		TextView mPlayNum;
		TextView mCommentNum;
		TextView mDesc;
	}
}
