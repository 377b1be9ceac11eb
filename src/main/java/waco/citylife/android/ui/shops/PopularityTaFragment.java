/*
 * Shows a ranking of users as a header with the first three entries and a paged list with the
 * rest, loaded either by period (getTopPopularity) or by list category (getTopPopularityAll). Each
 * load first checks mHashMap, which caches the raw JSON array string per region and period or
 * category, and fetches 30 entries only on a miss. Both paths end in setListData, which splits the
 * list, fills the header and posts FIRST_INIT_DATA so the handler hands the first page to the
 * adapter. The adapter's doRequest then posts ADD_MORE_DATA for later pages. The header views are
 * created in onCreateView, so data must not reach setListData before that.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.fetch.GetUserPopularityFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.friend.topbroad.GetUserPopularitybyDateFetch;
import waco.citylife.android.ui.activity.friend.topbroad.PopularityAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class PopularityTaFragment extends BaseFrament {

	protected static final int REFUSH_LIST_ADAPTER = 1001;
	public int dateflag; // 0:总榜 1：周榜 2：日榜.默认 日榜
	/**
	 * Region selector for the cache keys: the cache methods map only 1 (local) and 0 (nationwide);
	 * onCreate defaults it to 1.
	 */
	private int type;
	private int poplisttype; // 0:显示该du榜单；1：显示该榜单最近入榜 ；2:显示所有

	/**
	 * Read from the arguments in onCreate and checked in initData to decide whether building the
	 * view also starts the first load.
	 */
	private int isrequest; // 0:不请求，1:需要请求
	/**
	 * Each load increments this, and its callback captures the new value; a response updates the
	 * list only while its value is still the latest, so a slow older reply cannot overwrite a
	 * newer one, though it is still cached.
	 */
	private int requestSeq; // 最新一次列表加载的序号
	// ===========================================================
	// Fields
	// ===========================================================
	private View v;
	private Context mContext;
	private ListView listview;
	private View header;
	private ImageView noOne, noTwo, noThree;
	private TextView name1, name2, name3, popularity1, popularity2, popularity3;
	/**
	 * The first three entries of the current ranking, shown in the header.
	 */
	List<FriendBean> topPopularityList = new ArrayList<FriendBean>();
	/**
	 * Entries from the fourth onward; this list is handed to the adapter's constructor and paged
	 * out by addDataToList.
	 */
	List<FriendBean> PopularityList = new ArrayList<FriendBean>();
	private PopularityAdapter mAdapter;
	private LayoutInflater mInflater;
	final int FIRST_INIT_DATA = 0x000;
	final int ADD_MORE_DATA = 0X001;

	/**
	 * FIRST_INIT_DATA hands out the first page; ADD_MORE_DATA first increments pageIndex, which is
	 * the counter doRequest checks before asking for more.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == FIRST_INIT_DATA) {
				addDataToList();
			}
			if (msg.what == ADD_MORE_DATA) {
				pageIndex++;
				addDataToList();
			}
		}
	};
	/**
	 * Index in PopularityList of the next entry to give the adapter; 0 means the first page has
	 * not been taken yet.
	 */
	int pageStart;
	/**
	 * Pixel size for emoji in nicknames, replaced in onCreate by the d_13sp dimension.
	 */
	int emojiWi = 24;
	private static String TAG;// 用于Log信息打印，TagName

	final String Loc_Day_key = "loc_day_key";
	final String Loc_Week_key = "loc_Week_key";
	final String Total_Day_key = "Total_day_key";
	final String Total_Week_key = "Total_week_key";
	/**
	 * Scratch list for decoded cache contents; the cache lookups replace it with a new list on a
	 * hit.
	 */
	List<FriendBean> tempList = new LinkedList<FriendBean>();
	/**
	 * Raw JSON array strings keyed by the constants above; entries are never removed, so a cached
	 * ranking is reused for the fragment's lifetime.
	 */
	HashMap<String, String> mHashMap = new HashMap<String, String>();

	final String Loc_all_key = "loc_all_key";
	final String Total_all_key = "Total_all_key";
	final String Total_new_key = "Total_new_key";

	/**
	 * Copy of the header entries, taken only for the local day ranking.
	 */
	List<FriendBean> mTopTempList = new LinkedList<FriendBean>();
	int pageIndex = 0;

	/**
	 * Only dateflag is set, so onCreate falls back to type 1, isrequest 1 and page index and start
	 * 0.
	 */
	public static PopularityTaFragment newinstance(int dateflag) {
		LogUtil.v(TAG, "TA来过——newinstance");
		PopularityTaFragment taFrag = new PopularityTaFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("dateflag", dateflag);
		taFrag.setArguments(bundle);
		return taFrag;
	}

	/**
	 * The "pageIndex2" and "pageStart2" keys must match the ones onCreate reads.
	 */
	public static PopularityTaFragment newinstance(int dateflag, int type,
			int pageIndex, int pageStart, int isrequest) {
		LogUtil.v(TAG, "TA来过——newinstance");
		PopularityTaFragment taFrag = new PopularityTaFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("dateflag", dateflag);
		bundle.putInt("type", type);
		bundle.putInt("pageIndex2", pageIndex);
		bundle.putInt("pageStart2", pageStart);
		bundle.putInt("isrequest", isrequest);
		taFrag.setArguments(bundle);
		return taFrag;
	}

	/**
	 * getArguments() is dereferenced without a check, so the fragment must be made through a
	 * newinstance factory; poplisttype comes from the host activity's intent and defaults to 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		emojiWi = mContext.getResources().getDimensionPixelSize(
				R.dimen.d_13sp);
		Bundle args = getArguments();
		dateflag = args.getInt("dateflag", 2);
		type = args.getInt("type", 1);
		isrequest = args.getInt("isrequest", 1);
		pageIndex = args.getInt("pageIndex2", 0);
		pageStart = args.getInt("pageStart2", 0);
		TAG = this.getClass().getSimpleName();

		poplisttype = getActivity().getIntent()
				.getIntExtra("poplisttype", 0);
		initializeAdapter();

	}

	/**
	 * Creating the adapter requires an attached activity; without one mAdapter stays as it was.
	 * doRequest posts ADD_MORE_DATA only while pageIndex < 3, so starting from 0 at most three
	 * extra pages are requested (at 0, 1 and 2).
	 */
	private void initializeAdapter() {
		if (getActivity() != null) {
			mAdapter = new PopularityAdapter(getActivity(), PopularityList,
					poplisttype) {

				@Override
				protected void doRequest() {
					if (pageIndex < 3) {
						Message msg = handle.obtainMessage();
						msg.what = ADD_MORE_DATA;
						handle.sendMessage(msg);
					}
				}
			};
		}
	}

	/**
	 * Reused buffer for one page; cleared at the start of every addDataToList call.
	 */
	List<FriendBean> transList = new ArrayList<FriendBean>();

	/**
	 * Cache hit: setListData runs at once and no request is made. Miss: the waiting view is shown
	 * and 30 entries are fetched. poplisttype is captured as reqPoplisttype because
	 * ReSetAdapterDataAll can change the field before the reply arrives, and the cache key must
	 * match the request.
	 */
	public void getTopPopularityAll(int type) {
		LogUtil.v(TAG, "执行获取财富榜数据" + poplisttype);
		final int seq = ++requestSeq;
		final int reqPoplisttype = poplisttype;
		boolean flag = getToPopDataFromHMap(type, poplisttype);
		if (!flag) {
			WaitingView.show(mContext);
			// 从接口获取数据
			final GetUserPopularityFetch popularityFetch = new GetUserPopularityFetch();
			popularityFetch.GetFetchList().clear();
			popularityFetch.setParams(type, 30, poplisttype);
			popularityFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					WaitingView.hide();
					// Only what == 0 updates and caches; any other reply just hides the waiting
					// view.
					if (msg.what == 0) {
						if (seq == requestSeq) {
							setListData(popularityFetch.GetFetchList()); // 更新榜单数据
						}
						SavedAllHashMap(type, reqPoplisttype,
								popularityFetch.getJarrayString());
					}
				}
			});
		}
	}

	/**
	 * Clears the adapter and restores paging state before reloading by period; it does nothing
	 * when the fragment is detached.
	 */
	public void ReSetAdapterData(int type, int dateflag, int pageIndex,
			int pageStart) {
		if (getActivity() != null) {
			if (mAdapter == null) {
				initializeAdapter();
			}
			mAdapter.clear();
			this.pageIndex = pageIndex;
			this.pageStart = pageStart;
			this.dateflag = dateflag;
			getTopPopularity(type);
		}
	}

	/**
	 * Category counterpart of ReSetAdapterData, which also replaces poplisttype before reloading.
	 */
	public void ReSetAdapterDataAll(int type, int dateflag, int pageIndex,
			int pageStart, int poplisttype) {

		if (mAdapter == null) {
			initializeAdapter();
		}
		mAdapter.clear();
		this.pageIndex = pageIndex;
		this.pageStart = pageStart;
		this.dateflag = dateflag;
		this.poplisttype = poplisttype;
		getTopPopularityAll(type);

	}

	/**
	 * Only three combinations are stored (local all, nationwide all, nationwide new), so any other
	 * type and poplisttype pair is fetched again on every load.
	 */
	private void SavedAllHashMap(int type, int poplisttype, String jarrayString) {
		if (type == 1) {// 同城

			if (poplisttype == 0) {
				mHashMap.put(Loc_all_key, jarrayString);
			}
		}
		if (type == 0) {// 全国
			if (poplisttype == 0) {// 所有
				mHashMap.put(Total_all_key, jarrayString);
			}
			if (poplisttype == 1) {// 新人
				mHashMap.put(Total_new_key, jarrayString);
			}
		}
	}

	/**
	 * Same flow as getTopPopularityAll but by period; dateflag is captured as reqDateflag so the
	 * reply is cached under the period that was requested.
	 */
	public void getTopPopularity(int type) {
		Log.e(TAG, "type:" + type + ";dateflag:" + dateflag);
		final int seq = ++requestSeq;
		final int reqDateflag = dateflag;
		boolean flag = getDayWeekDataFromHMap(type, dateflag);
		if (!flag) {
			WaitingView.show(mContext);
			// 从接口获取数据
			final GetUserPopularitybyDateFetch popularityDateFetch = new GetUserPopularitybyDateFetch();
			popularityDateFetch.GetFetchList().clear();
			popularityDateFetch.setParams(type, 30, dateflag);
			popularityDateFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					WaitingView.hide();
					if (msg.what == 0) {
						if (seq == requestSeq) {
							setListData(popularityDateFetch.GetFetchList()); // 更新榜单数据
						}
						SavedHashMap(type, reqDateflag,
								popularityDateFetch.getJarrayString());
					}
				}
			});
		}

	}

	/**
	 * Besides reporting a hit, a hit also pushes the decoded list into setListData. Example:
	 * dateflag 0 matches neither branch, jarrayString stays "", the result is false, and the
	 * caller fetches over the network every time, since SavedHashMap also stores nothing for 0.
	 */
	private boolean getDayWeekDataFromHMap(int type, int dateflag) {
		boolean result = true;
		tempList.clear();
		String jarrayString = "";
		if (type == 1) {// 同城
			if (dateflag == 2) {// 日榜
				jarrayString = mHashMap.get(Loc_Day_key);
			}
			if (dateflag == 1) {// 周榜
				jarrayString = mHashMap.get(Loc_Week_key);
			}
		}
		if (type == 0) {// 全国
			if (dateflag == 2) {// 日榜
				jarrayString = mHashMap.get(Total_Day_key);
			}
			if (dateflag == 1) {// 周榜
				jarrayString = mHashMap.get(Total_Week_key);
			}
		}
		if (!StringUtil.isEmpty(jarrayString)) {
			tempList = GetUserPopularitybyDateFetch
					.getListFromJarryStr(jarrayString);
			setListData(tempList); // 更新榜单数据
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Mirror of getDayWeekDataFromHMap: dateflag 2 and 1 per region are stored; other values are
	 * dropped.
	 */
	private void SavedHashMap(int type, int dateflag, String jarrayString) {
		if (type == 1) {// 同城

			if (dateflag == 2) {// 日榜
				mHashMap.put(Loc_Day_key, jarrayString);
			}
			if (dateflag == 1) {// 周榜
				mHashMap.put(Loc_Week_key, jarrayString);
			}
		}
		if (type == 0) {// 全国
			if (dateflag == 2) {// 日榜
				mHashMap.put(Total_Day_key, jarrayString);
			}
			if (dateflag == 1) {// 周榜
				mHashMap.put(Total_Week_key, jarrayString);
			}
		}
	}

	/**
	 * Category lookup with the same hit and miss behaviour as getDayWeekDataFromHMap, for the
	 * three keys SavedAllHashMap writes.
	 */
	private boolean getToPopDataFromHMap(int type, int poplisttype) {
		boolean result = true;
		tempList.clear();
		String jarrayString = "";
		if (type == 1) {// 同城
			if (poplisttype == 0) {// 所有
				jarrayString = mHashMap.get(Loc_all_key);
			}
		}
		if (type == 0) {// 全国
			if (poplisttype == 0) {// 所有
				jarrayString = mHashMap.get(Total_all_key);
			}
			if (poplisttype == 1) {// 新人
				jarrayString = mHashMap.get(Total_new_key);
			}
		}
		if (!StringUtil.isEmpty(jarrayString)) {
			tempList = GetUserPopularitybyDateFetch
					.getListFromJarryStr(jarrayString);
			setListData(tempList); // 更新榜单数据
		} else {
			result = false;
		}
		return result;

	}

	/**
	 * Example: 30 entries give 3 in the header and 27 in the list; 3 or fewer all go to the header
	 * and leave the list empty. pageStart is not reset here, so the reset methods must set it
	 * before a reload. The handler message defers paging until after the header is filled.
	 */
	private void setListData(List<FriendBean> list) {
		topPopularityList.clear();
		PopularityList.clear();
		int count = list.size();
		if (count > 3) {
			for (int i = 0; i < count; i++) {
				FriendBean bean = list.get(i);
				if (i < 3) {
					topPopularityList.add(bean);
				} else {
					PopularityList.add(bean);
				}
			}
		} else {
			topPopularityList.addAll(list);
		}
		initHeader();
		Message toHandleMsg = handle.obtainMessage(FIRST_INIT_DATA);
		handle.sendMessage(toHandleMsg);

	}

	/**
	 * The score shown is WealthNum when poplisttype is 2 and PopularityNum otherwise. With one or
	 * two entries, only those slots are rewritten, so the remaining slots keep whatever they
	 * showed before.
	 */
	public void initHeader() {
		int count = topPopularityList.size();
		if (count < 3) {
			switch (count) {
			case 1:
				imageLoader.displayImage(topPopularityList.get(0).IconPicUrl,
						noOne, options_head);
				name1.setText(ParseMsgUtil.convetToHtml(
						String.valueOf(topPopularityList.get(0).Nickname), mContext,
						emojiWi, emojiWi));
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
				imageLoader.displayImage(topPopularityList.get(0).IconPicUrl,
						noOne, options_head);
				imageLoader.displayImage(topPopularityList.get(1).IconPicUrl,
						noTwo, options_head);
				name1.setText(ParseMsgUtil.convetToHtml(
						String.valueOf(topPopularityList.get(0).Nickname), mContext,
						emojiWi, emojiWi));
				name2.setText(ParseMsgUtil.convetToHtml(
						String.valueOf(topPopularityList.get(1).Nickname), mContext,
						emojiWi, emojiWi));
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
			// Reached only with an empty list, since count is below 3 and not 1 or 2; all three
			// slots get placeholders.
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
					String.valueOf(topPopularityList.get(0).Nickname), mContext,
					emojiWi, emojiWi));
			name2.setText(ParseMsgUtil.convetToHtml(
					String.valueOf(topPopularityList.get(1).Nickname), mContext,
					emojiWi, emojiWi));
			name3.setText(ParseMsgUtil.convetToHtml(
					String.valueOf(topPopularityList.get(2).Nickname), mContext,
					emojiWi, emojiWi));

			if (type == 1) {
				if (dateflag == 2) {
					mTopTempList.clear();
					mTopTempList.addAll(topPopularityList);
					LogUtil.i(TAG, "type: " + type + " dateflag: " + dateflag);
				}
			}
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
	 * uid and picUrl are fixed when the listener is built, so a header slot keeps pointing at that
	 * user until initHeader replaces its listener.
	 */
	public View.OnClickListener getOnClickListener(final int uid,
			final String picUrl) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(uid, mContext, picUrl);

			}
		};

	}

	/*
	 * 设置NO.X 颜色
	 */
	private SpannableString addForeColorSpan(String string) {
		// The span covers characters 0 to 4, the "NO.x" prefix every caller passes, so that prefix
		// turns white and the score keeps the view's color; a string shorter than 4 characters
		// would make setSpan throw.
		SpannableString spanString = new SpannableString(string);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
		spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Sizes come from the stored display width (default 120) split into three columns. Example:
	 * width 720 with top_pop_padding 20 px gives avatars 240 - 20 = 220 px high, name boxes 220
	 * minus the name padding wide, and crown heights and frame widths of 240.
	 */
	private View createHeader() {
		View view = mInflater.inflate(R.layout.popularity_champion, null);
		LogUtil.v("", "create  Header");
		noOne = (ImageView) view.findViewById(R.id.no1_image);
		noTwo = (ImageView) view.findViewById(R.id.no2_image);
		noThree = (ImageView) view.findViewById(R.id.no3_image);
		name1 = (TextView) view.findViewById(R.id.no1_name);
		name2 = (TextView) view.findViewById(R.id.no2_name);
		name3 = (TextView) view.findViewById(R.id.no3_name);
		popularity1 = (TextView) view.findViewById(R.id.no1_popularity);
		popularity2 = (TextView) view.findViewById(R.id.no2_popularity);
		popularity3 = (TextView) view.findViewById(R.id.no3_popularity);

		int height = SharePrefs.get(mContext,
				"key_display_width", 120);
		int paddingDip = getResources().getDimensionPixelSize(
				R.dimen.top_pop_padding);
		int mItemWidth = (height / 3) - paddingDip;
		noOne.getLayoutParams().height = mItemWidth;
		noTwo.getLayoutParams().height = mItemWidth;
		noThree.getLayoutParams().height = mItemWidth;
		RelativeLayout nameRly1 = (RelativeLayout) view
				.findViewById(R.id.no1_name_rly);
		RelativeLayout nameRly2 = (RelativeLayout) view
				.findViewById(R.id.no2_name_rly);
		RelativeLayout nameRly3 = (RelativeLayout) view
				.findViewById(R.id.no3_name_rly);
		int namePaddingDip = getResources().getDimensionPixelSize(
				R.dimen.top_pop_name_padding);
		int nameWidth = mItemWidth - namePaddingDip;
		nameRly1.getLayoutParams().width = nameWidth;
		nameRly2.getLayoutParams().width = nameWidth;
		nameRly3.getLayoutParams().width = nameWidth;
		ImageView king1 = (ImageView) view.findViewById(R.id.no1_king);
		ImageView king2 = (ImageView) view.findViewById(R.id.no2_king);
		ImageView king3 = (ImageView) view.findViewById(R.id.no3_king);
		king1.getLayoutParams().height = (height / 3);
		king2.getLayoutParams().height = (height / 3);
		king3.getLayoutParams().height = (height / 3);
		FrameLayout fLy1 = (FrameLayout) view.findViewById(R.id.image_fly);
		FrameLayout fLy2 = (FrameLayout) view.findViewById(R.id.image_fly2);
		FrameLayout fLy3 = (FrameLayout) view.findViewById(R.id.image_fly3);
		fLy1.getLayoutParams().width = (height / 3);
		fLy2.getLayoutParams().width = (height / 3);
		fLy3.getLayoutParams().width = (height / 3);

		return view;
	}

	/**
	 * mAdapter from onCreate must exist here. The header is added before initListView hands the
	 * list to the adapter.
	 */
	private void initData() {

		listview = (ListView) v.findViewById(R.id.list);
		header = createHeader();
		listview.addHeaderView(header);
		mAdapter.initListView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions count header rows, so one header and a tap at position 1 gives entry
				// 0; negative results (the header) and a result equal to the adapter count are
				// ignored.
				int count = listview.getHeaderViewsCount();
				int pos = position - count;
				if (pos != mAdapter.getCount() && pos >= 0) {

					FriendUtil.isInFriendMap(
							mAdapter.getItem(pos).UID,
							mContext,
							mAdapter.getItem(pos).IconPicUrl);
				} else {
					return;
				}
			}
		});
		// With isrequest 0, the view is built empty and data arrives only through ReSetAdapterData
		// or ReSetAdapterDataAll.
		if (isrequest == 1) {
			if (poplisttype == 2) {
				getTopPopularityAll(type);
			} else {
				getTopPopularity(type); // 查询列表
			}

		}

	}

	/**
	 * The first page holds 7 entries, and later pages hold up to 10. Example with 27 entries: the
	 * first call takes 0 to 6. The next takes 7 to 16, since 7 + 11 = 18 is not above 27. The
	 * third takes 17 to 26, since 28 > 27, and reaching size sets status 5. With 18 entries, the
	 * second page takes 7 to 16 and a third call takes only 17.
	 */
	protected void addDataToList() {
		transList.clear();
		int size = PopularityList.size();
		if (0 != pageStart) {
			int tSize;
			if (pageStart + 11 > size) {
				tSize = size;
			} else {
				tSize = pageStart + 10;
			}
			while (pageStart < tSize) {
				FriendBean bean = PopularityList.get(pageStart);
				transList.add(bean);
				pageStart++;
			}
			mAdapter.appendData(transList);
			if (pageStart == size) {
				mAdapter.setRequestStatus(5);
			}

		} else {
			if (size > 7) {
				// The loop uses the pageStart field itself, so it ends at 7, where the next page
				// starts.
				for (pageStart = 0; pageStart < 7; pageStart++) {
					FriendBean bean = PopularityList.get(pageStart);
					transList.add(bean);
				}
				mAdapter.appendData(transList);
			} else {
				// Seven or fewer entries fit on one page, so the whole list goes in and status 5
				// is set at once.
				mAdapter.appendData(PopularityList);
				mAdapter.setRequestStatus(5);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before initData because createHeader inflates the header with it.
		mInflater = inflater;
		v = inflater.inflate(R.layout.popularityta_fragment, container, false);
		initData();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
