/*
 * Binds ShopBean items to rows that show a shop name and address, and drives the list footer
 * through integer status codes. createFooter inflates the footer and binds the status text, image,
 * progress bar, background and add-shop panel that changeFooter later shows or hides for each
 * status. doRequest does nothing here; the owning activity overrides it to fetch and append pages.
 * The add-shop button starts the shop-adding screen for result when a user session exists, and the
 * login screen otherwise.
 */
package waco.citylife.android.ui.shops;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class FuzzyShopFilterAdapter extends
		BaseListViewAdapter<FuzzySearchShopResultViewHolder, ShopBean> {
	/**
	 * Status code that shows only the add-shop panel in the footer; the activity passes it when a
	 * page comes back empty or short.
	 */
	int STATUS_NO_DATA_ADD_MANA = 10;
	RelativeLayout addShopMana;
	/**
	 * Kept as an Activity because startActivityForResult needs one, whereas the base class context
	 * is only used to start activities.
	 */
	Activity mActivity;

	public FuzzyShopFilterAdapter(Activity ctx) {
		super(ctx);
		mActivity = ctx;
		// Image options set a launcher-icon placeholder for loading, empty and failed images, disc
		// caching and RGB_565 bitmaps.
		options_nopic = new DisplayImageOptions.Builder() 
				.showStubImage(R.drawable.ic_launcher) 
				.showImageForEmptyUri(R.drawable.ic_launcher) 
				.showImageOnFail(R.drawable.ic_launcher) 
				.cacheOnDisc() 
				.imageScaleType(ImageScaleType.EXACTLY) 
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.displayer(new FadeInBitmapDisplayer(0)) 
				.displayer(new RoundedBitmapDisplayer(7)) 
				.build();

	}

	/**
	 * Deliberately empty; subclasses supply the actual fetch.
	 */
	public void doRequest() {

	};

	protected void setViewContent(FuzzySearchShopResultViewHolder holder,
			ShopBean bean, int position) {
		holder.name.setText(bean.ShopName);
		holder.shopAddress.setText(bean.Address);
	}

	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}

	protected FuzzySearchShopResultViewHolder initHolder(View v) {
		FuzzySearchShopResultViewHolder holder = new FuzzySearchShopResultViewHolder();
		holder.name = (TextView) v.findViewById(R.id.shop_name_tv);
		holder.shopAddress = (TextView) v.findViewById(R.id.shop_address_tv);
		return holder;
	}

	protected View createItem() {
		return View.inflate(context, R.layout.fuzzy_search_result_item, null);
	}

	/**
	 * Each status sets every footer view explicitly, so views from an earlier status never carry
	 * over; codes not handled here leave the footer unchanged, and a null footer view is ignored.
	 */
	public void changeFooter(View footView, int status) {
		if (footView == null) {
			return;
		}
		// 点击加载更多
		if (status == 3) {
			footBg.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			v.setText("点击加载更多");
			footView.setClickable(true);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}
		if (status == 4) {
			footBg.setVisibility(View.INVISIBLE);
			image.setVisibility(View.VISIBLE);
			v.setText("定位中");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}
		// GPS定位错误
		if (status == 2) {
			footBg.setVisibility(View.INVISIBLE);
			image.setVisibility(View.VISIBLE);
			v.setText("定位失败，数据为空");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}

		if (status == 1) {
			image.setVisibility(View.VISIBLE);
			footBg.setVisibility(View.INVISIBLE);
			image.setImageResource(R.drawable.scoll_idle);
			v.setText("加载中...");
			footView.setClickable(false);
			wait.setVisibility(View.VISIBLE);
			addShopMana.setVisibility(View.GONE);
		}
		if (status == 5) {
			image.setVisibility(View.INVISIBLE);
			footBg.setVisibility(View.INVISIBLE);
			v.setText("没有更多数据了");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}
		if (status == 8) {
			image.setVisibility(View.INVISIBLE);
			footBg.setVisibility(View.INVISIBLE);
			v.setText("");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}
		if (status == 6) {
			footBg.setVisibility(View.VISIBLE);
			image.setVisibility(View.INVISIBLE);
			v.setText("查看更多 >");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}

		if (status == 9) {
			image.setVisibility(View.INVISIBLE);
			footBg.setVisibility(View.INVISIBLE);
			v.setText("仅显示最新加入的200名圈友");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.GONE);
		}
		// Unlike the other states, this one hides the text and shows the add-shop panel.
		if (status == STATUS_NO_DATA_ADD_MANA) {
			image.setVisibility(View.INVISIBLE);
			footBg.setVisibility(View.INVISIBLE);
			v.setText("");
			footView.setClickable(false);
			wait.setVisibility(View.INVISIBLE);
			addShopMana.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Binds the views that changeFooter switches, so changeFooter relies on these fields being set
	 * here.
	 */
	protected View createFooter() {
		View footerView = myInflater.inflate(R.layout.mfoot_fuzzy_search_view, null);
		v = (TextView) footerView.findViewById(R.id.status_text);
		image = (ImageView) footerView.findViewById(R.id.status_image);
		wait = (ProgressBar) footerView.findViewById(R.id.progressBar1);
		footBg = (RelativeLayout) footerView.findViewById(R.id.relative_bg);
		addShopMana = (RelativeLayout) footerView
				.findViewById(R.id.add_shop_mana_rly);
		Button addShopBtn = (Button) addShopMana.findViewById(R.id.add_shop_btn);
		addShopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding a shop needs a logged-in user; request code 111 marks the result of the
				// shop-adding screen.
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(context,
							ShopManagerAddShopActivity.class);
					mActivity.startActivityForResult(intent, 111);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		// Footer clicks go to the base adapter's listener but stay disabled until a status turns
		// clickability on.
		footerView.setOnClickListener(getOnClickListener());
		footerView.setClickable(false);
		wait.setVisibility(View.INVISIBLE);
		return footerView;
	}

	/**
	 * Empties the rows and refreshes the view at once.
	 */
	public void clear() {
		mBeanList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own backing list, so changes made through it change the displayed
	 * data.
	 */
	public List<ShopBean> getList(){
		return mBeanList;
	}
}
