/*
 * Shows the points mall: the user's point balance, an ad banner and a grid of products paged in
 * from the server. Ads are fetched once. A single ad is shown still, while two or more start a
 * Timer whose task takes each ad in turn from cache, disc or network and posts a fading swap to
 * the UI thread. Products load ten per page through the adapter's doRequest, which appends to the
 * adapter list and reports the page size to mHandler. GridScrollListener needs two idle stops at
 * the bottom before it asks for the next page through callBack.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.bean.MallADListBean;
import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.DBBitmapDownLoader;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class PointsMallActivity extends BaseActivity {

	private ImageView ADimageview;

	private TextView mypopnum;

	private Button morderlist;

	private GridView shopgridev;
	private List<MallADListBean> adbeanlist = new ArrayList<MallADListBean>();

	/**
	 * Created only when more than one ad arrives; onDestroy cancels it.
	 */
	private Timer timer;

	/**
	 * Index of the next ad the timer task will show, wrapped to 0 after the last one; piconclick
	 * reads it to find the ad on screen.
	 */
	private int currentadpic = 0;

	private Context mContext;

	private PointsMallAdapter mAdapter;

	/**
	 * 1-based page of products last requested; callBack bumps it before each load, and it is
	 * stepped back on failure.
	 */
	private int productindex = 1;

	private int productpagesize = 10;

	/**
	 * Holds only the most recent page returned, not every product; the scroll listener checks its
	 * size to tell whether the last page was short.
	 */
	private List<PointsMallProductBean> productlist = new ArrayList<PointsMallProductBean>();

	private Button mpoptip;

	final int GET_ADPIC_LIST = 1;
	final int GET_PRODUCT_LIST = 2;

	/**
	 * Handles both fetch results on the main thread. For ads, zero entries leave the banner as is,
	 * one is shown still with a click handler, and more start the rotation timer after 2000 ms,
	 * repeating every 5000 ms. For products, arg1 holds the page size, and 0 means nothing more
	 * came back.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogUtil.v(TAG, "handler获得消息" + msg + " 数据列表大小" + adbeanlist.size());
			for (int i = 0; i < adbeanlist.size(); i++) {
				LogUtil.v(TAG, "handl中广告列表数据" + adbeanlist.get(i).PicUrl);
			}
			if (msg.what == GET_ADPIC_LIST) {
				if (adbeanlist.size() == 1) {
					if (!StringUtil.isEmpty(adbeanlist.get(0).PicUrl)) {
						imageLoader.displayImage(adbeanlist.get(0).PicUrl, ADimageview);
						ADimageview.setOnClickListener(new piconclick());
					}
				} else if (adbeanlist.size() > 1) {
					timer = new Timer();
					timer.schedule(task, 2000, 5000);
				}
			}
			if (msg.what == GET_PRODUCT_LIST) {
				int count = msg.arg1;
				if (count == 0) {
					ToastUtil.show(mContext, "已经加载完了~~~！", 0);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_mall_main);
		mContext = this;
		ADimageview = (ImageView) findViewById(R.id.points_mall_adview);
		mypopnum = (TextView) findViewById(R.id.points_mall_my_popnum);
		LogUtil.v(TAG, "我的积分情况" + UserSessionManager.UserInfo.PointsNum);
		mypopnum.setText(String.valueOf(UserSessionManager.UserInfo.PointsNum));
		morderlist = (Button) findViewById(R.id.myorder);
		initTitle("积分商城");
		morderlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PointsMallActivity.this, PointsMyOrderListDetailActivity.class);
				startActivity(intent);
			}
		});

		mpoptip = (Button) findViewById(R.id.points_mall_detail_popbt);
		mpoptip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("Title", "赚取积分指南");
				intent.putExtra("mUrl", SystemConst.HELP_URL_points);
				startActivity(intent);
			}
		});

		shopgridev = (GridView) findViewById(R.id.points_mall_shop_gv);
		mAdapter = new PointsMallAdapter(mContext);
		// The first page is requested before the adapter is attached; the result arrives later
		// through the fetch handler and redraws the grid.
		mAdapter.doRequest();
		shopgridev.setAdapter(mAdapter);

		getadlist();

		Button backbtn = (Button) findViewById(R.id.points_mall_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		GridScrollListener autolistener = new GridScrollListener(callBack);
		shopgridev.setOnScrollListener(autolistener);

	}

	private void getadlist() {
		// Asks for the first 10 ads; on a result code other than 0 the list is left untouched and
		// nothing is shown.
		final GetMallGetAdListFetch fetch = new GetMallGetAdListFetch();
		fetch.setParams(1, 10);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {

					// Replacing rather than appending keeps adbeanlist equal to the last reply
					// before the banner logic runs.
					adbeanlist.clear();
					adbeanlist.addAll(fetch.getList());
					mHandler.sendEmptyMessage(GET_ADPIC_LIST);
				}
			}
		});
	}

	/**
	 * Runs on the Timer's own thread, so the decoded bitmap is handed to ADimageview.post and the
	 * swap happens on the UI thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			int currentindex = 0;
			int datacount = adbeanlist.size();
			// Falls back to index 0 when currentadpic is out of range for the current list size.
			if (currentadpic < datacount && currentadpic >= 0) {
				currentindex = currentadpic;
			}
			LogUtil.v(TAG, "当前广告的图片序列号" + currentindex + " cur=" + currentadpic);
			String picurl = adbeanlist.get(currentindex).PicUrl;
			LogUtil.v(TAG, "积分商城广告地址" + picurl);
			try {
				if (!StringUtil.isEmpty(picurl)) {
					// Looks for the picture in the loader's memory cache first, then decodes the
					// disc cache file, and only then downloads it, which blocks this timer thread
					// rather than the UI.
					Bitmap bitmap = imageLoader.getMemoryCache().get(picurl);
					if (bitmap == null) {
						File file = imageLoader.getDiscCache().get(picurl);
						bitmap = BitmapFactory.decodeFile(file.getPath());
					}
					if (bitmap == null) {
						bitmap = DBBitmapDownLoader.downloadImage(picurl);
					}
					if (bitmap != null) {
						ADimageview.post(new MyImageLoader(mContext.getResources(), bitmap));
					} else {
						ADimageview.setOnClickListener(new piconclick());
					}
				}
			} catch (Exception e) {

			}

			// Advanced even when loading fails, so a bad ad is skipped on the next tick; with 3
			// ads the sequence shown is 0, 1, 2, 0.
			currentadpic++;
			if (currentadpic >= datacount) {
				currentadpic = 0;
			}
			LogUtil.v(TAG, "执行显示广告图片以后的图片序列" + currentadpic);
		}
	};

	/**
	 * Posted to the image view's queue; holds the bitmap for one swap.
	 */
	private class MyImageLoader implements Runnable {
		Bitmap bitmap;
		private Resources mResources;

		public MyImageLoader(Resources res, Bitmap map) {
			this.bitmap = map;
			mResources = res;
		}

		public void run() {
			// Set on every swap, so the banner becomes clickable once the first rotated picture is
			// up.
			ADimageview.setOnClickListener(new piconclick());
			if (bitmap != null) {
				if (ADimageview.getDrawable() == null) {
					LogUtil.v(TAG, " ADimageview.getDrawable() is  null");
				}
				try {
					// Fades from the current picture to the new one over 1000 ms. This runs after
					// currentadpic has already moved on, so the click handler steps back one.
					TransitionDrawable td = new TransitionDrawable(new Drawable[] { ADimageview.getDrawable(),
							new BitmapDrawable(mResources, bitmap) });
					ADimageview.setImageDrawable(td);
					ADimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					td.startTransition(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.e(TAG, "bitmap 为空");
			}
		}
	};

	private class piconclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The timer's index points one past the ad being shown once the timer runs, so step
			// back one; with a single ad it stays 0.
			int datacount = adbeanlist.size();
			// With 3 ads, after the tick that shows ad 2, currentadpic has wrapped to 0, and (0 +
			// 3 - 1) % 3 gives 2.
			int shownindex = datacount > 1 ? (currentadpic + datacount - 1) % datacount : currentadpic;
			String adurl = adbeanlist.get(shownindex).Url;
			// The URL opens in WebViewActivity only when UrlSelectUtil.UrlSelection returns false
			// for it.
			if (!StringUtil.isEmpty(adurl) && !(UrlSelectUtil.UrlSelection(mContext, adurl))) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", adurl);
				intent.putExtra("Title", "访问网站");
				mContext.startActivity(intent);
			}
		}

	}

	class PointsMallHolder {
		public TextView needpopnum;
		public TextView productdetail;
		public ImageView productiv;
		public RelativeLayout productrl;
	}

	/**
	 * Grid adapter whose data grows page by page through appenddata; it reads and writes the
	 * activity's paging fields directly.
	 */
	private class PointsMallAdapter extends BaseListViewAdapter<PointsMallHolder, PointsMallProductBean> {

		private LayoutInflater mLayoutInflater;

		public PointsMallAdapter(Context ctx) {
			super(ctx);
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends without clearing, so earlier pages stay in the grid; the redraw happens when
		 * mHandler handles GET_PRODUCT_LIST.
		 */
		public void appenddata(List<PointsMallProductBean> list) {
			mBeanList.addAll(list);
		}

		@Override
		protected void setViewContent(PointsMallHolder holder, final PointsMallProductBean bean, int position) {

			holder.needpopnum.setText(String.valueOf(bean.NeedPoints));
			holder.productdetail.setText(bean.Name);

			if (!StringUtil.isEmpty(bean.PicUrl)) {
				imageLoader.displayImage(bean.PicUrl, holder.productiv, options);
			}

			// A new listener is set on each bind, so a reused cell opens the product it now shows,
			// passed as the productdetail extra.
			holder.productiv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PointsMallProductDetailActivity.class);
					intent.putExtra("productdetail", bean);
					startActivity(intent);
				}
			});

		}

		@Override
		protected View createItem() {
			View v = mLayoutInflater.inflate(R.layout.points_mall_product_item, null);
			// Fixes every product cell at 180 dp tall, converted to pixels for the current screen.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 180));
			v.setLayoutParams(lp);
			return v;
		}

		@Override
		protected PointsMallHolder initHolder(View view) {
			PointsMallHolder mHolder = new PointsMallHolder();
			mHolder.needpopnum = (TextView) view.findViewById(R.id.pm_product_neednum);
			mHolder.productdetail = (TextView) view.findViewById(R.id.pm_product_name);
			mHolder.productiv = (ImageView) view.findViewById(R.id.pm_product_iv);
			return mHolder;
		}

		@Override
		protected void doRequest() {
			final GetMallGetPrizeListFetch fetch = new GetMallGetPrizeListFetch();
			fetch.setParams(productindex, productpagesize);
			fetch.request(new Handler() {
				public void handleMessage(Message msg) {
					// On failure the page number goes back one, so the next bottom pull retries
					// the same page; page 1 is never decremented.
					if (msg.what != 0) {
						if (productindex > 1) {
							productindex--;
						}
						return;
					}
					productlist = fetch.getList();
					int count = fetch.getList().size();
					mAdapter.appenddata(productlist);
					// Only the count is sent, because the rows were appended above; mHandler just
					// notifies the adapter and shows a toast when the page was empty.
					Message msg2Handler = mHandler.obtainMessage(GET_PRODUCT_LIST);
					msg2Handler.arg1 = count;
					mHandler.sendMessage(msg2Handler);
				}
			});

		}

	}

	public interface AutoLoadCallBack {
		void execute();
	}

	public class GridScrollListener implements AbsListView.OnScrollListener {
		private AutoLoadCallBack mCallback;

		public GridScrollListener(AutoLoadCallBack callBack) {
			mCallback = callBack;
		}

		private int getLastVisiblePosition = 0;
		private int lastVisiblePositionY = 0;

		/**
		 * Only the idle state is handled. The first stop at the bottom records the last visible
		 * position and the last child's screen y and shows a hint; a second stop with the same
		 * position and y loads the next page. For example, stopping at position 19 with y 800
		 * records both, and stopping there again with 19 and 800 calls execute. Any other idle
		 * stop, including the one after execute, clears both, so each load needs two stops.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == view.getCount() - 1) {

					View v = view.getChildAt(view.getChildCount() - 1);
					int[] location = new int[2];
					v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
					int y = location[1];

					if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {// 第一次拖至底部
						// A page of fewer than 10 means the server had no more, so the hint says
						// everything is loaded instead of inviting another pull.
						if (productlist.size() < 10) {
							ToastUtil.show(mContext, "已经加载完所有的商品了", 0);
						} else {
							ToastUtil.show(view.getContext(), "已经拖动至底部，再次拖动即可翻页", 0);
						}
						getLastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						return;
					} else if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {/** 如果等于手指拖动时的position,则表示拉到底了 */
						mCallback.execute();
					}
				}
				getLastVisiblePosition = 0;
				lastVisiblePositionY = 0;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

	protected int finish = 1111;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner timer so no further runs of its task are scheduled after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Bumps the page before requesting; doRequest undoes the bump if the request fails.
	 */
	AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute() {
			productindex++;
			mAdapter.doRequest();
		}

	};
}
