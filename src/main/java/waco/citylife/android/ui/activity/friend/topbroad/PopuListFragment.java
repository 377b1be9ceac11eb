/*
 * Shows a leaderboard of users: it fetches the ranked list, puts the first three on a podium
 * header and pages the rest into a ListView through PopularityAdapter. onCreate reads the
 * arguments, onCreateView builds the adapter and header, and then ButtonSelectRule resets paging
 * and starts one of the two fetches. The fetch callback splits the result into topPopularityList
 * and PopularityList, fills the header with initHeader and posts FIRST_INIT_DATA to handle. handle
 * then calls addDataToList, which moves rows from PopularityList into the adapter using the shared
 * pageStart and pageIndex counters. Later pages come when the adapter's doRequest posts
 * ADD_MORE_DATA.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.fetch.GetUserPopularityFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class PopuListFragment extends BaseFrament {

	private String TAG = "PopuListFragment";
	ListView listview;
	View mView;
	View header;
	private Context mContext;

	/**
	 * Leaderboard type from the PopularityType argument and the first parameter of both fetches;
	 * when it is 1 and DateFlag is 2, initHeader also copies the top three into mTopTempList.
	 */
	int type;
	/**
	 * A value of 2 makes the header and rows show WealthNum instead of PopularityNum, and together
	 * with isInHot it selects getTopPopularityAll, where it is also the third request parameter.
	 */
	int poplisttype = 0;
	boolean isInHot = false;
	PopularityAdapter mAdapter;
	protected int mImageThumbSize;
	/**
	 * Emoji width and height in pixels passed to convetToHtml; onCreate replaces the 24 default
	 * with the d_13sp dimension.
	 */
	int emojiWi = 24;

	/**
	 * These are the what codes for handle: FIRST_INIT_DATA adds the first page after a fetch, and
	 * ADD_MORE_DATA advances pageIndex and then adds the next page.
	 */
	final int FIRST_INIT_DATA = 0;
	final int ADD_MORE_DATA = 1;

	// 头部view
	ImageView noOne;
	ImageView noTwo;
	ImageView noThree;
	TextView name1;
	TextView name2;
	TextView name3;
	TextView popularity1;
	TextView popularity2;
	TextView popularity3;

	/**
	 * Index into PopularityList of the next row to give the adapter; addDataToList treats 0 as the
	 * first page still to be added.
	 */
	int pageStart;

	/**
	 * flag goes into the arguments as PopularityType, the leaderboard type onCreate reads; this
	 * factory sets no poplisttype or IsInHot, so they fall back to 0 and false.
	 */
	public static PopuListFragment newinstance(int uid, String nickname,
											   int flag, int isNeedToTask) {
		PopuListFragment mPopularity = new PopuListFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		bundle.putString("nickname", nickname);
		bundle.putInt("PopularityType", flag);
		bundle.putInt("isNeedToTask", isNeedToTask);
		mPopularity.setArguments(bundle);
		return mPopularity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be set, as newinstance does; the other two keys fall back to 0 and
		// false when absent.
		type = getArguments().getInt("PopularityType");
		poplisttype = getArguments().getInt("poplisttype", 0);
		isInHot = getArguments().getBoolean("IsInHot", false);
		emojiWi = getActivity().getResources().getDimensionPixelSize(
				R.dimen.d_13sp);
	}

	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The two branches match FIRST_INIT_DATA and ADD_MORE_DATA; any other what is ignored.
			if (msg.what == 0) {
				addDataToList();
			}
			if (msg.what == 1) {
				// pageIndex counts the pages added after the first one, and doRequest stops
				// posting once it reaches 3, so no more than three further pages follow.
				pageIndex += 1;
				addDataToList();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.new_toppopu_frag_page, container,
				false);
		mContext = getActivity();

		// Anything the adapter copies from PopularityList here is dropped by mAdapter.clear() in
		// ButtonSelectRule; its rows arrive later through appendData.
		mAdapter = new PopularityAdapter(mContext, PopularityList, poplisttype) {
			protected void doRequest() {
				// With pageIndex at 0, 1 and 2 this posts three times at most; after that, further
				// requests from the adapter do nothing.
				if (pageIndex < 3) {
					Message msg = handle.obtainMessage();
					msg.what = ADD_MORE_DATA;
					handle.sendMessage(msg);
				}
			}
		};

		// initData creates the header views, which initHeader writes into when the fetch started
		// by ButtonSelectRule returns, so it has to run first.
		initData();

		ButtonSelectRule();

		return mView;
	}

	/**
	 * 根据是否在热门页选择日期榜类型并请求数据
	 */
	public void ButtonSelectRule() {
		// Each load pages its list from the start, also when the tab's view is built again.
		pageStart = 0;
		pageIndex = 0;
		// On the hot page DateFlag is 2 and wealth lists use the full fetch; otherwise DateFlag is
		// 1 and the date fetch is always used.
		if (isInHot) {
			DateFlag = 2;
			mAdapter.clear();
			if (poplisttype == 2) {
				getTopPopularityAll(type);
			} else
				getTopPopularity(type);
		} else {
			DateFlag = 1;
			mAdapter.clear();
			getTopPopularity(type);
		}

	}

	private void initData() {
		listview = (ListView) mView.findViewById(R.id.list);
		header = createHeader();
		listview.addHeaderView(header);
		mAdapter.initListView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// List positions include header rows, so the header count is subtracted to get an
				// adapter index. Tapping the header yields a negative index and is ignored here,
				// since the podium images have their own listeners.
				int count = listview.getHeaderViewsCount();
				position -= count;

				// An index equal to getCount() is a row after the last data item and has no bean.
				if (position == mAdapter.getCount() || position < 0) {
					return;
				}
				FriendBean mBean = mAdapter.getItem(position);
				// Tapping a row has the same effect as tapping a podium image: the row's UID and
				// icon URL go to FriendUtil.isInFriendMap.
				FriendUtil.isInFriendMap(mBean.UID, mContext, mBean.IconPicUrl);
			}
		});

	}

	private View createHeader() {

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mView = mInflater.inflate(R.layout.popularity_champion, null);
		LogUtil.v("", "create  Header");
		noOne = (ImageView) mView.findViewById(R.id.no1_image);
		noTwo = (ImageView) mView.findViewById(R.id.no2_image);
		noThree = (ImageView) mView.findViewById(R.id.no3_image);

		name1 = (TextView) mView.findViewById(R.id.no1_name);
		name2 = (TextView) mView.findViewById(R.id.no2_name);
		name3 = (TextView) mView.findViewById(R.id.no3_name);

		popularity1 = (TextView) mView.findViewById(R.id.no1_popularity);
		popularity2 = (TextView) mView.findViewById(R.id.no2_popularity);
		popularity3 = (TextView) mView.findViewById(R.id.no3_popularity);

		// 设置头部图片高度
		int height = SharePrefs.get(mContext, "key_display_width", 120);
		int padding = this.getResources().getDimensionPixelSize(
				R.dimen.top_pop_padding);
		// The stored key_display_width value (120 if absent) is split into three columns. For
		// example, 720 with a top_pop_padding of 20 px gives 240 - 20 = 220 px for each image
		// height.
		int mItemWidth = ((height / 3)) - padding;
		noOne.getLayoutParams().height = mItemWidth;
		noTwo.getLayoutParams().height = mItemWidth;
		noThree.getLayoutParams().height = mItemWidth;

		RelativeLayout nameRly1 = (RelativeLayout) mView
				.findViewById(R.id.no1_name_rly);
		RelativeLayout nameRly2 = (RelativeLayout) mView
				.findViewById(R.id.no2_name_rly);
		RelativeLayout nameRly3 = (RelativeLayout) mView
				.findViewById(R.id.no3_name_rly);

		int namePadding = this.getResources().getDimensionPixelSize(
				R.dimen.top_pop_name_padding);
		// Name areas are narrower than the images by top_pop_name_padding; in the example above, a
		// 30 px name padding gives 190 px.
		int nameWidth = mItemWidth - namePadding;

		nameRly1.getLayoutParams().width = nameWidth;
		nameRly2.getLayoutParams().width = nameWidth;
		nameRly3.getLayoutParams().width = nameWidth;

		ImageView king1 = (ImageView) mView.findViewById(R.id.no1_king);
		ImageView king2 = (ImageView) mView.findViewById(R.id.no2_king);
		ImageView king3 = (ImageView) mView.findViewById(R.id.no3_king);

		// The crown images get the full column third, without the padding subtracted.
		king1.getLayoutParams().height = height / 3;
		king2.getLayoutParams().height = height / 3;
		king3.getLayoutParams().height = height / 3;

		FrameLayout fLy1 = (FrameLayout) mView.findViewById(R.id.image_fly);
		FrameLayout fLy2 = (FrameLayout) mView.findViewById(R.id.image_fly2);
		FrameLayout fLy3 = (FrameLayout) mView.findViewById(R.id.image_fly3);

		fLy1.getLayoutParams().width = height / 3;
		fLy2.getLayoutParams().width = height / 3;
		fLy2.getLayoutParams().width = height / 3;

		return mView;
	}

	/**
	 * 初始化头部
	 */
	public void initHeader() {

		// Reads the lists filled by the fetch callback, so it must run after the split into
		// topPopularityList.
		int size = topPopularityList.size();

		// For 1 or 2 users, only that many slots are filled and the others keep what they showed
		// before. A size of 0 falls to default, which shows the launcher icon, ??? and a score of
		// 0 in all three slots.
		if (size < 3) {
			switch (size) {
				case 1:

					imageLoader.displayImage(
							topPopularityList.get(0).IconPicUrl, noOne,
							options_head);

					name1.setText(ParseMsgUtil.convetToHtml(
							String.valueOf(topPopularityList.get(0).Nickname),
							mContext, emojiWi, emojiWi));

					if (poplisttype == 2) {
						popularity1.setText(addForeColorSpan("NO.1 "
								+ String.valueOf(topPopularityList.get(0).WealthNum)));
					} else {
						popularity1.setText(addForeColorSpan("NO.1 "
								+ String.valueOf(topPopularityList.get(0).PopularityNum)));
					}

					noOne.setOnClickListener(getOnClickListener(
							topPopularityList.get(0).UID,
							topPopularityList.get(0).IconPicUrl));

					break;

				case 2:
					imageLoader.displayImage(
							topPopularityList.get(0).IconPicUrl, noOne,
							options_head);

					imageLoader.displayImage(
							topPopularityList.get(1).IconPicUrl, noTwo,
							options_head);

					name1.setText(ParseMsgUtil.convetToHtml(
							String.valueOf(topPopularityList.get(0).Nickname),
							mContext, emojiWi, emojiWi));

					name2.setText(ParseMsgUtil.convetToHtml(
							String.valueOf(topPopularityList.get(1).Nickname),
							mContext, emojiWi, emojiWi));

					if (poplisttype == 2) {
						popularity1.setText(addForeColorSpan("NO.1 "
								+ String.valueOf(topPopularityList.get(0).WealthNum)));
						popularity2.setText(addForeColorSpan("NO.2 "
								+ String.valueOf(topPopularityList.get(1).WealthNum)));
					} else {
						popularity1.setText(addForeColorSpan("NO.1 "
								+ String.valueOf(topPopularityList.get(0).PopularityNum)));
						popularity2.setText(addForeColorSpan("NO.2 "
								+ String.valueOf(topPopularityList.get(1).PopularityNum)));
					}

					noOne.setOnClickListener(getOnClickListener(
							topPopularityList.get(0).UID,
							topPopularityList.get(0).IconPicUrl));
					noTwo.setOnClickListener(getOnClickListener(
							topPopularityList.get(1).UID,
							topPopularityList.get(1).IconPicUrl));

					break;
				default:
					noOne.setImageResource(R.drawable.head_launcher_little);
					noTwo.setImageResource(R.drawable.head_launcher_little);
					noThree.setImageResource(R.drawable.head_launcher_little);

					name1.setText("???");
					name2.setText("???");
					name3.setText("???");

					popularity1.setText(addForeColorSpan("NO.1 0"));
					popularity2.setText(addForeColorSpan("NO.2 0"));
					popularity3.setText(addForeColorSpan("NO.3 0"));
					break;
			}
		} else {

			imageLoader.displayImage(topPopularityList.get(0).IconPicUrl,
					noOne, options_head);

			imageLoader.displayImage(topPopularityList.get(1).IconPicUrl,
					noTwo, options_head);

			imageLoader.displayImage(topPopularityList.get(2).IconPicUrl,
					noThree, options_head);

			name1.setText(ParseMsgUtil.convetToHtml(
					String.valueOf(topPopularityList.get(0).Nickname),
					mContext, emojiWi, emojiWi));

			name2.setText(ParseMsgUtil.convetToHtml(
					String.valueOf(topPopularityList.get(1).Nickname),
					mContext, emojiWi, emojiWi));

			name3.setText(ParseMsgUtil.convetToHtml(
					String.valueOf(topPopularityList.get(2).Nickname),
					mContext, emojiWi, emojiWi));

			// Only the path with three or more users copies the podium into mTopTempList, and only
			// for type 1 with DateFlag 2.
			if (type == 1 && DateFlag == 2) {
				mTopTempList.clear();
				mTopTempList.addAll(topPopularityList);
				LogUtil.i(TAG, "type: " + type + " DateFlag: " + DateFlag);
			}

			// Wealth lists label the score with WealthNum and all other lists use PopularityNum,
			// the same rule the adapter uses for rows.
			if (poplisttype == 2) {
				popularity1.setText(addForeColorSpan("NO.1 "
						+ String.valueOf(topPopularityList.get(0).WealthNum)));

				popularity2.setText(addForeColorSpan("NO.2 "
						+ String.valueOf(topPopularityList.get(1).WealthNum)));

				popularity3.setText(addForeColorSpan("NO.3 "
						+ String.valueOf(topPopularityList.get(2).WealthNum)));
			} else {
				popularity1.setText(addForeColorSpan("NO.1 "
						+ String.valueOf(topPopularityList.get(0).PopularityNum)));

				popularity2.setText(addForeColorSpan("NO.2 "
						+ String.valueOf(topPopularityList.get(1).PopularityNum)));

				popularity3.setText(addForeColorSpan("NO.3 "
						+ String.valueOf(topPopularityList.get(2).PopularityNum)));
			}

			noOne.setOnClickListener(getOnClickListener(
					topPopularityList.get(0).UID,
					topPopularityList.get(0).IconPicUrl));
			noTwo.setOnClickListener(getOnClickListener(
					topPopularityList.get(1).UID,
					topPopularityList.get(1).IconPicUrl));
			noThree.setOnClickListener(getOnClickListener(
					topPopularityList.get(2).UID,
					topPopularityList.get(2).IconPicUrl));
		}
	}

	/**
	 * 将字符串前4个字符设为白色
	 */
	private SpannableString addForeColorSpan(String str) {
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
		// The span covers characters 0 to 4, so str needs at least four characters; every caller
		// passes a string starting with "NO.n ", which colours just "NO.n" white.
		spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * 日期榜类型，作为日榜请求参数
	 */
	int DateFlag;
	int pageIndex = 0;

	/**
	 * 记录前3名数据
	 */
	List<FriendBean> mTopTempList = new LinkedList<FriendBean>();

	/**
	 * 存放前3名数据
	 */
	List<FriendBean> topPopularityList = new ArrayList<FriendBean>();

	/**
	 * 存放除去前3名后的数据集合，使用一次性全部添加的方式存储
	 */
	List<FriendBean> PopularityList = new ArrayList<FriendBean>();

	/**
	 * 按日期获取人气榜数据
	 */
	public void getTopPopularity(int type) {
		// Both lists are cleared before each request so a refresh does not append to stale rows.
		// The adapter's own list and the paging position are reset separately in ButtonSelectRule.
		WaitingView.show(mContext);
		topPopularityList.clear();
		PopularityList.clear();
		// The date fetch takes DateFlag as its third parameter, so ButtonSelectRule has to set
		// DateFlag before calling this.
		final GetUserPopularitybyDateFetch popularityDateFetch = new GetUserPopularitybyDateFetch();
		popularityDateFetch.GetFetchList().clear();
		popularityDateFetch.setParams(type, 30, DateFlag);
		popularityDateFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					// With more than three results, indexes 0 to 2 go to the podium and the rest
					// go to PopularityList. With three or fewer, everything goes to the podium and
					// PopularityList stays empty, so the list shows no rows.
					int size = popularityDateFetch.GetFetchList().size();
					if (size > 3) {
						for (int i = 0; i < size; i++) {
							FriendBean mBean = popularityDateFetch
									.GetFetchList().get(i);
							if (i < 3) {
								topPopularityList.add(mBean);
							} else {
								PopularityList.add(mBean);
							}
						}
					} else {
						topPopularityList.addAll(popularityDateFetch
								.GetFetchList());
					}
					// The header is filled right away, but the first list page is only queued on
					// handle and is added after this callback returns.
					initHeader();
					Message toHandleMsg = handle.obtainMessage();
					toHandleMsg.what = FIRST_INIT_DATA;
					handle.sendMessage(toHandleMsg);
					LogUtil.v("", "PopularityList size "
							+ mAdapter.getCount());
				}
			};
		});
	}

	public void getTopPopularityAll(int type) {
		LogUtil.v(TAG, "执行获取财富榜数据" + poplisttype);
		WaitingView.show(mContext);
		topPopularityList.clear();
		PopularityList.clear();

		final GetUserPopularityFetch popularityFetch;
		popularityFetch = new GetUserPopularityFetch();
		popularityFetch.GetFetchList().clear();
		// The third parameter is poplisttype rather than DateFlag, and the result is split the
		// same way as in getTopPopularity.
		popularityFetch.setParams(type, 30, poplisttype);
		popularityFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					int size = popularityFetch.GetFetchList().size();
					if (size > 3) {
						for (int i = 0; i < size; i++) {
							FriendBean mBean = popularityFetch
									.GetFetchList().get(i);
							if (i < 3) {
								topPopularityList.add(mBean);
							} else {
								PopularityList.add(mBean);
							}
						}
					} else {
						topPopularityList
								.addAll(popularityFetch.GetFetchList());
					}
					initHeader();
					Message toHandleMsg = handle.obtainMessage();
					toHandleMsg.what = FIRST_INIT_DATA;
					handle.sendMessage(toHandleMsg);
					LogUtil.v("", "PopularityList size "
							+ mAdapter.getCount());
				}
			};
		});
	}

	/**
	 * Reusable buffer for one page, cleared at the start of each addDataToList call.
	 */
	List<FriendBean> transList = new ArrayList<FriendBean>();

	/**
	 * The first call adds 7 rows and later calls add 10 each. For 27 rows: the first call adds 0
	 * to 6, then 7 to 16, then 17 to 26, which reaches size and sets status 5. With 7 or fewer
	 * rows, everything is added at once.
	 */
	protected void addDataToList() {
		transList.clear();
		final int size = PopularityList.size();
		if (pageStart != 0) {
			// The end of the page is capped at size, so the last page can be shorter than 10.
			int tSize = pageStart + 10 > size ? size : pageStart + 10;

			while (pageStart < tSize) {
				FriendBean mTempBean = PopularityList.get(pageStart);
				transList.add(mTempBean);
				pageStart++;
			}
			mAdapter.appendData(transList);
			// Status 5 is passed to changeFooter when no rows are left; with a pageStart already
			// at size, the empty append sets it again.
			if (pageStart == size) {
				mAdapter.setRequestStatus(5);
			}
		} else {
			// pageStart is already 0 on this path; setting it again only makes clear where the
			// 7-row first page starts.
			if (size > 7) {

				pageStart = 0;

				while (pageStart < 7) {
					FriendBean mTempBean = PopularityList.get(pageStart);
					transList.add(mTempBean);
					pageStart++;
				}
				mAdapter.appendData(transList);
			} else {
				// The whole short list goes to the adapter and the status is set to 5 at once, so
				// pageStart stays 0.
				mAdapter.appendData(PopularityList);
				mAdapter.setRequestStatus(5);
			}
		}
	}

	/**
	 * Every podium image gets its own listener that captures that user's uid and url at the time
	 * initHeader runs.
	 */
	public View.OnClickListener getOnClickListener(final int uid, final String url) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(uid, mContext, url);
			}
		};
	}

}
