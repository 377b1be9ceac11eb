/*
 * Shows a paged list of one shop's dynamics, optionally mixed with Sina Weibo posts for a place
 * ID. The adapter's doRequest calls getShopDynamicList, which fills tempList from the server. With
 * a place ID, getWeiboDynamicList adds Weibo posts to the same list. mHandler then appends
 * tempList to the adapter, and GetLikeList asks which of those items the logged-in user likes.
 * PageIndex is shared by these steps and is bumped after each page. Results from the detail screen
 * patch comment counts or like state, or remove items, in place.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboGetWeiboByPIDUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class PersonDynamicListActivity extends BaseActivity {
	private static int flag=2;
	int addNum;
	PersonDynamicListAdapter mAdapter;
	int mShopID;
	String mPoiID="";
	String mShopName = "";
	/**
	 * Holds only the page being loaded: cleared at the start of getShopDynamicList, filled by the
	 * server and Weibo callbacks, then appended by mHandler and read again for the footer size
	 * check.
	 */
	List<UserDynamicBean> tempList = new ArrayList<UserDynamicBean>();
	
	private List<String> dynamiclist = new ArrayList<String>();
	private int oldlikestatus=0;
	final int ADD_MORR_DYNAMIC = 2;
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_MORR_DYNAMIC:
				dynamiclist.clear();
				//收集所有动态的ID 用于向后台查询喜欢状态
				for(int i=0;i<tempList.size();i++){
					dynamiclist.add(String.valueOf(tempList.get(i).ID));
				}
				LogUtil.v(TAG, "获取动态handler---------"+tempList.size()+"  id数量" +dynamiclist.size());
				mAdapter.appendData(tempList); 
				GetLikeList(dynamiclist);
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fri_page);
		initTitle("全部动态");
		//获取shop
		 mShopName = getIntent().getStringExtra("ShopName");
		 mShopID = getIntent().getIntExtra("ShopID", 0);
		 mAction = getIntent().getIntExtra("DynamicType", 2);
		 addNum= getIntent().getIntExtra("PageSize", 3);
		 LogUtil.v(TAG, "获取的每次加载多少条动态"+addNum);
		 mPoiID = getIntent().getStringExtra("PoiID");
		 
		 mAdapter = new PersonDynamicListAdapter(mContext){

			@Override
			protected void doRequest() {
				getShopDynamicList();
			}
		 };	 
		 initView();
		 

	}

	String str = "";
	int LIKE_PERSON = 3;

	/**
	 * Zero-based page number sent to both fetches; nothing shown resets it, so it only grows while
	 * the screen lives.
	 */
	int PageIndex =0;
	/**
	 * 连接服务器 获取是否喜欢某条动态
	 * @param mstr
	 */
	public void GetLikeList(List<String> mstr){
		StringBuffer buff =new StringBuffer();
		for(int i=0;i<mstr.size();i++){
			buff.append(mstr.get(i));
			if (i != mstr.size() -1)
				buff.append(",");
		}
		str = buff.toString();
		if(UserSessionManager.isLogin()){
			final GetLikeListFetch likeFetch = new GetLikeListFetch();
			likeFetch.setParams(LIKE_PERSON, str);
			likeFetch.request(new Handler(){
				public void handleMessage(android.os.Message msg) {
					if(msg.what == 0){
						int mFetcherSize = mAdapter.getCount();
						int mLikeListSize = likeFetch.getList().size();
						// Like results cover only the newest page, so result i goes to adapter
						// item PageIndex*addNum+i; e.g. PageIndex 2 with addNum 3 puts the first
						// result on item 6, which matches only when every earlier page added
						// exactly addNum items.
						int fixitemconut=PageIndex*addNum;
						LogUtil.v(TAG, "获取是否喜欢某条动态"+PageIndex+" "+addNum+"  "+fixitemconut+" 适配器中数据大小"+mFetcherSize);
						for(int i=0;i<mFetcherSize;i++){
							if(i<mLikeListSize){
								if(PageIndex==0){
									mAdapter.getItem(i).LikeStatus = likeFetch.getList().get(i);									
								}else if(PageIndex>0){
									mAdapter.getItem(i+fixitemconut).LikeStatus = likeFetch.getList().get(i);
								}
								
							}
						}
						/**
						 * 判断 显隐foot 尾部布局
						 */
						if(StringUtil.isEmpty(mPoiID)){//网络动态
							// With no place ID, fewer than 5 new items hides the footer; with a
							// place ID (server plus Weibo items) the limit is 10, so a short page
							// is taken as the last one.
							if(tempList.size()<5){
								mAdapter.setFootViewGone();
							}
						}else if(tempList.size()<10){//包括新浪动态
							mAdapter.setFootViewGone();
						}
						mAdapter.notifyDataSetChanged();							
					}
					// PageIndex advances once the like fetch returns, or at once when logged
					// out, so the next getShopDynamicList asks for the following page.
					PageIndex++;//获取数据之后 页数自增
					WaitingView.hide();
				}
			});
		}else{
			// Logged out, no like request is made and items keep whatever LikeStatus the fetch
			// gave them.
			mAdapter.notifyDataSetChanged();
			PageIndex++;//获取数据之后 页数自增
		}
	}
	
	//数据适配器加载数据
	private void initView(){
		 Button backBtn  = (Button) findViewById(R.id.back_btn);
		 backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		 
		 ListView list = (ListView) findViewById(R.id.listview);
		 list.setDivider(null);
		 mAdapter.initListView(list);
		 mAdapter.request();
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(position<0 || position>=mAdapter.getCount()){
					return;
				}
				UserDynamicBean bean = mAdapter.getItem(position);
				LogUtil.v(TAG, " 点击进入动态详情页面"+bean.Action);
				// Remembers the like state before opening the detail screen, so onActivityResult
				// can tell whether it changed and adjust LoverNum only then.
				oldlikestatus= bean.LikeStatus;
				//跳转到动态详情页
				Intent intent = new Intent(mContext, DynamicDetailActivity.class);
				intent.putExtra("DynamicAction", bean.Action);
				intent.putExtra("DynamicId", bean.ID+"");
				intent.putExtra("JumpShopFlag", 1);
                intent.putExtra("DynamicData",bean.toString());
				intent.putExtra("IsNeedGetLikeStatus", true);
				intent.putExtra("flag", 3);
				intent.putExtra("ReviewNum", bean.ReviewNUm);
				startActivityForResult(intent, 64);
			}
		});
	}
	
	int mAction = 2;
	
	private void getShopDynamicList(){

		// Clearing first keeps the previous page from being appended again.
		tempList.clear();
		GetUserDynamicMsgListFetch fetcher = new GetUserDynamicMsgListFetch();
		fetcher.setParams(mShopID, mAction, PageIndex, addNum, 0, 3);
		fetcher.GetFetchList().clear();
		fetcher.request(new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					tempList.addAll(fetcher.GetFetchList());
					// With a place ID the Weibo step runs next and sends ADD_MORR_DYNAMIC itself;
					// otherwise the page goes straight to the adapter. A failed fetch sends
					// nothing.
					if(!StringUtil.isEmpty(mPoiID)){
						getWeiboDynamicList();
					}else{
						mHandler.sendEmptyMessage(ADD_MORR_DYNAMIC);
					}
				}
					
			}

		});

	}
	/**
	 * 获取新浪动态信息
	 */
	private void getWeiboDynamicList(){//获取新浪动态
		
		// Weibo posts are fetched only for users with a bound Sina Weibo account.
		if(UserSessionManager.hasBindSinaWeibo()){
			SinaWeiboGetWeiboByPIDUtil util =new SinaWeiboGetWeiboByPIDUtil(){
				@Override
				public void AfterSuccess(String stream) {
					super.AfterSuccess(stream);
					try {
						// An empty JSON array or empty text adds nothing but still falls through
						// to sending ADD_MORR_DYNAMIC, so the server items are shown.
						if(!stream.equals("[]")){
							if(!StringUtil.isEmpty(stream)){
								JSONObject temp = new JSONObject(stream);
								if(!temp.isNull("statuses")){
									JSONArray array = temp.getJSONArray("statuses");
									int count = array.length();
									for(int i = 0; i < count; i++){
										JSONObject object = array.getJSONObject(i);
										
										UserDynamicBean bean  =new UserDynamicBean();
										bean.CreateDate=Long.valueOf("0");
										// Weibo items get ID -1 and Action 1; the adapter uses
										// Action 1 to hide the like button and read SinaCreateTime
										// instead of CreateDate.
										bean.ID=-1;
										bean.Action=1;
										bean.ShopID=mShopID;
										bean.ShopName=mShopName;
										bean.ShopZoneID=SystemConst.getCurrentZoneID();
										
										bean.Msg = object.optString("text");
										bean.sinaDynamicID =object.optLong("id");
										bean.ReviewNUm = object.optInt("comments_count");
										bean.SinaCreateTime=object.getString("created_at");
										bean.RepostNum = object.optInt("reposts_count");
										
										PicBean	picBean=new PicBean();//图片的地址都保存到picbean 
										if (!object.isNull("thumbnail_pic")){
											picBean.SmallPicUrl = object.optString("thumbnail_pic");
										}
										if (!object.isNull("original_pic")){
											picBean.BigPicUrl =  object.optString("original_pic");
										}
										if(picBean!=null){
											bean.PicList.add(picBean);
										}
									JSONObject tObject=object.optJSONObject("user");//头像对象
										if(tObject!=null){
											bean.longID=tObject.optLong("id");
											bean.Nickname=tObject.optString("screen_name");// 用户名
											bean.IconPicUrl=tObject.optString("profile_image_url");//头像地址
											bean.ZoneName=tObject.optString("location");
											bean.BigPicUrl =tObject.optString("avatar_large");//头像图片地址取一个大图用与显示
											
											if(tObject.optString("gender").equals("m")){
												bean.Sex=1;
											}else{
												bean.Sex=2;
											}
									        tempList.add(bean);
									    
										}
										
									}
								}
							}
						}
						// Sent after parsing even when no Weibo item was added; a JSON error skips
						// it.
						mHandler.sendEmptyMessage(ADD_MORR_DYNAMIC);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Weibo pages are one-based, hence PageIndex+1, with 7 posts per page.
			util.getWeiboList(mPoiID, PageIndex+1, 7);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.v(TAG, " persondynamicActivity--全部动态获取到的resultcode "+ resultCode +"-----requestCode"+ requestCode );
		try {
			// Result 8909 copies the comment count saved under "key_coments" onto the item whose
			// ID equals the saved "key_coments_id".
			if(resultCode == 8909){
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (mAdapter.getItem(i).ID  == SharePrefs.get(mContext, "key_coments_id", 0)) {
						mAdapter.getItem(i).ReviewNUm =SharePrefs.get(mContext, "key_coments", 0);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			if(requestCode == 64){
				if(resultCode == 16384){
					int beanid = data.getIntExtra("dynamicid", 0);
					boolean islove = data.getBooleanExtra("islike", false);
					for(int i=0;i<mAdapter.getCount();i++){
						if(mAdapter.getItem(i).ID==beanid){
							mAdapter.getItem(i).LikeStatus= islove ? 1 : 0;
							// LoverNum moves only when the new state differs from oldlikestatus;
							// e.g. liking an item that was 0 with 4 likes gives 5, and unliking
							// with a count of 0 leaves 0.
							if(mAdapter.getItem(i).LikeStatus!=oldlikestatus){
								if(mAdapter.getItem(i).LoverNum>0){
									mAdapter.getItem(i).LoverNum += (islove ? 1 : -1);
								}else{
									mAdapter.getItem(i).LoverNum= islove ? 1 : 0;
								}
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				if(resultCode==28672){
					int dynamicid = data.getIntExtra("dynamicid", 0);
					UserDynamicBean deletebean= new UserDynamicBean();
					// Result 28672 removes the last item with the returned ID; with no match, the
					// new empty bean is what gets passed to remove.
					for(int j=0;j<mAdapter.getCount();j++){
						if(mAdapter.getItem(j).ID==dynamicid){
							deletebean=mAdapter.getItem(j);
						}
					}
					mAdapter.getBeanList().remove(deletebean);
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {}
		
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	
	public void onDestory(){
		super.onDestroy();
       setResult(1281);
	}
	}
