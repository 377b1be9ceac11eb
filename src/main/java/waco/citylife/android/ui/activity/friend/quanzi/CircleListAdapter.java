/*
 * Binds a list of circle posts (nickname, time, text, images, voice clip, like count) into
 * recycled rows, and pages the list from the Quan API. When mQuanId is -1 it shows the signed-in
 * user's own feed (GetMyDynamicMsgList); any other id shows that circle's feed
 * (GetUserDynamicMsgList). doRequest loads the first page, caches it and posts it to mGetHanlder,
 * which replaces mBeanList. A full first page starts advanceLoading, which prefetches the next
 * page into savebeans. A footer click appends the prefetched page and starts the next prefetch.
 * mhandler belongs to the caller and receives JoinQuans counts, error text and refresh-finished
 * signals.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.MsgConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetCircleMsgListThreadFetch;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.voice.MediaPlayerUtil;
import waco.citylife.android.ui.activity.chat.voice.VoiceFileUtil;
import waco.citylife.android.ui.activity.lookphoto.ImagePagerActivity;
import waco.citylife.android.ui.activity.newview.CollapsibleTextView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleListAdapter extends
		BaseListViewAdapter<NewTrendsViewHolder, UserDynamicBean> {
	private final String TAG = "CircleListAdapter";

	/**
	 * Sent as the "Action" parameter, and only in requests for a specific circle (mQuanId != -1).
	 */
	public int mFilterType; // 主题热门类型
	public int hour;
	public boolean isDynanicListCache;
	public boolean isNodata;
	/**
	 * Set to 1 when the footer is clicked before the prefetch has finished, so the prefetch
	 * callback hands its page over straight away and then resets this to 0.
	 */
	public int hurryRefresh = 0;
	/**
	 * True once the current prefetch has ended, whether it succeeded or failed; loading() resets
	 * it to false before each new request.
	 */
	private boolean finishAdvanceLoading = false;

	public int PageIndex = 0; // 当前页
	public int PageSize = 10;
	/**
	 * Paging mode: 0 sends maxOminDID as MaxID, 1 sends it as MinID, 3 sends neither. 3 is used
	 * when the list is empty or after cleanAndRefresh.
	 */
	public int DFlag = 1;
	/**
	 * Cursor for the next page: the RID of the last item loaded, updated by doRequest's callback
	 * and by downMoredata.
	 */
	long maxOminDID = 0;// 取出的最大或最小DID，用于下拉或上拉

	private int likesflag = 0;// 0:取消赞 1:点赞
	private int mQuanId = 0;
	int imageWidth;;
	int height;
	int iconWidth;
	int male_img_res = R.drawable.bg_men;
	int famale_img_res = R.drawable.bg_women;
	int like_img_press_res = R.drawable.circle_like_pressed;
	int like_img_normal_res = R.drawable.circle_like_normal;
	int voice_img_res = R.drawable.icon_cirtheme_item_voice;
	int imageAnimRes = R.anim.dynamic_voice_image_anim;
	int voiceImageRes = R.drawable.bottle_receiver_voice_node;
	/**
	 * Position of the row whose voice clip is playing, or -1 when none; setViewContent starts the
	 * wave animation only on that row.
	 */
	public int mAnimPos = -1;

	private GetLoveDynamicForID likefetch = new GetLoveDynamicForID();
	private Handler mhandler;
	MediaPlayerUtil mediaPlay;
	RelativeLayout.LayoutParams lp;
	int Dip25;
	int Dip30;
	public int year;
	public int month;
	public int day;
	int SP96;
	int DP70;
	int SP16;
	int wordStander;
	int emojiWi = 24;

	/**
	 * Shared scratch lists: every image click clears both and refills them before opening
	 * ImagePagerActivity, so they only hold the last browsed set.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	ArrayList<String> smallurls = new ArrayList<String>();

	FetcherParams params;

	public List<Boolean> isFoldInist = new ArrayList<Boolean>();
	public List<Boolean> isFoldStatus = new ArrayList<Boolean>();

	/**
	 * Page prefetched by loading(), created lazily and held until a footer click appends it
	 * through ADVANCE_LOADING.
	 */
	private ArrayList<UserDynamicBean> savebeans;
	private int imagecount;
	private int imagewithtable;
	private AnimationDrawable animationDrawable;

	/**
	 * Any message from the player, whether stop or anything else, clears mAnimPos and redraws the
	 * rows, so the animation stops on the row that was playing.
	 */
	Handler mVoiceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MsgConst.PLAY_STOP_VOICE_FILE) {
				mAnimPos = -1;
				notifyDataSetChanged();
			} else {
				mAnimPos = -1;
				notifyDataSetChanged();
			}
		};
	};

	public CircleListAdapter(Context ctx, int quanid, Handler handler) {
		super(ctx);
		// Two image option sets for post pictures; options_head, used for avatars, is not set in
		// this constructor.
		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.showStubImage(R.drawable.icon_nopic)
				.showImageForEmptyUri(R.drawable.icon_nopic)
				.showImageOnFail(R.drawable.icon_nopic)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0))
				.displayer(new RoundedBitmapDisplayer(0)).build();
		options_nopicRound = new DisplayImageOptions.Builder().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0))
				.displayer(new RoundedBitmapDisplayer(0)).build();
		mQuanId = quanid;
		mhandler = handler;
		mediaPlay = new MediaPlayerUtil();
		// Holds the display width stored under "key_display_width" (120 if absent), even though
		// the field is named height.
		height = SharePrefs.get(context, "key_display_width", 120);
		int wi = height;
		// Side of a grid cell, with four cells per row: a width of 1080 gives (1080-265)/4 = 203
		// px and 720 gives (720-160)/4 = 140 px.
		if (height == 1080) {
			imagewithtable = (height - 265) / 4;
		} else if (height == 720) {
			imagewithtable = (height - 160) / 4;
		} else {
			imagewithtable = (height - 130) / 4;

		}
		// 娘家图标点击大小
		lp = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(ctx, 14), DisplayUtil.dip2px(ctx, 12)
				);

		lp.setMargins(DisplayUtil.dip2px(ctx, 3), DisplayUtil.dip2px(ctx, 3),
				0, 0);
		Dip25 = DisplayUtil.dip2px(ctx, 25);
		Dip30 = DisplayUtil.dip2px(ctx, 30);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		// Only month is zero-based from Calendar; day comes from TimeUtil, which is why
		// setViewContent compares month + 1.
		day = Integer.valueOf(TimeUtil.getTimeStrDay(TimeUtil.getCurrentTime()));

		// A single image is a square one fifth of the width (1080 → 216 px), and the avatar is two
		// thirds of that (144 px).
		imageWidth = height / 5;
		iconWidth = imageWidth * 2 / 3;

		// 动态文字的大小
		emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);

		// #region 网络缓存读取
		String cacheConfigString = CacheUtil.getUrlCache(
				String.valueOf(CacheConfigUtil.circleCache) + mQuanId,
				CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		// Shows the last cached page for this circle right away. The key circleCache + mQuanId is
		// the same one doRequest writes.
		if (!StringUtil.isEmpty(cacheConfigString)) {
			mBeanList
					.addAll(UserDynamicBean.getListFromJSONArray(cacheConfigString));
		}
		// #endregion
		SP96 = ctx.getResources().getDimensionPixelSize(R.dimen.d_96sp);
		DP70 = ctx.getResources().getDimensionPixelSize(R.dimen.d_70dp);
		SP16 = ctx.getResources().getDimensionPixelSize(R.dimen.d_16sp);
		// Number of text units that fit across the row, e.g. (1080 - DP70) * 6 / SP16; it is only
		// logged here.
		wordStander = (wi - DP70) * 6 / SP16;
		LogUtil.e(TAG, "wrodStander: " + wordStander);
	}

	/**
	 * 为了在onclick中设置FooterView状态
	 * 
	 * @param status
	 */
	public void setRequestStatus(int status) {
		// Lets a click handler outside the adapter set the footer state directly.
		changeFooter(mFootView, status);
	}

	/**
	 * Toggles the like on one post. The server gets 0 to unlike when IsLove is "Y", otherwise 1 to
	 * like. Local state changes only after the server accepts, and postion is read again against
	 * mBeanList when the reply arrives.
	 */
	private void likedynamic(final int postion) {

		if ("Y".equals(mBeanList.get(postion).IsLove)) {
			likesflag = 0;
		} else {
			likesflag = 1;
		}
		likefetch.setParams(likesflag, String.valueOf(mBeanList.get(postion).ID),
				true);

		LogUtil.i(TAG, "喜欢按钮的id-----=" + mBeanList.get(postion).ID);
		likefetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {

				// Code 0 means accepted. The local flag is flipped and the count adjusted so the
				// row updates without a reload.
				if (msg.what == 0) {
					if ("Y".equals(mBeanList.get(postion).IsLove)) {
						mBeanList.get(postion).IsLove = "N";
						// Keeps LoverNum from going below zero when unliking a post whose count is
						// already 0.
						if (mBeanList.get(postion).LoverNum > 0) {
							mBeanList.get(postion).LoverNum -= 1;
						} else {
							mBeanList.get(postion).LoverNum = 0;
						}
					} else {
						mBeanList.get(postion).IsLove = "Y";
						mBeanList.get(postion).LoverNum += 1;
					}

					notifyDataSetChanged();

				} else {
					ToastUtil.show(context, likefetch.getErrorDes() + "，请重试。", 0);

				}
			};
		});
	}

	private final int WC = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = android.view.ViewGroup.LayoutParams.FILL_PARENT;
	List<String> dynamicid = new ArrayList<String>();
	/**
	 * Message codes shared by mGetHanlder and the caller's mhandler. doRequest's callback sends
	 * the literal 0x0011, which equals FIRST_LOADING.
	 */
	private final int FIRST_LOADING = 0x0011;
	public final int ADVANCE_LOADING = 0x0012;
	private final int HIDE_FOOTER = 0x0013;
	private final int SHOW_FOOTER_DATA_MORE = 0x0014;
	public final int NO_DATA = 0x0015;
	public final int FINISH_REFHRESH = 0x0016;

	/**
	 * Fills one recycled row, so every view is set on both branches; otherwise a row reused for
	 * another post would keep the previous post's icons, images or voice bar.
	 */
	@Override
	protected void setViewContent(final NewTrendsViewHolder holder, final UserDynamicBean bean,
			final int position) {
		// 底部显示vip的类型
		if (!StringUtil.isEmpty(bean.LevelName)) {
			holder.vipimage.setVisibility(View.VISIBLE);
			if (bean.IsNianFei == 0) {
				holder.vipimage.setBackgroundResource(R.drawable.morevip);
			} else {
				holder.vipimage.setBackgroundResource(R.drawable.yearvip);
			}
		} else {
			holder.vipimage.setVisibility(View.GONE);
		}// End of 底部显示vip的类型

		ParseMsgUtil.setRoleText(holder.name, ParseMsgUtil.convetToHtml(bean.Nickname, context, emojiWi, emojiWi), bean.RoleType, bean.RankType,
				false);

		int imageCount = 0;
		int tempYear = Integer.valueOf(TimeUtil.getTimeStrYear(bean.CreateDate));
		int tempMonth = Integer.valueOf(TimeUtil
				.getTimeStrMonths(bean.CreateDate));
		int tempDay = Integer
				.valueOf(TimeUtil.getTimeStrDay(bean.CreateDate));
		// Older years show the full date; the same day shows "今天" plus the time; the previous day
		// within the same month shows "昨天". A post from the last day of the previous month, seen
		// on the 1st, falls through to the short date format.
		if (year - tempYear > 0) {
			holder.ysdTime.setText(""
					+ TimeUtil.getTimeNoSS(String.valueOf(bean.CreateDate)));
		} else if (year == tempYear && (month + 1) == tempMonth
				&& day == tempDay) {
			holder.ysdTime.setText("今天 "
					+ TimeUtil.getTimeHourseMinute(bean.CreateDate));
		} else if (year == tempYear && (month + 1) == tempMonth
				&& (day - 1) == tempDay) {
			holder.ysdTime.setText("昨天 "
					+ TimeUtil.getTimeHourseMinute(bean.CreateDate));
		} else {
			holder.ysdTime.setText(""
					+ TimeUtil.getTimeStrSimple((long) bean.CreateDate));
		}

		// Bit 0 of DynamicStatus shows topview and bit 1 shows essence, only inside a specific
		// circle; e.g. DynamicStatus 3 shows both and 2 shows only essence.
		if (((bean.DynamicStatus) & 1) == 1 && mQuanId != -1) {
			holder.topview.setVisibility(View.VISIBLE);
		} else {
			holder.topview.setVisibility(View.GONE);
		}

		if (((bean.DynamicStatus >> 1) & 1) == 1 && mQuanId != -1) {
			holder.essence.setVisibility(View.VISIBLE);
		} else {
			holder.essence.setVisibility(View.GONE);
		}

		// 收藏数
		if (bean.LoverNum < 0) {
			holder.likeNum.setText("0");
		} else {
			holder.likeNum.setText(String.valueOf(bean.LoverNum));
		}
		holder.popNum.setText(String.valueOf(bean.ReviewNUm));
		if (bean.Sex == 1) {
			holder.msex.setImageResource(male_img_res);
		} else {
			holder.msex.setImageResource(famale_img_res);
		}

		if (StringUtil.isEmpty(bean.Msg)) {
			holder.msg.setDesc("", TextView.BufferType.NORMAL);
		} else {
			SpannableStringBuilder newMsg = ParseMsgUtil.MsgConvetToHtml(bean.Msg, context);
			holder.msg.setDesc(newMsg, TextView.BufferType.NORMAL);
		}

		// The user's own feed mixes posts from several circles, so each row shows its circle name,
		// which opens CircleThemeActivity for bean.QuanID.
		if (mQuanId == -1) { // 小圈图标
			holder.IconQuanTv.setLayoutParams(lp);
			holder.IconQuanTv.setBackgroundResource(R.drawable.icon_quan_label);
			holder.QuanNameLy.setVisibility(View.VISIBLE);
			holder.mAdds.setText("" + bean.QuanName);
			holder.QuanNameLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toQuanZi = new Intent(context, CircleThemeActivity.class);
					toQuanZi.putExtra("CircleType", bean.QuanID);
					context.startActivity(toQuanZi);
				}

			});
		} else {
			holder.QuanNameLy.setVisibility(View.GONE);
		}
		// 大头像
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.UID, context, bean.IconPicUrl);
			}
		});
		// The pressed heart shows only when a user is signed in and the post is marked "Y".
		if (UserSessionManager.isLogin() && "Y".equals(bean.IsLove)) {
			holder.likeyou_image.setBackgroundResource(like_img_press_res);
		} else {
			holder.likeyou_image.setBackgroundResource(like_img_normal_res);
		}

		// Liking needs a session; without one the click opens LoginActivity instead.
		holder.likeU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断用户已登录
				if (UserSessionManager.isLogin()) {
					likedynamic(position);
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}

			}
		});

		// Two separate lists decide the layout: PicList must be non-empty, and the grid is chosen
		// only when PicLists has more than one entry. Otherwise the first PicList entry is shown
		// as one square image.
		imageCount = bean.PicLists.size();

		imagecount = bean.PicList.size();
		if (imagecount > 0) {
			if (imageCount > 1) {
				CreateGiftTable(bean.PicList, holder.TableLayout01, 4,
						imagewithtable);
				holder.dynamicImage.setVisibility(View.GONE);
				holder.TableLayout01.setVisibility(View.VISIBLE);
			} else {
				holder.TableLayout01.setVisibility(View.GONE);
				holder.dynamicImage.setVisibility(View.VISIBLE);
				holder.dynamicImage.getLayoutParams().width = imageWidth;
				holder.dynamicImage.getLayoutParams().height = imageWidth;
				final PicBean mPicBean = bean.PicList.get(0);
				imageLoader.displayImage(mPicBean.SmallPicUrl,
						holder.dynamicImage, options);
				// Opens the viewer with just this one picture, at index 0.
				holder.dynamicImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						urls.clear();
						smallurls.clear();
						urls.add(mPicBean.BigPicUrl);
						smallurls.add(mPicBean.SmallPicUrl);
						ImagePagerActivity.imageBrower(0, urls, smallurls,
								context);
					}
				});
			}
		} else {
			holder.TableLayout01.setVisibility(View.GONE);
			holder.dynamicImage.setVisibility(View.GONE);
		}

		if (bean.voiceBean != null) {// 语音界面
			holder.mVoiceLy.setVisibility(View.VISIBLE);
			holder.mvoiceImg.setImageResource(voice_img_res);
			holder.mvoiceTimetv.setText(bean.voiceBean.FileLen + "''");
			// The animation is restarted on every bind of the playing row, because
			// notifyDataSetChanged rebinds it with a fresh image resource.
			if (mAnimPos == position) {
				holder.mvoiceImg.setImageResource(imageAnimRes);
				animationDrawable = (AnimationDrawable) holder.mvoiceImg
						.getDrawable();
				animationDrawable.start();
			}
		} else {
			holder.mVoiceLy.setVisibility(View.GONE);
		}
		// The listener is attached even when the voice bar is hidden. Playback needs mounted
		// external storage; without it a toast is shown.
		holder.mVoiceLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String voiceUrl = bean.voiceBean.BigPicUrl;

					try {
						// Tries to store the clip under the voice publish folder. If a non-empty
						// local path comes back it is played instead of the remote URL, and any
						// exception leaves the remote URL in use.
						String locVoiceFile = VoiceFileUtil
								.WriteVoiceFileFroomService(voiceUrl, bean.ID, SystemConst
										.getVoicePublishFolder());
						if (!StringUtil.isEmpty(locVoiceFile)) {
							voiceUrl = locVoiceFile;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					LogUtil.v(TAG, "-----voicebean =" + bean.voiceBean + "000voiceurl"
							+ voiceUrl);
					if (bean.voiceBean != null) {
						// A second click on the playing row stops it. Clicking another row sets
						// mAnimPos to that row and starts playback with mVoiceHandler as the
						// callback.
						if (mAnimPos == position) {
							mediaPlay.doStop();
							mVoiceHandler
									.sendEmptyMessage(MsgConst.PLAY_STOP_VOICE_FILE);
						} else {

							mAnimPos = position;
							mediaPlay.startPlaying(voiceUrl,
									holder.mvoiceImg, imageAnimRes,
									voiceImageRes, mVoiceHandler);
							notifyDataSetChanged();
						}// End of 动画播放和暂停
					}
				} else {
					ToastUtil.show(context, "无SD卡，语音不可用。", 0);
				}

			}
		});

	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.circle_trends_item, null);
	}

	@Override
	protected NewTrendsViewHolder initHolder(View view) {
		NewTrendsViewHolder holder = new NewTrendsViewHolder();
		holder.icon = ((ImageView) view.findViewById(R.id.head));
		holder.topview = ((ImageView) view.findViewById(R.id.top));
		holder.name = ((TextView) view.findViewById(R.id.user_name));
		holder.mAdds = ((TextView) view.findViewById(R.id.shop_location));
		holder.QuanNameLy = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		holder.likeNum = ((TextView) view.findViewById(R.id.like_num));
		holder.likeyou_image = (ImageView) view
				.findViewById(R.id.likeyou_image);
		holder.image_comment = (ImageView) view
				.findViewById(R.id.image_comment);
		holder.ysdTime = ((TextView) view.findViewById(R.id.yds_time));
		holder.TableLayout01 = (TableLayout) view
				.findViewById(R.id.TableLayout01);
		holder.likeU = (RelativeLayout) view.findViewById(R.id.like_you_ly);
		holder.msex = ((ImageView) view.findViewById(R.id.user_sex));
		holder.essence = (ImageView) view.findViewById(R.id.essence);
		holder.vipimage = (ImageView) view.findViewById(R.id.vipviews);
		holder.popU = (RelativeLayout) view.findViewById(R.id.pop_you_ly);
		holder.popNum = ((TextView) view.findViewById(R.id.pop_num));
		holder.IconQuanTv = ((TextView) view.findViewById(R.id.icon_loca));
		holder.mVoiceLy = (RelativeLayout) view
				.findViewById(R.id.cirthem_item_dynamic_voice_ly);
		holder.mvoiceImg = (ImageView) view
				.findViewById(R.id.cirtheme_item_voice_iv);

		holder.dynamicImage = (ImageView) view.findViewById(R.id.dynamic_image);

		holder.mvoiceTimetv = (TextView) view
				.findViewById(R.id.cirtheme_item_voicetime_tv);
		// Avatar size is fixed once per inflated row from iconWidth computed in the constructor.
		holder.icon.getLayoutParams().width = iconWidth;
		holder.icon.getLayoutParams().height = iconWidth;
		holder.msg = ((CollapsibleTextView) view.findViewById(R.id.c_tv));

		return holder;
	}

	/**
	 * Lays out pictures in a table of RowItemCount columns with square cells of itemWidth.
	 */
	private void CreateGiftTable(ArrayList<PicBean> list, TableLayout tablayout,
			int RowItemCount, int itemWidth) {
		tablayout.setStretchAllColumns(true);
		// Rows are recycled, so cells from the previous post must be removed before new ones are
		// added.
		tablayout.removeAllViews();
		// 计算所需行数
		int listSize = list.size();
		// Integer division rounds down before ceil, and the next check adds a row for any
		// remainder: 5 pictures at 4 per row give 1, then 2; 8 give 2 with no remainder; 3 give 0,
		// then 1.
		int mROW = (int) Math.ceil(listSize / RowItemCount);
		// 补零
		if (listSize / RowItemCount - mROW >= 0) {
			if (listSize % RowItemCount > 0) {
				mROW++;
			}
		}
		if (listSize > 0 && mROW == 0) {
			if(listSize<=3){
				mROW = 1;
			}
		}
		// 添加一行
		for (int i = 0; i < mROW; i++) {
			// 行
			TableRow tableRow = new TableRow(context);
			// Every row gets exactly RowItemCount cells, padded with empty views, so the stretched
			// columns keep the same width in the last row.
			for (int j = 0; j < RowItemCount; j++) {
				final int index = i * RowItemCount + j;
				View item;
				if (index >= 0 && index < listSize) {
					PicBean bean = list.get(index);
					item = CreateItemView(list, bean, itemWidth, index);
				} else {
					item = CreateEmptyItemView(itemWidth);
				}
				// 设置列宽
				tableRow.addView(item, new TableRow.LayoutParams(itemWidth,
						itemWidth));
			}
			// 加入表格
			tablayout.addView(tableRow, new TableLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));
		}

	}

	private View CreateEmptyItemView(int itemWidth) {
		View convertView = View.inflate(context, R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth,
				itemWidth);
		convertView.setLayoutParams(mlp);
		return convertView;
	}

	private View CreateItemView(final ArrayList<PicBean> list, PicBean bean,
			int itemWidth, final int index) {
		View convertView = View.inflate(context,
				R.layout.my_circle_photo_item, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.image_item);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click rebuilds the URL lists from the whole post, so the pager can swipe
				// through all of its pictures starting at the clicked index.
				urls.clear();
				smallurls.clear();
				for (int i = 0; i < list.size(); i++) {
					String bigPicUrl = list.get(i).BigPicUrl;
					urls.add(bigPicUrl);
					smallurls.add(list.get(i).SmallPicUrl);
				}
				ImagePagerActivity
						.imageBrower(index, urls, smallurls, context);
			}
		});
		image.getLayoutParams().width = itemWidth;
		image.getLayoutParams().height = itemWidth;
		imageLoader.displayImage(bean.SmallPicUrl, image, options);
		return convertView;
	}

	/**
	 * Returns the first PicList entry whose FileType is 7, or null if none is found.
	 */
	public PicBean haveVoice(UserDynamicBean bean, int position) {
		int size = bean.PicList.size();
		LogUtil.v(TAG, "----bean.PicList.get(i)=" + bean.PicList.size());
		for (int i = 0; i < size; i++) {
			if (bean.PicList.get(i).FileType == 7) {
				LogUtil.v(TAG, "---1-bean.PicList.get(i).FileType="
						+ bean.PicList.get(i).FileType);
				return bean.PicList.get(i);

			}
		}
		return null;
	}

	/**
	 * Searches a JSON array of objects for the one whose DynamicID equals bean.ID and returns its
	 * VoiceUrl. It returns "" for empty input, no match or unparsable JSON.
	 */
	public String haveLocUrl(String data, UserDynamicBean bean) {
		String locUrl = "";
		if (StringUtil.isEmpty(data)) {
			return locUrl;
		} else {
			try {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					if (obj.optInt("DynamicID") == bean.ID) {
						locUrl = obj.optString("VoiceUrl");
						return locUrl;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return locUrl;
	}

	/**
	 * 更多
	 */
	public void downMoredata() {
		// With items loaded, the next page starts after the last item's RID (DFlag 1 → MinID).
		// With none loaded, DFlag 3 requests from the top with no cursor.
		if (getCount() > 0) {
			long bean = mBeanList.get(getCount() - 1).RID;
			maxOminDID = bean;
			DFlag = 1;

		} else {
			DFlag = 3;
		}

	}

	/**
	 * Loads the first page. When isDynanicListCache is set it first shows the cached page, then
	 * asks the server. The reply is always routed through mGetHanlder (FIRST_LOADING) or mhandler
	 * (NO_DATA).
	 */
	@Override
	public void doRequest() {
		LogUtil.v(TAG, "-----isdynamicListCache=" + isDynanicListCache);
		if (isDynanicListCache) {
			LogUtil.v(TAG, " ---------mquianid-" + mQuanId);
			String cacheConfigString = CacheUtil.getUrlCache(
					String.valueOf(CacheConfigUtil.circleCache) + mQuanId,
					CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);// 提取缓存
			if (!StringUtil.isEmpty(cacheConfigString)) {
				mBeanList.clear();
				List<UserDynamicBean> list = UserDynamicBean
						.getListFromJSONArray(cacheConfigString);
				topbean.clear();
				for (int i = 0; i < list.size(); i++) {
					UserDynamicBean bean = list.get(i);
					topbean.add(bean);
				}
				list = new ArrayList<UserDynamicBean>(topbean);
				appendData(list);// 加载缓存

			}
		}

		// The user's own feed (-1) and a circle feed use different endpoints. Only the circle feed
		// sends QuanID and Action.
		if (mQuanId == -1) {
			params = new FetcherParams(new UrlParse("http://api.example/API/")
					.appendRegion("Quan").appendRegion("GetMyDynamicMsgList"));
		} else {
			params = new FetcherParams(new UrlParse(
					"http://api.example/API/").appendRegion("Quan")
					.appendRegion("GetUserDynamicMsgList"));

		}

		if (mQuanId == -1) {
			params.put("SessionID", UserSessionManager.getSessionID());
			params.put("PageIndex", 0);
			params.put("PageSize", PageSize);
		} else {
			params.put("QuanID", mQuanId);
			params.put("SessionID", UserSessionManager.getSessionID());
			params.put("PageIndex", 0);
			params.put("PageSize", PageSize);
			params.put("Action", mFilterType);
			LogUtil.v(TAG, "-------dorequest-------" + "圈动态列表筛选类型 = "
					+ mFilterType + " dflag = " + DFlag + "  maxOminDID="
					+ maxOminDID + "--quanid =" + mQuanId);

		}
		// Adds the cursor only for DFlag 0 or 1; with DFlag 3 the first page comes back
		// unfiltered.
		if (DFlag == 0) {
			params.put("MaxID", String.valueOf(maxOminDID));
		}
		if (DFlag == 1) {

			params.put("MinID", String.valueOf(maxOminDID));

		}
		LogUtil.v(TAG, " 打印获取推荐动态的URL地址dorequest==");
		// 在Fetch中写好网络完毕后的处理, 交由handler处理
		GetCircleMsgListThreadFetch mFetch = new GetCircleMsgListThreadFetch() {

			@Override
			public void sendSuccessMessage(String data) {
				WaitingView.hide();

				try {
					JSONObject object = new JSONObject(data);
					int code = object.getInt("Code");
					// The user's own feed continues even on a non-zero Code, because Code -2 is
					// handled separately below.
					if (code == 0 || mQuanId == -1) {
						ArrayList<UserDynamicBean> list = new ArrayList<UserDynamicBean>();
						if (mQuanId == -1) {
							// The number of joined circles is passed to the caller on every
							// own-feed reply through arg1.
							int JoinQuns = object.optInt("JoinQuans");
							Message msg = mhandler.obtainMessage();
							msg.what = 0x0011;// FIRST_LOADING;
							msg.arg1 = JoinQuns;
							mhandler.sendMessage(msg);
							// Code -2 on the own feed shows an empty list and signals
							// ADVANCE_LOADING to the caller without parsing MsgList.
							if (code == -2) {
								mGetHanlder.sendMessage(mGetHanlder
										.obtainMessage(FIRST_LOADING, list));
								mhandler.sendMessage(mhandler
										.obtainMessage(ADVANCE_LOADING));
									return;
							}

							// An empty or missing MsgList ends here with an empty list, before
							// getJSONArray could throw.
							String listStr = object.optString("MsgList");
							if(StringUtil.isEmpty(listStr)){
								mGetHanlder.sendMessage(mGetHanlder
										.obtainMessage(FIRST_LOADING, list));
							return;
							}
						}

						JSONArray array = object.getJSONArray("MsgList");
						// The raw array is cached under the key the constructor and the cache
						// branch above read, so the next launch shows this page first.
						CacheUtil.setUrlCache(
								array.toString(),
								String.valueOf(CacheConfigUtil.circleCache) + mQuanId);
						int count = array.length();
						topbean.clear();
						for (int i = 0; i < count; i++) {
							UserDynamicBean bean = UserDynamicBean
									.get_2(array.getJSONObject(i));
								topbean.add(bean);
							
						}
						list.addAll(topbean);// 加载网络
						LogUtil.v(TAG, "-----array.size=" + array.length()
								+ "listsize =" + list.size());
						if (list.size() != 0) {
							// Stores the last item's RID as the cursor that downMoredata and
							// loading use next.
							maxOminDID = list.get(list.size() - 1).RID;
							mGetHanlder.sendMessage(mGetHanlder
									.obtainMessage(FIRST_LOADING, list));
						} else {
							mGetHanlder.sendMessage(mGetHanlder
									.obtainMessage(FIRST_LOADING, list));
						}
					} else {
						// A circle feed with a non-zero Code sends the server's ErrorDesc to the
						// caller as NO_DATA; the list is left unchanged.
						String erroeDesc = object.getString("ErrorDesc");
						LogUtil.v(TAG, "--圈列表----errordes");
						Message msg = Message.obtain();
						msg.what = NO_DATA;
						msg.obj = erroeDesc;

						mhandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A failed request leaves the list as is and switches the footer to state 3.
			@Override
			public void sendErrorMessage(Throwable able) {
				mGetHanlder.sendEmptyMessage(SHOW_FOOTER_DATA_MORE);
			}

		};
		LogUtil.v("--CircleListAdapter", "----dflag = " + DFlag + "--最大最小id= "
				+ maxOminDID);
		if (mQuanId == -1) {
			mFetch.setIsMineQuan(true);
		} else {
			mFetch.setIsMineQuan(false);
		}
		mFetch.setParams(params);
		mFetch.requestSync();
	}

	/**
	 * 加载更多数据
	 */
	public void loading() {
		finishAdvanceLoading = false;
		LogUtil.v(TAG, "------mqianid = " + mQuanId);
		if (mQuanId == -1) {
			params = new FetcherParams(new UrlParse("http://api.example/API/")
					.appendRegion("Quan").appendRegion("GetMyDynamicMsgList"));
			params.put("SessionID", UserSessionManager.getSessionID());
			params.put("PageIndex", PageIndex + 1);
			params.put("PageSize", PageSize);
		} else {
			params = new FetcherParams(new UrlParse(
					"http://api.example/API/").appendRegion("Quan")
					.appendRegion("GetUserDynamicMsgList"));
			params.put("QuanID", mQuanId);
			params.put("SessionID", UserSessionManager.getSessionID());
			params.put("PageIndex", 0);
			params.put("PageSize", PageSize);
			params.put("Action", mFilterType);
			LogUtil.v(TAG, "--loading----" + "圈动态列表 类型= " + mFilterType
					+ " dflag = " + DFlag + "  maxOminDID=" + maxOminDID);
		}

		if (DFlag == 0) {
			params.put("MaxID", String.valueOf(maxOminDID));
		}
		if (DFlag == 1) {
			params.put("MinID", String.valueOf(maxOminDID));
		}

		LogUtil.v(TAG, " circle  URL地址dorequest==");
		GetCircleMsgListThreadFetch mFetch = new GetCircleMsgListThreadFetch() {

			@Override
			public void sendSuccessMessage(String data) {

				try {
					if (savebeans == null) {
						savebeans = new ArrayList<UserDynamicBean>();
					}
					savebeans.clear();
					JSONObject object = new JSONObject(data);
					int code = object.getInt("Code");
					// A reply with a non-zero Code is handled like a network failure: the prefetch
					// is marked finished and the footer goes to state 3.
					if (code != 0) {
						this.sendErrorMessage(null);
					} else {
						// PageIndex counts pages loaded after the first; GetLikeList uses it to
						// find where the latest page sits in mBeanList.
						PageIndex++;
						if (mQuanId == -1) {
							int JoinQuns = object.getInt("JoinQuans");
							Message msg = mhandler.obtainMessage();
							msg.what = FIRST_LOADING;
							msg.arg1 = JoinQuns;
							mhandler.sendMessage(msg);
						}
						JSONArray array = object.getJSONArray("MsgList");
						int count = array.length();
						if (count != 0) {
							for (int i = 0; i < count; i++) {
								UserDynamicBean bean = UserDynamicBean
										.get_2(array.getJSONObject(i));

								// Items whose DynamicStatus is exactly 1 are skipped in later
								// pages; a status of 3 is still kept.
								if (bean.DynamicStatus != 1) {
									savebeans.add(bean);
								}
							}
							finishAdvanceLoading = true;
							// The user already clicked the footer, so the page is posted now
							// instead of waiting for another click.
							if (hurryRefresh == 1) {
								LogUtil.i(TAG,
										"hurryRefresh..................."
												+ hurryRefresh);
								mGetHanlder.sendMessage(mGetHanlder
										.obtainMessage(ADVANCE_LOADING,
												savebeans));
								hurryRefresh = 0;
							}

						} else {
							// An empty page means there is nothing more. The footer switches to
							// state 5 and finishAdvanceLoading stays false.
							mGetHanlder.sendEmptyMessage(HIDE_FOOTER);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void sendErrorMessage(Throwable t) {
				finishAdvanceLoading = true;
				mGetHanlder.sendEmptyMessage(SHOW_FOOTER_DATA_MORE);
			}

		};
		LogUtil.v("--CircleListAdapter", "----dflag = " + DFlag + "--最大最小id= "
				+ maxOminDID);
		if (mQuanId == -1) {
			mFetch.setIsMineQuan(true);
		} else {
			mFetch.setIsMineQuan(false);
		}
		mFetch.setParams(params);
		mFetch.requestSync();
	}

	/**
	 * Runs on the thread that created the adapter and applies every fetch result to mBeanList, so
	 * the list is only changed there.
	 */
	Handler mGetHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case FIRST_LOADING:

				// Tells the caller once that a pull-to-refresh started by cleanAndRefresh has
				// produced its first page.
				if (isCleanAdnRfresh) {
					mhandler.sendEmptyMessage(FINISH_REFHRESH);
					isCleanAdnRfresh = false;
				}

				Object temp = msg.obj;
				// Every sender in this file passes a list, so the null branch only clears the rows
				// and hides the footer.
				if (temp == null) {
					mBeanList.clear();
					setFootViewGone();
					notifyDataSetChanged();
					return;
				}
				List<UserDynamicBean> list = (ArrayList<UserDynamicBean>) temp;
				dynamicid.clear();
				for (int i = 0; i < list.size(); i++) {
					dynamicid.add(String.valueOf(list.get(i).ID));
				}

				mBeanList.clear();
				// Page size sets the footer. 0 items: end state 5 and the waiting view is hidden.
				// Fewer than 10: shown with state 5. 10 or more: shown and the next page is
				// prefetched.
				if (list.size() == 0) {
					changeFooter(mFootView, 5);
					WaitingView.hide();
				} else if (list.size() < 10) {
					appendData(list);
					changeFooter(mFootView, 5);
				} else {
					appendData(list);
					advanceLoading();
				}

				notifyDataSetChanged();
				break;

			case ADVANCE_LOADING:
				// If the prefetched page is ready it is appended and cleared, and the following
				// page is prefetched. If not, the footer goes to state 1 and hurryRefresh asks
				// loading() to post the page as soon as it arrives.
				if (finishAdvanceLoading) {
					if (savebeans == null) {
						savebeans = new ArrayList<UserDynamicBean>();
					}
					LogUtil.i(TAG, " savebeans的条数  = " + savebeans.size());
					if (savebeans != null) {
						dynamicid.clear();
						for (int i = 0; i < savebeans.size(); i++) {
							dynamicid.add(String.valueOf(savebeans.get(i).ID));
						}
					}
					// savebeans is cleared right after appending, so it must not be read again
					// until the next prefetch fills it.
					appendData(savebeans);
					savebeans.clear();
					advanceLoading();

				} else {
					LogUtil.i(TAG, "未加载完，等待加载完后立即刷新");
					changeFooter(mFootView, 1);
					hurryRefresh = 1;
				}
				LogUtil.i(TAG, "加载完缓存。。。。");
				break;
			case HIDE_FOOTER:
				changeFooter(mFootView, 5);
				break;
			case SHOW_FOOTER_DATA_MORE:
			default:
				changeFooter(mFootView, 3);
				break;
			}
		};
	};
	/**
	 * Temporary holder for the beans parsed from the cache or the server before they are copied
	 * into the list that is posted.
	 */
	private List<UserDynamicBean> topbean = new ArrayList<UserDynamicBean>();

	/**
	 * A footer click posts ADVANCE_LOADING to mGetHanlder. The message is obtained from mhandler,
	 * but sendMessage delivers it to mGetHanlder.
	 */
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mhandler.obtainMessage();
				msg.what = ADVANCE_LOADING;

				mGetHanlder.sendMessage(msg);
			}
		};
	};

	String str = "";
	int LIKE_PERSON = 3;

	/**
	 * 获取列表页赞的状态
	 */
	public void GetLikeList(final List<String> mstr) {
		// Joins the ids with commas, e.g. ["12","15","20"] → "12,15,20", and asks for their like
		// status with type LIKE_PERSON (3). Without a session it only redraws the rows.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < mstr.size(); i++) {
			buff.append(mstr.get(i));
			if (i != mstr.size() - 1)
				buff.append(",");
		}
		str = buff.toString();
		if (UserSessionManager.isLogin()) {
			GetLikeListFetch likelistFetch = new GetLikeListFetch();
			likelistFetch.setParams(LIKE_PERSON, str);
			likelistFetch.request(new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 0) {
						int mFetcherSize = mBeanList.size();
						int mLikeListSize = likelistFetch.getList().size();
						// Results are written by index. On the first page result i goes to row i.
						// Later, with PageIndex 2 the offset is (2-1)*10 = 10, so result 0 goes to
						// row 10, and rows past the end are skipped.
						int fixitemconut = (PageIndex - 1) * 10;

						LogUtil.e(TAG, " 适配器中的数据大小" + mBeanList.size() + " 页数="
								+ PageIndex + " fix的大小=" + fixitemconut
								+ " 获取的喜欢列表大小" + mLikeListSize);
						for (int i = 0; i < mFetcherSize; i++) {

							if (i < mLikeListSize) {
								if (PageIndex == 0) {
									mBeanList.get(i).LikeStatus = likelistFetch
											.getList().get(i);
								} else if (PageIndex > 0) {
									int nPos = i + fixitemconut;
									if (nPos < mBeanList.size()) {
										mBeanList.get(nPos).LikeStatus = likelistFetch
												.getList().get(i);
									}
								}
							}
						}
						notifyDataSetChanged();
					}
				};
			});

		} else {
			notifyDataSetChanged();
		}

	}

	/**
	 * Role 1 and role 2 get different badges; any other role clears the background.
	 */
	public void setRoleIcon(ImageView img, UserDynamicBean bean) {
		if (bean.RoleType == 1) {
			img.setBackgroundResource(R.drawable.icon_circlehost);
		} else if (bean.RoleType == 2) {
			img.setBackgroundResource(R.drawable.icon_circlemanager);
		} else {
			img.setBackgroundDrawable(null);
		}
	}

	/**
	 * 描述：添加长文本.
	 * 
	 * @param shortView
	 *            the short view
	 * @param longView
	 *            the long view
	 */
	private boolean mesureDescription(TextView shortView, TextView longView) {
		// Compares the laid-out heights of the short and long text views. Both must already be
		// measured, or both heights are 0 and the long view is shown.
		boolean hasLongText = false;
		final int shortHeight = shortView.getHeight();
		final int longHeight = longView.getHeight();
		if (longHeight > shortHeight) {
			shortView.setVisibility(View.VISIBLE);
			longView.setVisibility(View.GONE);
			Log.v(TAG, " mesureDescription  true--shortHeight=" + shortHeight
					+ "--longHeight=" + longHeight);

			hasLongText = true;
		} else {
			Log.v(TAG, " mesureDescription  false--shortHeight=" + shortHeight
					+ "--longHeight=" + longHeight);
			shortView.setVisibility(View.GONE);
			longView.setVisibility(View.VISIBLE);
		}

		return hasLongText;
	}

	/**
	 * Flips the button text between "全文" and "收起"; any text other than "全文" becomes "全文".
	 */
	private void toogleMoreButton(Button btn) {
		final String text = (String) btn.getText();
		final String moreText = "全文";
		final String lessText = "收起";

		if (moreText.equals(text)) {
			btn.setText(lessText);
		} else {
			btn.setText(moreText);
		}

	}

	public void clear() {
		mBeanList.clear();
	}

	// 计算下一页起点并预加载
	public void advanceLoading() {
		downMoredata();
		loading();

	}

	public List<UserDynamicBean> getBeanList() {
		return mBeanList;
	}

	private boolean isCleanAdnRfresh = false;

	/**
	 * Resets paging to the first page with no cursor (DFlag 3), empties the rows, and marks the
	 * refresh so the first FIRST_LOADING reply sends FINISH_REFHRESH to the caller.
	 */
	public void cleanAndRefresh() {
		LogUtil.v(TAG, "UserDynamicList cleanAndRefresh ");
		isCleanAdnRfresh = true;
		PageIndex = 0;
		PageSize = 10;
		DFlag = 3;
		clear();
		request();
		notifyDataSetChanged();
	}

}
