/*
 * Binds a paged list of user posts to list rows and drives their loading, caching and like state.
 * doRequest first shows the cached first page, then fetches a fresh one. That result reaches
 * mGetHanlder as FIRST_LOADING, which replaces the rows, asks for like states through GetLikeList
 * and calls advanceLoading to prefetch the next page into savebeans. Each footer tap posts
 * ADVANCE_LOADING, which appends the prefetched page and prefetches again; if the prefetch has not
 * finished, it sets hurryRefresh so the fetch callback posts the message itself. Paging uses the
 * last row's ID as a MinID cursor, while the PageIndex parameter is always sent as 0.
 */
package waco.citylife.android.ui.weibotrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.fetch.GetUserDynamicMsgListThreadFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class UserDynamicListAdapter extends
		BaseListViewAdapter<NewTrendsViewHolder, UserDynamicBean> {
	private static final int GET_NEARBY_DYNAMIC_ACTION = 0;

	private static final String TAG = "UserDynamicListAdapter";

	/**
	 * Message code for a fresh first page; msg.obj carries the parsed list.
	 */
	private final int FIRST_LOADING = 17;

	/**
	 * Message code asking to append the prefetched page, posted by a footer tap or by loading()
	 * when hurryRefresh is set.
	 */
	private final int ADVANCE_LOADING = 18;

	LayoutInflater myInflater;

	private Context mContext;

	private FragmentManager mFragmentManager;

	/**
	 * Set to 1 when more rows were asked for before the prefetch finished; loading() then posts
	 * ADVANCE_LOADING as soon as its page is parsed and resets this to 0.
	 */
	public int hurryRefresh = 0;

	/**
	 * Page prefetched by loading(); created on its first response and cleared at each later one.
	 */
	private ArrayList<UserDynamicBean> savebeans;

	/**
	 * True once loading() has parsed a non-empty page into savebeans; loading() sets it back to
	 * false when it starts.
	 */
	private boolean finishAdvanceLoading = false;

	/**
	 * Set when a prefetch errors, fails to parse or returns no rows; the ADVANCE_LOADING branch
	 * reads it to decide whether to restart loading().
	 */
	private volatile boolean advanceLoadingFailed = false;

	// 当前对象
	public int flag = 1;

	// 当前页数
	public int PageIndex = 0;
	// 每页的值
	public int PageSize = 10;
	// 0 时带 MaxID 请求，1 时带 MinID 请求
	public int DFlag = 1;

	/**
	 * Cursor sent as MaxID or MinID; if the last shown post has ID 1042, downMoredata stores 1042
	 * and DFlag 1 then sends MinID=1042.
	 */
	int maxOminDID = 0;

	/**
	 * Value sent with a like request: 1 to like, 0 to undo, chosen from the row's current
	 * LikeStatus.
	 */
	private int likesflag = 0;

	/**
	 * Feed type from setRequesType; 0 selects the zone or Action 5 request, and any other value
	 * adds the user's UID.
	 */
	private int mRequstType;

	/**
	 * Load type from the constructor; with a non-zero mRequstType it replaces mRequstType as
	 * Action when non-zero, and with mRequstType 0 the value 5 is sent as Action instead of
	 * ZoneID.
	 */
	private int loaddynamcitype = 0;

	private GetLoveDynamicForID likefetch = new GetLoveDynamicForID();

	/**
	 * Emoji size in pixels for nicknames, replaced in the constructor by the d_13sp dimension.
	 */
	int emojiWi = 24;

	int imageWidth = 0;
	/**
	 * Holds the stored display width, not a height.
	 */
	int height = 0;

	int iconWidth = 0;

	/**
	 * mID is kept in flag and loadtype in loaddynamcitype; the SharePrefs read uses the base
	 * class's context.
	 */
	public UserDynamicListAdapter(Context ctx, int mID, int loadtype,
								   FragmentManager fragmentManager) {
		super(ctx);
		myInflater = LayoutInflater.from(ctx);
		mContext = ctx;
		flag = mID;

		// A stored width of 720 gives imageWidth 144 and iconWidth 96; the default 120 gives 24
		// and 16.
		height = SharePrefs.get(context,"key_display_width",120);
		imageWidth = height / 5;
		iconWidth = (imageWidth * 2) / 3 ;


		loaddynamcitype = loadtype;

		emojiWi = ctx.getResources().getDimensionPixelSize(
				R.dimen.d_13sp);
	}

	/**
	 * Sets the footer to one of the states this class uses: 1 while waiting, 3 on error, 5 when
	 * everything is loaded.
	 */
	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}

	/**
	 * Toggles the like on the row at postion by requesting the opposite of its LikeStatus. Only a
	 * success reply (what 0) flips the status and moves LoverNum by one, never below 0. A failure
	 * shows the error footer and a toast with the fetch's error text. The row is looked up again
	 * by index when the reply arrives.
	 */
	private void likedynamic(final int postion) {
		if (mBeanList.get(postion).LikeStatus == 1) {
			likesflag = 0;
		} else {
			likesflag = 1;
		}
		likefetch.setParams(likesflag, String.valueOf(mBeanList.get(postion).ID));
		LogUtil.i(TAG, "喜欢按钮的id-----=" + mBeanList.get(postion).ID);
		likefetch.request(new Handler() {
			public void handleMessage(Message msg) {
				LogUtil.e(TAG, "GEt MSG: "+msg.what);
				if (msg.what == 0) {
					if (mBeanList.get(postion).LikeStatus == 1) {
						mBeanList.get(postion).LikeStatus = 0;
						if (mBeanList.get(postion).LoverNum > 0) {
							mBeanList.get(postion).LoverNum--;
						} else {
							mBeanList.get(postion).LoverNum = 0;
						}
					} else {
						mBeanList.get(postion).LikeStatus = 1;
						mBeanList.get(postion).LoverNum++;
					}
					// Redraws so the like icon and count match the new status.
					notifyDataSetChanged();
				} else {
					// 网络异常,不退出
					mGetHanlder.sendEmptyMessage(1);
					ToastUtil.show(mContext, likefetch.getErrorDes()
							+ "，请重试。", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Fills one row. Listeners are set on every bind so that a recycled holder does not keep the
	 * previous row's bean and position.
	 */
	@Override
	protected void setViewContent(final NewTrendsViewHolder holder,
								  final UserDynamicBean bean, final int position) {

		// 赋值
		holder.name.setText(ParseMsgUtil.convetToHtml(bean.Nickname, context,emojiWi,emojiWi));
		holder.ysdTime.setText(""+TimeUtil.getTimeStrSimple(bean.CreateDate));
		holder.icon.setTag(bean.IconPicUrl);
		holder.likeNum.setText(String.valueOf(bean.LoverNum));
		holder.popNum.setText(String.valueOf(bean.ReviewNUm));
		
		// Sex 1 shows the male badge; any other value shows the female one.
		if (bean.Sex == 1) {
			holder.msex.setImageResource(R.drawable.bg_male_s);

		} else {
			holder.msex.setImageResource(R.drawable.bg_famale_s);
		}

		// A null or empty Msg hides the text view so the row collapses.
		if (bean.Msg != null && !bean.Msg.equals("")) {
			holder.msg.setVisibility(View.VISIBLE);
			holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg,context));

		} else {
			holder.msg.setVisibility(View.GONE);
		}

		// ShopID 0 means no place, so the location row is hidden; otherwise tapping it opens the
		// shop's detail page with SHOP_ID.
		if (bean.ShopID != 0) {
			holder.location_ly.setVisibility(View.VISIBLE);
			holder.mAdds.setText(""+bean.ShopName);
			holder.location_ly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("SHOP_ID",bean.ShopID);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.location_ly.setVisibility(View.GONE);
		}
        //头像
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);

		//点击头像
		holder.icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FriendUtil.isInFriendMap(bean.UID, context,bean.IconPicUrl);
			}
		});

		// Logged-out users always see the unselected like icon, whatever LikeStatus holds.
		if (UserSessionManager.isLogin()) {
			if (mBeanList.get(position).LikeStatus != 0)
				holder.likeU
						.setBackgroundResource(R.drawable.btn_fav_recentlist_selected);
			else
				holder.likeU
						.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
		} else {
			holder.likeU
					.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
		}

		// Tapping like while logged out opens the login screen instead of sending a request.
		holder.likeU.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserSessionManager.isLogin()) {
					likedynamic(position);
				}else {
					//去登陆
					context.startActivity(new Intent(context,LoginActivity.class));
				}
			}
		});


		
		// Only the first picture is shown, as a square of imageWidth pixels; rows without pictures
		// hide the image view. PicList must be non-null here.
		int count = bean.PicList.size();
		if(count > 0) {
			holder.dynamicImage.setVisibility(View.VISIBLE);
			holder.dynamicImage.getLayoutParams().width = imageWidth;
			holder.dynamicImage.getLayoutParams().height = imageWidth;
			holder.dynamicImage.setTag(bean.PicList.get(0).SmallPicUrl);

			imageLoader.displayImage(bean.PicList.get(0).SmallPicUrl,
					holder.dynamicImage);
			
		}else {
			holder.dynamicImage.setVisibility(View.GONE);
		}
	}
	

	


	@Override
	protected View createItem() {
		return View
				.inflate(context, R.layout.all_trends_item, null);
	}

	@Override
	protected NewTrendsViewHolder initHolder(View view) {
		// Looks up the row's views once per inflated row and sizes the avatar to an iconWidth
		// square, so setViewContent never resizes it.
		NewTrendsViewHolder holder = new NewTrendsViewHolder();
		
		holder.icon = (ImageView) view.findViewById(R.id.head);
		holder.name = (TextView) view.findViewById(R.id.user_name);
		holder.msg = (TextView) view.findViewById(R.id.msg);
		holder.mAdds = (TextView) view.findViewById(R.id.shop_location);
		holder.location_ly = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		holder.likeNum = (TextView) view.findViewById(R.id.like_num);
		holder.dynamicImage = (ImageView) view.findViewById(R.id.dynamic_image);
		holder.ysdTime = (TextView) view.findViewById(R.id.yds_time);
		holder.likeU = (RelativeLayout) view.findViewById(R.id.like_you_ly);
		holder.msex = (ImageView) view.findViewById(R.id.user_sex);
		holder.popU = (RelativeLayout) view.findViewById(R.id.pop_you_ly);
		holder.popNum = (TextView) view.findViewById(R.id.pop_num);
		holder.icon.getLayoutParams().width = iconWidth;
		holder.icon.getLayoutParams().height = iconWidth;
		
		return holder;

	}

	/**
	 * 翻页加载
	 */
	public void downMoredata() {
		// With rows present, the next request asks for posts after the last row's ID (DFlag 1,
		// MinID). With none, DFlag 3 makes the request carry neither MinID nor MaxID.
		if (getCount() > 0) {
			maxOminDID = mBeanList.get(getCount() - 1).ID;
			DFlag = 1;
		} else {
			DFlag = 3;
		}
	}

	/**
	 * Runs on the looper of the thread that built the adapter and is where fetch results reach
	 * mBeanList and the footer. Codes: 1 error, 8 nothing more to load, FIRST_LOADING a fresh
	 * page, ADVANCE_LOADING append the prefetched page; any other code shows the error footer.
	 */
	@SuppressLint("HandlerLeak")
	Handler mGetHanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 异常
					changeFooter(mFootView, 3);
					WaitingView.hide();
					break;
				case 8:// 已全部加载
					changeFooter(mFootView, 5);
					WaitingView.hide();
					break;
				// Replaces all rows, including cached ones shown by doRequest, with the fresh
				// page, requests like states for its IDs, then starts the prefetch at once so the
				// next tap can usually be served from savebeans.
				case FIRST_LOADING:
					Object temp = msg.obj;
					if (temp != null) {
						List<UserDynamicBean> list = (ArrayList<UserDynamicBean>) temp;


						// dynamicid is shared between batches, so it is emptied before refilling.
						dynamicid.clear();
						for (int i = 0; i < list.size(); i++)
						{
							dynamicid.add(String.valueOf(list.get(i).ID));

						}
						mBeanList.clear();
						GetLikeList(dynamicid);
						appendData(list);

						advanceLoading();
					}
					notifyDataSetChanged();
					WaitingView.hide();
					break;
				case ADVANCE_LOADING:

					// A finished prefetch is appended and a new one started; loading() resets
					// finishAdvanceLoading, so a second tap before that prefetch completes takes
					// the waiting branch.
					if (finishAdvanceLoading)
					{


						LogUtil.i(TAG, " savebeans的条数 "+ " = " + savebeans.size());
						if (savebeans != null)
						{
							dynamicid.clear();
							for (int i = 0; i < savebeans.size(); i++)
							{
								dynamicid.add(String.valueOf(savebeans.get(i).ID));
							}
							GetLikeList(dynamicid);
						}

						appendData(savebeans);
						advanceLoading();
					}
					else
					{
						// The prefetch is still running or has failed. Without network only a
						// toast is shown. Otherwise the footer shows the waiting state,
						// hurryRefresh makes loading() deliver the page when it arrives, and a
						// failed prefetch is restarted here.
						LogUtil.i(TAG, "未加载完，等待加载完后立即刷新");
						if (SystemConst.NETWORK_IS_USEFUL == 0)
						{
							// 无网络情况
							ToastUtil.show(context, "网络异常，请检测网络环境！",
									Toast.LENGTH_SHORT);
						} else {
							changeFooter(mFootView, 1);
							hurryRefresh = 1;
							if (advanceLoadingFailed) {
								loading();
							}
						}
					}
					LogUtil.i(TAG, "加载完缓存。。。。");
					break;
				default:
					changeFooter(mFootView, 3);
					WaitingView.hide();
					break;

			}

		};
	};

	@Override
	public void doRequest() {
		// WaitingView stays up until the handler hides it on FIRST_LOADING or an error code.
		WaitingView.show(context);
		// Shows the MsgList array cached from the last fresh first page, so the list is not empty
		// while the request runs.
		String cacheConfigString = CacheUtil.getUrlCache(CacheConfigUtil.dynamicCache,
				CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		if (!StringUtil.isEmpty(cacheConfigString)) {
			// 显示缓存
			appendData(UserDynamicBean.getListFromJSONArray(cacheConfigString));
		}

		FetcherParams params = new FetcherParams(new UrlParse(
				"http://api.example/API/").appendRegion("User").appendRegion(
				"GetUserDynamicMsgList"));
		params.put("PageIndex", 0);
		params.put("PageSize", PageSize);

		// For example, mRequstType 0 with loaddynamcitype 0 sends the current ZoneID. mRequstType
		// 3 with loaddynamcitype 0 sends Action 3 and the logged-in UID. A non-zero
		// loaddynamcitype with non-zero mRequstType sends that load type as Action.
		if (mRequstType == 0) {
			if (loaddynamcitype == 5) {
				params.put("Action", loaddynamcitype);
			} else {
				params.put("ZoneID", String.valueOf(SystemConst
						.getCurrentZoneID()));
			}
		} else {
			if (loaddynamcitype != 0) {// 请求时带上 uid
				params.put("Action", loaddynamcitype);
				params.put("UID", String.valueOf(UserSessionManager
						.getUserInfo().UID));
			} else {
				params.put("Action", mRequstType);
				params.put("UID", String.valueOf(UserSessionManager
						.getUserInfo().UID));
			}
		}
		// DFlag 0 sends MaxID, 1 sends MinID, and 3 sends neither, as after cleanAndRefresh.
		if (DFlag == 0) {
			params.put("MaxID", String.valueOf(maxOminDID));
		}

		if (DFlag == 1) {
			params.put("MinID", String.valueOf(maxOminDID));
		}

		LogUtil.v(TAG, " 打印获取推荐动态的URL地址" + "dorequest==" + params.toString());
		GetUserDynamicMsgListThreadFetch mFetch = new GetUserDynamicMsgListThreadFetch() {
			@Override
			public void sendSuccessMessage(String data) {

				try {
					JSONObject object = new JSONObject(data);
					int code = object.getInt("Code");

					// Code 0 is success; the raw array is cached before parsing so the next
					// doRequest can show it. Other codes go to sendErrorMessage, while a JSON
					// failure is only printed.
					if (code == 0) {
						JSONArray array = object.getJSONArray("MsgList");

						CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.dynamicCache);

						int count = array.length();

						ArrayList<UserDynamicBean> list = new ArrayList<UserDynamicBean>();

						for (int i = 0; i < count; i++) {
							UserDynamicBean mBean = UserDynamicBean
									.get_2(array.getJSONObject(i));
							list.add(mBean);
						}
						// The parsed list reaches the handler as msg.obj, and mBeanList is changed
						// only there.
						mGetHanlder.sendMessage(mGetHanlder.obtainMessage(
								FIRST_LOADING, list));
					} else {
						// 数据错误
						sendErrorMessage(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void sendErrorMessage(Throwable able) {
				mGetHanlder.sendEmptyMessage(1);
			}
		};
		mFetch.setParams(params);
		mFetch.requestSync();

	}

	/**
	 * Prefetches the next page into savebeans without touching mBeanList. It builds the same
	 * request as doRequest, skips the cache and leaves appending to ADVANCE_LOADING.
	 */
	public void loading() {
		// Reset first so ADVANCE_LOADING waits for this fetch instead of reusing the previous
		// page.
		finishAdvanceLoading = false;
		advanceLoadingFailed = false;

		FetcherParams params = new FetcherParams(new UrlParse(
				"http://api.example/API/").appendRegion("User").appendRegion(
				"GetUserDynamicMsgList"));
		params.put("PageIndex", 0);
		params.put("PageSize", PageSize);

		if (mRequstType == 0) {
			if (loaddynamcitype == 5) {
				params.put("Action", loaddynamcitype);
			} else {
				params.put("ZoneID", String.valueOf(SystemConst
						.getCurrentZoneID()));
			}
		} else {
			if (loaddynamcitype != 0) {// 请求时带上 uid
				params.put("Action", loaddynamcitype);
				params.put("UID", String.valueOf(UserSessionManager
						.getUserInfo().UID));
			} else {
				params.put("Action", mRequstType);
				params.put("UID", String.valueOf(UserSessionManager
						.getUserInfo().UID));
			}
		}
		if (DFlag == 0) {
			params.put("MaxID", String.valueOf(maxOminDID));
		}

		if (DFlag == 1) {
			params.put("MinID", String.valueOf(maxOminDID));
		}

		LogUtil.v(TAG, " 打印获取推荐动态的URL地址" + "dorequest==" + params.toString());
		GetUserDynamicMsgListThreadFetch mFetch = new GetUserDynamicMsgListThreadFetch() {
			@Override
			public void sendSuccessMessage(String data) {

				try {
					// savebeans is reused between prefetches, so the previous page is dropped
					// here.
					if (savebeans == null) {
						savebeans = new ArrayList<UserDynamicBean>();
					}
					savebeans.clear();
					JSONObject object = new JSONObject(data);
					int code = object.getInt("Code");


					if (code == 0) {

						JSONArray array = object.getJSONArray("MsgList");

						// 数据长度为0，全部加载完
						int count = array.length();
						// An empty MsgList means the feed is exhausted: the failed flag lets a
						// later tap retry, and code 8 shows the all-loaded footer.
						if (count != 0) {

							for (int i = 0; i < count; i++) {
								UserDynamicBean mBean = UserDynamicBean
										.get_2(array.getJSONObject(i));
								savebeans.add(mBean);
							}

							finishAdvanceLoading = true;

							// If the user already tapped for more, the page is delivered now and
							// the flag cleared; otherwise it waits in savebeans for the next tap.
							if (hurryRefresh == 1)
							{
								LogUtil.i(TAG , "hurryRefresh..................."+ hurryRefresh);

								mGetHanlder.sendMessage(mGetHanlder.obtainMessage(
										ADVANCE_LOADING, savebeans));
								hurryRefresh = 0;
							}
						} else {
							advanceLoadingFailed = true;
							mGetHanlder.sendEmptyMessage(8);
						}
					} else {
						sendErrorMessage(null);
					}
				} catch (JSONException e) {
					// A parse error only marks the prefetch failed so the next tap restarts it; no
					// footer change is posted.
					advanceLoadingFailed = true;
					e.printStackTrace();
				}

			}

			@Override
			public void sendErrorMessage(Throwable able) {
				// Marks the prefetch failed so the next tap restarts loading(), and shows the
				// error footer.
				advanceLoadingFailed = true;
				mGetHanlder.sendEmptyMessage(1);
			}
		};
		mFetch.setParams(params);
		mFetch.requestSync();

	}

	/**
	 * Footer taps ask the handler to append the prefetched page.
	 */
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message mMessage;

				mMessage = mGetHanlder.obtainMessage(ADVANCE_LOADING);

				mGetHanlder.sendMessage(mMessage);
			}
		};
	}

	/**
	 * Last comma-joined ID string built by GetLikeList.
	 */
	String str = "";

	/**
	 * First argument given to GetLikeListFetch along with the ID string.
	 */
	int LIKE_PERSON = 3;

	/**
	 * 获取当前登录用户对这些动态的喜欢状态
	 *
	 * @param mstr 动态 id 列表
	 */
	public void GetLikeList(final List<String> mstr) {
		// Joins the IDs with commas and no trailing comma, so [12, 15, 20] becomes "12,15,20"; an
		// empty list gives an empty string.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < mstr.size(); i++) {
			buff.append(mstr.get(i));
			if (i != (mstr.size() - 1)) {
				buff.append(",");
			}
		}

		str = buff.toString();

		// Only logged-in users ask for like states; otherwise the rows are just redrawn.
		if (UserSessionManager.isLogin()) {
			final GetLikeListFetch likelistFetch = new GetLikeListFetch();
			likelistFetch.setParams(LIKE_PERSON, str);
			likelistFetch.request(new Handler() {
				public void handleMessage(Message msg) {

					if (msg.what == 0) {
						int mFetcherSize = mBeanList.size();
						int mLikeListSize = likelistFetch.getList().size();
						// Results are written by index. With PageIndex 0, entry i goes to row i;
						// otherwise it goes to row i + (PageIndex - 1) * 10. That assumes ten-row
						// pages and that PageIndex was already advanced for the page sent. After
						// the second page is appended and advanceLoading moves PageIndex from 1 to
						// 2, entry 0 goes to row 10; for the first page PageIndex 1 gives offset
						// 0.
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
									// Positions past the end are skipped, so a short list is never
									// overrun.
									if (nPos < mBeanList.size()) {
										mBeanList.get(nPos).LikeStatus = likelistFetch
												.getList().get(i);
									}
								}
							}
						}
						notifyDataSetChanged();// 添加喜欢信息

					} else {
						// 网络异常或登录异常,不退出
						changeFooter(mFootView, 3);
					}
					// WaitingView is hidden whether the like fetch succeeded or not.
					WaitingView.hide();
				};
			});
		} else {
			notifyDataSetChanged();// 添加喜欢信息
		}
	}

	/**
	 * Drops rows only; paging state is kept, unlike cleanAndRefresh.
	 */
	public void clear() {
		mBeanList.clear();
	}

	/**
	 * downMoredata sets the MinID cursor from the current last row before loading() builds its
	 * request. PageIndex is advanced afterwards for GetLikeList's row offset.
	 */
	public void advanceLoading() {
		downMoredata();
		loading();
		PageIndex++;
	}

	public List<UserDynamicBean> getBeanList() {
		return mBeanList;
	}

	/**
	 * Resets paging, with DFlag 3 so the first request has no ID cursor, empties the rows and
	 * calls the base request().
	 */
	public void cleanAndRefresh() {
		LogUtil.v(TAG ,"UserDynamicList cleanAndRefresh ");
		PageIndex = 0;
		PageSize = 10;
		DFlag = 3;
		clear();
		request();
		notifyDataSetChanged();
	}

	/**
	 * Maps tab positions to request types: 1 becomes 3 and 3 becomes 4; every other value, such as
	 * 2, 6 or 0, is used as it is.
	 */
	public void setRequesType(int position) {
		switch (position) {
			case 1:
				mRequstType = 3;
				break;

			case 2:
				mRequstType = 2;
				break;

			case 3:
				mRequstType = 4;
				break;
			case 6:
				mRequstType = 6;
				break;
			default:
				mRequstType = position;
				break;
		}

	}

	/**
	 * Post IDs refilled for each batch passed to GetLikeList.
	 */
	List<String> dynamicid = new ArrayList<String>();

	NewNetFetcher mFetcher = new NewNetFetcher();
	/**
	 * Opens the gallery with at most the first three pictures, so five pictures show only pictures
	 * 0 to 2; position is passed on unchanged.
	 */
	protected void addDialog(ArrayList<PicBean> list, int position) {
		ArrayList<PicBean> newList = new ArrayList<PicBean>();
		int count = list.size();
		if (count > 3) {
			for (int i = 0; i < 3; i++) {
				PicBean mBean = list.get(i);
				newList.add(mBean);
			}
		} else {
			newList.addAll(list);
		}
		MMAlert.showGalleryAlert(context, newList, position, mFragmentManager);

	}
}
