/*
 * Shows a user's photos as a three-column grid of square thumbnails, loaded from the server nine
 * at a time. onCreateView builds the grid only for the signed-in user's own profile, or when the
 * "flag" argument is true. initGiftTable fetches a page, initListData appends it to the
 * accumulated listadd and decides whether the "load more" footer shows, and CreateGiftTable
 * rebuilds the whole table from listadd. Index is the page counter shared by the footer click and
 * the fetch callback. Tapping a thumbnail opens a manage dialog (delete or view) on one's own
 * profile, or the gallery screen for anyone else; a successful delete removes the item and
 * rebuilds the table.
 */
package waco.citylife.android.ui.activity.account;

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
import waco.citylife.android.ui.shops.PhotoGalleryActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyDetailGalleryFragment extends BaseFrament {
	private String TAG;
	private Context mContext;
	private int muid;
	private String mnickname;
	/**
	 * Most recently fetched page; initview uses its size to decide the footer when the view is
	 * rebuilt from retained data.
	 */
	private List<UserPicBean> lists;
	/**
	 * All pages fetched so far, in order. It is null until the first fetch, so null also means the
	 * view has never been filled. Positions in it are the indices that thumbnail clicks capture
	 * and that DeleteMyPhoto uses.
	 */
	private List<UserPicBean> listadd;

	/**
	 * Read from the "flag" argument; when true, the grid is built even for another user's profile.
	 */
	private boolean isShowGift;

	private View empytview;
	TextView emptyMsgTv;
	LinearLayout footer;

	TableLayout tableLayout;
	View photoview;

	/**
	 * Size of listadd at the last rebuild; passed to the gallery screen as UserTotalPage.
	 */
	private int listSize;

	/**
	 * Thumbnail side in pixels: a third of the measured screen width minus one padding dimension.
	 */
	private int imageWidth = 0;

	/**
	 * Ends up holding the stored "key_display_width" value (default 100), not the measured width;
	 * it sizes each photo cell.
	 */
	int disWidth = 0;

	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance()
			.getImageLoader();
	String AlertMsg = "";
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * Page number sent with each fetch; the footer increments it and a failed fetch steps it back.
	 */
	private int Index = 0;

	/**
	 * Columns per row, and also the stride in index = RowItemCount * row + column.
	 */
	int RowItemCount = 3;

	public static MyDetailGalleryFragment newinstance(int uid, String name,
			boolean isHidePhoto) {
		MyDetailGalleryFragment pf = new MyDetailGalleryFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		bd.putString("username", name);
		bd.putBoolean("flag", isHidePhoto);
		pf.setArguments(bd);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this.getActivity();
		TAG = this.getClass().getSimpleName();
		muid = getArguments().getInt("uid");
		LogUtil.v(TAG, "oncreate uid" + muid);
		isShowGift = getArguments().getBoolean("flag");
		mnickname = getArguments().getString("username");
		disWidth = DisplayUtil.getwidth(this.getActivity());
		int padingWidth = getResources().getDimensionPixelSize(
				R.dimen.five_dimen_hight);
		// The DisplayUtil width is used here before disWidth is replaced below; for example, a
		// 1080-pixel screen with a 10-pixel padding gives 1080 / 3 - 10 = 350-pixel thumbnails.
		imageWidth = disWidth / 3 - padingWidth;

		disWidth = SharePrefs.get(mContext, "key_display_width", 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		photoview = inflater.inflate(R.layout.mydetail_gallery_fragment,
				container, false);
		AlertMsg = this.getActivity().getResources().getString(R.string.no_pic);

		empytview = (RelativeLayout) photoview.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) photoview.findViewById(R.id.empty_msg_tv);

		// Without initview the footer is never looked up and no fetch runs, so the layout stays as
		// inflated.
		if (muid == UserSessionManager.getUserID(mContext)) {
			initview(photoview);

		} else {
			if (isShowGift) {
				initview(photoview);
			}
		}

		return photoview;
	}

	private void initview(View v) {
		
		footer = (LinearLayout) v.findViewById(R.id.foot_ly);
		TextView old = (TextView) footer.findViewById(R.id.textView_b);
		old.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaitingView.show(mContext);
				Index++;
				initGiftTable();
			}
		});
		// A non-null listadd means the data outlived a view recreation: appending an empty list
		// rebuilds the table from what was already fetched without sending a new request.
		if (listadd == null) {
			initGiftTable();
		} else {
			initListData(new ArrayList<UserPicBean>());
			footer.setVisibility(lists != null && lists.size() >= 9 ? View.VISIBLE
					: View.GONE);
		}

	}

	/**
	 * Rebinds images into the rows already in the table, using list position 3 * row + column, and
	 * returns at the first position past the end of the list; no rows or cells are added or
	 * removed.
	 */
	public void TableNotifyDataSetChanged(TableLayout table,
			List<UserPicBean> list) {

		if (table != null && list != null) {
			int count = table.getChildCount();
			int listSize = list.size();
			LogUtil.v(TAG, "table child count : " + count);
			for (int i = 0; i < count; i++) {
				TableRow tr = (TableRow) table.getChildAt(i);
				int mRowChildCount = tr.getChildCount();
				for (int j = 0; j < mRowChildCount; j++) {
					int index = RowItemCount * i + j;
					LogUtil.v(TAG, "index : " + index);
					if (index >= listSize) {
						return;
					}
					UserPicBean bean = list.get(index);
					ImageView image = (ImageView) tr.getChildAt(j)
							.findViewById(R.id.image_item);

					imageLoader.displayImage(bean.SmallPicUrl, image,
							options_nopicround);
				}
				LogUtil.v(TAG, "TableRow child count : " + tr.getChildCount());
			}
		}
	}

	/**
	 * Requests page Index with a page size of 9; the reply is delivered to a Handler bound to the
	 * calling thread's looper.
	 */
	public void initGiftTable() {
		if (listadd == null) {
			listadd = new ArrayList<UserPicBean>();
		}
		emptyMsgTv.setText("加载中...");
		final GetUserPicFetch picfetcher = new GetUserPicFetch();

		if (muid == UserSessionManager.getUserInfo().UID) {
			picfetcher.setParams(muid, Index, 9);
		} else {
			picfetcher.setParams(muid, Index, 9);
		}
		picfetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				// On any result other than what == 0 nothing is added, the waiting overlay is
				// hidden and the page index is stepped back so the same page can be retried.
				if (msg.what == 0) {
					lists = picfetcher.getList();
					LogUtil.e(TAG, "lists size: " + lists.size());
					MyDetailGalleryFragment.this.initListData(lists);
				} else {
					WaitingView.hide();
					emptyMsgTv.setText(AlertMsg);
					if (Index > 0) {
						Index--;
					}
				}
			};
		});
	}

	/**
	 * Appends a fetched page and rebuilds. A full page of 9 shows the footer; a shorter page hides
	 * it unless this is the first page and at least 9 items are held. Example: Index 1 returns 4
	 * photos after 9, so the total is 13, the page is short and Index is not 0, and the footer
	 * hides. With nothing held and a short page, the footer keeps its visibility.
	 */
	private void initListData(List<UserPicBean> list) {

		listadd.addAll(list);
		int count = listadd.size();
		int countfoot = list.size();

		if (count <= 0) {
			empytview.setVisibility(View.VISIBLE);
			emptyMsgTv.setText(AlertMsg);
		} else {
			empytview.setVisibility(View.GONE);
		}

		if (countfoot >= 9) {
			footer.setVisibility(View.VISIBLE);
		} else if (countfoot < 9 && count > 0) {
			if (Index == 0 && count >= 9) {
				footer.setVisibility(View.VISIBLE);
			} else {
				footer.setVisibility(View.GONE);
			}
		}

		CreateGiftTable(listadd);

	}

	private void CreateGiftTable(final List<UserPicBean> list) {

		int itemWidth = imageWidth;
		tableLayout = (TableLayout) photoview.findViewById(R.id.TableLayout01);
		tableLayout.setStretchAllColumns(true);
		tableLayout.removeAllViews();
		listSize = list.size();
		// Row count is listSize / 3 rounded up. The division is integer, so the remainder check
		// below adds the extra row: 13 photos give 4 + 1 = 5 rows, the last holding one photo and
		// two empty cells.
		int mROW = (int) Math.ceil(listSize / RowItemCount);
		if ((listSize / RowItemCount) - mROW >= 0) {
			if (listSize % RowItemCount > 0) {
				mROW++;// 上取整
			}
		}
		LogUtil.v(TAG, "mROW: " + mROW);
		if (listSize > 0 && mROW == 0) {
			if (listSize <= 3) {
				mROW = 1;
			}
		}

		for (int i = 0; i < mROW; i++) {
			TableRow tr = new TableRow(mContext);

			for (int j = 0; j < RowItemCount; j++) {

				View item = null;
				int index = RowItemCount * i + j;

				// Positions past the end of the list get blank placeholders, so every row has
				// three columns.
				if (index >= 0 && index < listSize) {
					final UserPicBean bean = list.get(index);

					final int myindex = index;
					item = CreateItemView(bean, itemWidth, myindex);
				} else {
					item = CreateEmptyItemView(itemWidth);
				}

				tr.addView(item,
						new TableRow.LayoutParams(itemWidth, WC));
			}
			// The waiting overlay is hidden once a row is built; with an empty list no row is
			// built, so it is not hidden here.
			WaitingView.hide();
			tableLayout.addView(tr,
					new TableLayout.LayoutParams(FP, WC));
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

	/**
	 * index is the position in listadd when the table was built; every change rebuilds the table,
	 * so it stays in step with the list.
	 */
	private View CreateItemView(UserPicBean bean, int itemWidth, final int index) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.my_detail_photo_item, null);
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) convertView.findViewById(R.id.image_item);

		imageLoader.displayImage(bean.SmallPicUrl, holder.image,
				options_nopicround);

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The owner gets the manage dialog. Others go straight to the gallery at this
				// photo, together with the loaded count and the nickname.
				if (muid == UserSessionManager.getUserInfo().UID) {
					ManagerMyPhoto(index);
				} else {
					Intent intent = new Intent(mContext,
							PhotoGalleryActivity.class);
					intent.putExtra("User_ID", muid);
					intent.putExtra("UserTotalPage", listSize);
					intent.putExtra("UPositionId", index);
					intent.putExtra("NickName", mnickname);
					mContext.startActivity(intent);
				}
			}
		});
		holder.image.getLayoutParams().width = itemWidth;
		holder.image.getLayoutParams().height = itemWidth;
		// The cell is sized from disWidth, the stored display width, while the image inside it
		// uses itemWidth.
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				disWidth / 3, disWidth / 3 + 100);
		convertView.setLayoutParams(mlp);

		return convertView;
	}

	DelePhotoFetch deleFetcher = new DelePhotoFetch();

	/**
	 * picId is a position in listadd, not a photo ID; the server ID is read from the bean at that
	 * position, after a bounds check.
	 */
	protected void DeleteMyPhoto(final int picId) {
		int len = listadd.size();
		if (picId < len && picId >= 0) {
			deleFetcher.addParams(listadd.get(picId).ID);
			deleFetcher.request(new Handler() {
				public void handleMessage(android.os.Message msg) {
					// On success the item is removed, a broadcast asks listeners to refresh the
					// photo count, and the table is rebuilt so later clicks carry the shifted
					// positions. A result of -1 adds a retry hint to the error text.
					if (msg.what == 0) {
						listadd.remove(picId);
						mContext.sendBroadcast(
								new Intent("WACO.CITYLIFE.HI.REFRESH.PIC.COUNT"));
						CreateGiftTable(listadd);
						if (listadd.size() == 0) {
							empytview.setVisibility(View.VISIBLE);
						}
						ToastUtil.show(mContext, "删除成功", Toast.LENGTH_SHORT);
					} else if (msg.what == -1) {
						ToastUtil.show(mContext,
								deleFetcher.getErrorDes() + ",请重试。",
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.show(mContext, deleFetcher.getErrorDes(),
								Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			ToastUtil.show(mContext, "删除失败。", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Offers delete (button 0) or full view (button 1). The full view opens the gallery at this
	 * position without the total-count or nickname extras.
	 */
	protected void ManagerMyPhoto(final int picId) {

		String[] btns = { "删除图片", "查看大图" };

		MMAlert.showAlert(mContext, "相册管理", btns, null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0: {
							DeleteMyPhoto(picId);
						}
							break;
						case 1:
							Intent intent = new Intent(mContext,
									PhotoGalleryActivity.class);
							intent.putExtra("User_ID", muid);
							intent.putExtra("UPositionId", picId);
							mContext.startActivity(intent);

							break;
						}
					}
				}, 0, -1000);
	}

	/**
	 * Holds the thumbnail view for one cell; a new one is made per cell and it is not attached as
	 * a tag.
	 */
	public class ViewHolder {
		ImageView image;
	}

}
