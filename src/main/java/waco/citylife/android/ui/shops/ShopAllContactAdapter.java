/*
 * Feeds the shop check-in screen, drawing each FriendBean either as a list row with name,
 * signature, distance, time, sex and age, or as a square avatar cell for the grid. The isChoice
 * flag picks the layout in createItem, the views bound in initHolder and the branch taken in
 * setViewContent, so it has to be set before any view is made. resetSelectValue sets the filter
 * and rewinds paging, and doRequest fetches one page through GetCheckUsersByShop and appends it.
 * PageIndex advances after each successful page, and the callback sets both the base footer and
 * the activity's otherFoot.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.fetch.GetCheckUsersByShop;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.hi.R;

public class ShopAllContactAdapter extends BaseListViewAdapter<FriendHolder, FriendBean> {
	private static final String TAG = "ShopAllContactAdapter";
	private int imagewh = 0;
	int mShopID = 0;
	private LayoutInflater mInflater;
	int whiteColorRID = 0;
	
	private boolean isChoice = false;
	/**
	 * sex takes 0, 1 or 2 and orderby takes 0, 3 or 4, and both are sent as query parameters.
	 * resetSelectValue never leaves both of them non-zero.
	 */
	int sex = 0;
	int orderby = 0;
	/**
	 * PageIndex is 1-based and names the next page to fetch. PageNum is the page size, fixed at 10
	 * in list mode and recomputed for the screen in grid mode.
	 */
	int PageIndex = 1;
	int PageNum = 10;
	
	/**
	 * This form leaves imagewh at 0, and the activity uses it for list mode; the grid uses the
	 * form that takes a cell width.
	 */
	public ShopAllContactAdapter(Context ctx, int shopId, int disHeight, View foot) {
		super(ctx);
		mShopID = shopId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		whiteColorRID = ctx.getResources().getColor(R.color.white);
		this.disHeight = disHeight;
		otherFoot = foot;
	}
	
	/**
	 * Same as the first constructor but with no otherFoot, so the footer checks in doRequest pass
	 * over it.
	 */
	public ShopAllContactAdapter(Context ctx, int shopId, int disHeight) {
		super(ctx);
		mShopID = shopId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		whiteColorRID = ctx.getResources().getColor(R.color.white);
		this.disHeight = disHeight;
	}
	
	public ShopAllContactAdapter(Context ctx, int wight, int shopId, int disHeight, View foot) {
		super(ctx);
		mShopID = shopId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imagewh = wight;
		whiteColorRID = ctx.getResources().getColor(R.color.white);
		this.disHeight = disHeight;
		otherFoot = foot;
	}
	
	public void setIsChoiceFlagValue(boolean isChoice){
		this.isChoice = isChoice;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void setViewContent(FriendHolder holder, final FriendBean bean, int position) {
		if(isChoice){
			// A Flags value of "Y" shows the location badge, and any other value, including null,
			// hides it.
			if("Y".equals(bean.Flags)){
				holder.mlocation.setVisibility(View.VISIBLE);
			}else{
				holder.mlocation.setVisibility(View.GONE);
			}
			// The avatar is forced square at the cell side computed by the activity.
			holder.mhead.getLayoutParams().width = imagewh;
			holder.mhead.getLayoutParams().height = imagewh;
			imageLoader.displayImage(bean.IconPicUrl, holder.mhead, options_head);
		}else{
		holder.mName.setText(bean.Nickname);
		if (StringUtil.isEmpty(bean.Signature)) {
			holder.mMsg.setText("");
		} else {
			holder.mMsg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Signature, context));
		}
		// When the formatted distance is empty only the add-date text shows; otherwise the two are
		// joined with a bar.
		String dis = NumberShowUtil.DistanceFormat(bean.Distance);
			if(StringUtil.isEmpty(dis)){
				holder.mPopularity.setText(bean.AddDateDesc);
			}else{
		        holder.mPopularity.setText(dis+"|"+bean.AddDateDesc);		
			}
	    if ("Y".equals(bean.Flags)){
			holder.mlocation.setVisibility(View.VISIBLE);
			}
	    else {
			holder.mlocation.setVisibility(View.GONE);
			}
		imageLoader.displayImage(bean.IconPicUrl, holder.mhead, options_head);
		// Sex 1 gets the male icon, and every other value, including 0, gets the female one.
		if (bean.Sex == 1) {
			holder.msexiv.setImageResource(R.drawable.bg_male);
		} else {
			holder.msexiv.setImageResource(R.drawable.bg_famale);
		}
		holder.msextv.setText(StringUtil.getFilterString(String.valueOf(bean.Age)));
		holder.msextv.setTextColor(whiteColorRID);
		}
		// This is bound in both modes, so tapping the avatar on a list row goes straight to
		// FriendUtil, while tapping the row itself goes through the activity's login check.
		holder.mhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.UID, context, bean.IconPicUrl);
			}
		});
 	}

	/**
	 * 创建ViewAry的View
	 */
	@Override
	protected View createItem() {
		View view;
		if (!isChoice) {
			view = mInflater.inflate(R.layout.shop_detail_ta_item, null, false);
		} else {
			view = mInflater.inflate(R.layout.shop_all_contanct_griditem, null, false);
		}
		return view;
	}

	/**
	 * 创建自定义类holder
	 */
	@Override
	protected FriendHolder initHolder(View view) {
		FriendHolder holder = new FriendHolder();
		if(isChoice){
			holder.mhead = (ImageView) view.findViewById(R.id.friend_icon);
			holder.mlocation = (ImageView) view.findViewById(R.id.friend_location);
		}else{
			holder.mName = (TextView) view.findViewById(R.id.friend_name);
			holder.mMsg = (TextView) view.findViewById(R.id.friend_signature);
			holder.mPopularity = (TextView) view.findViewById(R.id.friend_popularity);
			holder.mhead = (ImageView) view.findViewById(R.id.friend_icon);
			holder.mlocation = (ImageView) view.findViewById(R.id.friend_location);
			holder.msexiv = (ImageView) view.findViewById(R.id.friend_sex_iv);
			holder.msextv = (TextView) view.findViewById(R.id.friend_sex_tv);
		}
		return holder;
	}
	public void resetSelectValue(int type){
		// Every filter change restarts at page 1, and an unknown position only rewinds the page
		// and keeps the old filters.
		PageIndex = 1;
		switch (type) {
		case 0:
			this.sex = type;
			this.orderby = 0;
			break;
		case 1:
			this.sex = type;
			this.orderby = 0;
			break;
		case 2:
			this.sex = type;
			this.orderby = 0;
			break;
		case 3:
			this.orderby = type;
			this.sex = 0;
			break;
		case 4:
			this.orderby = type;
			this.sex = 0;
			break;
		default:
			break;
		}
	}
	/*
	 * in grid mode the page size follows from how many rows fit on the screen
	 */
	@SuppressWarnings("deprecation")
	@Override
   public void doRequest() {
		if(isChoice){
			// Rows that fit are the screen height less 150 px of header and spacing, divided by
			// the cell side; one row is held back and each row holds four cells. With disHeight
			// 1280 and imagewh 161, (1280 - 150) / 161 = 7.02 gives 7 rows, so PageNum = (7 - 1) *
			// 4 = 24.
			float a = (float) (disHeight - (1+0)*15-120-15-0-0)/imagewh;
			int b = (int) a;
			LogUtil.v(TAG, " %%%%%%%动态获取的行数 %% "+ a+"  "+imagewh+" "+ getCount());
			 PageNum = (b-1)*4;
		}else PageNum = 10;
		// The waiting view shown here is hidden in the callback whatever the result.
		WaitingView.show(context);
		final GetCheckUsersByShop checkUserFetcher = new GetCheckUsersByShop();
		checkUserFetcher.clean();
		checkUserFetcher.addParams(mShopID, sex, orderby, "now", PageNum, PageIndex);
		checkUserFetcher.request(new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				int count = checkUserFetcher.getList().size();
				LogUtil.v("加载获取的ta信息列表",  count + " " + getCount()+" count*pageindex"+PageIndex*count);
				 if (msg.what == 0) {
					int dataSize = checkUserFetcher.getListSize();
					appendData(checkUserFetcher.getList());
					notifyDataSetChanged();
					if (isChoice) {
						// The load-more footer appears only when this page came back full and
						// every earlier page was full too, that is when PageIndex * count equals
						// the rows held. With PageNum 24, a second page of 24 that leaves 48 rows
						// shows the footer, and a page of 10 hides it.
						if (count == PageNum &&  PageIndex*count == getCount()) {
							if (otherFoot != null) {
								otherFoot.setVisibility(View.VISIBLE);
							}
						} else {
							if (otherFoot != null) {
								otherFoot.setVisibility(View.GONE);
							}
						}
					 }
					// A short page sets the base footer to state 5. A failed request sets state 3
					// and leaves PageIndex unchanged, so the next call asks for the same page
					// again.
					if(dataSize < PageNum ){
						changeFooter(mFootView,5);
					}
					PageIndex ++;
				} else {
					changeFooter(mFootView, 3);
				}
				
			}
		});
	}
	View otherFoot;
	
	/**
	 * Requests with page size and page index both 0, and on success appends the rows without
	 * notifying the view or touching either footer.
	 */
	private void GridDoRequest(){
		WaitingView.show(context);
		final GetCheckUsersByShop checkUserFetcher = new GetCheckUsersByShop();
		checkUserFetcher.clean();
		checkUserFetcher.addParams(mShopID, sex, orderby, "now", 0, 0);
		checkUserFetcher.request(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				 if (msg.what == 0) {
					appendData(checkUserFetcher.getList());			
				} 
			}
		});
	}
	
	/**
	 * Empties the rows without notifying the view, so callers notify or fetch afterwards.
	 */
	public void clear(){
		mBeanList.clear();
	}
	int disHeight;
}
