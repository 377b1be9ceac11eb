/*
 * Shows the circles the signed-in user created or joined, fetched from the server page by page and
 * grouped under "created" and "joined" headers. The inner adapter owns paging: each request sends
 * the user id, page index and page size, appends the returned beans, and shows the "more" footer
 * only when a full page arrived. After each load a handler message resets the list view and shows
 * a link to the circle square web page when the user has joined no circles. The loaded beans and
 * page index are kept on the fragment, so a rebuilt view can refill the list without fetching
 * again.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserQuanDetailFetch;
import waco.citylife.android.ui.activity.friend.quanzi.CircleThemeActivity;
import waco.citylife.android.ui.activity.newview.AsListView;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyDetailQuanFragment extends Fragment {
	private Context mContext;
	AsListView mList;
	LinearLayout footer;// 加载更多footview
	TextView moreTVFooter;
	private DetailMineQuanListAdapter madapter;
	int likesflag = 0;
	public List<String> dynamiclist = new ArrayList<String>();
	public List<Integer> likeStatues = new ArrayList<Integer>();
	private View emptyview;
	String AlertMsg = "";
	List<CircleInfoBean> mTempList; 
	/**
	 * The square link footer is shown only when the joined-circle count is below this value, that
	 * is, when it is zero.
	 */
	int FOOTER_SHOW_SIZE = 1;
	protected static final int RESET_ASLISTVIEW_ALL_VIEWS = 0;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Posted by SetListData after each load or restore.
			if (msg.what == RESET_ASLISTVIEW_ALL_VIEWS) {
				mList.resetView();
				if (joinQuanListSize >= FOOTER_SHOW_SIZE) {
					footer.setVisibility(View.GONE);
				} else {
					footer.setVisibility(View.VISIBLE);
				}

			}
		}
	};
	/**
	 * listSize is the size of the last fetched page; joinQuanListSize is the joined-circle count
	 * reported with the first page.
	 */
	int listSize = 0,joinQuanListSize = 0;;
	String str = "";
	int LIKE_PERSON = 3;
	/**
	 * Copy of the adapter's page index, kept so a rebuilt view resumes paging from the right page.
	 */
	int PageIndex = 0;
	int addNum = 5;
	TextView emptyMsgTv;
	
	private int muid ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		muid = UserSessionManager.getUserID(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dyview = inflater.inflate(R.layout.my_detail_dynamic_page,
				container, false);
		AlertMsg = getActivity().getResources().getString(R.string.no_dynamic);
		mList = (AsListView) dyview.findViewById(R.id.list);
		emptyview = (RelativeLayout) dyview.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) dyview.findViewById(R.id.empty_msg_tv);
		TextView edittip = (TextView) dyview.findViewById(R.id.textView2);
		edittip.setVisibility(View.GONE);
		
		initview(dyview);
		return dyview;
	}

	private void initview(View v) {
		// 添加底部“更多”视图
		footer = (LinearLayout) v.findViewById(R.id.foot_ly);
		TextView textV2QuanPark = (TextView)footer.findViewById(R.id.tv_to_quanpark);
		textV2QuanPark.setVisibility(View.VISIBLE);
		textV2QuanPark.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
		textV2QuanPark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开圈子广场webview
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("Title", "圈子广场");
				intent.putExtra("mUrl", SystemConst.getCurrentCityQuanHomeUrl(UserSessionManager.getSessionID()));
				intent.putExtra("Dynamic", "刷新");
				intent.putExtra("Flag", 3);
				mContext.startActivity(intent);
			}
		});
		// 添加底部“更新”视图
		moreTVFooter = (TextView) v.findViewById(R.id.add_more_foot_ly);
		madapter = new DetailMineQuanListAdapter(mContext,0);
		mList.setAdapter(madapter);
		// If data was loaded before the view was destroyed, the new adapter is refilled from the
		// kept list and the page index is restored, instead of requesting page 0 again.
		if(mTempList != null){
			madapter.appendData(mTempList);
			madapter.PageIndex = PageIndex;
			madapter.SetListData();
		}else{
			madapter.doRequest();
		}
		
		moreTVFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				madapter.doRequest();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	    madapter.notifyDataSetChanged();
	}

	public class DetailMineQuanListAdapter extends
			BaseListViewAdapter<QuanViewHolder, CircleInfoBean> {
		int mActionType = 0;
		public GetUserQuanDetailFetch fetcher = new GetUserQuanDetailFetch();
		/**
		 * This PageIndex hides the fragment's field of the same name; it goes up by one after each
		 * successful load.
		 */
		public int PageIndex = 0,PageSize=10;
		public int DFlag = 0;
		
		public DetailMineQuanListAdapter(Context ctx, int actiontype) {
			super(ctx);
			mActionType = actiontype;
		}

		public void setRequestStatus(int status) {
			changeFooter(mFootView, status);
		}
		
		@Override
		protected View createItem() {
			return View.inflate(context, R.layout.detail_my_quan_item, null);
		}

		@Override
		protected QuanViewHolder initHolder(View view) {
			QuanViewHolder holder = new QuanViewHolder();
			holder.indexV = (TextView) view.findViewById(R.id.pinyin_index);
			holder.quanIcon = (ImageView) view.findViewById(R.id.pic);
			holder.quanName = (TextView) view.findViewById(R.id.quan_name_tv);
			holder.quanCount = (TextView) view.findViewById(R.id.person_count);
			holder.quanDesc = (TextView) view.findViewById(R.id.circle_theme_intro_tv);
			holder.quanRly = (RelativeLayout)view.findViewById(R.id.quan_rly);
			return holder;
		}

		@Override
		protected void doRequest() {
			emptyMsgTv.setText("加载中...");

			// Parameters are set again before each request so the current PageIndex is sent.
			fetcher.setParamters(muid, PageIndex, PageSize);
			fetcher.request(new Handler() {
				public void handleMessage(Message msg2) {
					if (msg2.what == 0) {
						listSize = fetcher.getList().size();
						// Only the first page's joined count is stored, so later pages leave the
						// footer decision unchanged.
						if(PageIndex==0)
							joinQuanListSize = fetcher.getJoinListSize();
						appendData(fetcher.getList());
						// Holds a reference to the adapter's list, not a copy, so later appends
						// are also seen through mTempList.
						mTempList = madapter.mBeanList;
						// A page with fewer than PageSize (10) items is taken as the last one, so
						// the "more" footer is hidden.
						if (listSize >= PageSize) {
							moreTVFooter.setVisibility(View.VISIBLE);
							
						} else {
							moreTVFooter.setVisibility(View.GONE);
							
						}
						SetListData();
						// Raised only on success, so after a failure the next tap asks for the
						// same page again.
						PageIndex++;
						MyDetailQuanFragment.this.PageIndex = PageIndex;
					}
					else{
						// On failure the page index is not changed; the empty text, the footer and
						// an error toast show the fetcher's error.
						emptyMsgTv.setText("暂无数据");
						setFootViewGone();
						ToastUtil.show(context, fetcher.getErrorDes(), Toast.LENGTH_LONG);
						
					}
				}
			});
		}

		public void SetListData() {
			emptyview.setVisibility(View.GONE);
			madapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(RESET_ASLISTVIEW_ALL_VIEWS);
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
		protected void setViewContent(QuanViewHolder holder, final CircleInfoBean bean,final int position) {
			imageLoader.displayImage(bean.PicUrl, holder.quanIcon, options_nopic);
			holder.quanName.setText(bean.QName);
			String PV;
			// Counts over 10000 are shown in units of ten thousand with one decimal, so 123456
			// gives "12.3w"; exactly 10000 is shown in full.
			if(bean.PV>10000){
				PV = displayW(bean.PV)+"w";
			}else{
				PV = bean.PV+"";
			}
			holder.quanCount.setText(PV);
			holder.quanDesc.setText(bean.Remark);
			int currentStr = bean.Status;
			int previewStr = 0;
			// The first row is compared with status 0, so it gets a header unless its own status
			// is 0. Later rows get one only when the status changes, which relies on the list
			// arriving grouped by status.
			if(position - 1 >= 0){
				previewStr = mBeanList.get(position - 1)
						.Status;
			}
			if (previewStr != currentStr) {
				holder.indexV.setVisibility(View.VISIBLE);
				// Status 2 labels the group as circles the user created; any other status labels
				// it as joined.
				if(currentStr == 2){
					holder.indexV.setText("我创建的");
				}else{
					holder.indexV.setText("我加入的");
				}
			} else {
				holder.indexV
						.setVisibility(View.GONE);
			}
			holder.quanRly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//to 圈子
					Intent toQuanZi = new Intent(mContext, CircleThemeActivity.class);
					toQuanZi.putExtra("CircleType", Integer.valueOf(bean.ID));
					mContext.startActivity(toQuanZi);
				}
			});
			
		}
		
		 public double displayW(double arg){//W为单位
		      // Divides by 1000, rounds to a whole number, then divides by 10.0, leaving one
		      // decimal in tens of thousands: 25049 gives 25.049, which rounds to 25 and returns
		      // 2.5.
		      double disW = Math.round(arg/1000)/10.0; 
		      return disW	;
		    }
		
	}
	

	/**
	 * Holds one row's views, found once in initHolder and reused by setViewContent.
	 */
	class QuanViewHolder {
		TextView indexV;// 序号
		ImageView quanIcon;// 头像
		TextView quanName;// 名称
		TextView quanCount;// 人数
		TextView quanDesc;// 描述
		RelativeLayout quanRly;
	}


}
