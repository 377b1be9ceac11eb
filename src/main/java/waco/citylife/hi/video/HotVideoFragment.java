/*
 * Shows the "hot" video list as a two-column pull-to-refresh grid, loaded page by page through
 * GetVideoHotFetch. initView sets up the grid and adapter, then starts the first load through the
 * adapter's doRequest, which the anonymous adapter subclass sends to getNetListData. The shared
 * state is pageStart: zero means the first page, the refresh listener and initView reset it, and
 * each successful response replaces it with the fetch's page index. Tapping a cell opens
 * VideoDetailActivity for a logged-in user, or LoginActivity for anyone else.
 */
package waco.citylife.hi.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshGridView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoHomeAdapter;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.GetVideoHotFetch;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

public class HotVideoFragment extends Fragment {
	
	/**
	 * One shared instance, handed out by newInstance; each new view starts pageStart again at the
	 * first page.
	 */
	private static HotVideoFragment mFragment = null;
    /**总view */
    private View view;
    
    private Context mContext ;
    private  PullToRefreshGridView mRefreshableView ;
    /**
     * Only a refresh whose getRefreshType() returns 1 reloads anything; resetting pageStart to 0
     * makes the response replace the grid instead of appending to it.
     */
    PullToRefreshBase.OnRefreshListener mOnrefreshListener =new PullToRefreshBase.OnRefreshListener() {
             public void onRefresh() {
                 if (mRefreshableView.getRefreshType() == 1) {
                	 pageStart = 0;
                     getNetListData();
                 }
            }
      };
    
    private String TAG ; 
    private GridViewWithHeaderAndFooter gridview;
    private VideoHomeAdapter mAdapter;
    /**
     * Sent to the fetch as the page to load; the response handler overwrites it with
     * getPageIndex() rather than adding one.
     */
    int pageStart = 0 ; // 起始页索引
    int pageSize = 10;  // 每页分页数

    /**
     * Lazy, synchronized creation; mFragment is only assigned here, so every later call returns
     * the same instance.
     */
    public static synchronized HotVideoFragment  newInstance(){
    	if(mFragment == null )
    		mFragment = new HotVideoFragment();
    	return  mFragment ; 
    }
    

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.video_hot_fragment, null);
        // A view handed back from onCreateView must not already have a parent, so any parent is
        // detached first.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        // initView looks up its widgets through view, so it must run after the inflate above.
        initView() ;
        return view;
    }
    
    private  void initView() {
      TAG = getClass().getSimpleName() ;
      mContext = getActivity() ;
      mRefreshableView = (PullToRefreshGridView) view.findViewById(R.id.refresh_root);
      gridview =  mRefreshableView.getRefreshableView();
      gridview.setCacheColorHint(Color.parseColor("#00000000"));  
      gridview.setSelector(R.color.transparent);
      gridview.setNumColumns(2);
      int spacingdis = getResources().getDimensionPixelSize(R.dimen.distance_6px);
      gridview.setHorizontalSpacing(spacingdis);
      gridview.setVerticalSpacing(spacingdis);
      mRefreshableView.setOnRefreshListener(mOnrefreshListener);
      gridview.setVisibility(View.VISIBLE);
      // Overriding doRequest means that every request the adapter asks for runs the hot-list fetch
      // with the current pageStart.
      mAdapter =  new VideoHomeAdapter(getActivity(), gridview, 1) {
    	  @Override
    	  public void doRequest() {
    		  getNetListData() ;
    	  }
      };
    
      gridview.setAdapter(mAdapter);
      gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
              Intent mIntent = null;
              if (UserSessionManager.isLogin()) {
                  // A position at or past the loaded list size opens nothing; with 10 items
                  // loaded, position 10 returns here.
                  if(mAdapter.mBeanList.size() <=  position) return ;
                  mIntent = new Intent(getActivity(),
                		  VideoDetailActivity.class);
                  Bundle mBundle = new Bundle();
                  mBundle.putSerializable("get_video_details",
                          mAdapter.mBeanList.get(position));
                  // The ID is passed as a string, next to the whole bean under
                  // "get_video_details".
                  mIntent.putExtra("MsgUrl", "" + mAdapter.mBeanList.get(position).getID());
                  mIntent.putExtras(mBundle);
              } else {
                  mIntent = new Intent(mContext, LoginActivity.class);
              }
              startActivity(mIntent);
          }
      });
      // Forces the first request to load the first page, even on a reused instance whose pageStart
      // moved on.
      pageStart = 0;
      mAdapter.doRequest() ;
  }
    
    private void getNetListData() {
        // The waiting view appears only for later pages; a first-page load shows none.
        if(pageStart != 0 ) WaitingView.show(mContext);
        if (pageStart > 0) {
            mAdapter.setRequestStatus(1);
        } else {
            mAdapter.setFootViewGone();
        }

        final GetVideoHotFetch mFetch =  new GetVideoHotFetch();
        mFetch.setParams(pageStart, pageSize);
        // The Handler binds to the calling thread's looper, so handleMessage runs on that thread.
        mFetch.request(new Handler() {
            public void handleMessage(Message msg) {
            	// The waiting view and the refresh indicator are both stopped for any reply,
            	// failed ones included.
            	WaitingView.hide();
                mRefreshableView.onRefreshComplete();
                // Only what == 0 changes anything; on other codes the list and pageStart stay as
                // they were, so the next request asks for the same page.
                if (msg.what == 0) {
                	int mNum =  mFetch.getList().size();
                	// Old cells are cleared only when a first-page response has items; an empty
                	// first page leaves the current grid showing.
                	if(pageStart ==0 && mNum > 0){
                		// 清空Cell
                		mAdapter.cleanAllData();
                		mAdapter.initListView(gridview);
                		mAdapter.cleanAllData();
                    }
                	pageStart =  mFetch.getPageIndex();
                    mAdapter.refreshData(mFetch.getList());
                }
               
            }
        });
    }
}
