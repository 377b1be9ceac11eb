/*
 * Shows a short list of SetTableBean booking rows. initorder clears the list and shows rows cached
 * in SharePrefs under the current zone id. It then requests fresh data, and a success replaces
 * those rows with the fetched list. If the request fails, the cached rows stay. Only the row at
 * position 0 shows the online-booking entry.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.SetTableListByItemFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * 查询列表--优ｅ店--正在预定内容
 */
public class YedsOrderAdapter extends BaseListViewAdapter<OrderViewHolder, SetTableBean>{
	
	/**
	 * Holds the most recent fetched result; it is assigned only in the success callback.
	 */
	public List<SetTableBean> list;
	SetTableListByItemFetch settableFetcher = new SetTableListByItemFetch();
	
	public YedsOrderAdapter(Context ctx) {
		super(ctx);
	}
	
	@Override
	protected void setViewContent(OrderViewHolder holder,
			final SetTableBean bean, final int position) {
		// Cuts off the decimal part and writes it back to the bean, so "128.50" is shown as "￥128"
		// now and on every later bind.
		if (bean.OriginalPrice.contains(".")) {
			int dotIndex = bean.OriginalPrice.indexOf(".");
			String priceStr = bean.OriginalPrice.substring(0, dotIndex);
			bean.OriginalPrice = priceStr;
		}
		// A Distance of exactly 0 hides the distance text; any other value shows it formatted.
		if (bean.Distance==0) {
			holder.avg.setVisibility(View.GONE);
		}else{
			holder.avg.setVisibility(View.VISIBLE);
		}
		holder.position = position;
		  holder.proname.setText(bean.UserName);
	      holder.name.setText(bean.ProductName);
	      holder.Keyword.setText(bean.ShopName);
	      holder.OriginalPrice.setText("￥"+bean.OriginalPrice);
	      // setFlags replaces the paint's flags, so anti-aliasing is set again together with the
	      // strike-through.
	      holder.OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	      holder.starLinears.setText("￥ "+String.valueOf(bean.PreferentialPrice));
	      holder.avg.setText((NumberShowUtil.DistanceFormat(bean.Distance))+"");
	      // With a picture URL the icon loads it, and a tap goes to FriendUtil with the user id.
	      // Without one, the placeholder is shown and the listener is removed, so a reused row
	      // does not keep the previous user's tap action.
	      if (bean.UserPicUrl!=null&&!"".equals(bean.UserPicUrl)) {
	    	  imageLoader.displayImage(bean.UserPicUrl, holder.icon,options_head);
	    	  holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FriendUtil.isInFriendMap(bean.UserID, context, bean.UserPicUrl);
				}
				});
	      }else{
	    	  imageLoader.displayImage(null, holder.icon, options_head);
	    	  holder.icon.setOnClickListener(null);
	      }
	    	  
	    	  // Only the first row shows the online-booking entry.
	    	  if (position==0) {
	    		  
	    		  holder.ly.setVisibility(View.VISIBLE);
		    	  holder.ly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The web page title is "在线预订", and the URL is built from the current zone
						// id.
						OrderConst.startWebview(context, "在线预订", OrderConst.getZoneOrderUrl(SystemConst.getCurrentZoneID()));
					}
				});
	    	  }else{
	    		  // Hiding is needed because a row reused from position 0 would otherwise still
	    		  // show the entry.
	    		  holder.ly.setVisibility(View.GONE);
	    	  }
	}

	
	public void setRequestStatus(int type){
		this.changeFooter(mFootView, type);
	}
	
	
	@Override
	protected OrderViewHolder initHolder(View view) {
		OrderViewHolder holder = new OrderViewHolder();
		holder.name = (TextView)view.findViewById(R.id.name);
		holder.proname = (TextView)view.findViewById(R.id.textView_names);
		holder.icon = (ImageView)view.findViewById(R.id.icon);
		holder.Keyword = (TextView)view.findViewById(R.id.keyword);
		holder.starLinears = (TextView)view.findViewById(R.id.star_layout);
		holder.avg = (TextView)view.findViewById(R.id.comsumer_avg);
		holder.OriginalPrice = (TextView)view.findViewById(R.id.OriginalPrice);
		holder.ly = (LinearLayout) view.findViewById(R.id.info_ly);
		return holder;
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.yeds_set_table_item, null);
	}

	@Override
	public void doRequest() {
		initorder();
	}
	
	/**
	 * 初始化订单
	 */
	private void initorder() {
		//通过ｓｈａｒｅｐｒｅｆｓ　获取当前的位置
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		if (mBean!=null) {
			// The location lookup falls back in the same order as in the other adapter; 0.0,0.0
			// means no location.
			settableFetcher.setParams(SystemConst.getCurrentZoneID(),1, 5, 0, 0, mBean.lat, mBean.lng ,1);
		}else{
			//如果经纬度数据为空，获取ＵＳＥＲ　ｌｏｃａｌｅ　ｉｎｆｏ经纬度
			if (LocationTempBean.getSharePrefsLocation(context)!= null){
				LocationTempBean tempben = LocationTempBean.getSharePrefsLocation(context);
				settableFetcher.setParams(SystemConst.getCurrentZoneID(),1, 5, 0, 0, tempben.lat, tempben.lng ,1);
			}else{
				//如果是０就是没有经纬度信息
				settableFetcher.setParams(SystemConst.getCurrentZoneID(),1, 5, 0, 0, 0.0, 0.0 ,1);
			}
		}
		// Clearing first means a repeated doRequest does not stack cached rows on top of the old
		// ones.
		clear();
		// The cache key is the zone id as a string; if the value is empty, no cached rows are
		// shown.
		String info = SharePrefs.get(context, SystemConst.getCurrentZoneID() + "", "");
		if (!StringUtil.isEmpty(info)) {
			List<SetTableBean> lists = SetTableBean.getList(info, 1);
			appendData(lists);
		}
		settableFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 replaces the rows; any other result keeps the cached rows and leaves
				// the footer as it was.
				if (msg.what == 0) {
					clear();
					list = settableFetcher.getList();
					if (list!=null&&list.size()>0) {
						appendData(list);
					}
				}
			}
		});
	}

	/**
	 * Notifies the view so the rows disappear before the new data is appended.
	 */
	public void clear() {
		mBeanList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live backing list rather than the last fetched result held in list.
	 */
	public List<SetTableBean> getList(){
		return mBeanList;
	}
	
}
