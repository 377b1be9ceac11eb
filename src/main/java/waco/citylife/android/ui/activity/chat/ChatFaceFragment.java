/*
 * Builds an emoji picker that pages through grids of face icons and edits the message field of the
 * host activity. onCreateView first loads the paired code and drawable-name arrays and compiles
 * one regex from every code. It then builds one 7-column GridView per 27 faces inside a ViewPager,
 * with a dot indicator. Tapping a face inserts its text code at the cursor and re-renders the
 * whole field so each code shows as an image span; tapping the delete cell removes a whole code or
 * one character before the cursor. The code-to-drawable map, the regex and the field reference are
 * shared by all of these steps.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.ui.emojipase.FaceGridAdapter;
import waco.citylife.android.ui.emojipase.FaceViewPagerAdapter;
import waco.citylife.android.util.PointUtil;
import waco.citylife.hi.R;

public class ChatFaceFragment extends Fragment  {
	private static final String TAG = "FaceFragment";
    Pattern mPattern ;
    /**
     * Maps each face code to its drawable resource ID; initActionBar fills it and addSmileySpans
     * reads it, expecting every regex match to be a key here.
     */
    HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();
    Context mContext;
    EditText edit;
    
    String msgString = "";
    StringBuilder msgBuidler = new StringBuilder();
    String[] faceString;
    String[] faceDrawableNameString;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.v(TAG, "onCreateView  FaceFragment");
		mContext = getActivity();
		View view = inflater.inflate(R.layout.chat_facefragment_page, container, false);
		// Must run before initViews, because buildPattern loads faceString and
		// faceDrawableNameString and initActionBar reads both to build the pages.
		mPattern = buildPattern();
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		// The message field is looked up in the activity's layout, not in this fragment's view, so
		// it must already exist there when onCreateView runs; every insert and delete edits it.
		edit = (EditText)getActivity().findViewById(R.id.msg_content);
		getEditText(edit);
		initActionBar(view);
	}
	
	public void sendAction(EditText editText,View view){};

	/**
	 * Empty here, and called from initViews with the message field, so a subclass can override it
	 * to receive that field.
	 */
	public void getEditText(EditText edit) {
		
	}
	
	private void initActionBar(View view) {
		int unitDipHight = mContext.getResources().getDimensionPixelOffset(R.dimen.face_layout_hight);
		// A fifth of the layout height sizes each cell; e.g. 250 px gives 50 px cells, vertical
		// spacing 10 and horizontal spacing 25.
		final int itemHight = unitDipHight / 5 ;
		ViewPager mPage = (ViewPager) view.findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		final int faceCount = faceString.length;
		List<FaceBean> tList = new ArrayList<FaceBean>();
		for(int i = 0; i < faceCount; i++)
		{
			FaceBean bean = new FaceBean();
			// The two string arrays are paired by index; getIdentifier returns 0 when no drawable
			// has that name, and a tap on such an entry does nothing.
			bean.FaceId = mContext.getResources().getIdentifier(faceDrawableNameString[i], "drawable", mContext.getPackageName());
			bean.FaceString = faceString[i];
			tList.add(bean);
			mFaceIDMap.put(bean.FaceString, bean.FaceId);
		}
		
		// 判断页数
		int PageCount = (int) Math.ceil(tList.size() / 27);
		// Integer division floors the count, so any remainder adds one page; e.g. 60 faces give 60
		// / 27 = 2, then 2.22 - 2 > 0 makes 3 pages, while 54 faces stay at 2.
		if ((tList.size() / 27.0 - PageCount) > 0) {
			PageCount += 1;
			LogUtil.v(TAG, "over it");
		}
		
		
		for(int i = 0; i < PageCount ; i++)
		{
			GridView appPage = new GridView(mContext);
			// Every page's adapter gets the whole list plus its own page index, so one list is
			// shared by all pages.
			final FaceGridAdapter mAdapter = new FaceGridAdapter(mContext, tList, i, itemHight);
			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			appPage.setNumColumns(7);
			appPage.setVerticalSpacing(itemHight / 5);
			appPage.setHorizontalSpacing(itemHight / 2);
			appPage.setOnItemClickListener(gridViewListener(mAdapter));
			views.add(appPage);
		}
		final FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);;
		final LinearLayout mPointLy = (LinearLayout)view.findViewById(R.id.point_layout);
		mPage.setAdapter(pageAdapter);
		
		// With no faces there are no pages, and the dot indicator and page listener stay unset.
		if(PageCount > 0)
		{
			LogUtil.v(TAG, "PointUtil.initStarColor ");
			PointUtil.initStarColor(mContext, mPointLy, 0, PageCount,Color.GRAY,Color.BLACK);		// 初始化小圆点
			mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				public void onPageSelected(int selPos) {
					LogUtil.e(TAG, "is select: " + selPos);
					PointUtil.setSelectColor(mPointLy, selPos,Color.GRAY,Color.BLACK);	// 换着颜色
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
		}
	}
	
    private AdapterView.OnItemClickListener gridViewListener(final FaceGridAdapter adapter) {
    	return new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				// the 28th cell of each page is the delete key
				if(position != 27)
				{
					// Cells whose bean has ID 0 insert nothing.
					if (adapter.getItem(position).FaceId != 0) {
						
						Drawable drawable = mContext.getResources().getDrawable(
								adapter.getItem(position).FaceId);
						drawable.setBounds( 0, 0, 24, 24);
		                ImageSpan span = new ImageSpan(drawable, adapter.getItem(position).FaceString);
		                spanText(String.valueOf(adapter.getItem(position).FaceString), span, edit.getSelectionStart());
					}
				}
				else
				{
					// Matching runs on a String copy of the field, while removeMSpan applies the
					// edit to the live text.
					removeMSpan(edit.getText().toString(), edit.getSelectionStart());
				}
			}
    	};
    }
    
    /**
     * Splits the field's plain text at selPosition, puts the code between the halves and rebuilds
     * all spans from the new string, so existing spans are recreated rather than kept; the cursor
     * lands just past the code, e.g. cursor 3 and a 4-character code give cursor 7.
     */
    private void spanText(String spanStr, ImageSpan span, int selPosition) {

        final int len = edit.getText().toString().length();
		String tempStr = (edit.getText().toString()).substring(0, selPosition);
		String endStr = (edit.getText().toString()).substring(selPosition,len);

		edit.setText(addSmileySpans(tempStr + spanStr + endStr));
		edit.setSelection(selPosition + spanStr.length());
    }
    
    /**
     * Wraps each face code found in text in an ImageSpan sized face_item_hight square; the
     * characters stay in the text and the span only draws over them, and SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text typed at either edge out of the span.
     */
    public Spannable addSmileySpans(CharSequence text) {
        
    	final int faceHight = getResources().getDimensionPixelOffset(R.dimen.face_item_hight);
    	SpannableStringBuilder spBuilder;
    	
        spBuilder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        int id;
        while (matcher.find()) {
        	LogUtil.v(TAG,"matcher.group():" + matcher.group());
        	// Unboxing fails if a match has no map entry, so initActionBar must already have
        	// filled mFaceIDMap from the same array the pattern was built from.
        	id= mFaceIDMap.get(matcher.group());
        	Drawable drawable = mContext.getResources().getDrawable(id );
			drawable.setBounds( 0, 0, faceHight, faceHight);
			ImageSpan span = new ImageSpan(drawable, matcher.group());
			spBuilder.setSpan(span, matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } 
        return spBuilder;
    }
    
    /**
     * Acts as backspace: at cursor 0 nothing is removed; if a face code ends exactly at the cursor
     * the whole code goes, otherwise one character before the cursor is deleted; e.g. a
     * 4-character code spanning 6 to 10, with the cursor at 10, leaves the cursor at 6.
     */
    public Spannable removeMSpan(CharSequence text,int selectPos) {

    	SpannableStringBuilder spBuilder;
        spBuilder = (SpannableStringBuilder) edit.getText();
        Matcher matcher = mPattern.matcher(text);
        int i = 0;
        boolean find = false;
        i = selectPos;
        if (i != 0) {
	        while (matcher.find()) {
	        	LogUtil.v(TAG,"matcher.group():"+ matcher.group());
	        	if(matcher.end() == i )
	        	{
					spBuilder.replace(matcher.start() , matcher.end() ,"");
					find = true;
					i = i - matcher.group().length();
					// Stops at the first code that ends at the cursor, because the matcher's
					// offsets come from the unedited text and would not fit the changed buffer.
					break;
	        	}
	        }
	        
	        if (!find) {
				if (i >= 1) {
					spBuilder.delete(i - 1, i);
				}
				i = i - 1;
			}
        }
        // Setting the edited buffer back refreshes the field before the cursor moves to its new
        // position.
        edit.setText(spBuilder);
        edit.setSelection(i);
        return spBuilder;
    }

    /**
     * Joins every face code into one alternation, and Pattern.quote makes each code literal so
     * characters such as brackets are not read as regex syntax. At each position the alternatives
     * are tried in array order, so a code listed before a longer code that it prefixes wins.
     */
    private Pattern buildPattern() {
        faceString = mContext.getResources().getStringArray(R.array.face_array);
        faceDrawableNameString = mContext.getResources().getStringArray(R.array.face_drawable_name_array);
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        for (String s : faceString) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        LogUtil.v(TAG, "Pattern to string:" + patternString.toString());
        // With an empty array only the opening '(' gets replaced, leaving ")", which
        // Pattern.compile rejects.
        return Pattern.compile(patternString.toString());
    }
}
