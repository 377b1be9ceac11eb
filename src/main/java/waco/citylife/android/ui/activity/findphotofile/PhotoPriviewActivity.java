/*
 * Previews the entries of the shared Bimp.list in a ViewPager, one ImageView per entry loaded from
 * its newPath. The page listener keeps count on the visible page, and the checkbox, delete and
 * exit buttons all act on that index. The checkbox flips BmpTempBean.isSelect. Delete removes the
 * entry from Bimp.list, Bimp.map and the pager at once. The exit buttons prune unselected entries
 * from both collections and set Resultflag, which finish() turns into the result code.
 */
package waco.citylife.android.ui.activity.findphotofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 * 预览照片
 */
public class PhotoPriviewActivity extends BaseActivity {
	private Button back_btn, back_btns, detele;
	private Button photo_bt_enter;
	private View bottomly, toply;
	private View topdelectly;
	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;
	ArrayList<View> tViewList = new ArrayList<View>();
	/**
	 * Index of the visible page, changed only by onPageSelected; it stays 0 until the first page
	 * change.
	 */
	private int count;
	/**
	 * 0 shows the top and bottom bars and hides the delete bar; any other value shows an "n/total"
	 * title instead.
	 */
	private int flag;
	/**
	 * Set by a button just before finish(); left at 0, finish() reports 2345.
	 */
	private int Resultflag;
	private CheckBox checkBox;
	private TextView count_texts;
	/**
	 * Number shown in count_texts; starts at the list size because every page starts checked.
	 */
	public int mTotalCount;
	/**
	 * Checked state per page index, all true at start.
	 */
	HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
	boolean isFromPublish = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		isFromPublish = getIntent().getBooleanExtra("isFromPublish", false);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btns = (Button) findViewById(R.id.back_btns);
		detele = (Button) findViewById(R.id.detele);
		bottomly = findViewById(R.id.bottom);
		toply = findViewById(R.id.toply);
		topdelectly = findViewById(R.id.topdelect);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		count_texts = (TextView) findViewById(R.id.count_texts);
		count_texts.setText(Bimp.list.size() + "");
		mTotalCount = Bimp.list.size();
		for (int i = 0; i < mTotalCount; i++) {
			hashMap.put(i, true);
		}

		detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With one entry left, removing it leaves nothing to page through, so the screen
				// closes instead of rebuilding the pager.
				if (Bimp.list.size() <= 1) {
					LogUtil.e(TAG, "删除第" + count + "张");
					BmpTempBean tBean = Bimp.list.get(count);
					Bimp.map.remove(tBean.path);
					Bimp.list.remove(count);
					finish();
				} else {
					mTotalCount--;
					LogUtil.e(TAG, "删除第" + count + "张");
					BmpTempBean tBean = Bimp.list.get(count);
					Bimp.map.remove(tBean.path);
					Bimp.list.remove(count);
					// The view is removed from the pager, then from the adapter's own copy, and
					// then notifyDataSetChanged runs; because getItemPosition returns
					// POSITION_NONE, every page is rebuilt.
					pager.removeView(adapter.getView(count));
					adapter.romoveSomething(count);
					adapter.notifyDataSetChanged();
					// Title uses the old index against the new size, e.g. deleting the second of
					// three pages gives "2/2".
					initTitle(count + 1 + "/" + Bimp.list.size());
				}
			}
		});
		back_btns.setOnClickListener(new View.OnClickListener() { // 需要清空

					@Override
					public void onClick(View v) {
						// Resultflag 1 makes finish() report 5678.
						Resultflag = 1;
						// 倒序遍历，避免删除元素后跳过下一项
						for (int i = Bimp.list.size() - 1; i >= 0; i--) {
							BmpTempBean bean = Bimp.list.get(i);
							if (!bean.isSelect) {
								Bimp.map.remove(bean.path);
								Bimp.list.remove(i);
							}
						}
						finish();
					}
				});
		back_btn.setOnClickListener(new View.OnClickListener() { // 需要清空

					@Override
					public void onClick(View v) {
						// Kept entries are gathered and copied back into Bimp.list with clear and
						// addAll, so the same list object is updated rather than replaced.
						// Resultflag 2 then makes finish() report 2345.
						List<BmpTempBean> temp = new ArrayList<BmpTempBean>();
						for (int i = 0; i < Bimp.list.size(); i++) {
							BmpTempBean bean = Bimp.list.get(i);
							if (!bean.isSelect) {
								LogUtil.e(TAG, "需要移除：" + i);
								Bimp.map.remove(bean.path);
							} else {
								temp.add(bean);
							}
						}

						Bimp.list.clear();
						Bimp.list.addAll(temp);

						Resultflag = 2;
						finish();
					}
				});
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the visible page's state and mirrors it into isSelect and mTotalCount,
				// then refreshes the number.
				boolean ischeck = hashMap.get(count);
				hashMap.put(count, !ischeck);
				if (!ischeck) {
					mTotalCount++;
					Bimp.list.get(count).isSelect = true;
					LogUtil.e(TAG, "set pos:" + count + " true ");
				} else {
					mTotalCount--;
					Bimp.list.get(count).isSelect = false;
					LogUtil.e(TAG, "set pos:" + count + " false ");
				}
				count_texts.setText(mTotalCount + "");
			}
		});
		photo_bt_enter = (Button) findViewById(R.id.photo_bt_enter); // 当前选择图片
		photo_bt_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从Bimp.list和Bimp.map中移除未选中的图片
				Resultflag = 3;
				// Same pruning as the back button, but it reports 8910 through Resultflag 3.
				List<BmpTempBean> temp = new ArrayList<BmpTempBean>();
				for (int i = 0; i < Bimp.list.size(); i++) {
					BmpTempBean bean = Bimp.list.get(i);
					if (!bean.isSelect) {
						LogUtil.e(TAG, "需要移除：" + i);
						Bimp.map.remove(bean.path);
					} else {
						temp.add(bean);
					}
				}
				Bimp.list.clear();
				Bimp.list.addAll(temp);
				// If nothing was left selected, 2345 is reported instead of 8910.
				if (Bimp.list.size() == 0) {
					Resultflag = 2;
				}
				finish();
			}
		});
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		// All page views must exist before the adapter is built, because MyPageAdapter copies
		// listViews once in its constructor.
		for (int i = 0, size = Bimp.list.size(); i < size; i++) {
			initListViews(Bimp.list.get(i).newPath);
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		Intent intent = getIntent();
		// The "ID" extra picks the starting page, applied after the adapter is set.
		int id = intent.getIntExtra("ID", 0);
		// 获取当前标识，默认值是0
		flag = intent.getIntExtra("flag", 0);
		if (flag == 0) {
			bottomly.setVisibility(View.VISIBLE);
			toply.setVisibility(View.VISIBLE);
			topdelectly.setVisibility(View.GONE);
		} else {
			// count is still 0 here, so the first title reads "1/size".
			initTitle((count + 1) + "/" + Bimp.list.size());
		}
		pager.setCurrentItem(id);

	}

	/** 头标滑动监听器 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// In flag-0 mode the checkbox is re-synced to the new page's stored state.
			count = position;
			if (flag == 1) {
				initTitle((count + 1) + "/" + Bimp.list.size());
			} else {
				checkBox.setChecked(hashMap.get(position));
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void initListViews(String path) {
		if (listViews == null)
			// 只需要new一次就行
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);// 设置背景色
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		String newPath = "file://" + path;
		imageLoader.displayImage(newPath, img, options);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps toggle both bars unless the screen was opened from publishing; intoflag
				// starts true, so the first tap shows the bars.
				if (!isFromPublish) {
					intoflag = !intoflag;
					if (intoflag) {
						bottomly.setVisibility(View.GONE);
						toply.setVisibility(View.GONE);
					} else {
						bottomly.setVisibility(View.VISIBLE);
						toply.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		listViews.add(img);

	}

	private boolean intoflag = true;// 点击图片时切换顶部和底部栏显示的标识

	/**
	 * Maps Resultflag to the code the caller receives: 1 gives 5678, 2 gives 2345, 3 gives 8910,
	 * and anything else gives 2345.
	 */
	@Override
	public void finish() {
		if (Resultflag == 1) {
			setResult(5678);
		} else if (Resultflag == 2) {
			setResult(2345);
		} else if (Resultflag == 3) {
			setResult(8910);
		} else {
			setResult(2345);
		}
		super.finish();
	}

	/**
	 * Keeps its own copy of the page views; each view is also its page key, so isViewFromObject is
	 * an identity check.
	 */
	class MyPageAdapter extends PagerAdapter {
		/**
		 * 存放素材集合
		 */
		private List<View> mListViews = new ArrayList<View>();

		/**
		 * 构造时传入页面集合
		 * 
		 * @param listViews
		 */
		public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
			mListViews.addAll(listViews);
		}

		/**
		 * 获取指定位置的view
		 * 
		 * @param pos
		 * @return
		 */
		public View getView(int pos) {
			return mListViews.get(pos);
		}

		public void setListViews(ArrayList<View> listViews) {
			mListViews.clear();
			mListViews.addAll(listViews);
		}

		/**
		 * 删除指定位置的view
		 * 
		 * @param pos
		 */
		public void romoveSomething(int pos) {
			// Out-of-range positions are ignored.
			if (pos >= 0 && pos < mListViews.size())
				mListViews.remove(pos);
		}

		public int getCount() {
			return mListViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager discard and re-instantiate every page after
			// notifyDataSetChanged, so a deleted view's slot is not reused.
			return POSITION_NONE;
		}

		/**
		 * The position is wrapped by the list size before the view is detached.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1
					% mListViews.size()));// 删除页卡
		}

		public void finishUpdate(View arg0) {
		}

		public Object instantiateItem(View arg0, int arg1) { // 这个方法用来实例化页卡
			// An exception from addView, for example a view that is already attached, is
			// swallowed, and the view is still returned as the page key.
			try {
				((ViewPager) arg0).addView(mListViews.get(arg1), 0);// 添加页卡
			} catch (Exception e) {
			}
			return mListViews.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
