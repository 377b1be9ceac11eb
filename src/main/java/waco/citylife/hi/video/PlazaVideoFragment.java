/*
 * Shows the "plaza" video list in the same two-column pull-to-refresh grid and layout as the hot
 * list, but pages by cursor through GetVideoPlazaFetch. Two fields carry the paging state: MinID,
 * the ID of the last item received, and passBack, a value the fetch returns and the next request
 * sends back. Both are reset to 0 and null for a first-page load, from the refresh listener or
 * from initView. Successful responses update both fields and append the items. Tapping a cell
 * opens the detail or login screen exactly as in the hot list.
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
import waco.citylife.hi.fetch.GetVideoPlazaFetch;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

public class PlazaVideoFragment extends Fragment {
	
	/**
	 * One shared instance, handed out by newInstance; each new view starts MinID and passBack again
	 * at the first page.
	 */
	private static PlazaVideoFragment mFragment = null;
    /**总view */
    private View view;
    
    private Context mContext ;
    private  PullToRefreshGridView mRefreshableView ;
    /**
     * Only refresh type 1 reloads; it clears both cursors so the request is treated as a first
     * page.
     */
    PullToRefreshBase.OnRefreshListener mOnrefreshListener =new PullToRefreshBase.OnRefreshListener() {
             public void onRefresh() {
                 if (mRefreshableView.getRefreshType() == 1) {
                	 MinID = 0;
                	 passBack = null;
                     getNetListData();
                 }
            }
      };
    
    private String TAG ; 
    private GridViewWithHeaderAndFooter gridview;
    private VideoHomeAdapter mAdapter;
    /**
     * Zero marks a first-page load; afterwards it holds the ID of the last item of the latest
     * non-empty response.
     */
    long MinID = 0 ; // 初始ID
    /**
     * Set from each successful response and sent back unchanged with the next request.
     */
    String passBack = null ; // 分页
    /**
     * Lazy, synchronized creation; the same instance is returned on every later call.
     */
    public static synchronized PlazaVideoFragment  newInstance(){
    	if(mFragment == null )
    		mFragment = new PlazaVideoFragment();
    	return  mFragment ; 
    }
    

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.video_hot_fragment, null);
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
      // Overriding doRequest routes each load the adapter asks for to the plaza fetch with the
      // current MinID and passBack.
      mAdapter =  new VideoHomeAdapter(getActivity(), gridview, 2) {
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
                  // A position at or past the loaded list size opens nothing.
                  if(mAdapter.mBeanList.size() <=  position) return ;
                  mIntent = new Intent(getActivity(),
                		  VideoDetailActivity.class);
                  Bundle mBundle = new Bundle();
                  mBundle.putSerializable("get_video_details",
                          mAdapter.mBeanList.get(position));
                  mIntent.putExtra("MsgUrl", "" + mAdapter.mBeanList.get(position).getID());
                  mIntent.putExtras(mBundle);
              } else {
                  mIntent = new Intent(mContext,
                          LoginActivity.class);
              }
              startActivity(mIntent);
          }
      });
      // Both cursors are cleared before the first request, so a reused instance starts again from
      // the top.
      MinID = 0;
      passBack = null;
      mAdapter.doRequest() ;
      
  }
    
    private void getNetListData() {
    	 // The waiting view is shown only once a cursor exists, that is for later pages.
    	 if(MinID!= 0)WaitingView.show(mContext);
        if (MinID > 0) {
            mAdapter.setRequestStatus(1);
        } else {
            mAdapter.setFootViewGone();
        }

        final GetVideoPlazaFetch mFetch =  new GetVideoPlazaFetch();
        mFetch.setParams(MinID, passBack);
        mFetch.request(new Handler() {
            public void handleMessage(Message msg) {
            	
            	// Cleanup runs for every reply, whether it succeeded or failed.
            	WaitingView.hide();
                mRefreshableView.onRefreshComplete();
                if (msg.what == 0) {
                	int mNum =  mFetch.getList().size();
                	// passBack is replaced on every success, even when the list comes back empty.
                	passBack = mFetch.getPassBack() ;
                	// Only a non-empty first page rebinds the grid and drops the old cells.
                	if(MinID ==0 && mNum > 0){
                			mAdapter.initListView(gridview);
                			mAdapter.cleanAllData();
                    }
                	// For example, with returned IDs 930, 912 and 905, MinID becomes 905; an empty
                	// list, or a last ID of 0, leaves MinID unchanged, so the next request reuses
                	// the old cursor with the new passBack.
                	if(mFetch.getList().size() > 0 && mFetch.getList().get(mFetch.getList().size() - 1).getID() != 0)
                    	MinID =  mFetch.getList().get(mFetch.getList().size() - 1).getID();
                    mAdapter.refreshData(mFetch.getList());
                }
               
            }
        });
    }
}
