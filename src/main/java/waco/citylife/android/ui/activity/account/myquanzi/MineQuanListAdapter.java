/*
 * Shows a paged list of the user's circles, either joined (action type 0) or created (any other
 * value). The constructor fills the list from the cache that GetMineQuanListFetch wrote for the
 * same user and action, so rows appear before the network answers. doRequest sends the current
 * PageIndex through the shared fetcher. On success it appends the page after dropping a circle
 * dissolved on this device, and the first page replaces the cached rows.
 */
package waco.citylife.android.ui.activity.account.myquanzi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * @des:我的圈子，加入，创建数据
 */

public class MineQuanListAdapter extends BaseListViewAdapter<QuanViewHolder, CircleInfoBean> {

	int mActionType = 0;

	private final String TAG = "MineQuanListAdapter";
	public GetMineQuanListFetch fetcher = new GetMineQuanListFetch();

	private int mDissQuanId;
	public MineQuanListAdapter(Context ctx,int actiontype) {
		super(ctx);
		mActionType = actiontype;
		//填充缓存
		String jsonString = ""; 
		if(actiontype==0){//加入的
			jsonString = CacheUtil.getUrlCache(CacheConfigUtil.MineAddQuanListCache+UserSessionManager.getUserID(SystemConst.appContext), CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		}else{//我的
			jsonString = CacheUtil.getUrlCache(CacheConfigUtil.MineCreateQuanListCache + UserSessionManager.getUserID(SystemConst.appContext), CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		}
		if (!StringUtil.isEmpty(jsonString)) {
			mBeanList.addAll(CircleInfoBean.getListFromJSONArray(jsonString));
		}
	}

	public void setRequestStatus(int state) {
		changeFooter(mFootView, state);
	}

	
	/**
	 * Zero-based page counter. It advances after each successful response and sets the page that
	 * the next doRequest sends.
	 */
	public int PageIndex = 0;
	public int PageSize = 10;
	
	public int DFlag = 0;
	int maxOminDID = 0;
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.my_quan_item, null);
	}

	@Override
	protected QuanViewHolder initHolder(View item) {
		QuanViewHolder holder = new QuanViewHolder();
		holder.quanIcon = (ImageView) item.findViewById(R.id.pic);
		holder.quanName = (TextView) item.findViewById(R.id.quan_name_tv);
		holder.quanCount = (TextView) item.findViewById(R.id.person_count);
		holder.quanDesc = (TextView) item.findViewById(R.id.circle_theme_intro_tv);
		return holder;
	}

	//根据页码去请求数据
	@Override
	protected void doRequest() {
		fetcher.setParamters(mActionType, PageIndex,PageSize,maxOminDID,DFlag);
		fetcher.request((new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Page 0 is the first network result, so it replaces the rows preloaded from
					// the cache instead of adding to them.
					if (PageIndex == 0) {
						mBeanList.clear();
					}
					PageIndex++;
					// Taken before any dissolved circle is removed, so the end-of-list test below
					// uses the count the server returned.
					int size = fetcher.getList().size();
					
					//多增加一个功能，接受解散圈子的Action,解散了，本地移除掉.
					mDissQuanId = SharePrefs.get(context, "DissolveQuanId", 0);
					LogUtil.v("MineQuanListAdapter", "---------解散圈子的id= " +  mDissQuanId);
					
					//如果有一个ID存在
					if(mDissQuanId != 0){
						List<CircleInfoBean> temp = fetcher.getList();
						int tempSize = fetcher.getList().size();
						for(int i =0; i < tempSize; i++ ){
							if(temp.get(i).ID == mDissQuanId){
								temp.remove(i);//删除
								tempSize--;
								i--;
							}
						}
						appendData(temp);
					}else{
						appendData(fetcher.getList());
					}
					
					// A short page marks the end of the list: with PageSize 10 and 7 circles
					// returned, the footer switches to state 5.
					if (size < PageSize) {
						changeFooter(mFootView, 5);
					}
					if (size > 0 && fetcher.getList().size() > 0) {
						CircleInfoBean bean = fetcher.getList().get(fetcher.getList().size() - 1);
						maxOminDID = bean.ID;
					}
					
				} else {
					setFootViewGone();
					ToastUtil.show(context, fetcher.getErrorDes(), 1);
				}
			}
		}));
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		};
	}

	public void clear() {
		mBeanList.clear();
	}

	@Override
	protected void setViewContent(final QuanViewHolder holder, final CircleInfoBean bean, int position) {
		imageLoader.displayImage(bean.PicUrl, holder.quanIcon, options_nopic);
		holder.quanName.setText(bean.QName);
		String PV = "0";
		// Counts above 10000 are shown in units of ten thousand, so 12345 shows as 1.2w, while
		// exactly 10000 still shows as 10000.
		if (bean.PV > 10000) {
			PV = displayW(bean.PV) + "w";
		} else {
			PV = bean.PV + "";
		}
		holder.quanCount.setText(PV);
		holder.quanDesc.setText(bean.Remark);
	}

	/**
	 * 
	 * @des:单位换算，换成以万为单位，保留一位小数
	 * @param pV
	 * @return
	 */
	public double displayW(double pV) {
		// Rounds to one decimal place: 12345 / 1000 = 12.345, which rounds to 12, and 12 / 10
		// gives 1.2. An input of 15000 gives 1.5.
		return Math.round(pV / 1000.0) / 10.0;
	}
}
