/*
 * Shows the gifts of one kind that a user has received. It reads the UID and a GiftBeanByclass
 * from the intent, shows that bean's wealth, points, popularity, count and image, and then loads
 * the matching gift records into a grid. The waiting view is shown in onCreate and hidden when the
 * request returns. Tapping a record on the signed-in user's own page offers to return a gift or
 * open the sender's page; on anyone else's page it goes straight to the sender.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.GiftBeanByclass;
import waco.citylife.android.bean.PrivacyBean;
import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetGiftsListbyclassFetch;
import waco.citylife.android.fetch.GetUserGiftsFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.newview.OverView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

public class ShowGiftByTypeActivity extends BaseActivity implements
		View.OnClickListener, OverView.RefreshListener, AdapterView.OnItemClickListener {

	private int uid = 0;

	private TextView mgold, mpoints, mcounts, mpopular;
	private GridView mgridView;
	private ImageView mimageView_git;
	private Button mback;
	Bitmap bitmap;
	private mygridadapter mAdapter;
	GetGiftsListbyclassFetch mGiftsfetch = new GetGiftsListbyclassFetch();
	/**
	 * Placeholder only; initview replaces it with a fifth of the screen width.
	 */
	int imagewidth = 100;
	String IMAGE_CACHE_DIRs = "imagesss";
	private GiftBeanByclass bean;
	boolean isShowWealth = false;
	boolean isShowDynamic = false;
	private int disWidth;
	boolean isHidePhoto = false;
	PrivacyBean mPrivacyBean;
	List<UserGiftsBean> giftlist = new ArrayList<UserGiftsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_detail_main_new);
		// getDetailInfo must run before initTitle and initview, because both read bean.
		uid = getIntent().getIntExtra("UID", 0);
		WaitingView.show(mContext);
		disWidth = DisplayUtil.getwidth(this);
		mgold = (TextView) findViewById(R.id.tv_money);
		getDetailInfo();
		initTitle(bean.Gname);

		initview();

	}

	private void initview() {
		mback = (Button) findViewById(R.id.personal_back_btn);
		mback.setOnClickListener(this);
		mpoints = (TextView) findViewById(R.id.tv_points);
		mcounts = (TextView) findViewById(R.id.tv_counts);

		mpopular = (TextView) findViewById(R.id.tv_popular);
		mgridView = (GridView) findViewById(R.id.gridView_git);
		mgold.setText("金币:  " + bean.WealthNum);
		mpoints.setText("积分:  " + bean.PointsNum);
		mcounts.setText(bean.GiftsCount + "件");
		mimageView_git = (ImageView) findViewById(R.id.imageView_git);
		mpopular.setText("人气:  " + bean.PopularityNum);
		// An empty GiftsUrl shows the bitmap field instead of loading a URL.
		if (StringUtil.isEmpty(bean.GiftsUrl)) {
			mimageView_git.setImageBitmap(bitmap);
		} else {
			imageLoader.displayImage(bean.GiftsUrl, mimageView_git);
		}

		mAdapter = new mygridadapter();
		// On a 720-pixel-wide screen each cell is 144 pixels square and the vertical spacing is
		// 144 / 8 = 18 pixels.
		imagewidth = disWidth / 5;
		int mVerSpcace = imagewidth / 8;
		mgridView.setAdapter(mAdapter);
		mgridView.setOnItemClickListener(this);
		mgridView.setVerticalSpacing(mVerSpcace);
		// Runs after the adapter is attached, so notifyDataSetChanged in the handler redraws the
		// grid.
		doRequest();
	}

	private void getDetailInfo() {

		uid = getIntent().getIntExtra("UID", 0);
		bean = (GiftBeanByclass) getIntent().getSerializableExtra("bean");
	}

	private List<UserGiftsBean> list;
    private GetUserGiftsFetch fetch = new GetUserGiftsFetch();
	public void doRequest() {
		// Clearing first keeps a repeated request from appending duplicate records.
		giftlist.clear();
		// Asks for the records of this user and this gift kind, with the fixed values 1 and 5000
		// for the remaining parameters.
		fetch.setParamters(uid, bean.GiftsID, 1, 5000);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The waiting view is hidden whether the request succeeds or fails.
				if (msg.what == 0) {
					// Keeps the fetch's list in a field that onItemClick reads, while a copy of
					// its items goes into giftlist for the adapter.
					list = fetch.getList();
					giftlist.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ShowGiftByTypeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				WaitingView.hide();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_back_btn:
			finish();
			break;

		default:
			break;

		}
	}

	/**
	 * Reads giftlist directly, so its count follows whatever the last request added. getItem
	 * returns the position rather than the bean.
	 */
	class mygridadapter extends BaseAdapter {

		public mygridadapter() {
		}

		@Override
		public int getCount() {
			return giftlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Reuses a recycled cell when one is given, but looks its views up again on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_item, null);
			}

			UserGiftsBean giftsBean = giftlist.get(position);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.textView_b);
			TextView textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			// Forces each picture to the square size computed in initview.
			imageView.getLayoutParams().width = imagewidth;
			imageView.getLayoutParams().height = imagewidth;
			imageLoader.displayImage(giftsBean.UserPicUrl, imageView,
					options_head);
			textView1.setText(giftsBean.FromNickName);
			// Turns the record's timestamp into relative-time text.
			textView2.setText(TimeUtil.getTimediffence(giftsBean.CreateTimeStamp.longValue()));
			return convertView;
		}

	}

	@Override
	public void onRefresh(OverView view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks the tapped record up in the list last returned by the fetch.
		final UserGiftsBean giftsBean = list.get(position);
		// Only the signed-in user's own gift page gets the two-choice menu.
		if (uid == UserSessionManager.getUserInfo().UID) {
			String[] str = { "回赠礼物", "查看主页" };
			MMAlert.showAlert(this, "选择操作", str, null,
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Choice 0 opens GiftsListActivity for the sender's UID and nickname,
							// so a gift can be sent back. Choice 1 goes to the sender's page the
							// same way as the else branch.
							switch (whichButton) {
							case 0:
								Intent intent = new Intent(
										ShowGiftByTypeActivity.this.mContext,
										GiftsListActivity.class);
								intent.putExtra("UID", giftsBean.FromUID);
								intent.putExtra("toUserName",
										giftsBean.FromNickName);
								startActivity(intent);
								break;
							case 1:
								FriendUtil
										.isInFriendMap(
												giftsBean.FromUID,
												ShowGiftByTypeActivity.this.mContext,
												giftsBean.UserPicUrl);
								break;
							default:
								break;
							}
						}
					}, 0, -1000);
		} else {
			FriendUtil.isInFriendMap(giftsBean.FromUID, mContext,
					giftsBean.UserPicUrl);
		}

	}
}
