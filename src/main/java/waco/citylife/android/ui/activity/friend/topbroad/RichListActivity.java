/*
 * Shows a wealth ranking, with the first three entries in a header view above a ListView and the
 * rest fed to a RichListAdapter in pages. Data comes first from a long-lived URL cache and then
 * from a GetRichListFetch for 30 entries. Both sources split their list the same way into
 * topPopularityList and PopularityList and post FIRST_INIT_DATA to handle, which redraws the
 * header and restarts paging. Later pages arrive through the adapter's doRequest, which posts
 * ADD_MORE_DATA while pageIndex is below 10, and pageStart is the cursor into PopularityList that
 * handle and addDataToList share.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import waco.citylife.android.bean.RichBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class RichListActivity extends BaseActivity {

	ListView listview;
	/**
	 * Header views; createHeader and createHeader2 both assign these fields, so initHeader and
	 * initHeader2 write into whichever header was inflated last.
	 */
	ImageView noOne, noTwo, noThree;
	TextView name1, name2, name3;
	TextView popularity1, popularity2, popularity3;
	View header;
	RichListAdapter mAdapter;
	int poplisttype = 0;
	/**
	 * Index in PopularityList where the next page starts; addDataToList advances it.
	 */
	int pageStart;
	/**
	 * Emoji width and height in pixels for nicknames; onCreate replaces the default 24 with the
	 * d_13sp size.
	 */
	int emojiWi=24;
	final int FIRST_INIT_DATA = 0;
	final int ADD_MORE_DATA = 1;

	/**
	 * Both the cache and the network reply post here, so header and list are always filled on the
	 * main thread. The cache and then the fetch may each post FIRST_INIT_DATA, and each one empties
	 * the list and fills its first page again.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the adapter and zeroing pageStart makes the new first page start at index 0
			// of the freshly split PopularityList, so cached rows are not kept beside fetched
			// ones.
			if (msg.what == FIRST_INIT_DATA) {
				initHeader2();
				mAdapter.clear();
				pageStart = 0;
				addDataToList();
			}
			if (msg.what == ADD_MORE_DATA) {
				// pageIndex starts at 1 and is only ever raised here, so after nine ADD_MORE_DATA
				// messages it reaches 10 and the footer is hidden.
				pageIndex++;
				addDataToList();
				if (pageIndex >= 10)
					mAdapter.setFootViewGone();
			}
		}
	};
	/**
	 * Holds at most the first three entries, shown in the header; PopularityList holds the rest,
	 * which the adapter numbers from 4.
	 */
	List<RichBean> topPopularityList = new ArrayList<RichBean>();
	List<RichBean> PopularityList = new ArrayList<RichBean>();
	int DateFlag = 2;
	int pageIndex = 1;
	/**
	 * Scratch list reused for each page; addDataToList clears it before filling.
	 */
	List<RichBean> transList = new ArrayList<RichBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealthity_list);
		initTitle("富豪榜");
		// PopularityList is still empty here and the constructor copies its contents, so adapter
		// rows come only from later appendData calls.
		mAdapter = new RichListAdapter(mContext, PopularityList,poplisttype) {
			@Override
			protected void doRequest() {
				// Same limit that hides the footer in handle, so no page request is posted once
				// pageIndex reaches 10.
				if (pageIndex < 10) {
					Message msg = handle.obtainMessage();
					msg.what = ADD_MORE_DATA;
					handle.sendMessage(msg);
				}
			}
		};
		initData();
		// Set after initData has already queued FIRST_INIT_DATA, but handle only runs after
		// onCreate returns on the main thread, so header names use this size and not 24.
		emojiWi = getResources().getDimensionPixelSize(R.dimen.d_13sp);

	}

	private void initData() {
		listview = (ListView) findViewById(R.id.list);
		header = createHeader2();
		listview.addHeaderView(header);
		mAdapter.initListView(listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count the header, so the header count is subtracted to get an
				// adapter index.
				int count = listview.getHeaderViewsCount();
				int pos = position - count;
				// pos below 0 is the header itself and pos equal to the adapter count is a view
				// past the last row, so neither has a bean to open.
				if (pos == mAdapter.getCount() || pos < 0) {
					return;
				}
				FriendUtil.isInFriendMap(mAdapter.getItem(pos).UID, mContext, mAdapter.getItem(pos).IconPicUrl);
			}
		});

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button refreshBtn = (Button) findViewById(R.id.refresh_btn);
		// The button is relabelled and repurposed to open the help page in WebViewActivity instead
		// of refreshing.
		refreshBtn.setText("小提示");
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("Title", "常见问题与帮助");
				intent.putExtra("mUrl", SystemConst.HELP_URL_ASSENTLIST);
				startActivity(intent);
			}
		});
		RadioGroup mRGroup = (RadioGroup) findViewById(R.id.trend_radioGroup);
		// Both radio groups from the layout are hidden because this screen has no trend or
		// location filter.
		mRGroup.setVisibility(View.GONE);
		RadioGroup mLocalGroup = (RadioGroup) findViewById(R.id.loc_radioGroup);
		mLocalGroup.setVisibility(View.GONE);
		// Cache first so a list appears at once; the fetch reply then clears and replaces it.
		initCache();
		getTopRich(30);
	}

	private void initCache() {
		List<RichBean> tempList = new LinkedList<RichBean>();
		// A null or empty cache string skips everything, leaving the header as inflated until the
		// fetch replies.
		String cacheConfigString = CacheUtil.getUrlCache(CacheConfigUtil.RichListCache, CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		if (!StringUtil.isEmpty(cacheConfigString)) {
			tempList.addAll(RichBean.getListFormJSONArray(cacheConfigString));
			int count = tempList.size();
			// Example: 30 cached entries give 3 header entries and 27 list entries; 3 or fewer all
			// go to the header and PopularityList stays empty. The lists are not cleared here, so
			// this relies on running once before any fetch reply.
			if (count > 3) {
				for (int i = 0; i < count; i++) {
					RichBean bean = tempList.get(i);
					if (i < 3) {
						topPopularityList.add(bean);
					} else {
						PopularityList.add(bean);
					}
				}
			} else
				topPopularityList.addAll(tempList);
			handle.sendEmptyMessage(FIRST_INIT_DATA);
		}

	}

	private View createHeader() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.rich_list_head,
				null);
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
		// The stored display width (120 if none) is used to size the three slots; e.g. 720 gives
		// 240 per slot, minus top_pop_padding for the images.
		int height = SharePrefs.get(mContext, "key_display_width", 120);
		int paddingDip = getResources()
				.getDimensionPixelSize(R.dimen.top_pop_padding);
		int mItemWidth = height / 3 - paddingDip;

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
		// Name boxes are the image height narrowed by top_pop_name_padding.
		int nameWidth = mItemWidth - namePaddingDip;
		nameRly1.getLayoutParams().width = nameWidth;
		nameRly2.getLayoutParams().width = nameWidth;
		nameRly3.getLayoutParams().width = nameWidth;

		ImageView king1 = (ImageView) view.findViewById(R.id.no1_king);
		ImageView king2 = (ImageView) view.findViewById(R.id.no2_king);
		ImageView king3 = (ImageView) view.findViewById(R.id.no3_king);
		// Crown images take a full third of the width, without the padding the avatars lose.
		king1.getLayoutParams().height = height / 3;
		king2.getLayoutParams().height = height / 3;
		king3.getLayoutParams().height = height / 3;

		return view;
	}

	public void initHeader() {
		// Fills slots in rank order: with 1 or 2 entries only those slots change, with 0 all three
		// show the launcher icon, "???" and a zero score.
		int count = topPopularityList.size();
		if (count < 3) {
			switch (count) {
			case 1:
				imageLoader.displayImage(topPopularityList.get(0).IconPicUrl, noOne,
						options_head);
				name1.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(0).Nickname), mContext, emojiWi, emojiWi));
				// The "NO.1 " prefix gives addForeColorSpan its four characters to colour.
				popularity1.setText(addForeColorSpan("NO.1 "
						+ String.valueOf(topPopularityList.get(0).WealthNum)));
				noOne.setOnClickListener(getOnClickListener(
						topPopularityList.get(0).UID,
						topPopularityList.get(0).IconPicUrl));
				break;
			case 2:
				imageLoader.displayImage(topPopularityList.get(0).IconPicUrl, noOne,
						options_head);
				imageLoader.displayImage(topPopularityList.get(1).IconPicUrl, noTwo,
						options_head);
				name1.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(0).Nickname), mContext, emojiWi, emojiWi));
				name2.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(1).Nickname), mContext, emojiWi, emojiWi));
				popularity1.setText(addForeColorSpan("NO.1 "
						+ String.valueOf(topPopularityList.get(0).WealthNum)));
				popularity2.setText(addForeColorSpan("NO.2 "
						+ String.valueOf(topPopularityList.get(1).WealthNum)));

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
			imageLoader.displayImage(topPopularityList.get(0).IconPicUrl, noOne,
					options_head);
			imageLoader.displayImage(topPopularityList.get(1).IconPicUrl, noTwo,
					options_head);
			imageLoader.displayImage(topPopularityList.get(2).IconPicUrl,
					noThree, options_head);

			name1.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(0).Nickname), mContext, emojiWi, emojiWi));
			name2.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(1).Nickname), mContext, emojiWi, emojiWi));
			name3.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(2).Nickname), mContext, emojiWi, emojiWi));
			popularity1.setText(addForeColorSpan("NO.1 "
					+ String.valueOf(topPopularityList.get(0).WealthNum)));
			popularity2.setText(addForeColorSpan("NO.2 "
					+ String.valueOf(topPopularityList.get(1).WealthNum)));
			popularity3.setText(addForeColorSpan("NO.3 "
					+ String.valueOf(topPopularityList.get(2).WealthNum)));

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

	private View createHeader2() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.rich_champion,
				null);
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
		ImageView topCover = (ImageView) view.findViewById(R.id.top_image_cover);
		// Each slot and the top cover are a third of the stored width; with 720 that is 240
		// pixels.
		int height = SharePrefs.get(mContext, "key_display_width", 120);
		topCover.getLayoutParams().height = height / 3;

		noOne.getLayoutParams().height = height / 3;
		noTwo.getLayoutParams().height = height / 3;
		noThree.getLayoutParams().height = height / 3;

		// A width/24 inset on every side, 30 pixels for a width of 720, shrinks the avatar inside
		// its 240-pixel slot.
		noOne.setPadding(height / 24, height / 24, height / 24, height / 24);
		noTwo.setPadding(height / 24, height / 24, height / 24, height / 24);
		noThree.setPadding(height / 24, height / 24, height / 24, height / 24);
		return view;
	}

	public void initHeader2() {
		// Places rank 1 in the no2 views, rank 2 in the no1 views and rank 3 in the no3 views;
		// with 0 entries nothing is changed. Scores are plain numbers with no "NO." prefix.
		int count = topPopularityList.size();
		if (count < 3) {
			switch (count) {
			case 1:
				imageLoader.displayImage(topPopularityList.get(0).IconPicUrl,
						noTwo);
				name2.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(0).Nickname), mContext, emojiWi, emojiWi));
				popularity2.setText(String.valueOf(topPopularityList.get(0).WealthNum));
				noTwo.setOnClickListener(getOnClickListener(
						topPopularityList.get(0).UID,
						topPopularityList.get(0).IconPicUrl));
				break;
			case 2:
				imageLoader.displayImage(topPopularityList.get(0).IconPicUrl,
						noTwo);
				imageLoader.displayImage(topPopularityList.get(1).IconPicUrl, noOne);
				name2.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(0).Nickname), mContext, emojiWi, emojiWi));
				name1.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(1).Nickname), mContext, emojiWi, emojiWi));
				popularity2.setText(String.valueOf(topPopularityList.get(0).WealthNum));
				popularity1.setText(String.valueOf(topPopularityList.get(1).WealthNum));
				noTwo.setOnClickListener(getOnClickListener(
						topPopularityList.get(0).UID,
						topPopularityList.get(0).IconPicUrl));
				noOne.setOnClickListener(getOnClickListener(
						topPopularityList.get(1).UID,
						topPopularityList.get(1).IconPicUrl));
				break;
			default:
				break;
			}

		} else {
			imageLoader.displayImage(topPopularityList.get(0).IconPicUrl, noTwo);
			imageLoader.displayImage(topPopularityList.get(1).IconPicUrl, noOne);
			imageLoader.displayImage(topPopularityList.get(2).IconPicUrl,
					noThree);
			name2.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(0).Nickname), mContext, emojiWi, emojiWi));
			name1.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(1).Nickname), mContext, emojiWi, emojiWi));
			name3.setText(ParseMsgUtil.convetToHtml(String.valueOf(topPopularityList.get(2).Nickname), mContext, emojiWi, emojiWi));
			popularity2.setText(String
					.valueOf(topPopularityList.get(0).WealthNum));
			popularity1.setText(String
					.valueOf(topPopularityList.get(1).WealthNum));
			popularity3.setText(String
					.valueOf(topPopularityList.get(2).WealthNum));

			noTwo.setOnClickListener(getOnClickListener(
					topPopularityList.get(0).UID,
					topPopularityList.get(0).IconPicUrl));
			noOne.setOnClickListener(getOnClickListener(
					topPopularityList.get(1).UID,
					topPopularityList.get(1).IconPicUrl));
			noThree.setOnClickListener(getOnClickListener(
					topPopularityList.get(2).UID,
					topPopularityList.get(2).IconPicUrl));
		}

	}

	/**
	 * Colours characters 0 to 3 white, e.g. "NO.1" in "NO.1 520"; a string shorter than four
	 * characters makes setSpan throw, so callers always pass a "NO.n" prefix.
	 */
	private SpannableString addForeColorSpan(String str) {
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
		spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public void getTopRich(int num) {

		LogUtil.v(TAG, "执行获取财富榜数据" + poplisttype);
		// The waiting view stays up until the reply below hides it, whatever its result.
		WaitingView.show(mContext);
		final GetRichListFetch richFetch = new GetRichListFetch();
		richFetch.setParams(num);
		richFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// Only result 0 replaces the lists; any other result keeps whatever the cache put
				// on screen.
				if (msg.what == 0) {
					// Cleared first because initCache may already have filled both lists.
					topPopularityList.clear();
					PopularityList.clear();
					int count = richFetch.getList().size();
					if (count > 3) {
						for (int i = 0; i < count; i++) {
							RichBean bean = richFetch.getList().get(i);
							if (i < 3) {
								topPopularityList.add(bean);
							} else {
								PopularityList.add(bean);
							}
						}
					} else
						topPopularityList.addAll(richFetch.getList());

					// Posted through handle so header and list are rebuilt the same way as for
					// cached data.
					handle.sendEmptyMessage(FIRST_INIT_DATA);
				}

			}
		});

	}

	/**
	 * 载入数据到列表
	 */
	protected void addDataToList() {
		// Emptied each call so one page's beans are not sent again with the next.
		transList.clear();
		final int size = PopularityList.size();
		// pageStart is where the next page starts in PopularityList. It is 0 only before the first
		// page, and FIRST_INIT_DATA sets it back to 0 when new data arrives.
		if (pageStart != 0) {
			int x;
			// Later pages take 10 entries unless fewer than 11 remain, then all the rest. Example
			// with 27 entries: 0–6 first, then 7–16, then 17–26, when pageStart equals 27 and the
			// footer status is set.
			if (pageStart + 11 > size) {
				x = size;
			} else {
				x = pageStart + 10;
			}
			for (; pageStart < x; pageStart++) {
				RichBean bean = PopularityList.get(pageStart);
				transList.add(bean);
			}
			mAdapter.appendData(transList);
			// Status 5 goes to the footer once every entry of PopularityList has been appended.
			if (pageStart == size) {
				mAdapter.setRequestStatus(5);
			}
		} else {
			// The first page holds 7 rows; with 7 or fewer, including 0, the whole list goes in at
			// once and the footer status is set right away.
			if (size > 7) {
				for (pageStart = 0; pageStart < 7; pageStart++) {
					RichBean bean = PopularityList.get(pageStart);
					transList.add(bean);
				}
				mAdapter.appendData(transList);
			} else {
				mAdapter.appendData(PopularityList);
				mAdapter.setRequestStatus(5);
			}
		}

	}

	/**
	 * Captures the user id and icon URL so each header avatar opens its own user through
	 * FriendUtil, as a list row tap does.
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
