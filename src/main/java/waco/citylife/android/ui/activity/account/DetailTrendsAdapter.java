/*
 * Shows one user's posts as a paged list and plays their voice clips. The constructor sizes
 * thumbnails from the saved display width and builds the image options. doRequest loads pages for
 * the given uid and appends them. setViewContent picks a layout by MsgType: types 1 and 5 get
 * text, one image, a source tag and a voice control, and types 2 to 4 get text and a square
 * thumbnail. mAnimPos ties playback to one row: a voice tap sets it and redraws, any message on
 * mVoiceHandler clears it, and only the row at that position runs the animation.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

import waco.citylife.android.bean.DetailTrendPicBean;
import waco.citylife.android.bean.DetailTrendsBean;
import waco.citylife.android.data.MsgConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetPerSonDynamicMsgListFetch;
import waco.citylife.android.ui.activity.chat.voice.MediaPlayerUtil;
import waco.citylife.android.ui.activity.chat.voice.VoiceFileUtil;
import waco.citylife.android.ui.activity.newview.CollapsibleTextView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class DetailTrendsAdapter extends BaseListViewAdapter<DetailDynamicHolder, DetailTrendsBean> {

	public final String TAG="PersonDynamicListAdapter";
	public Context mContext;
	LayoutInflater myInflater;
	int spacing = 0;
	int diswidth = 1;
	int unitDip2Pix = 0;
	int itemwidth = 2;
	int uid;
	int likesflag = 0;


	/*****************mediamanager ***************/
	MediaPlayerUtil mediaPlay;
	int voice_img_res = R.drawable.icon_cirtheme_item_voice;
	int imageAnimRes = R.anim.dynamic_voice_image_anim;
	/**
	 * Position of the row whose clip is playing, or -1 for none.
	 */
	public int mAnimPos = -1;
	int voiceImageRes=R.drawable.bottle_receiver_voice_node;
	
	private AnimationDrawable animationDrawable;

	/**
	 * Both branches do the same thing: any message clears the playing row and redraws the list.
	 */
	Handler mVoiceHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MsgConst.PLAY_STOP_VOICE_FILE){
				mAnimPos = -1;
				notifyDataSetChanged();
			}else{
				mAnimPos = -1;
				notifyDataSetChanged();
			}
		};
	};
	/******************end mediamanager******************/
	
	public DetailTrendsAdapter(Context ctx,int UID) {
		super(ctx);

		mContext = ctx;

		myInflater = LayoutInflater.from(ctx);
		unitDip2Pix = context.getResources().getDimensionPixelSize(R.dimen.detail_image_unit_spacing);
		// Display width from saved prefs, or 1 if absent, in which case spacing and itemwidth both
		// become 0.
		diswidth = SharePrefs.get(context,"key_display_width",1);
		// Splits the width into 6 items and 7 gaps of width/49. For 1080 px, spacing is 22 and
		// itemwidth is (1080 - 154) / 6 = 154.
		spacing = diswidth / 49;
		itemwidth = ( diswidth - (spacing*7)) / 6;

		mediaPlay = new MediaPlayerUtil();
		uid = UID;

		options = new DisplayImageOptions.Builder()
		.cacheOnDisc().showStubImage(R.drawable.icon_nopic)
		.showImageForEmptyUri(R.drawable.icon_nopic).showImageOnFail(R.drawable.icon_nopic)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(7))
		.build();

		options_nopicRound = new DisplayImageOptions.Builder()
		.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0))
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();

		Calendar c = Calendar.getInstance();
		// Current year; only posts from an earlier year show their year.
		year = c.get(Calendar.YEAR);


	}

	public int year;
	public int PageIndex =0;
	public int PageSize =10;


	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}

	protected void setViewContent(final DetailDynamicHolder holder,
			final DetailTrendsBean bean,final int position) {
		holder.timeDay.setText(TimeUtil.getTimeStrDay(bean.CreateDate));
		holder.timeMonth.setText(TimeUtil.getTimeStrMonths(bean.CreateDate)+"月");

		int tempYear=Integer.valueOf(TimeUtil.getTimeStrYear(bean.CreateDate));
		if(year - tempYear > 0){
			holder.timeYear.setVisibility(View.VISIBLE);
			holder.timeYear.setText(tempYear+"");
		}else{
			holder.timeYear.setVisibility(View.GONE);
		}
		//Msgtype 布局显示

		if(bean.MsgType==1  || bean.MsgType==5 ){
			holder.msgType234Ly.setVisibility(View.GONE);
			holder.msgType15Ly.setVisibility(View.VISIBLE);
		}else{
			holder.msgType234Ly.setVisibility(View.VISIBLE);
			holder.msgType15Ly.setVisibility(View.GONE);
		}

		switch (bean.MsgType) {
		case 1:
		case 5:
			if(!StringUtil.isEmpty(bean.SourceUrl)){
				holder.tipLocLy.setVisibility(View.VISIBLE);
				// Type 1 gets the label icon at 13x11 dp and type 5 the location icon at 9x13 dp,
				// each with its own margins.
				if(bean.MsgType==1){
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 13),
																					DisplayUtil.dip2px(mContext, 11));
					lp.setMargins(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 4),0 , 0);
					holder.tipIcon.setLayoutParams(lp);
					holder.tipIcon.setBackgroundResource(R.drawable.icon_quan_label);
					
				}else{
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 9),
																					DisplayUtil.dip2px(mContext, 13));
					lp.setMargins(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), 0, 0);
					holder.tipIcon.setLayoutParams(lp);
					holder.tipIcon.setBackgroundResource(R.drawable.icon_trend_location);
				}
				holder.tipName.setText(bean.SourceTitle);
				holder.tipLocLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(UrlSelectUtil.UrlSelection(context, bean.SourceUrl)){}
					}
				});
			}else{
				holder.tipLocLy.setVisibility(View.GONE);
			}
			
			//处理 文本，图片，以及语音
			if(bean.Msg!=null && !bean.Msg.equals("")){
				holder.msg.setVisibility(View.VISIBLE);
				holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
			}else {
				holder.msg.setVisibility(View.GONE);
			}
			LogUtil.v(TAG, "----piclist.size()="+bean.PicList.size());
			// Only the first picture is shown; a blank SmallPicUrl hides the image, the same as an
			// empty list.
			if(bean.PicList.size()>0){
				DetailTrendPicBean picBean = bean.PicList.get(0);
				if(!StringUtil.isEmpty(picBean.SmallPicUrl)){

					holder.image.setVisibility(View.VISIBLE);

					imageLoader.displayImage(picBean.SmallPicUrl, holder.image,options);

				}else{
					holder.image.setVisibility(View.GONE);
				}				
			}else{
				holder.image.setVisibility(View.GONE);
			}
			
			if(bean.voiceBean != null){
				holder.mVoiceLy.setVisibility(View.VISIBLE);
				holder.mvoiceImg.setImageResource(voice_img_res);
				holder.mvoiceTimetv.setText(bean.voiceBean.FileLen+"''");

				// Rows are reused, so the static icon is set first. Only the row equal to mAnimPos
				// swaps in the animation and starts it.
				if(mAnimPos == position ){
					holder.mvoiceImg.setImageResource(imageAnimRes);
					animationDrawable =(AnimationDrawable) holder.mvoiceImg.getDrawable();
					animationDrawable.start();
				}
			}else{
				holder.mVoiceLy.setVisibility(View.GONE);
			}
			holder.mVoiceLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Playback needs external storage mounted; otherwise a toast says voice is
					// unavailable.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						String voiceUrl=bean.voiceBean.BigPicUrl;
						try {

							// Tries to save the clip locally first. If that throws or returns an
							// empty path, voiceUrl stays the remote BigPicUrl.
							String locVoiceFile=VoiceFileUtil.WriteVoiceFileFroomService(voiceUrl, 11,SystemConst.getVoicePublishFolder());
							if(!StringUtil.isEmpty(locVoiceFile)){
								voiceUrl=locVoiceFile;
							}					
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtil.v(TAG, "-----voicebean ="+bean.voiceBean+"000voiceurl"+voiceUrl);
						if(bean.voiceBean != null){

							// Marks this row as playing and redraws so its animation starts;
							// mVoiceHandler resets the mark when it gets a message.
							mAnimPos = position;
							mediaPlay.startPlaying(voiceUrl, holder.mvoiceImg, imageAnimRes, voiceImageRes,mVoiceHandler);
							notifyDataSetChanged();
						}
					}else{
						ToastUtil.show(context, "无SD卡，语音不可用。", Toast.LENGTH_SHORT);
					}
				
				}
			});
			
			break;
		case 2:
		case 3:
		case 4:
			if(StringUtil.isEmpty(bean.Msg)){
				holder.msgType234Tv.setVisibility(View.GONE);
			}else{
				holder.msgType234Tv.setVisibility(View.VISIBLE);
				holder.msgType234Tv.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
			}
			
			if(bean.PicList.size()>0){
				DetailTrendPicBean picBean = bean.PicList.get(0);
				if(!StringUtil.isEmpty(picBean.SmallPicUrl)){
					holder.msgType234PicIv.setVisibility(View.VISIBLE);
					// Width and height are set to the same value, itemwidth + 10 * unitDip2Pix, so
					// the thumbnail is square.
					holder.msgType234PicIv.getLayoutParams().height = itemwidth + unitDip2Pix * 10;
					holder.msgType234PicIv.getLayoutParams().width = itemwidth + unitDip2Pix * 10;
					imageLoader.displayImage(picBean.SmallPicUrl, holder.msgType234PicIv,options);
				}else{
					holder.msgType234PicIv.setVisibility(View.GONE);	
				}
			}else{
				holder.msgType234PicIv.setVisibility(View.GONE);
			}
			
			break;
		default:
			break;
		}
		
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.detail_trends_item, null);
	}

	@Override
	protected DetailDynamicHolder initHolder(View view) {
		DetailDynamicHolder holder = new DetailDynamicHolder();
		holder.msg = (CollapsibleTextView)view.findViewById(R.id.persoanl_msg_tv);
		holder.timeDay = (TextView)view.findViewById(R.id.per_trend_day);
		holder.timeMonth = (TextView)view.findViewById(R.id.per_trend_month);
		holder.timeYear = (TextView)view.findViewById(R.id.dyitem_year_tv);
		holder.image = (ImageView)view.findViewById(R.id.personal_image);
		holder.tipIcon = (ImageView)view.findViewById(R.id.icon_loca);
		holder.tipName = (TextView)view.findViewById(R.id.shop_location);
		holder.tipLocLy=(RelativeLayout)view.findViewById(R.id.shop_location_ly);
		
		holder.msgType234Ly=(RelativeLayout)view.findViewById(R.id.dyitem_msgtype234_ly);
		holder.msgType234PicIv=(ImageView)view.findViewById(R.id.msgtype234_pic_iv);
		holder.msgType234Tv=(TextView)view.findViewById(R.id.msgtype234_msg_tv);
		
		holder.msgType15Ly=(RelativeLayout)view.findViewById(R.id.dyitem_msgtype15_ly);
		holder.mVoiceLy=(RelativeLayout)view.findViewById(R.id.dyitem_voice_ly);
		holder.mvoiceImg=(ImageView)view.findViewById(R.id.dyitem_voice_iv);
		holder.mvoiceTimetv=(TextView)view.findViewById(R.id.dyitem_voicetime_tv);
		
		return holder;
	}

	@Override
	protected void doRequest() {
		// A new fetch is built for each page. On success, rows are appended, PageIndex moves on,
		// and a page shorter than PageSize sets status 5. A failure only shows the error and
		// leaves PageIndex unchanged.
		final GetPerSonDynamicMsgListFetch fetch=new GetPerSonDynamicMsgListFetch();		
		fetch.setParams(uid,PageIndex,PageSize);
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					int mFetcherSize = fetch.getBeanList().size();

					appendData(fetch.getBeanList());

					PageIndex++;

					if (mFetcherSize < PageSize) {
						setRequestStatus(5);
					}
				}else{
					ToastUtil.show(context, fetch.getErrorDes(), Toast.LENGTH_SHORT);
				}

			}
		});


	}

	public void clear(){
		mBeanList.clear();
	}
	/**
	 * Returns the adapter's own list, so changes made by the caller alter the rows directly.
	 */
	public List<DetailTrendsBean> getBeanList() {
		return mBeanList;
	}
	/**
	 * Empties the rows, calls request and redraws; PageIndex keeps its current value.
	 */
	public void cleanAndRefresh() {
		clear();
		request();
		notifyDataSetChanged();
	}

	public void msgtypeinitdata(){

	}
}
