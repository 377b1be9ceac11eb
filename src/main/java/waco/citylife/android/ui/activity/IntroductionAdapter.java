/*
 * Fills rows of a shop-introduction list from beans read out of a local temp table, through the
 * base adapter's holder and row hooks. setViewContent sets each row's name, order and gift flags,
 * distance text and popularity count, then hands off to setShopTypeImage and HolderInitImage.
 * setShopTypeImage sets the type icon later, from an asynchronous local lookup. HolderInitImage
 * shows up to four avatars.
 */
package waco.citylife.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shop.ShopIntroTempTable;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class IntroductionAdapter extends BaseListViewAdapter<ViewHolder, ShopDynamicBean>
{
	public static final int STATUS_REQUEST_LOCATION=4;
	LayoutInflater myInflater;

	/**
	 * Shop-type id to name map, overwritten by every type lookup callback and shared by all rows.
	 */
	HashMap<Integer, String> map;
	// 条目高度
	int itemHi = 100;
	/**
	 * Last value passed to setRequestStatus, starting at -1 until the constructor sets it.
	 */
	int mStatus=-1;

	/**
	 * Sets request status 1 first so the footer view gets its initial state, then loads the whole
	 * list at once from the local table.
	 */
	public IntroductionAdapter(Context context) {
		super(context);
		setRequestStatus(1);
		myInflater = LayoutInflater.from(this.context);
		// Both null arguments are passed to the table search, so the list comes from that table
		// rather than from a request.
		mBeanList = ShopIntroTempTable.SearchIntroMsg(context,null,null);
		// 计算条目高度
		itemHi =context.getResources().getDimensionPixelSize(R.dimen.shop_intro_item_hi);
	}

	/**
	 * Looks up each row widget once so that recycled rows skip repeated findViewById calls.
	 */
	@Override
	protected ViewHolder initHolder(View v) {

		ViewHolder holder = new ViewHolder();

		holder.shopName = (TextView) v.findViewById(R.id.shopName);
		holder.distance = (TextView) v.findViewById(R.id.distance);
		holder.humanCount = (TextView) v.findViewById(R.id.humanCount);
		holder.typeImage = (ImageView) v.findViewById(R.id.shop_type_image);
		holder.head1 = (ImageView)v.findViewById(R.id.head1);
		holder.head2 = (ImageView)v.findViewById(R.id.head2);
		holder.head3 = (ImageView)v.findViewById(R.id.head3);
		holder.head4 = (ImageView)v.findViewById(R.id.head4);
		holder.rly = (RelativeLayout) v.findViewById(R.id.item_rly);
		holder.hasorder = (ImageView) v.findViewById(R.id.image_hasorder);
		holder.hasgift = (ImageView) v.findViewById(R.id.image_hasgif);

		return holder;
	}

	@Override
	protected View createItem() {
		return View.inflate(this.context, R.layout.introduction_item, null);
	}

	@Override
	protected void doRequest()
	{
	}

	protected List<ShopDynamicBean> getBeanList() {

		return mBeanList;
	}

	/**
	 * Empties the shared bean list in place; callers still need to refresh the list themselves to
	 * redraw it.
	 */
	public void clearn() {
		mBeanList.clear();
	}
	/**
	 * Keeps the status and passes it with the footer view to changeFooter, so the footer reflects
	 * the latest status.
	 */
	public void setRequestStatus(int status)
	{
		mStatus=status;
		changeFooter(mFootView, status);
	}

	/**
	 * Footer clicks route to doRequest, which does nothing in this class.
	 */
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRequest();
			}
		};
	}

	/**
	 * Turns meters into display text, for example 456 gives (int)45.6*10 = 450, so "450m"; 2380
	 * gives 2.38, so "2.4km"; 123456 gives "123km".
	 */
	protected String DistanceFormat(float distance) {

		String s;

		DecimalFormat df = new DecimalFormat("0.0");
		if (distance <= 100) {
			s = "<100m";
		}
		else if (distance <= 1000) {
			// The int cast truncates before multiplying, so values round down to whole tens of
			// meters.
			s = String.valueOf((int) (distance / 10) * 10) + "m";
		}
		else if (distance <= 10000) {
			float mDistance = (distance / 1000);
			s = String.valueOf(df.format(mDistance)) + "km";
		}
		else if (distance < 10000000) {
			int tDistance = (int) distance;
			s = String.valueOf(tDistance / 1000) + "km";
		}
		else {
			s = String.valueOf((int) (distance / 1000)) + "km";
		}

		return s;
	}

	/**
	 * Every visual property is set on each call because row views are reused, so nothing from a
	 * previous bean may remain.
	 */
	@Override
	protected void setViewContent(ViewHolder holder, ShopDynamicBean bean,
			int position) {

		// 调整布局的高度
		holder.rly.getLayoutParams().height = itemHi;

		holder.shopName.setText(bean.ShopName);

		if (bean.HasOrder == 1) {
			holder.hasorder.setVisibility(View.VISIBLE);
		} else {
			holder.hasorder.setVisibility(View.GONE);
		}
		if (bean.HasGift == 1) {
			holder.hasgift.setVisibility(View.VISIBLE);
		} else {
			holder.hasgift.setVisibility(View.GONE);
		}

		// The distance is formatted even when it is not shown; with no GPS city name the row shows
		// the fixed unknown-distance text instead.
		String distance = DistanceFormat(bean.Distance);
		// 如果无定位信息则显示未知距离
		if (StringUtil.isEmpty(SystemConst.getGPSCityName()))
		{
			holder.distance.setText("未知距离");
		}
		else
		{
			holder.distance.setText(distance);
		}
		//商铺类型
		setShopTypeImage(holder.typeImage ,bean.ShopType);
		holder.humanCount.setText(String.valueOf(bean.PopularityNum));
		// Resets all four avatars to the default drawable before loading, so a recycled row does
		// not briefly show another shop's faces.
		holder.head1.setImageResource(R.drawable.head_launcher_little);
		holder.head2.setImageResource(R.drawable.head_launcher_little);
		holder.head3.setImageResource(R.drawable.head_launcher_little);
		holder.head4.setImageResource(R.drawable.head_launcher_little);

		//显示头像
		HolderInitImage(holder,bean);

	}

	/**
	 * Runs a new local query per bound row and sets the icon only when the handler receives its
	 * message, so the icon can appear after the row is drawn.
	 */
	private void setShopTypeImage(final ImageView typeImage,final int shopType) {
		final SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();// 本地抓取
		String sql=TableSQL.SEARCHE_SHOPTYINDEXLIST;
		sfetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				map = sfetcher.getShoptypeMap();
				if (map == null || map.size()<0) {
					return;
				}
				String name=map.get(shopType);
				if (StringUtil.isEmpty(name)) {
					return;
				}
				// The checks are independent ifs, so when a name contains several keywords the
				// last matching check decides the icon; with no match the icon is left unchanged.
				if(name.contains("酒吧"))
				{
					typeImage.setImageResource(R.drawable.cateicon_bar);
				}
				if(name.contains("KTV"))
				{
					typeImage.setImageResource(R.drawable.cateicon_ktv);
				}
				if(name.contains("足浴"))
				{
					typeImage.setImageResource(R.drawable.cateicon_suna);
				}
				if(name.contains("音乐"))
				{
					typeImage.setImageResource(R.drawable.cateicon_movie);
				}
				if(name.contains("宵夜"))
				{
					typeImage.setImageResource(R.drawable.cateicon_food);
				}
			}
		}, sql, new String[] { String.valueOf(shopType)});
	}


	/**
	 * Shows one avatar per picture, in list order, hiding the unused slots; each slot's tag gets
	 * its URL before the loader is asked to display it.
	 */
	public void HolderInitImage(ViewHolder holder, ShopDynamicBean bean) {

		int count=bean.PicList.size();

		// With no pictures all four slots become INVISIBLE rather than GONE, so the row keeps its
		// layout space.
		if(count==0)
		{
			holder.head1.setVisibility(View.INVISIBLE);
			holder.head2.setVisibility(View.INVISIBLE);
			holder.head3.setVisibility(View.INVISIBLE);
			holder.head4.setVisibility(View.INVISIBLE);
		}

		if(count==1)
		{
			holder.head1.setTag(bean.PicList.get(0).SmallPicUrl);
			holder.head1.setVisibility(View.VISIBLE);
			holder.head2.setVisibility(View.INVISIBLE);
			holder.head3.setVisibility(View.INVISIBLE);
			holder.head4.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(bean.PicList.get(0).SmallPicUrl, holder.head1, options_head);
		}

		if(count==2)
		{
			holder.head1.setTag(bean.PicList.get(0).SmallPicUrl);
			holder.head2.setTag(bean.PicList.get(1).SmallPicUrl);
			holder.head1.setVisibility(View.VISIBLE);
			holder.head2.setVisibility(View.VISIBLE);
			holder.head3.setVisibility(View.INVISIBLE);
			holder.head4.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(bean.PicList.get(0).SmallPicUrl, holder.head1, options_head);
			imageLoader.displayImage(bean.PicList.get(1).SmallPicUrl, holder.head2, options_head);
		}

		if(count==3)
		{
			holder.head1.setTag(bean.PicList.get(0).SmallPicUrl);
			holder.head2.setTag(bean.PicList.get(1).SmallPicUrl);
			holder.head3.setTag(bean.PicList.get(2).SmallPicUrl);
			holder.head1.setVisibility(View.VISIBLE);
			holder.head2.setVisibility(View.VISIBLE);
			holder.head3.setVisibility(View.VISIBLE);
			holder.head4.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(bean.PicList.get(0).SmallPicUrl, holder.head1, options_head);
			imageLoader.displayImage(bean.PicList.get(1).SmallPicUrl, holder.head2, options_head);
			imageLoader.displayImage(bean.PicList.get(2).SmallPicUrl, holder.head3, options_head);
		}

		if(count==4)
		{
			holder.head1.setTag(bean.PicList.get(0).SmallPicUrl);
			holder.head2.setTag(bean.PicList.get(1).SmallPicUrl);
			holder.head3.setTag(bean.PicList.get(2).SmallPicUrl);
			holder.head4.setTag(bean.PicList.get(3).SmallPicUrl);
			holder.head1.setVisibility(View.VISIBLE);
			holder.head2.setVisibility(View.VISIBLE);
			holder.head3.setVisibility(View.VISIBLE);
			holder.head4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.PicList.get(0).SmallPicUrl, holder.head1, options_head);
			imageLoader.displayImage(bean.PicList.get(1).SmallPicUrl, holder.head2, options_head);
			imageLoader.displayImage(bean.PicList.get(2).SmallPicUrl, holder.head3, options_head);
			imageLoader.displayImage(bean.PicList.get(3).SmallPicUrl, holder.head4, options_head);
		}
	}

}
