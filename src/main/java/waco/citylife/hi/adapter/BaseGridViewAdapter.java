/*
 * Base for adapters that show a footer and an empty view with a GridViewWithHeaderAndFooter.
 * Subclasses build both views and draw footer states in changeFooter. An init method must run
 * first to bind the grid, add both views and attach the adapter; after that the other methods
 * hide, show or remove the footer.
 */
package waco.citylife.hi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.hi.R;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

/**
 * 支持加载更多的gridview adapter基类。
 */
public abstract class BaseGridViewAdapter<H, B> extends BaseListAdapter<H, B> {
    
    protected   GridViewWithHeaderAndFooter    mListView;
    
    public BaseGridViewAdapter(Context ctx) {
        super(ctx);
    }
    
    /**
     * 初始化GridViewWithHeaderAndFooter对象，在它里面增加FOOT区域。
     */
    public void initListView(GridViewWithHeaderAndFooter view) {
        this.mListView = view;
        mFootView = createFooter();
        if (mFootView != null) {
            mListView.addFooterView(mFootView);
        }
        
        mEmptyView = createEmptyView();
        if (mEmptyView != null) {
            ((ViewGroup)mListView.getParent()).addView(mEmptyView);
            mListView.setEmptyView(mEmptyView);
            mEmptyView.setVisibility(View.GONE);
        }
        
        view.setAdapter(this);
    }
    
    /**
     * 初始化GridViewWithHeaderAndFooter对象，先将FOOT区域置为加载中状态再增加到它里面。
     * @param view
     */
    public void initListViews(GridViewWithHeaderAndFooter view) {
    	mListView = view;
    	mFootView = createFooter();
        // Called before the null check, so changeFooter must accept a null footer; status 1 is the
        // loading state in MineVideoAdapter.
        changeFooter(mFootView, 1);
        if (mFootView != null) {
        	mListView.addFooterView(mFootView);
        }
        mEmptyView = createEmptyView();
        if (mEmptyView != null) {
        	((ViewGroup)mListView.getParent()).addView(mEmptyView);
        	mListView.setEmptyView(mEmptyView);
        	mEmptyView.setVisibility(View.GONE);
        }
    	
        view.setAdapter(this);
    	
    }
    
    public void setFootViewGone(){
        if(mFootView != null && mListView != null){
            // Removes the footer from the grid entirely, unlike setListFootViewGone, which only
            // hides the R.id.my_rly child and keeps the footer's place.
            mListView.removeFooterView(mFootView);
        }
    }
    /**
     * 设置ListFoot view
     * 在GvWithHeaderAndFooter使用
     * 
     */
    public void setListFootViewGone(){
        if (mFootView != null) {
            mFootView.findViewById(R.id.my_rly).setVisibility(View.GONE);
        }
    }
    /**
     * 还原footView的状态
     * 方便列表下一次刷新时还原其状态
     */
    public void ResetListFootView(){
       // Status 3 is the tap-to-load-more state in MineVideoAdapter.
       changeFooter(mFootView, 3); 
    }
    
    /**
     * 设置ListFoot view
     * 在GvWithHeaderAndFooter使用
     * 
     */
    public void setListFootViewVisible(){
        if (mFootView != null) {
            mFootView.findViewById(R.id.my_rly).setVisibility(View.VISIBLE);
        }
    }
    
}
