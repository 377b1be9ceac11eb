/*
 * Shows a paged list of LocaleAmaldarInfoBean rows, with a footer that reports the load state. The
 * constructor fills the list from a long-lived file cache first. doRequest runs initorder, which
 * sends the saved location, page index, page size, zone and action type to the fetcher. The
 * fetcher's result goes to mHandler as a success or failure code. On success mHandler clears the
 * list on page 0, appends the page, sets the footer and advances mPageIndex. createFooter must run
 * before changeFooter, and setOutHandler must be called before a short page arrives, because both
 * paths use those views and that handler without null checks.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.LocaleAmaldarInfoBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLocaleAmaldarInfoListFetch;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.shopmanager.IdentificationActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.hi.R;

/**
 * 云E店
 */
public class YedsManagerAdapter extends BaseListViewAdapter<YedsManagerViewHolder, LocaleAmaldarInfoBean>{
	/**
	 * One fetcher instance is shared: initorder sets its params and starts the request, and
	 * mHandler later reads getList() from it after a success code.
	 */
	GetLocaleAmaldarInfoListFetch settableFetcher = new GetLocaleAmaldarInfoListFetch();
	/**
	 * Assigned in createFooter; changeFooter changes its visibility without a null check.
	 */
	RelativeLayout addShopMana;
	/**
	 * Also assigned in createFooter; it is shown only for footer state 5, when the first page
	 * comes back empty.
	 */
	RelativeLayout mShopEmptyView;
	
	/**
	 * mHandler sends HIDE_EMPTYVIEW here when a page shorter than mPageSize arrives, so this
	 * handler must be set through setOutHandler before that happens.
	 */
	Handler mOutHandler;
	/**
	 * Footer state that reveals the add-shop row; its value 10 lies outside the 1–9 codes that
	 * changeFooter also handles.
	 */
	int STATUS_NO_DATA_ADD_MANA = 10;
	
	//获取EDS店列表成功.
	final int GET_LIST_SUCCESS_ACTION = 1001;
	//获取EDS店列表失败.
	final int GET_LIST_FAILED_ACTION = 1002;
	
	/**
	 * Message codes meant for mOutHandler's receiver; mHandler sends HIDE_EMPTYVIEW.
	 */
	private final int SHOW_EMPTYVIEW = 1005;
	private final int HIDE_EMPTYVIEW = 1006;
	
	/**
	 * type becomes mActionType, which initorder passes as the last request parameter.
	 */
	public YedsManagerAdapter(Context ctx,int type) {
		super(ctx);
		mActionType = type;
		//首先从文件缓存里面拿当前的列表数据
		String cacheConfigString = CacheUtil.getUrlCache(CacheConfigUtil.YEDSShopManagerListCache,CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		// The cache holds a JSON array, so cached rows appear before the network answers; the
		// first successful page-0 response clears them.
		if (!StringUtil.isEmpty(cacheConfigString)) {
			mBeanList.addAll(LocaleAmaldarInfoBean.getListFormJSONArray(cacheConfigString));
			LogUtil.e("", "mBeanList.size():"+mBeanList.size());
		}
		// Uses one head placeholder for loading, empty URL and failure; RGB_565 uses half the
		// memory of ARGB_8888. The builder keeps only the last displayer set, so the rounded
		// displayer with radius 15 replaces the fade-in one.
		options_head = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_launcher_little)
		.showImageForEmptyUri(R.drawable.head_launcher_little)
		.showImageOnFail(R.drawable.head_launcher_little)
		.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(15))
		.build();
	}
	
	/**
	 * Binds one bean to a reused row; every branch sets visibility on both sides, so a recycled
	 * row keeps nothing from its last bean.
	 */
	@Override
	protected void setViewContent(YedsManagerViewHolder holder,
			final LocaleAmaldarInfoBean bean, int position) {
		holder.name.setText(bean.StageName);
		
		// A positive Level draws level icons into ratingLy, with the icon picked by LevelType: 1
		// diamond, 2 crown, 3 g_crown, any other value the loyal star. ratingBar stays hidden in
		// both branches.
		if (bean.Level>0) {
			holder.ratingBar.setVisibility(View.INVISIBLE);
			holder.levelTv.setVisibility(View.INVISIBLE);
			holder.ratingLy.setVisibility(View.VISIBLE);
			if (bean.LevelType == 1) {
				UiUtils.initRatingStar(context, holder.ratingLy, R.drawable.diamond_icon, bean.Level);
			} else if (bean.LevelType == 2) {
				UiUtils.initRatingStar(context, holder.ratingLy, R.drawable.crown_icon, bean.Level);
			} else if (bean.LevelType == 3) {
				UiUtils.initRatingStar(context, holder.ratingLy, R.drawable.g_crown_icon, bean.Level);
			} else {
				UiUtils.initRatingStar(context, holder.ratingLy, R.drawable.loyal_star_icon, bean.Level);
			}
		}else {
			// Level 0 or below hides the icon row and shows the "no level" text instead.
			holder.ratingLy.setVisibility(View.INVISIBLE);
			holder.ratingBar.setVisibility(View.INVISIBLE);
			holder.levelTv.setVisibility(View.VISIBLE);
			holder.levelTv.setText("暂无等级");
		}
		// Evaluate is shown as "<count>次评价", for example 12 gives "12次评价".
		holder.evaCountTv.setText(bean.Evaluate+"次评价");
		holder.shopName.setText(bean.ShopName);
		holder.distance.setText(NumberShowUtil.DistanceFormat(bean.Distance));
		// Only Sex 1 gets the male icon; 0 and any other value show the female icon.
		if (bean.Sex==1) {
			holder.gender.setImageResource(R.drawable.bg_male);
		}else {
			holder.gender.setImageResource(R.drawable.bg_famale);
		}
		holder.ageTv.setText(String.valueOf(bean.Age));
		
		// With a null or empty UserPic, the loader shows the placeholder set in options_head.
		imageLoader.displayImage(bean.UserPic, holder.icon,options_head);
		
	}
	
	/**
	 * Maps types 0–3 to icons 1–4; any other value, negative or above 3, gets icon 5.
	 */
	public void setTypeImage(int type,ImageView image){
		if (type == 0) {
			image.setImageResource(R.drawable.yeds_type_icon_1);
		} else if (type==1) {
			image.setImageResource(R.drawable.yeds_type_icon_2);
		}else if (type==2) {
			image.setImageResource(R.drawable.yeds_type_icon_3);
		} else if (type==3) {
			image.setImageResource(R.drawable.yeds_type_icon_4);
		}else {
			image.setImageResource(R.drawable.yeds_type_icon_5);
		}
	}
	
	/**
	 * Lets callers set a footer state directly; the codes are the ones handled in changeFooter.
	 */
	public void setRequestStatus(int type){
		this.changeFooter(mFootView, type);
	}

	/**
	 * Looks up the row views once per inflated item so setViewContent can refill them on reuse.
	 */
	@Override
	protected YedsManagerViewHolder initHolder(View view) {
		YedsManagerViewHolder holder = new YedsManagerViewHolder();
		holder.name = (TextView)view.findViewById(R.id.name);
		holder.icon = (ImageView)view.findViewById(R.id.icon);
		holder.ratingBar = (RatingBar)view.findViewById(R.id.ratingBar1);
		holder.evaCountTv = (TextView) view.findViewById(R.id.comsumer_avg);
		holder.typeImage = (ImageView) view.findViewById(R.id.type_image);
		holder.shopName = (TextView) view.findViewById(R.id.keyword);
		holder.distance = (TextView) view.findViewById(R.id.near_distance);
		holder.gender = (ImageView) view.findViewById(R.id.sex);
		holder.ageTv = (TextView)view.findViewById(R.id.people_sex_tv);
		
		holder.levelTv = (TextView) view.findViewById(R.id.level_tv);
		holder.ratingLy = (LinearLayout) view.findViewById(R.id.rating_ly);
		
		return holder;
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.yeds_manager_item, null);
	}

	@Override
	public void doRequest() {
		initorder();
	}
	
	/**
	 * Each handled state sets every footer part; a code it does not handle, such as 0 or 7, leaves
	 * the footer unchanged. Only state 3 makes the footer clickable, and only states 5 and 10 show
	 * the empty view and the add-shop row.
	 */
	@Override
	public void changeFooter(View footer, int state) {
		if (footer != null) {
			// State 3 is the tappable "load more" footer; a tap goes to the listener set in
			// createFooter.
			if (state == 3) {
				footBg.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				v.setText("点击加载更多");
				footer.setClickable(true);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			if (state == 4) {
				footBg.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				v.setText("定位中");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			if (state == 2) {
				footBg.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				v.setText("定位失败，数据为空");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			if (state == 1) {
				image.setVisibility(View.VISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				image.setImageResource(R.drawable.scoll_idle);
				v.setText("加载中...");
				footer.setClickable(false);
				wait.setVisibility(View.VISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			// mHandler uses state 5 when page 0 comes back empty, showing the empty-shop view with
			// its add button.
			if (state == 5) {
				image.setVisibility(View.INVISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				v.setText("没有更多数据了");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.VISIBLE);
			}
			if (state == 8) {
				image.setVisibility(View.INVISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				v.setText("");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			//点击查看更多
			if (state == 6) {
				footBg.setVisibility(View.VISIBLE);
				image.setVisibility(View.INVISIBLE);
				v.setText("查看更多 >");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			if (state == 9) {
				image.setVisibility(View.INVISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				v.setText("仅显示最新加入的200名圈友");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.GONE);
				mShopEmptyView.setVisibility(View.GONE);
			}
			//没有提交信息
			if (state == STATUS_NO_DATA_ADD_MANA) {
				// State 10 follows a short or empty later page: the text is cleared and only the
				// add-shop row is shown.
				image.setVisibility(View.INVISIBLE);
				footBg.setVisibility(View.INVISIBLE);
				v.setText("");
				footer.setClickable(false);
				wait.setVisibility(View.INVISIBLE);
				addShopMana.setVisibility(View.VISIBLE);
				mShopEmptyView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Assigns the inherited footer fields v, image, wait and footBg plus the two add-shop layouts,
	 * which changeFooter needs. Both add actions open IdentificationActivity for a logged-in user
	 * and LoginActivity otherwise.
	 */
	@Override
	protected View createFooter() {
		View footer = myInflater.inflate(R.layout.mfoot_yeds_view, null);
		v = (TextView)footer.findViewById(R.id.status_text);
		image = (ImageView)footer.findViewById(R.id.status_image);
		wait = (ProgressBar)footer.findViewById(R.id.progressBar1);
		footBg = (RelativeLayout)footer.findViewById(R.id.relative_bg);
		addShopMana = (RelativeLayout)footer.findViewById(R.id.add_shop_mana_rly);
		addShopMana.setOnClickListener(new View.OnClickListener() {
			//进行身份认证　 未登录进入　登录界面  增加店铺管家
			@Override
			public void onClick(View arg0) {
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(context, IdentificationActivity.class);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		mShopEmptyView = (RelativeLayout)footer.findViewById(R.id.m_shop_empty_v);
		//为增加店铺管家添加点击事件
		Button addBtn = (Button)mShopEmptyView.findViewById(R.id.add_shop_ma_btn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			//进行身份认证　 未登录进入　登录界面  增加店铺管家
			@Override
			public void onClick(View arg0) {
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(context, IdentificationActivity.class);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// Footer taps go to the base listener, but they stay disabled until changeFooter sets
		// state 3.
		footer.setOnClickListener(getOnClickListener());
		footer.setClickable(false);
		wait.setVisibility(View.INVISIBLE);
		return footer;
	}

	/**
	 * Must be called before a short page arrives, since mHandler uses mOutHandler without a null
	 * check.
	 */
	public void setOutHandler(Handler mOutHandler) {
		this.mOutHandler = mOutHandler;
	}

	/**
	 * Passing 0 as mPageIndex reloads from the start, so the success handler clears the old rows.
	 */
	public void resetGetData(int actionType,int mPageIndex) {
		this.mActionType = actionType;
		this.mPageIndex = mPageIndex;
		doRequest();
	}

	//下拉刷新时重置页码
	public void doRefreshClean() {
		// Only resets the index; the rows stay until the next page-0 response clears them.
		mPageIndex=0;
	}

	/**
	 * 请求列表数据
	 */
	private void initorder() {
		//通过ｓｈａｒｅｐｒｅｆｓ　获取当前的位置
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		// Looks up the location first through SystemConst.appContext, then through the adapter's
		// context; if neither has it, it sends 0.0,0.0, which means no location.
		if (mBean!=null) {
			settableFetcher.setParams(mPageIndex,mPageSize,mBean.lat,mBean.lng,SystemConst.getCurrentZoneID(),mActionType);
		}else{
			//如果经纬度数据为空，获取ＵＳＥＲ　ｌｏｃａｌｅ　ｉｎｆｏ经纬度
			if (LocationTempBean.getSharePrefsLocation(context)!= null){
				LocationTempBean tempben = LocationTempBean.getSharePrefsLocation(context);
				settableFetcher.setParams(mPageIndex,mPageSize,tempben.lat,tempben.lng,SystemConst.getCurrentZoneID(),mActionType);
			}else{
				//如果是０就是没有经纬度信息
				settableFetcher.setParams(mPageIndex,mPageSize,0.0,0.0,SystemConst.getCurrentZoneID(),mActionType);
			}
		}
		
		// A message with what 0 counts as success, and any other value as failure; both go through
		// mHandler so all list changes happen in one place.
		settableFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mHandler.sendEmptyMessage(GET_LIST_SUCCESS_ACTION);
				}else{
					mHandler.sendEmptyMessage(GET_LIST_FAILED_ACTION);
				}
			}

		});
	}
	
	/**
	 * mPageIndex is the next page to request and grows after every successful response; mPageSize
	 * 10 is both the page size sent and the threshold for a short page.
	 */
	int mActionType = 0;
	int mPageIndex = 0;
	int mPageSize = 10;
	
	/**
	 * Example: page 0 returns 4 rows. The list is cleared, 4 rows are appended, 4 < 10 sets footer
	 * state 10 and sends HIDE_EMPTYVIEW, and mPageIndex becomes 1. A full page of 10 only appends.
	 * An empty page 0 gives state 5.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUCCESS_ACTION:
				if (mPageIndex == 0) {
					clear();
				}
				List<LocaleAmaldarInfoBean> list = settableFetcher.getList();
				if (list != null && list.size()>0) {
					appendData(list);
					if (list.size() < mPageSize) {
						
						if (mPageIndex == 0) {
							 changeFooter(mFootView, STATUS_NO_DATA_ADD_MANA);
							 mOutHandler.sendEmptyMessage(HIDE_EMPTYVIEW);
						}else{
							 changeFooter(mFootView, STATUS_NO_DATA_ADD_MANA);
							 mOutHandler.sendEmptyMessage(HIDE_EMPTYVIEW);
						}
					}
				}else {
					if (mPageIndex == 0) {
						 changeFooter(mFootView, 5);
					}else if (list!=null && list.size() == 0) {//或许是已经加载完了全部数据
						changeFooter(mFootView, STATUS_NO_DATA_ADD_MANA);
					}else{
						ResetListFootView();
					}
				}
				// Runs even for an empty or null result, so the next request asks for the
				// following page. A failure does not increment it, so a retry asks for the same
				// page.
				mPageIndex++;
				break;
			case GET_LIST_FAILED_ACTION:
				ResetListFootView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Notifies the view so the cleared rows disappear at once.
	 */
	public void clear() {
		mBeanList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live backing list, so a caller's changes affect the adapter's rows directly.
	 */
	public List<LocaleAmaldarInfoBean> getList(){
		return mBeanList;
	}
	
}
