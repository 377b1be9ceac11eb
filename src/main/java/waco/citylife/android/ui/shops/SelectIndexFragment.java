/*
 * Fragment that draws a vertical letter index (py) beside a list owned by the host activity. A
 * touch's y position is divided by a fixed row height to pick an index entry. The letter is shown
 * in a floating overlay added through WindowManager, and the host's ListView scrolls to the first
 * entry of stringArr equal to that letter, ignoring case. The overlay hides 1500 ms after the last
 * touch via DisapearThread and is removed from the window in onDestroy. stringArr is static, set
 * from the arguments or SetStrArry, and shared by all instances.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.ui.adapter.TextIndexAdapter;
import waco.citylife.hi.R;

/**
 * 
 * <h1>SelectIndex 字母索引</h1>
 * 
 */

public class SelectIndexFragment extends Fragment {
	private static final String TAG = "SelectIndexFragment";
	View view;
	Context mContext;
	ListView list;
	ImageView mImage;
	int cityCode;
	int[] normalCityCode;
	
	/**
	 * Static, so all instances share it and the last writer wins. It needs one entry per host list
	 * row, headers excluded, for the positions to line up.
	 */
	static String[] stringArr;
	/** 索引的字符 */
	private String[] py = { "$", "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N","O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/** ListView */
	private ListView letterListview;
	/** selected character's TextView */
	private TextView txtOverlay;
	/** for dynamic display TextView */
	private WindowManager windowManager; 
	/** Thread */
	private DisapearThread disapearThread;
	private Handler handler;
	private Boolean isFromFri;
	
	TextIndexAdapter adapter1;
	/**
	 * Pixel height of each index row. The adapter and the touch mapping both use it, so the two
	 * stay aligned.
	 */
	int displayHight = 22;
	
	/**
	 * 创建实例
	 * @param key [] 索引数据
	 * @param IsFromFri 是否联系人
	 * @return fragment
	 */
	public static final Fragment newInstance(String[] key, boolean IsFromFri) {
		Fragment fragment = new SelectIndexFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("key", key);
		bundle.putBoolean("IsFromFri", IsFromFri);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.select_index_list_page, container, false);
		
		mImage = (ImageView) view.findViewById(R.id.index_bg);
		stringArr = getArguments().getStringArray("key");
		isFromFri = getArguments().getBoolean("IsFromFri");

                // Locate listview
		list = (ListView) getActivity().findViewById(R.id.listview);

		initViews();
		return view;
	}

	private void initViews() {
        letterListview = (ListView) view.findViewById(R.id.listview);
        txtOverlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_popup_char_hint,null);
        txtOverlay.setVisibility(View.INVISIBLE);
        int unidDip = getResources().getDimensionPixelSize(R.dimen.image_detail_pager_margin);
        if (isFromFri) {
		// Row height is (screen height minus a margin) divided by 30 for contacts, or by 28
		// otherwise; 28 matches py's length. For example, (1920 - 40) / 28 = 67 px.
		displayHight = (getActivity().getWindowManager().getDefaultDisplay().getHeight()-unidDip)/30; //动态调节索引列表中项的高度
		}else {
		displayHight = (getActivity().getWindowManager().getDefaultDisplay().getHeight()-unidDip)/28;
		}
		adapter1 = new TextIndexAdapter(mContext,  py,displayHight); 
		letterListview.setAdapter(adapter1);
		letterListview.setDivider(null);
		ToSetArry(stringArr);

		//设置监听器
		letterListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View source, MotionEvent event) {
			
				int i = (int) event.getY();
				// For example, with rows 67 px tall, y = 150 gives 150 / 67 = 2, which is "A".
				// Touches above or below the index are clamped to the first or last entry.
				int idx = i / (displayHight);  //计算所点位置在ListView中的索引
				if (idx >= py.length) {
					idx = py.length - 1;
				} else if (idx < 0) {
					idx = 0;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					select2MyPosition(idx);
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				
				   mImage.setVisibility(View.INVISIBLE);
		
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN ) {
					mImage.setVisibility(View.VISIBLE);
				}
				// Returning true consumes every event, so the index list never scrolls or selects
				// on its own.
				return true;
			}

		});
		
		/**布局参数*/
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT); 
        // The overlay is not focusable or touchable, so touches pass through to the views under
        // it.
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);  
        windowManager.addView(txtOverlay, lp);  //显示txtoverlay
        handler = new Handler();
        disapearThread = new DisapearThread();
	}
	
	//当滑动到某个字母时，立即联动显示和LISTVIEW
    private void select2MyPosition(int position) {
        // Each call reschedules the hide, so the letter stays visible while the finger moves and
        // disappears 1500 ms after the last move.
        String s = adapter1.getItem(position);
        txtOverlay.setVisibility(View.VISIBLE);
        txtOverlay.setText(s);
        handler.removeCallbacks(disapearThread);
        handler.postDelayed(disapearThread, 1500);
		int localPosition = binSearch(stringArr, s);
        if (localPosition != -1) {
		   ToSetSelection(localPosition);
		}
    }

	//查找与索引字符相同（不区分大小写）的第一项的位置
	public static int binSearch(String[] string, String s) {
		if (string!= null) {
		   for (int i=0;i<string.length;i++) {
			   if (s.equalsIgnoreCase(""+string[i])) {
			       return i;
			    }
			}
		}else {
		    LogUtil.v(TAG, "IndexArray is Null.");
		}
		return -1;
		}

    //隐藏提示字符
	private class DisapearThread implements Runnable {
	
		@Override
		public void run() {
			txtOverlay.setVisibility(View.INVISIBLE);
		}
	
	}
	
	//remove the overlay
	@Override  
	public void onDestroy() {  
	    // Removes the overlay window; clearing windowManager makes any later call skip the
	    // removal.
	    if (windowManager != null) {  
	        if (txtOverlay != null) {  
	        	txtOverlay.setVisibility(View.INVISIBLE);  
	        }  
	        windowManager.removeView(txtOverlay);  
	        windowManager = null;  
	    }  
	    super.onDestroy();  
	}
	
	public void ToSetArry(String[] mArry) {
		
	}
	
	/**
	 * Replaces the static array for every instance, including ones already showing.
	 */
	public static void SetStrArry(String[] mArry) {
		stringArr = mArry;
	}

	/**
	 * Adds the header count so that localPosition counts from the first data row.
	 */
	public void ToSetSelection(int localPosition) {
		LogUtil.v(TAG, "------locationposition = "+localPosition+"  getheaderviewcoutn ="+list.getHeaderViewsCount());
		list.setSelection(list.getHeaderViewsCount()+localPosition);
	}
}
