/*
 * Shows a user's gifts, grouped by class, as a two-column table, fetching the whole list once and
 * revealing it ten entries at a time. initGiftTable fetches into list, and initListData shows the
 * empty state and builds the table with at most count entries. The footer click raises count by 10
 * and rebuilds. CreateGiftTable clears and refills the table each time, so the count it is given
 * decides how many cells exist. Tapping a gift opens the per-type gift screen for this user, while
 * the nested adapter binds individual received gifts with a return-gift button.
 */
package waco.citylife.android.ui.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.GiftBeanByclass;
import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.fetch.GetGiftsListbyclassFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.friend.GiftsListActivity;
import waco.citylife.android.ui.activity.friend.ShowGiftByTypeActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyDetailGiftFragment extends BaseFrament {

	private String TAG;
	private Context mContext;
	private int mUID = 0;
	TextView emptyMsgTv;
	private View emptyview;
	View page;

	int disWidth = 0;

	/**
	 * Full gift-class list from the last successful fetch; it is kept across view recreation so
	 * initview can rebuild without fetching again.
	 */
	private List<GiftBeanByclass> list;
	String AlertMsg = "";
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	LinearLayout footer;

	public static MyDetailGiftFragment newinstance(int uid) {
		MyDetailGiftFragment gf = new MyDetailGiftFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		gf.setArguments(bd);
		return gf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.mContext = this.getActivity();
		this.mUID = getArguments().getInt("uid");
		TAG = this.getClass().getSimpleName();

		disWidth = DisplayUtil.getwidth(this.getActivity());

	}

	private GetGiftsListbyclassFetch mGiftsfetch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		page = inflater.inflate(R.layout.mydetail_gift_fragment, container,
				false);
		emptyview = (RelativeLayout) page.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) page.findViewById(R.id.empty_msg_tv);

		AlertMsg = this.getActivity().getResources().getString(R.string.no_gift);
		initview(page);
		return page;
	}

	private void initview(View v) {
		footer = (LinearLayout) v.findViewById(R.id.foot_ly);
		TextView old = (TextView) footer.findViewById(R.id.textView_b);
		old.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// count is advanced before the check. With 23 gifts, clicks take it to 20 and then
				// 30; the second click shows all 23, hides the footer and tells the user
				// everything is loaded.
				count += 10;
				WaitingView.show(getActivity(), "正在加载中");

				if (count >= list.size()) {
					CreateGiftTable(list, list.size());
					// Hidden after the rebuild because CreateGiftTable shows the footer again
					// whenever 10 or more items are drawn.
					footer.setVisibility(View.GONE);
					ToastUtil.show(getActivity(), "已经加载完所有数据", Toast.LENGTH_LONG);

				} else {
					CreateGiftTable(list, count);
				}

			}
		});

		// A retained list, with count kept as well, restores the same number of shown gifts.
		if (list == null) {
			initdata();
		} else {
			initListData(list);
		}
	}

	private void initdata() {
		initGiftTable();
	}

	private void initGiftTable() {
		emptyMsgTv.setText("加载中...");

		mGiftsfetch = new GetGiftsListbyclassFetch();
		mGiftsfetch.getList().clear();
		mGiftsfetch.setParamters(mUID);
		mGiftsfetch.request(new Handler() {
			public void handleMessage(Message msg) {
				// Only a result of what == 0 stores the list; any other result leaves the loading
				// text in place and draws nothing.
				if (msg.what == 0) {
					list = mGiftsfetch.getList();

					initListData(list);
				}
			};
		});
	}

	/**
	 * Draws the smaller of the list size and count; for example, 7 gifts with count 10 draws 7.
	 */
	private void initListData(List<GiftBeanByclass> list) {
		int size = list.size();
		if (size <= 0) {
			emptyview.setVisibility(View.VISIBLE);
			emptyMsgTv.setText(AlertMsg);
		} else {
			emptyview.setVisibility(View.GONE);
		}

		if (list.size() < count) {
			CreateGiftTable(list, list.size());
		} else {
			CreateGiftTable(list, count);
		}

	}

	/**
	 * Number of gifts currently shown; it starts at one page of 10 and grows by 10 per footer
	 * click.
	 */
	int count = 10;

	/**
	 * The count parameter, not the field, sets how many cells are drawn.
	 */
	private void CreateGiftTable(final List<GiftBeanByclass> list, int count) {
		int RowItemCount = 2;
		// Example: a 1080-pixel-wide screen gives 1080 / 2 - 10 = 530-pixel cells, and each row is
		// 530 / 2.4 = 220 pixels high after truncation.
		int itemWidth = disWidth / RowItemCount - 10;
		TableLayout tableLayout = (TableLayout) page
				.findViewById(R.id.TableLayout01);

		tableLayout.setStretchAllColumns(true);
		tableLayout.removeAllViews();
		int listSize = count;
		// Rows are count / 2 rounded up, so 7 gifts give 3 + 1 = 4 rows, the last padded with one
		// empty cell.
		int mROW = listSize / RowItemCount;
		if (listSize % RowItemCount > 0) {
			mROW++;// 上取整
		}
		if (listSize > 0 && mROW == 0) {
			mROW = 1;
		}

		for (int i = 0; i < mROW; i++) {
			TableRow tr = new TableRow(mContext);

			for (int j = 0; j < RowItemCount; j++) {

				View rowview = null;
				int index = (i) * RowItemCount + j;
				if (index >= 0 && index < listSize) {
					final GiftBeanByclass bean = list.get(index);
					rowview = CreateItemView(bean, itemWidth);

				} else {
					rowview = CreateEmptyItemView(itemWidth);

				}

				tr.addView(rowview,
						new TableRow.LayoutParams(itemWidth, (int) (itemWidth / 2.4)));
			}

			tableLayout.addView(tr,
					new TableLayout.LayoutParams(FP, WC));
			WaitingView.hide();
		}

		LogUtil.v(TAG, "所有mROW: " + mROW);
		// The footer is only ever shown here; fewer than 10 drawn items leave its visibility
		// unchanged.
		if (listSize >= 10 ) {
			footer.setVisibility(View.VISIBLE);
		}
	}

	private View CreateEmptyItemView(int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);

		return convertView;
	}

	private View CreateItemView(final GiftBeanByclass bean, int itemWidth) {

		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.user_gift_item_new, null);
		final UserGiftsHolder holder = new UserGiftsHolder();
		holder.pic = (ImageView) convertView.findViewById(R.id.gift_image);
		holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
		holder.giftcount = (TextView) convertView.findViewById(R.id.gift_count);

		imageLoader.displayImage(bean.GiftsUrl, holder.pic, options);

		holder.giftcount.setText(bean.GiftsCount + "件");
		holder.giftName.setText(bean.Gname);

		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsFriend(mUID, bean);
			}
		});
		return convertView;
	}

	/**
	 * Passes this fragment's user ID and the tapped class bean to ShowGiftByTypeActivity.
	 */
	protected void IsFriend(int uID, GiftBeanByclass bean) {
		Intent intent = new Intent(mContext, ShowGiftByTypeActivity.class);

		intent.putExtra("UID", uID);
		intent.putExtra("bean", bean);

		startActivity(intent);
	}

	/**
	 * Binds single received gifts (sender, time, price, popularity) into recycled list rows.
	 * appendData only adds to the end and does not notify the view.
	 */
	public class MyDetailGiftAdapter extends BaseAdapter {

		private List<UserGiftsBean> giftlist = new ArrayList<UserGiftsBean>();
		private Context context;

		public MyDetailGiftAdapter(Context context, int UID) {
			this.context = context;
		}

		public void appendData(List<UserGiftsBean> list) {
			giftlist.addAll(list);
		}

		@Override
		public int getCount() {
			return giftlist.size();
		}

		@Override
		public UserGiftsBean getItem(int position) {
			return giftlist.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Position 0 and positions past the end both map to ID 0; every other position is its
			// own ID.
			if (position != 0 && position < this.getCount()) {
				return position;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserGiftsHolder uHolder;
			// New rows store their holder as the view tag so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_gift_item, null);
				uHolder = new UserGiftsHolder();
				uHolder.pic = (ImageView) convertView
						.findViewById(R.id.gift_image);
				uHolder.name = (TextView) convertView.findViewById(R.id.name);
				uHolder.time = (TextView) convertView.findViewById(R.id.time);
				uHolder.giftName = (TextView) convertView
						.findViewById(R.id.gift_name);
				uHolder.price = (TextView) convertView.findViewById(R.id.price);
				uHolder.popularity = (TextView) convertView
						.findViewById(R.id.popularity);
				uHolder.giftReturn = (Button) convertView
						.findViewById(R.id.gift_return_button);
				convertView.setTag(uHolder);
			} else {
				uHolder = (UserGiftsHolder) convertView.getTag();
			}

			final UserGiftsBean mgift = giftlist.get(position);

			uHolder.pic.setTag(mgift.PicUrl);
			imageLoader.displayImage(mgift.PicUrl, uHolder.pic, options_nopic);

			uHolder.name.setText(mgift.FromNickName);
			uHolder.time.setText(""
					+ TimeUtil.getTimeStrMonth(mgift.CreateTimeStamp));
			uHolder.giftName.setText(mgift.GiftsName);
			uHolder.price.setText("价格:" + mgift.WealthNum);
			uHolder.popularity.setText("人气:+" + mgift.PopularityNum);
			uHolder.giftReturn.setVisibility(View.VISIBLE);
			// The return button opens the gift list addressed to the sender of this gift.
			uHolder.giftReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GiftsListActivity.class);
					intent.putExtra("UID", mgift.FromUID);
					intent.putExtra("toUserName", mgift.FromNickName);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Shared by the table cells, which use pic, giftName and giftcount, and the adapter rows,
	 * which use every field except giftcount.
	 */
	class UserGiftsHolder {
		ImageView pic;
		TextView name;
		TextView time;
		TextView price;
		TextView giftName;
		TextView popularity;
		TextView giftcount;
		Button giftReturn;
	}
}
