/*
 * Adapter for the type-index menu list. The constructor first fills mBeanList from the local cache
 * (getDBCache), which falls back to four built-in entries when the zone has no stored item-id
 * list. doRequest asks the server for menu changes since the zone's stored timestamp. If there are
 * no changes, or the reply code is 1, the rows are rebuilt from the cache. If there are changes, a
 * second fetch loads the changed items and replaces the rows. Both paths stage data in the list
 * field, clear mBeanList and then call appendData, so the rows are replaced and never added to.
 * setViewContent binds the title, info, icon and badge of each row.
 */
package waco.citylife.android.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetCityMenuItemListFetch;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.ui.activity.a.IntroItemListHelper;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class NewTypeIndexAdapter  extends BaseListViewAdapter<NewTypeIndexViewHolder, NewTypeIndexBean> {

	private static final String TAG = "NewTypeIndexAdapter";
	/**
	 * Row height in pixels. The value 100 holds only until the constructor reads
	 * type_index_item_hi.
	 */
	int itemHi = 100;
	long mZero = 0;
	//存放List的数据集合
    List<NewTypeIndexBean> list = new ArrayList<NewTypeIndexBean>();
	
    public NewTypeIndexAdapter(Context context)
    {
		super(context);
		// Puts the footer into status 1 before any data is loaded.
		this.setRequestStatus(1);

		// Loads from the cache right away, so rows can show before any network reply arrives.
		mBeanList = getDBCache();

		itemHi = context.getResources().getDimensionPixelSize(R.dimen.type_index_item_hi);

		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()//设置下载的图片是否缓存在SD卡中
				.showStubImage(R.drawable.type_index_icon1)//设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.type_index_icon1)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.type_index_icon1)//设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.EXACTLY)//缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0))
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}
    
    @Override
	protected NewTypeIndexViewHolder initHolder(View view) 
	{
		NewTypeIndexViewHolder holder = new NewTypeIndexViewHolder();
		holder.title = (TextView) view.findViewById(R.id.index_title);
		holder.textInfo = (TextView) view.findViewById(R.id.index_info);
		holder.typeImage = (ImageView) view.findViewById(R.id.imageView1);
		holder.rly = (RelativeLayout) view.findViewById(R.id.fri_trend_layout);
		holder.mHotpic = (ImageView) view.findViewById(R.id.indent_hot_pic_iv);
		return holder;
	}

	@Override
	protected View createItem() 
	{
		return View.inflate(context, R.layout.type_index_item, null);
	}
	
	/**
	 * Appends four fixed entries with IDs 1, 2, 5 and 7 and an empty icon and URL to the given
	 * list, and returns that same list.
	 */
	public List<NewTypeIndexBean> getDeFaultData(List<NewTypeIndexBean> mList){
		NewTypeIndexBean b1,b2,b3,b4;
		
		b1 = getTypeIndexBean(1,"","附近商户","快速查找附近夜生活玩乐好去处","");
		b2 = getTypeIndexBean(2,"","热度排名","每天推荐本地热度前十名商户","");
		b3 = getTypeIndexBean(5,"","本地特色","发现当地有特色的商户","");
		b4 = getTypeIndexBean(7,"","关注商户","曾经关注过的商户都在这里哦","");
		
		mList.add(b1);
		mList.add(b2);
		mList.add(b3);
		mList.add(b4);
		
		return mList;
	}
	
	/**
	 * Reads the zone's stored JSON array of item IDs and maps each ID through
	 * IntroItemListHelper's map, keeping the order of the array. Example: "[3,1,9]" with a map
	 * holding 1 and 3 gives the beans for 3 and then 1. An empty string gives the four defaults. A
	 * null or empty helper map gives an empty list. A JSONException returns the beans added before
	 * it was thrown.
	 */
	public List<NewTypeIndexBean> getDBCache(){
		List<NewTypeIndexBean> mList = new LinkedList<NewTypeIndexBean>(); 
		String listInfo = CityTable.getCityItemIdList(SystemConst.getCurrentZoneID());
		LogUtil.e(TAG, "DB ItemIdList: "+listInfo);
		if(StringUtil.isEmpty(listInfo)){
			mList = getDeFaultData(mList);
		}else{
			try {
				IntroItemListHelper helper = IntroItemListHelper.getInstance();
				JSONArray array = new JSONArray(listInfo);
				HashMap<Integer, NewTypeIndexBean> mHashMap = helper.getMap();
				if(mHashMap != null && mHashMap.size() > 0){
					// Each array element is cast to Integer, so each stored ID must be a JSON
					// integer.
					for(int i = 0;i < array.length();i ++){
						// An id that is missing from the helper map is skipped.
						int itemid = (Integer) array.get(i);
						NewTypeIndexBean bean = mHashMap.get(itemid);
						if(bean != null){
							mList.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mList;
	}
    
    /**
     * Status is not set here, so beans built this way keep the field's default, and setViewContent
     * hides their badge.
     */
    public NewTypeIndexBean getTypeIndexBean(int id,String iconUrl,String itemTitle,String itemInfo,String url){
    	NewTypeIndexBean bean = new NewTypeIndexBean();
		bean.ItemID = id;
		bean.IconUrl = iconUrl;
		bean.ItemTitle = itemTitle;
		bean.ItemInfo = itemInfo;
		bean.Url = url;
		return bean;
    }
    
    @Override
	public void doRequest() 
	{
    	try {
    		// The zone's last stored timestamp, so the server reports only items changed since
    		// then.
    		long modeTime = CityTable.getCityLatestTimeStamp(SystemConst.getCurrentZoneID());
        	final NewTypeIndexFetch mFetcher = new NewTypeIndexFetch();
        	mFetcher.setParamters(modeTime);
        	mFetcher.request(new Handler() {
					
					@Override
					public void handleMessage(Message msg) {

						if (msg.what == 0) {
							list.clear();
							HashMap<Integer, NewTypeIndexBean> lists = mFetcher.getHashList();
							// An empty map means no changes. The fetcher's time becomes the zone's
							// timestamp, and the rows are rebuilt from the cache.
							if (lists.size() == 0) {
								//返回条数为0，说明没有新数据；则从数据库去取数据
								CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(),mFetcher.getLastUpTime());
								list.addAll(getDBCache());
								// Clearing mBeanList first makes appendData replace the shown rows
								// instead of adding to them.
								mBeanList.clear();
								setFootViewGone();
								appendData(list);
								NewTypeIndexAdapter.this.notifyDataSetChanged();
							} else {
								// 返回条数不为0，说明有新数据；则按返回的菜单项请求列表
								final GetCityMenuItemListFetch cityMenuItemListFetch = new GetCityMenuItemListFetch();
								// Requests the full entries for the changed IDs. The zone
								// timestamp is saved only once this nested request succeeds. If it
								// fails, the rows already shown stay in place.
								cityMenuItemListFetch.setParams(SystemConst.getCurrentZoneID(), "",mFetcher.getHashList());
								cityMenuItemListFetch.request(new Handler(){

									@Override
									public void handleMessage(Message msg) {
										if (msg.what == 0){
											list.addAll(cityMenuItemListFetch.getList());
											mBeanList.clear();
											setFootViewGone();
											appendData(list);
											NewTypeIndexAdapter.this.notifyDataSetChanged();
											
											CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(),
													mFetcher.getLastUpTime());
										}
									}
								});

							}
						} else if (msg.what == 1) {
							list.clear();
							list.addAll(getDBCache());
						    mBeanList.clear();
							setFootViewGone();
							appendData(list);
							NewTypeIndexAdapter.this.notifyDataSetChanged();
						}
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
			setFootViewGone();
		}
		}


	public List<NewTypeIndexBean> getBeanList() {
		return mBeanList;
	}
	
	/**
	 * Empties the rows without calling notifyDataSetChanged.
	 */
	public void clearn(){
		mBeanList.clear();
	}
	
	/**
	 * The last status passed to setRequestStatus.
	 */
	public int mStatus = -1;
	public static final int STATUS_REQUEST_LOCATION = 4;
	public void setRequestStatus(int status){
		mStatus = status;
		changeFooter(mFootView,status);
	}
	
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		};
	}
	
	@Override
	protected void setViewContent(NewTypeIndexViewHolder holder, NewTypeIndexBean item, int position) 
	{
		// The height is set on every bind, so each row is itemHi pixels tall.
		holder.rly.getLayoutParams().height = itemHi;
		holder.title.setText(item.ItemTitle);
		holder.textInfo.setText(item.ItemInfo);
		imageLoader.displayImage(item.IconUrl, holder.typeImage,options);
		// Status 1 shows the new badge, status 2 the hot badge, and any other value hides it. The
		// explicit hide stops a recycled row from keeping an earlier badge.
		if(item.Status == 1){
			holder.mHotpic.setVisibility(View.VISIBLE);
			holder.mHotpic.setBackgroundResource(R.drawable.new_tip_pic);
		}else if(item.Status == 2){
			holder.mHotpic.setVisibility(View.VISIBLE);
			holder.mHotpic.setBackgroundResource(R.drawable.hot_tip_pic);
		}else{
			holder.mHotpic.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Types 1–7 and 101 map to fixed drawables. Any other type loads IconUrl, or falls back to
	 * type_index_icon1 when IconUrl is empty.
	 */
	private void setShopTypeImage(ImageView typeImage,int shopType,String IconUrl)
	{
		switch (shopType) {
		case 1:
			typeImage.setImageResource(R.drawable.type_index_icon1);
			break;
		case 2:
			typeImage.setImageResource(R.drawable.type_index_icon2);
			break;
		case 3:
			typeImage.setImageResource(R.drawable.type_index_icon3);
			break;
		case 4:
			typeImage.setImageResource(R.drawable.type_index_icon4);
			break;
		case 5:
			typeImage.setImageResource(R.drawable.type_index_icon5);
			break;
		case 6:
			typeImage.setImageResource(R.drawable.type_index_icon6);
			break;
		case 7:
			typeImage.setImageResource(R.drawable.type_index_icon7);
			break;
		case 101:
			typeImage.setImageResource(R.drawable.type_index_icon8);
			break;

		default:
			if(!StringUtil.isEmpty(IconUrl)){
				imageLoader.displayImage(IconUrl, typeImage);
			}else{
				typeImage.setImageResource(R.drawable.type_index_icon1);
			}
			
			break;
		}
	}
}
