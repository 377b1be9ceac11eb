/*
 * Runs a one-at-a-time video review screen. It pulls pages of pending videos into mCheckList,
 * shows the entry at pos, and lets the reviewer mark it passed or not passed. Each mark stops
 * playback, records the video ID in pastArray or unPastArray, and advances pos. When pos runs past
 * the list, the next page is requested using the MinID and passBack cursor. Playback state
 * (mVideoView, opLy, isShowOper, intPositionWhenPause) is shared by the play, pause, replay and
 * lifecycle methods, and both ID lists are submitted together from onDestroy.
 */
package waco.citylife.hi.video.checkvideo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.brabetix.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SendGiftsFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.impl.GiftPopViewInterface;
import waco.citylife.hi.widget.AutoHeightImage;

@SuppressLint("NewApi")
public class CheckVideoActivity extends BaseActivity implements GiftPopViewInterface {
	private boolean display;
	private RelativeLayout opLy;
	private ProgressBar loadingVideoV;
	private VideoView mVideoView;
	private ImageView mReSetPlay;
	private Button playBtn;
	
	/**
	 * Cover view captured in RePlayVideo so initVideoView can show it again; setData uses a local
	 * variable with the same name and does not set this field.
	 */
	AutoHeightImage mVideoImage;
	
	int mReportId;
	
	Button report_btn;
	
	/**
	 * Queue of fetched videos that grows page by page and is never cleared, so pos stays a valid
	 * index across fetches.
	 */
	List<VideoDetalis> mCheckList = new ArrayList<VideoDetalis>();
	
	/**
	 * Video currently on screen. It is null while advancing or when pos has run past the list, and
	 * the pass/unpass buttons ignore clicks while it is null.
	 */
	VideoDetalis mVideoDetalis;
	/** 礼物面板所送的视频 */
	VideoDetalis mGiftVideo;
	final int mPageSize = 10;
	/**
	 * Paging cursor: 0 for the first request, afterwards the ID of the last item of the latest
	 * non-empty page.
	 */
	long MinID = 0L;

	private String mVideoURL;
	
	/**
	 * Token returned by each list fetch and sent back unchanged with the next one.
	 */
	String passBack = null;
	int pos = 0;
	/**
	 * Decision lists, appended in review order and sent only by sendCheckList.
	 */
	JSONArray pastArray = new JSONArray();
	JSONArray unPastArray = new JSONArray();
	
	private boolean isPlaying = true;
	/**
	 * Means that the next isShowOper() call will show the controls; each call flips it.
	 */
	boolean isShowOper = false;
	/**
	 * Playback position in milliseconds to resume from; initVideoView and onResume reset it to 0.
	 */
	int intPositionWhenPause = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_checkvideo_page);
		initView();
		// Loads the first page only after initView has wired the views, so the result can be bound
		// at once.
		getCheckVideoList();
	}
	
	
	private void getCheckVideoList(){
		WaitingView.show(mContext);
		final GetCheckListFetch mFetch = new GetCheckListFetch();
		// The request carries the current cursor and token, so consecutive calls continue from
		// where the previous page ended.
		mFetch.setParams(MinID, 4, passBack);
		mFetch.request(new Handler() {
			@SuppressWarnings("unused")
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// what == 0 is treated as success; any other value only shows the fetch's error
				// description.
				if (msg.what == 0) {
					int mNum = mFetch.getList().size();
					passBack = mFetch.getPassBack();
					if(MinID == 0L){
					}
					// Appending and then calling getCurrentVideoDetails shows the item at pos,
					// which is the first new item when the queue had run out. An empty page shows
					// nothing and triggers no further fetch.
					if(mNum > 0){
						mCheckList.addAll(mFetch.getList());
						getCurrentVideoDetails();
					}
					// Example: a page with IDs 57, 52 and 48 sets MinID to 48. A page whose last
					// ID is 0 leaves MinID unchanged.
					if(mFetch.getList().size() > 0
							&& mFetch.getList().get(mFetch.getList().size() -1).getID() != 0){
						MinID = mFetch.getList().get(mFetch.getList().size() -1).getID();
					}
				}else{
					ToastUtil.show(mContext, mFetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	private void showNoDataDlg() {
        AlertDialog dlg = MMAlert.showAlert(CheckVideoActivity.this, "暂无视频", "提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CheckVideoActivity.this.finish();
            }
        });
    }
	
	private void initView() {
		initTitle("审核视频");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		report_btn = (Button) findViewById(R.id.report_btn);
		
		ImageView past_check = (ImageView) findViewById(R.id.past_check);
		past_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped and the cover restored before the ID is recorded, so the old
				// video does not keep playing under the next one's details.
				initVideoView();
				if(mVideoDetalis != null){
					pastArray.put(mVideoDetalis.getID());
					getNextVideoDetalis();
				}
			}
		});
		ImageView info_img = (ImageView) findViewById(R.id.info_img);
		info_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkNianfeiInfo();
			}
		});
		ImageView unpast_check = (ImageView) findViewById(R.id.unpast_check);
		unpast_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initVideoView();
				if(mVideoDetalis != null){
					unPastArray.put(mVideoDetalis.getID());
					getNextVideoDetalis();
				}
			}
		});
	}
	
	public void checkNianfeiInfo(){
		// Members without vipbean, or whose IsNianFei is not 1, get a dialog offering the member
		// web page. Everyone else has the current uploader passed to FriendUtil.
		if(UserSessionManager.getUserInfo().vipbean == null || UserSessionManager.getUserInfo().vipbean.IsNianFei != 1){
			MMAlert.showAlert(mContext, 
					"开通年费会员，享受不一样待遇!",
					   "您需要年费会员才能访问", "去看看",
					   "取消", new DialogInterface.OnClickListener(){
						   
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("mUrl", "http://i.videoapp.example/manager/vipintro.html");
							intent.putExtra("Title", "会员中心");
							startActivity(intent);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				
			});
		}else{
			if(mVideoDetalis != null)
			FriendUtil.isInFriendMap(mVideoDetalis.getUID(), mContext, mVideoDetalis.getHeadICON());
		}
	}
	
	/**
	 * get Next Video Detalis
	 */
	void getNextVideoDetalis(){
		// Example: with 3 items and pos 2, pos becomes 3 and getCurrentVideoDetails finds no item,
		// so it fetches. New items are appended from index 3, so pos then points at the first of
		// them.
		mVideoDetalis = null;
		int size = mCheckList.size();
		if(pos < size){		
			++pos;
			getCurrentVideoDetails();
		}
	}
	
	/**
	 * 当前视频信息
	 */
	public void getCurrentVideoDetails(){
		mVideoDetalis = null;
		int size = mCheckList.size();
		// When pos is inside the list the item is bound; otherwise the next page is requested, and
		// its handler calls back here.
		if(pos < size){		
			mVideoDetalis = mCheckList.get(pos);
			setData(mVideoDetalis);
		}else{
			getCheckVideoList();
		}
	}
	
	/**
	 * Rebinds the detail views and re-registers the gift, replay and report listeners on every
	 * call, so each of them captures the video now shown rather than an earlier one.
	 */
	private void setData(final VideoDetalis bean){
		AutoHeightImage mPortrait = (AutoHeightImage) findViewById(R.id.portrait);
		imageLoader.displayImage(bean.getHeadICON(),mPortrait,options_head );
		TextView mUserName = (TextView) findViewById(R.id.user_name);
		mUserName.setText(bean.getNickName());
		TextView time = (TextView) findViewById(R.id.time);
		time.setText(""+bean.getVideoTime());
		AutoHeightImage mVideoImage = (AutoHeightImage) findViewById(R.id.image);
		imageLoader.displayImage(bean.getVideoCoverUrl(),mVideoImage,options_nopic);
		TextView mGiftNum = (TextView) findViewById(R.id.gift_num);
		mGiftNum.setText(UiUtils.toChangeNum(bean.getGiftNum()));
		LinearLayout mGiftLayout = (LinearLayout) findViewById(R.id.gift_layout);
		mGiftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendGift(bean);
			}
		});
		findViewById(R.id.reset_play).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RePlayVideo(bean);
			}
		});
		// Opens the report screen with the uploader's UID, the video ID as a string and a report
		// type of 1.
		report_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ReportVideoActivity.class);
				intent.putExtra("ToUID", bean.getUID());
				intent.putExtra("ReportType", 1);
				intent.putExtra("ObjectID", bean.getID()+"");
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * Sends nothing when both lists are empty. The response handler only calls through to the base
	 * Handler, so the result is not checked.
	 */
	private void sendCheckList(){
		int len1 = pastArray.length();
		int len2 = unPastArray.length();
		if(!(len1 < 1 && len2 < 1)){
			SendCheckVideoListFetch fetcher = new SendCheckVideoListFetch();
			fetcher.addParams(pastArray, unPastArray);
			fetcher.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Returns the player area to its idle look: cover and replay icon shown, controls hidden. The
	 * null checks matter because these fields are only assigned once RePlayVideo has run.
	 */
	private void initVideoView(){
		intPositionWhenPause = 0;
		if(mVideoView != null){
			mVideoView.stopPlayback();
		}
		if(opLy != null){
			opLy.setVisibility(View.GONE);
		}
		if(mVideoImage != null){
			mVideoImage.setVisibility(View.VISIBLE);
		}
		if(mReSetPlay != null){
			mReSetPlay.setVisibility(View.VISIBLE);
		}
	}

	private void RePlayVideo(final VideoDetalis bean) {
	    // setSystemUiVisibility exists only from API level 11, so the call is gated on the SDK
	    // level.
	    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11){
	    	getWindow().getDecorView().setSystemUiVisibility(View.GONE);  
	    }
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  	// 保持屏幕常亮
		
		mVideoURL = bean.getVideoUrl();
		LogUtil.e(TAG, "mVideoURL:"+mVideoURL);
		// Views are looked up here and kept in fields because initVideoView, pause, onPause and
		// the listeners below all rely on them.
		opLy = (RelativeLayout) findViewById(R.id.opLy);
		loadingVideoV = (ProgressBar) findViewById(R.id.loadingVideo);
		loadingVideoV.setVisibility(View.VISIBLE);
		mReSetPlay = (ImageView) findViewById(R.id.reset_play);
		mReSetPlay.setVisibility(View.GONE);
		playBtn = (Button) findViewById(R.id.playBtn);
		mVideoView = (VideoView) findViewById(R.id.vv_videoview);
		mVideoImage = (AutoHeightImage)findViewById(R.id.image);
		imageLoader.displayImage(bean.getVideoCoverUrl(),mVideoImage,options_nopic);
		mVideoImage.setVisibility(View.VISIBLE);
		play(0);
		findViewById(R.id.clike_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowOper();
			}
		});
		mReSetPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replay();
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pause();
			}
		});
		
		// Once prepared, the spinner, controls and cover are hidden and the video is shown. The
		// flip followed by isShowOper() leaves the flag unchanged: if it was false, the controls
		// end up visible and the flag is still false.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
		        loadingVideoV.setVisibility(View.GONE);
				opLy.setVisibility(View.GONE);
				mVideoView.setVisibility(View.VISIBLE);
				CompletionStatus(false);
				isShowOper = !isShowOper;
				isShowOper();
				mVideoImage.setVisibility(View.INVISIBLE);
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Forcing the flag false before toggling always hides the controls and leaves the
				// flag true; the replay icon is then shown.
				isShowOper = false;
				isPlaying = false;
				isShowOper();
				CompletionStatus(true);
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Shows a toast for the what code and another for the extra code. Only unknown
				// errors are reported to analytics, together with the URL.
				switch (what){
		            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		                ToastUtil.show(mContext, "媒体服务器死机", Toast.LENGTH_SHORT);
		                break;
		            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		                //一般错误
		            	ToastUtil.show(mContext, "发生未知错误", Toast.LENGTH_SHORT);
		                MobclickAgent.reportError(SystemConst.appContext,"无法播放视频"+mVideoURL);
		                break;
	            default:
	            	ToastUtil.show(mContext, "onError+"+what, Toast.LENGTH_SHORT);
	            	break;
				}
				    switch (extra) {
				    	case MediaPlayer.MEDIA_ERROR_IO:
				    		//文件或网络相关的IO操作错误
				    		ToastUtil.show(mContext, "文件或网络相关的IO操作错误", Toast.LENGTH_SHORT);
				    		break;
				        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				        	ToastUtil.show(mContext, "操作超时", Toast.LENGTH_SHORT);
				            break;    
				        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				        	//比特流编码标准或文件符合相关规范,但媒体框架不支持该功能
				        	ToastUtil.show(mContext, "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能", Toast.LENGTH_SHORT);
				            break;
				        case MediaPlayer.MEDIA_ERROR_MALFORMED:
				        	//比特流编码标准或文件不符合相关规范 
				        	ToastUtil.show(mContext, "比特流编码标准或文件不符合相关规范", Toast.LENGTH_SHORT);
				            break;
				        default:
				            ToastUtil.show(mContext, "onError+"+extra, Toast.LENGTH_SHORT);
				            break;
				    }
				  // Returning false leaves the error unhandled for VideoView, which then applies
				  // its own default error handling.
				  return false;
			}
		});
	}

	private void isShowOper() {
		if(isShowOper){
			opLy.setVisibility(View.VISIBLE);
			isShowOper = false;
		}else{
			opLy.setVisibility(View.GONE);
			isShowOper = true;
		}
	}

	/**
	 * @param msec 开始时间
	 */
	protected void play(int msec) {
		Log.i(TAG, " 获取视频文件地址");
		Uri mVideoUri =Uri.parse(mVideoURL);
		
		if (mVideoUri == null) {
			LogUtil.e(TAG, " mVideoUri is  Null");
		} else {
			mVideoView.setVideoURI(mVideoUri);
		Log.i(TAG, "开始播放");
		mVideoView.start();
		isPlaying = true;
		mVideoView.seekTo(msec);
		}
	}
	
	/**
	 * true shows the replay icon (playback finished); false hides it.
	 */
	private void CompletionStatus( boolean flag ) {
		if( flag ) {
	     	mReSetPlay.setVisibility(View.VISIBLE);
		}else {
			mReSetPlay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 重置开始
	 */
	protected void replay() {
		// Restarts from 0 by reloading through play, and hides the replay icon while the video
		// loads.
		if (mVideoView != null) {
			mReSetPlay.setVisibility(View.INVISIBLE);
			play(0);
		}
	}
	
	/**
	 * 暂停和播放
	 */
	protected void pause() {
		if (mVideoView != null) {
				// Fast double taps are ignored, so one tap cannot pause and resume in the same
				// gesture.
				if (ClickUtil.isFastDoubleClick()) {
					// 防止快速点击造成无响应
						LogUtil.v(TAG, "点击太快！");
					return;
				}
				if(mVideoView.isPlaying()){
					isPlaying = false;
					// The position is saved before pausing, because the resume branch restarts
					// through play(), which reloads the URI and seeks to this saved value.
					intPositionWhenPause = mVideoView.getCurrentPosition();
					mVideoView.pause();
					playBtn.setBackgroundResource(R.drawable.btn_play);
				}else{
					if(intPositionWhenPause >= 0){
						playBtn.setBackgroundResource(R.drawable.btn_pause);
						play(intPositionWhenPause);
					}
				}
		}  
	}
	@Override
	protected void onPause() {
		super.onPause();
		// stopPlayback releases the player, so the position must be read first.
		if (mVideoView != null) {//记录暂停的时间
			intPositionWhenPause = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
			isPlaying = false;
			playBtn.setBackgroundResource(R.drawable.btn_play);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Seeks to the saved position and clears it, so a later resume does not seek there again.
		if (mVideoView != null && intPositionWhenPause >= 0) {
			mVideoView.seekTo(intPositionWhenPause);
			intPositionWhenPause = 0;
		}
	}
	
	/**
	 * Stops only a video that is playing, then drops the reference so the listeners' target is
	 * released before finishing.
	 */
	private void FinishCurActivity() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		mVideoView = null;
		finish();
	}
	
	private void sendGift(final VideoDetalis bean) {
		// The gift panel's one-argument callback carries only the gift, so the video is kept here
		// for getGiftType to use.
		mGiftVideo = bean;
		MMAlert.showGiftAlert(mContext, this,this,0,-1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Order on teardown: reset the gift cache entry, stop playback, then submit the review
		// decisions gathered in this session.
		CacheUtil.setUrlCache("",CacheConfigUtil.YEDSVideoGiftCache);
		FinishCurActivity();
		sendCheckList();
	}


	@Override
	public void getGiftType(GiftBean mGiftBean) {
		// Forwards the gift chosen in the panel together with the video saved by sendGift.
		getGiftType(mGiftVideo, mGiftBean);
	}
	
	@Override
	public void getGiftType(final VideoDetalis bean, GiftBean mGiftBean) {
		final SendGiftsFetch sendGiftFetch = new SendGiftsFetch();
		WaitingView.show(mContext);
		// The gift goes to the uploader of the given video, with that video's ID attached.
		sendGiftFetch.setParams(bean.getUID(), mGiftBean.GiftsID, "", bean.getID(), 1);
		sendGiftFetch.request(new Handler() {
			@SuppressWarnings("unused")
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// Both branches show getErrorDes, so the success message also comes from that
				// getter.
				if (msg.what == 0) {
					ToastUtil.show(mContext, ""+sendGiftFetch.getErrorDes(), Toast.LENGTH_SHORT);
					int code = sendGiftFetch.getBean().getCode();
				}
				else {
						ToastUtil.show(mContext, ""+sendGiftFetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
