/*
 * Shows one user's profile footer (gender, age, constellation, level icons) and a grid of that
 * user's photos, four cells per row. onCreate reads the values that newinstance stored.
 * onCreateView inflates the layout, and initview fills the footer and then either fetches photos
 * through GetUserPicFetch or redraws the photos already held. Fetched photos pile up in listadd,
 * which is the list CreateGiftTable lays out and the list DeleteMyPhoto indexes into. Tapping a
 * cell opens login, a delete/view menu for the signed-in user's own photos, or the gallery for
 * anyone else's; a successful delete removes the entry and rebuilds the whole grid.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.DelePhotoFetch;
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.PhotoGalleryActivity;
import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;

/**
 * 
 * @Description: 好友信息中照片管理界面
 * 
 */
public class ManagerPicFragment extends BaseFrament {
	private View empytview;
	View photoview;
	/**
	 * Result of the most recent photo fetch; it is appended to listadd straight away.
	 */
	private List<UserPicBean> lists;
	/**
	 * Every photo loaded so far. It stays null until the first initGiftTable call, which is how
	 * initview tells a first load from a recreated view. The positions in this list are what cells
	 * pass to DeleteMyPhoto and to the gallery.
	 */
	private List<UserPicBean> listadd;
	RelativeLayout footer;
	private int muid;
	private String mnickname;
	/**
	 * Photo count at the last grid build, sent to the gallery as its total.
	 */
	private int listSize;
	private String TAG;
	TableLayout tableLayout;

	/**
	 * Side of each square photo, derived in onCreate from the measured screen width.
	 */
	private int imageWidth = 0;
	/**
	 * Holds the measured screen width only long enough to derive imageWidth. It is then replaced
	 * by the stored preference value (100 if none is stored), and that value sizes each photo
	 * cell's container.
	 */
	int disWidth = 0;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	TextView emptyMsgTv;
	int mGender, mAge, mLev, mLevType, mConstellation;
	String AlertMsg = "";
	/**
	 * Same values as ViewGroup.LayoutParams WRAP_CONTENT (-2) and FILL_PARENT (-1).
	 */
	private final int WC = -2;
	private final int FP = -1;
	/**
	 * Offset passed to the photo fetch; nothing here changes it from 0.
	 */
	private int Index = 0;

	/**
	 * Holds a photo cell's ImageView while CreateItemView wires it up.
	 */
	public class ViewHolder {
		ImageView image;
	}

	/**
	 * Packs the user id and profile values into the argument bundle, under the keys that onCreate
	 * reads back.
	 */
	public static ManagerPicFragment newinstance(int uid, int gender, int age,
			int con, int lev, int levType) {
		ManagerPicFragment pf = new ManagerPicFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		bd.putInt("gender", gender);
		bd.putInt("age", age);
		bd.putInt("con", con);
		bd.putInt("lev", lev);
		bd.putInt("levType", levType);
		pf.setArguments(bd);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		TAG = getClass().getSimpleName();
		muid = getArguments().getInt("uid");
		mGender = getArguments().getInt("gender");
		mAge = getArguments().getInt("age");
		mConstellation = getArguments().getInt("con");
		mLev = getArguments().getInt("lev");
		mLevType = getArguments().getInt("levType");
		LogUtil.v(TAG, "oncreate uid" + muid);
		mnickname = getArguments().getString("username");
		disWidth = DisplayUtil.getwidth(getActivity());
		int padingWidth = getResources().getDimensionPixelSize(R.dimen.five_dimen_hight);
		// Four photos per row: a 720 px screen with, say, a 10 px padding dimension gives 720 / 4
		// - 10 = 170 px per photo.
		imageWidth = disWidth / 4 - padingWidth;
		disWidth = SharePrefs.get(mContext, "key_display_width", 100);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		photoview = inflater.inflate(R.layout.manager_pic_frag, container, false);
		// Empty-state text, shown only once a load ends with no photos; until then the message
		// view reads as loading.
		AlertMsg = getActivity().getResources().getString(R.string.no_pic);
		empytview = (RelativeLayout) photoview.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) photoview.findViewById(R.id.empty_msg_tv);
		initview(photoview);
		return photoview;
	}

	/**
	 * 初始化界面
	 * 
	 * @param v
	 */
	private void initview(View v) {
		footer = (RelativeLayout) v.findViewById(R.id.foot_ly);
		// Tapping the footer opens the level description page in WebViewActivity.
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", "http://info.example/zt/LevelTypeInfo/index.html");
				intent.putExtra("Title", "等级介绍");
				mContext.startActivity(intent);
			}
		});

		ImageView genderImage = (ImageView) footer.findViewById(R.id.sex);
		TextView ageTV = (TextView) footer.findViewById(R.id.people_sex_tv);
		TextView conTV = (TextView) footer.findViewById(R.id.constellation_tv);
		TextView aTV = (TextView) footer.findViewById(R.id.a_tv);
		// Level 0 shows a text label. Any other level draws mLev icons into rating_ly, with the
		// icon picked by mLevType 1, 2, 3 or any other value.
		if (mLev == 0) {
			aTV.setText("暂无等级");
		} else {
			LinearLayout ratingLy = (LinearLayout) footer.findViewById(R.id.rating_ly);
			if (mLevType == 1) {
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.diamond_icon, mLev);
			} else if (mLevType == 2) {
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.crown_icon, mLev);
			} else  if (mLevType == 3) {
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.g_crown_icon, mLev);
			} else {
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.loyal_star_icon, mLev);
			}
		}

		conTV.setText(UserInfoUtil.getConstellation(mContext, mConstellation));
		ageTV.setText(String.valueOf(mAge));
		// Gender 1 gets the male icon; every other value, 0 included, gets the female one.
		if (mGender == 1) {
			genderImage.setImageResource(R.drawable.bg_male);
		} else {
			genderImage.setImageResource(R.drawable.bg_famale);
		}
		// On first creation nothing is loaded yet, so a fetch starts. When the view is recreated
		// while the fragment still holds listadd, passing an empty list adds nothing and just
		// redraws the grid and empty state from what is held.
		if (listadd == null) {
			initGiftTable();
		} else {
			initListData(new ArrayList<UserPicBean>());
		}
	}

	/**
	 * Refreshes the images of rows already built without recreating any views. Cell (row, col)
	 * shows entry row * 4 + col, and the walk stops at the first cell past the end of the list.
	 * For example, 6 entries over two rows fill cells 0–3 of row 0 and cells 0–1 of row 1, leaving
	 * the rest untouched. A null table or list does nothing.
	 */
	public void TableNotifyDataSetChanged(TableLayout table,
			List<UserPicBean> list) {

		if (table == null || list == null) {
			return;
		}
		int count = table.getChildCount();
		int listSize = list.size();
		LogUtil.v(TAG, "table child count : " + count);
		for (int row = 0; row < count; row++) {
			TableRow child = (TableRow) table.getChildAt(row);
			int mRowChildCount = child.getChildCount();
			for (int col = 0; col < mRowChildCount; col++) {
				int index = RowItemCount * row + col;
				LogUtil.v(TAG, "index : " + index);
				if (index >= listSize) {
					return;
				}
				UserPicBean bean = list.get(index);
				ImageView image = (ImageView) child.getChildAt(col)
						.findViewById(R.id.image_item);
				imageLoader.displayImage(bean.SmallPicUrl, image,
						options_nopicround);
			}
			LogUtil.v(TAG, "TableRow child count : " + child.getChildCount());
		}
	}

	/**
	 * 初始化照片表格 空的显示空的提示界面
	 */
	public void initGiftTable() {
		// Created here so that initview can use its null state to detect the first load.
		if (listadd == null) {
			listadd = new ArrayList<UserPicBean>();
		}
		emptyMsgTv.setText("加载中...");
		final GetUserPicFetch picfetcher = new GetUserPicFetch();
		// Asks for the photos of muid, starting at offset Index.
		picfetcher.setParams(muid, Index, 8, 1);
		picfetcher.request(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only result 0 is handled; any other outcome leaves the loading text in place.
				if (msg.what == 0) {
					lists = picfetcher.getList();
					LogUtil.e(TAG, "lists size: " + lists.size());
					initListData(lists);
				}
			}
		});

	}

	/**
	 * 空的显示空的提示界面
	 */
	private void initListData(List<UserPicBean> list) {

		// Appends rather than replaces, so the grid and every captured position cover everything
		// loaded so far.
		listadd.addAll(list);
		int count = listadd.size();
		list.size();
		if (count <= 0) {
			empytview.setVisibility(View.VISIBLE);
			emptyMsgTv.setText(AlertMsg);
		} else {
			empytview.setVisibility(View.GONE);
		}
		// The footer becomes visible once a load finishes, whether or not there are photos.
		footer.setVisibility(View.VISIBLE);
		CreateGiftTable(listadd);
	}

	/**
	 * 
	 * @Description: 创建照片表格
	 * @param list
	 */
	int RowItemCount = 4;

	/**
	 * Rebuilds the grid from scratch. Every row is removed and recreated, so each click listener
	 * captures a fresh position in the list.
	 */
	private void CreateGiftTable(List<UserPicBean> list) {
		int itemWidth = imageWidth;
		tableLayout = (TableLayout) photoview.findViewById(R.id.TableLayout01);

		tableLayout.setStretchAllColumns(true);
		tableLayout.removeAllViews();
		listSize = list.size();
		// Whole rows come from integer division, and a remainder adds one more row: 10 photos give
		// 2 + 1 = 3 rows, 8 give 2, and 3 give 0 + 1 = 1.
		int mROW = (int) Math.ceil(listSize / RowItemCount);
		if ((listSize / RowItemCount - mROW) >= 0 && listSize % RowItemCount > 0) {
			mROW += 1;
		}
		LogUtil.v(TAG, "mROW: " + mROW);
		// 当item数不超过3时
		if (listSize > 0 && mROW == 0 && listSize <= 3) {
			mROW = 1;
		}
		for (int row = 0; row < mROW; row++) {
			TableRow tableRow = new TableRow(mContext);
			for (int col = 0; col < RowItemCount; col++) {
				View item = null;
				int index = RowItemCount * row + col;
				// Cells past the last photo get blank views, so every row keeps four equal
				// columns.
				if (index >= 0 && index < listSize) {
					UserPicBean bean = list.get(index);
					item = CreateItemView(bean, itemWidth, index);
				} else {
					item = CreateEmptyItemView(itemWidth);
				}
				tableRow.addView(item, new TableRow.LayoutParams(itemWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Hides the shared waiting indicator as each row is added; with zero photos no row is
			// built, so this is never reached.
			WaitingView.hide();
			tableLayout.addView(tableRow, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	/**
	 * 创建空的item
	 * 
	 * @return
	 */
	private View CreateEmptyItemView(int itemWidth) {

		// Blank square, itemWidth on each side, that keeps a short last row aligned with the full
		// rows.
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);
		return convertView;
	}

	/**
	 * 创建照片item
	 * 
	 * @return
	 */
	private View CreateItemView(final UserPicBean bean, int itemWidth,
			final int index) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.my_detail_photo_item, null);
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) convertView.findViewById(R.id.image_item);
		imageLoader.displayImage(bean.SmallPicUrl, holder.image,
				options_nopicround);
		// A user who is not signed in is sent to login. The grid's owner gets the manage menu for
		// this position. Anyone else opens the gallery at this position, with the user id, the
		// photo count and the nickname.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					if (muid == UserSessionManager.getUserInfo().UID) {
						ManagerMyPhoto( index);
					} else {
						Intent intent = new Intent(mContext,
								PhotoGalleryActivity.class);
						intent.putExtra("User_ID", muid);
						intent.putExtra("UserTotalPage",
								listSize);
						intent.putExtra("UPositionId", index);
						intent.putExtra("NickName",
								mnickname);
						mContext.startActivity(intent);
					}
				}
			}
		});

		holder.image.getLayoutParams().width = itemWidth;
		holder.image.getLayoutParams().height = itemWidth;
		// The container is a quarter of the stored width and 100 px taller than it: a stored 720
		// gives 180 by 280 px, while the photo inside stays imageWidth square.
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				disWidth / 4, disWidth / 4 + 100);
		convertView.setLayoutParams(mlp);
		return convertView;
	}

	/**
	 * One delete fetcher shared by every delete request of this fragment.
	 */
	DelePhotoFetch deleFetcher = new DelePhotoFetch();

	/**
	 * 
	 * @Description 删除照片
	 */
	protected void DeleteMyPhoto(final int picId) {
		int len = listadd.size();
		if (picId >= len || picId < 0) {
			ToastUtil.show(mContext, "删除失败。", Toast.LENGTH_SHORT);
			return;
		}
		deleFetcher.addParams(listadd.get(picId).ID);
		deleFetcher.request(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					// 永久删除
					listadd.remove(picId);
					mContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.REFRESH.PIC.COUNT"));
					CreateGiftTable(listadd);
					// An empty list makes the rebuild lay out no rows, so the empty view has to be
					// shown explicitly.
					if (listadd.size() == 0) {
						empytview.setVisibility(View.VISIBLE);
					}
					ToastUtil.show(mContext, "删除成功", Toast.LENGTH_SHORT);
				} else if (msg.what == -1) {
					ToastUtil.show(mContext, deleFetcher.getErrorDes()
							+ ",请重试。", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(mContext, deleFetcher.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Shows a two-item menu for one of the owner's photos. Choice 0 deletes the photo at position
	 * picId. Choice 1 opens the gallery at that position with only the user id, without the count
	 * or nickname.
	 */
	protected void ManagerMyPhoto(final int picId) {
		String[] items = { "删除图片", "查看大图" };
		MMAlert.showAlert(mContext, "相册管理", items, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							DeleteMyPhoto(picId);
							break;
						case 1:
							Intent intent = new Intent(mContext,
									PhotoGalleryActivity.class);
							intent.putExtra("User_ID", muid);
							intent.putExtra(
									"UPositionId",
									picId);
							mContext.startActivity(intent);
							break;

						}
					}
				}, 0, -1000);
	}
}
