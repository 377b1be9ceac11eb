/*
 * Shows the gifts a user has received as a two-column table of square cells, with a footer that
 * leads to the full gift list. onCreate reads the uid argument and caches the screen width.
 * onCreateView inflates the page and finds the empty-state views, and initview wires the footer
 * and starts the fetch through initdata and initGiftTable. The fetch handler rebuilds the table
 * with CreateGiftTable, which fills each cell from CreateItemView or CreateEmptyItemView. Tapping
 * a gift cell opens the sender's detail page through IsFriend.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.fetch.GetUserGiftsFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.hi.R;

public class PersonalGiftFragment extends BaseFrament{
	private String TAG;
	private Context mContext;
	/* 被查询用户的ID */
	private int mUID = 0;

	/* 礼物数据的获取器 */
	private GetUserGiftsFetch fetch = new GetUserGiftsFetch();
	/* 缓存的屏幕宽度 */
	int disWidth = 0;
	/* 为空时的提示消息 */
	String AlertMsg = "";
	
	// 布局文件
	View page;
	// 加载更多
	LinearLayout footer;
	// 空布局
	private View emptyview;
	TextView emptyMsgTv;

	private final int WC = -2;
	private final int FP = -1;

	/**
	 * The uid is stored under "uid" in the arguments, and onCreate reads it back; a fragment made
	 * with the plain constructor has null arguments, so onCreate would throw.
	 */
	public static PersonalGiftFragment newinstance(int uid) {
		PersonalGiftFragment gf = new PersonalGiftFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		gf.setArguments(bd);

		return gf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		mUID = getArguments().getInt("uid");
		TAG = this.getClass().getSimpleName();
		
		// 缓存屏幕宽度
		disWidth = DisplayUtil.getwidth(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		page = inflater.inflate(R.layout.personal_gift_fragment, container, false);
		// AlertMsg is shown only after a fetch returns no gifts; until then the empty message
		// holds the loading text set in initGiftTable.
		AlertMsg = getActivity().getResources().getString(R.string.no_gift);

		emptyview = (RelativeLayout) page.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) page.findViewById(R.id.empty_msg_tv);
		// initview must run after page and emptyMsgTv are assigned, because it starts the gift
		// fetch whose handler and table builder write to both.
		initview(page);
		return page;
	}

	private void initview(View v) {
		footer = (LinearLayout) v.findViewById(R.id.foot_ly);
		TextView tv = (TextView) footer.findViewById(R.id.textView_b);
		tv.setText("点击查看更多");

		
		// The footer passes the same uid as "ID"; CreateGiftTable makes the footer visible only
		// when exactly eight gifts came back.
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
       
				Intent intent = new Intent(mContext, UserGiftsActivity.class);
				intent.putExtra("ID", mUID);
				mContext.startActivity(intent);
			}
		});
		
		initdata();

	}


	private void initdata() {
		initGiftTable();

	}
	
	/**
	 * 加载礼物并创建礼品表格
	 **/
	private void initGiftTable() {
		emptyMsgTv.setText("加载中...");
		// A fresh fetcher with a cleared list is used on each load, so a reload never appends to
		// earlier results.
		final GetUserGiftsFetch mGiftsfetch = new GetUserGiftsFetch();
		mGiftsfetch.getList().clear();
		// CreateGiftTable compares the list size against this same 8 to decide whether to show the
		// footer.
		mGiftsfetch.setParamters(mUID, 8);
		// The Handler is bound to the Looper of the calling thread, which is the UI thread here,
		// so handleMessage can touch views.
		mGiftsfetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 counts as success; any other code leaves the old table in place
				// and keeps the loading text.
				if (msg.what == 0) {
					// The table is rebuilt before the size check, so an empty result clears old
					// rows and then shows the empty view with AlertMsg.
					CreateGiftTable(mGiftsfetch.getList());
					if (mGiftsfetch.getList().size() <= 0) {
						emptyview.setVisibility(View.VISIBLE);
						emptyMsgTv.setText(AlertMsg);
					} else {
						emptyview.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * Each cell is square, half the cached screen width minus 20 px; for example, disWidth 720
	 * gives 340 x 340 cells.
	 */
	private void CreateGiftTable(List<UserGiftsBean> list) {
		// 每个Item的宽度
		int itemWidth = disWidth / 2 - 20;

		// 设置TableLayout的引用
		TableLayout tableLayout = (TableLayout) page
				.findViewById(R.id.TableLayout01);
		tableLayout.setStretchAllColumns(true);
		// Old rows are removed first so repeated loads do not stack tables.
		tableLayout.removeAllViews();
		int listSize = list.size();
		int RowItemCount = 2;
		// One row per two gifts, rounded up; for example, 5 gifts give ceil(2.5) = 3 rows, and the
		// last row holds one gift cell and one blank cell.
		int mROW = (int) Math.ceil(listSize / (double) RowItemCount);
		if ((listSize / RowItemCount) - mROW > 0) {
			mROW++;
		}
		if (listSize > 0 && mROW == 0) {
			mROW = 1;
		}
		// 创建TableRow
		for (int row = 0; row < mROW; row++) {
			TableRow tableRow = new TableRow(mContext);
			for (int col = 0; col < RowItemCount; col++) {
				// Cells are filled row by row; row 1, column 0 maps to index 2.
				int index = (row * RowItemCount) + col;
				View item;
				// Indices past the end of the list get a blank cell, so every row keeps two equal
				// columns.
				if (index >= 0 && index < listSize) {

					final UserGiftsBean bean = list.get(index);
					item = CreateItemView(bean,itemWidth);
				} else {

					// 空白
					item = CreateEmptyItemView(itemWidth);
				}
				// The TableRow params replace the LinearLayout params the item builders set, so
				// this is the size actually used.
				tableRow.addView(item, new TableRow.LayoutParams(itemWidth,
						itemWidth));
			}

			tableLayout.addView(tableRow, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT));
		}


		LogUtil.v(TAG, "所有mROW: " + mROW);
		if (listSize == 8) {
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}

	}

	private View CreateEmptyItemView(int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);
		return convertView;
	}

	/**
	 * Inflates one gift cell, fills it from the bean, sizes it to itemWidth square, and makes a
	 * tap open the sender's detail page; the holder is used only during this fill and is not
	 * attached to the view.
	 */
	private View CreateItemView(final UserGiftsBean mgift, int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.user_gift_item, null);
		UserGiftsHolder holder = new UserGiftsHolder();
		holder.pic = (ImageView) convertView.findViewById(R.id.gift_image);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.popularity = (TextView) convertView
				.findViewById(R.id.popularity);
		holder.giftReturn = (Button) convertView
				.findViewById(R.id.gift_return_button);

		// The image view is tagged with its URL before the load is started.
		holder.pic.setTag(mgift.PicUrl);
		imageLoader.displayImage(mgift.PicUrl, holder.pic);
		holder.name.setText(mgift.FromNickName);
		holder.time.setText(TimeUtil.getTimeStrMonth(mgift.CreateTimeStamp)
				+ "");
		holder.giftName.setText(mgift.GiftsName);
		// A WealthNum of 0 or less is shown as free ("免费"); 50 is shown as "价格:50".
		if (mgift.WealthNum > 0) {
			holder.price.setText("价格:" + mgift.WealthNum);
		} else {
			holder.price.setText("价格:" + "免费");
		}
		holder.popularity.setText("人气:" + "+" + mgift.PopularityNum);
		holder.giftReturn.setText("");

		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth, itemWidth);

		convertView.setLayoutParams(mlp);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开送礼人的详情页

				IsFriend(mgift.FromUID);

			}
		});
		return convertView;
	}
	
	/**
	 * Groups the child views of one gift cell so CreateItemView can fill them in one pass.
	 */
	class UserGiftsHolder {
		ImageView pic;
		TextView name;
		TextView time;
		TextView giftName;
		TextView price;
		TextView popularity;
		Button giftReturn;
	}
	
	/**
	 * 按是否是好友打开详情页
	 **/
	protected void IsFriend(int UID) {
		// FriDetailInfoActivity always gets the UID; the "isFriend" flag comes from
		// UserTable.isFriends, which is looked up with the uid as a string.
		Intent intent = new Intent(mContext, FriDetailInfoActivity.class);
		intent.putExtra("UID", UID);
		if (UserTable.isFriends(mContext, String.valueOf(UID))) {
			intent.putExtra("isFriend", true);
		} else {
			intent.putExtra("isFriend", false);
		}
		startActivity(intent);
	}
}
