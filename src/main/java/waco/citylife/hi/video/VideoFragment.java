/*
 * Hosts three video tabs, hot, plaza and attention, in a ViewPager kept in step with a RadioGroup.
 * onCreateView fills the page list once from the three fragments' newInstance singletons and
 * builds a pager adapter on the child fragment manager. It then links the two controls both ways:
 * selecting a page checks the radio button at the same index, and checking a button moves the
 * pager. Its own instance is cached by newinstance and cleared in onDestroy. onResume shows a
 * guide image to logged-in users, using the context stored in AfterOnCreate.
 */
package waco.citylife.hi.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

/**
 * 动态
 */
public class VideoFragment extends BaseFrament {
    /**
     * Cached instance returned by newinstance; onDestroy clears it only while it still points at
     * the instance being destroyed.
     */
    private static VideoFragment mFragment = null;
    /**获取日志信息 */
    private final String TAG = "YedsFragment";
    private View view;

    // 最热、广场、我的关注 Fragment
    List<Fragment> fragments = new ArrayList<Fragment>();
    // 最热、广场、我的关注 Adapter
    private VideoPageAdapter mPagerAdapter;
    // 页面切换ViewPager
    private ViewPager mPager;
    // 最热、广场、我的关注 按钮
    private ArrayList<RadioButton> mwidgets = new ArrayList<RadioButton>();
    /**
     * Set in AfterOnCreate and read by onResume to show the guide image.
     */
    private Context mContext;

    public VideoFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_page, null);
        RadioGroup rgs = (RadioGroup) view.findViewById(R.id.loc_radioGroup);
        // fragments is a field, so it outlives a recreated view; filling it only while empty keeps
        // the three pages from being added again.
        if (fragments.size() == 0) {
            fragments.add(HotVideoFragment.newInstance());
            fragments.add(PlazaVideoFragment.newInstance());
            fragments.add(AttentionVideoFragment.newInstance());
        }

        mPager = (ViewPager) view.findViewById(R.id.viewpage2);
        // This uses the child fragment manager, not the activity's fragment manager, so the pages
        // belong to this fragment.
        FragmentManager fragManager = getChildFragmentManager();
        // The adapter copies the list into its own, so later changes to fragments do not reach the
        // pager.
        mPagerAdapter = new VideoPageAdapter(fragManager, fragments);

        mPager.setOnPageChangeListener(new PagerChangeListener(rgs));
        mPager.setAdapter(mPagerAdapter);
        // 设置ViewPager默认分组
        mPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not destroy the other lists.
        mPager.setOffscreenPageLimit(3);
        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps hot to page 0, popular to page 1 and att to page 2; any other checked ID
                // leaves the pager alone.
                if (checkedId == R.id.hot_radio) {
                    mPager.setCurrentItem(0);
                }
                if (checkedId == R.id.popular_radio) {
                    mPager.setCurrentItem(1);
                }
                if (checkedId == R.id.att_radio) {
                    mPager.setCurrentItem(2);
                }
            }
        });
        return view;
    }
    
    /**
     * Returns the cached instance, or a new one after onDestroy has cleared the cache.
     */
    public static VideoFragment newinstance() {
        if (mFragment == null)
        	mFragment = new VideoFragment();
        return mFragment;
    }

    /**
     * Activity create后执行
     */
    public void AfterOnCreate() {
        super.AfterOnCreate();
        mContext = getActivity();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragment == this)
            mFragment = null;
    }
    
    
    /**
     * Serves a fixed list of ready-made fragments; with the one-argument constructor the list
     * stays empty and getCount is 0.
     */
    public class VideoPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> mfrags = new ArrayList<Fragment>();

        public VideoPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public VideoPageAdapter(FragmentManager fm,
                List<Fragment> list) {
            super(fm);
            mfrags.addAll(list);
        }

        @Override
        public int getCount() {
            return mfrags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance instead of creating one; FragmentPagerAdapter calls
            // this only when it has no fragment for that position yet.
            return mfrags.get(position);
        }
    }
    
    /**
     * Fragment切换监听Listener
     */
    public class PagerChangeListener implements ViewPager.OnPageChangeListener {
        RadioGroup rgs;
        public PagerChangeListener(RadioGroup rgs) {
            this.rgs = rgs;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Checks the group's child at the page index, so the children must be RadioButtons in page
         * order; checking one fires the group's listener, which selects the same page again.
         */
        @Override
        public void onPageSelected(int index) {
            ((RadioButton) rgs.getChildAt(index)).setChecked(true);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while logged in.
        if(UserSessionManager.isLogin())
        	 MMAlert.ShowGuideImage(mContext, R.drawable.guide_video_recoder);
    }
}
