/*
 * Shows the users who contributed popularity to one shop, loaded for the id passed as the "shopid"
 * extra (0 if absent). onCreate builds the views, starts a GetContributionFetch request and
 * attaches a ShopContributionAdapter. The fetch's Handler appends the returned list to that
 * adapter and refreshes it. Tapping a row sends a logged-in user to their own profile, a chat with
 * a friend, or a stranger's detail page, and sends anyone else to login.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopContributionBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetContributionFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.hi.R;

/**
 * 店铺贡献模块
 * **/
public class ShopContributionActivity extends BaseActivity {

	private ListView mListView;
	private List<ShopContributionBean> mlist = new ArrayList<ShopContributionBean>();
	private Context mContext;
	private ShopContributionAdapter mAdapter;
	private int shopid;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private GetContributionFetch mfetch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_contribution_list);
		mContext = this;
		shopid = getIntent().getIntExtra("shopid", 0);
		initview();
		initdata();
	}

	private void initview() {
		initTitle("人气贡献");
		mListView = (ListView) findViewById(R.id.shop_contribution_lv);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initdata() {
		// The request starts before mAdapter is assigned on the next line; its Handler reads
		// mAdapter only when the response message is handled.
		getlistdata();
		mAdapter = new ShopContributionAdapter(mContext);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row tap is gated on login; without a session the row is ignored and
				// LoginActivity opens instead.
				if (UserSessionManager.isLogin()) {
					startDetial(mAdapter.getItem(position), position);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		// The adapter also serves as scroll listener so it can rebind rows once scrolling stops.
		mListView.setOnScrollListener(mAdapter);

	}

	/**
	 * Compares the row's UID with the signed-in user's ID. Equal opens the user's own
	 * DetailInfoActivity with isFirstView false; any other UID goes to IsFriend.
	 */
	public void startDetial(ShopContributionBean bean, int position) {
		if (bean.UID == UserSessionManager.getUserID(SystemConst.appContext)) {
			Intent intent = new Intent(mContext, DetailInfoActivity.class);
			intent.putExtra("isFirstView", false);
			mContext.startActivity(intent);
		} else {
			IsFriend(bean);
		}
	}

	protected void IsFriend(ShopContributionBean bean) {
		// Friendship is looked up in the local UserTable by UID string. A friend opens
		// ChatActivity with ID, icon and nickname; a non-friend opens FriDetailInfoActivity
		// flagged isFriend false.
		if (UserTable.isFriends(mContext, String.valueOf(bean.UID))) {
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("ID", bean.UID);
			intent.putExtra("Icon", bean.IconPicUrl);
			intent.putExtra("NickName", bean.Nickname);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, FriDetailInfoActivity.class);
			intent.putExtra("UID", bean.UID);
			intent.putExtra("isFriend", false);
			startActivity(intent);
		}
	}

	/**
	 * 自定义title
	 * 
	 * @param title
	 *            ： 标题文字
	 */
	@Override
	protected void initTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		// Sets an empty click listener, so taps on the title do nothing, and then shows the given
		// text.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		titleView.setText(title);
	}

	private void getlistdata() {

		mfetch = new GetContributionFetch();
		mfetch.setParamters(String.valueOf(shopid), null);
		mfetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 counts as success; any other result is dropped without a message,
				// and the list stays empty.
				if (msg.what == 0) {
					LogUtil.v(TAG, "mfetch.getlist() size: " + mfetch.getlist().size());
					mAdapter.appendData(mfetch.getlist());
					mAdapter.notifyDataSetChanged();

				}
			}
		});

	}

	public class ShopContributionAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

		/**
		 * Rows come only from this list, which appendData fills. appendData never removes
		 * duplicates, so a second successful fetch would show every contributor twice.
		 */
		private List<ShopContributionBean> lists = new ArrayList<ShopContributionBean>();
		private Context mcontext;

		public ShopContributionAdapter(Context context) {
			mcontext = context;
		}

		public void appendData(List<ShopContributionBean> list) {
			lists.addAll(list);

		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public ShopContributionBean getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private boolean isscroll = false;

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View maeview = null;
			contributioholder holder;
			// Uses the view holder pattern: the six child views are looked up once per inflated
			// row and reused through the tag when ListView recycles convertView.
			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.shop_contribution_item, null, false);

				holder = new contributioholder();
				holder.mpic = (ImageView) convertView.findViewById(R.id.pic);
				holder.msex = (ImageView) convertView.findViewById(R.id.sex_iv);
				holder.mage = (TextView) convertView.findViewById(R.id.sex_tv);
				holder.mname = (TextView) convertView.findViewById(R.id.text_name);
				holder.mpopular = (TextView) convertView.findViewById(R.id.textView3);
				holder.mhot = (TextView) convertView.findViewById(R.id.comment_counts);
				convertView.setTag(holder);

			} else {
				holder = (contributioholder) convertView.getTag();

			}
			maeview = convertView;
			ShopContributionBean mbean = getItem(position);
			// Every field is rebound on each call, because a recycled row still holds the previous
			// contributor's values.
			imageLoader.displayImage(mbean.IconPicUrl, holder.mpic, options_head);
			holder.mname.setText(mbean.Nickname);
			holder.mpopular.setText("本周人气：" + String.valueOf(mbean.PopularityNum));
			holder.mhot.setText("贡献热度：" + String.valueOf(mbean.contributionNum));

			// Sex 1 shows the male badge; any other value shows the female badge.
			if (mbean.Sex == 1) {
				holder.msex.setImageResource(R.drawable.bg_male);

			} else {
				holder.msex.setImageResource(R.drawable.bg_famale);
			}

			// Age is passed through StringUtil.getFilterString before display.
			holder.mage.setText(StringUtil.getFilterString(String.valueOf(mbean.Age)));
			holder.mage.setTextColor(getResources().getColor(R.color.white));
			return maeview;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// isscroll is true while dragging or flinging. The change to SCROLL_STATE_IDLE
			// triggers one notifyDataSetChanged, so the visible rows are rebound.
			isscroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			if (!isscroll) {
				notifyDataSetChanged();

			}

		}

	}

	public class contributioholder {
		public ImageView mpic;
		public ImageView msex;
		public TextView mage;
		public TextView mname;
		public TextView mpopular;
		public TextView mhot;

	}

	/**
	 * Wraps str and colors the characters from start (inclusive) to end (exclusive).
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncolored. Example:
	 * "本周人气：12" with start 5 and end 7 colors just "12". A start or end outside 0..length makes
	 * setSpan throw IndexOutOfBoundsException.
	 */
	public SpannableString getForegroundColorSpan(Context context, String str, int start, int end, int color) {
		SpannableString sp = new SpannableString(str);
		sp.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;

	}

}
