/*
 * Shows a paged grid of emoticons and writes the chosen emoticon codes into the host activity's
 * message box as inline images. onCreateView first calls buildPattern, which loads the parallel
 * code and drawable-name arrays and compiles one regex matching any code. initActionBar then uses
 * those arrays to fill mFaceIDMap and build one GridView page per 27 faces. A tap inserts the code
 * at the cursor and re-renders every code in the text as an ImageSpan, while the delete cell
 * removes a whole code that ends at the cursor, or else one character.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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

import java.lang.reflect.Field;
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

public class FacePagerFragment extends Fragment {

	private static final String TAG = "FacePagerFragment";
	
	Context mContext;
	/**
	 * Maps each emoticon code to its drawable resource id; it is filled in initActionBar and read
	 * by addSmileySpans for every regex match.
	 */
	HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();
	EditText edit; // 编辑框
	/**
	 * Parallel to faceDrawableNameString: index i of both arrays describes the same emoticon.
	 */
	String[] faceString;
	String[] faceDrawableNameString;
	String msgString = "";
	StringBuilder msgBuidler = new StringBuilder();
	Pattern mPattern;
	
	public static FacePagerFragment newInstance() {
		FacePagerFragment fg = new FacePagerFragment();
		return fg;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView  FacePagerFragment");
		mContext = getActivity();
		View view = inflater.inflate(R.layout.face_pager_view, container, false);
		// Must run before initViews, because buildPattern loads faceString and
		// faceDrawableNameString, which initActionBar reads.
		mPattern = buildPattern();
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// The box is looked up in the host activity, not in this fragment's view, so that
		// activity's layout must contain msg_content.
		edit = (EditText) getActivity().findViewById(R.id.msg_content);
		initActionBar(view);
	}

	private void initActionBar(View view) {
		
		int unitDipHight = mContext.getResources().getDimensionPixelOffset(R.dimen.face_layout_hight);
		// Each grid row gets a fifth of the face layout height.
		int itemHight = unitDipHight/5;
		ViewPager mPage = (ViewPager) view.findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		int faceCount = faceString.length;
		List<FaceBean> tList = new ArrayList<FaceBean>();
		for (int i = 0; i < faceCount; i++) {
			FaceBean bean = new FaceBean();
			// getIdentifier returns 0 when no drawable has that name; such faces are skipped on
			// tap.
			bean.FaceId = mContext.getResources().getIdentifier(
					faceDrawableNameString[i], "drawable", getActivity().getPackageName());
			bean.FaceString = faceString[i];
			tList.add(bean);
			mFaceIDMap.put(bean.FaceString, bean.FaceId);
		}
		// Integer division gives the floor, and the next check adds a page for any remainder; for
		// 60 faces, 60/27 is 2 and 60/27.0 minus 2 is 0.22, so there are 3 pages.
		int pageCount = (int) Math.ceil(tList.size() / 27);
		if (tList.size() / 27.0 - pageCount > 0) {
			pageCount++;
			LogUtil.v(TAG,"over it");
			}
		for (int i = 0; i < pageCount; i++) {
			GridView appPage = new GridView(mContext);
			// The page index tells the adapter which slice of the full list to show.
			FaceGridAdapter mAdapter = new FaceGridAdapter(mContext, tList,i,itemHight);
			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			// With 7 columns, position 27 is the last cell of the fourth row.
			appPage.setNumColumns(7);
			appPage.setVerticalSpacing(12);
			appPage.setHorizontalSpacing(25);
			appPage.setOnItemClickListener(gridViewListener(mAdapter));
			views.add(appPage);
		}

		final FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
		
		final LinearLayout mPointLy = (LinearLayout) view.findViewById(R.id.point_layout);
		mPage.setAdapter(pageAdapter);
		if(pageCount>0){
			LogUtil.v(TAG, "PointUtil.initStarColor ");
			// The indicator is set up only when at least one page exists; later page changes
			// recolour it through setSelectColor.
			PointUtil.initStarColor(mContext, mPointLy, 0, pageCount, Color.GRAY, Color.BLACK);
			mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int selPos) {
					LogUtil.e("FacePagerFragment", "is select: " + selPos);
					PointUtil.setSelectColor(mPointLy, selPos,
							Color.GRAY, Color.BLACK);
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

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第 27 项是删除键
				if (position != 27) {
					if (adapter.getItem(position).FaceId != 0) {
						Drawable drawable = mContext.getResources().getDrawable(
								adapter.getItem(position).FaceId);
						drawable.setBounds(0, 0, 24, 24);
						ImageSpan span = new ImageSpan(drawable,
								adapter.getItem(position).FaceString);
						spanText(
								String.valueOf(adapter.getItem(position).FaceString),
								span, edit.getSelectionStart());
					}
				} else {
					removeMSpan(edit.getText().toString(), edit.getSelectionStart());
				}
			}

		};
	}

	private void spanText(String spanStr, ImageSpan span, int selPosition) {
		String text = edit.getText().toString();
		// getSelectionStart returns -1 when there is no selection, so the code is then appended at
		// the end; for text "ab" and cursor 1, the code goes between a and b and the cursor lands
		// at 1 plus the code length.
		int pos = selPosition < 0 ? text.length() : selPosition;
		edit.setText(addSmileySpans(text.substring(0, pos) + spanStr + text.substring(pos)));
		edit.setSelection(spanStr.length()+pos);
	}

	//匹配添加单个图片
	public Spannable addSmileySpans(CharSequence text) {
		int tReSize = this.getResources()
				.getDimensionPixelOffset(R.dimen.face_item_hight);

		SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Every match comes from the same faceString array that filled the map, so the lookup
			// finds an entry.
			int id = mFaceIDMap.get(matcher.group());

			Drawable drawable = mContext.getResources().getDrawable(id);
			drawable.setBounds(0, 0, tReSize, tReSize);
			ImageSpan span = new ImageSpan(drawable, matcher.group());
			spBuilder.setSpan(span, matcher.start(), matcher.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spBuilder;
	}
	
	//删除图片并且EditText里面的文字
		public Spannable removeMSpan(CharSequence text, int selectPos) {
			// The cast edits the box's own text in place; the positions match because the text
			// argument is that same text as a plain string.
			SpannableStringBuilder spBuilder = (SpannableStringBuilder) edit.getText();
			Matcher matcher = mPattern.matcher(text);
			int newPos = 0;
			boolean find = false;
			// When the cursor is at 0 nothing is deleted and the cursor stays at 0.
			if (selectPos != 0) {
				while (matcher.find()) {
					// Only a code that ends exactly at the cursor is removed whole; a 4-character
					// code ending at 10 leaves the cursor at 6.
					if (matcher.end() == selectPos) {
						spBuilder.replace(matcher.start(), matcher.end(),"");
						find = true;
						newPos = selectPos-matcher.group().length();
						break;
					}
				}
				if (!find) {
					if (selectPos>=1) {
						spBuilder.delete(selectPos-1, selectPos);
					}
					newPos = selectPos-1;
				}
			}
			edit.setText(spBuilder);
			edit.setSelection(newPos);

			return spBuilder;
		}

	// 创建正则表达式 匹配出特俗字符串与文字相对应
	private Pattern buildPattern() {
		faceString = mContext.getResources().getStringArray(R.array.face_array);
		faceDrawableNameString = mContext.getResources().getStringArray(R.array.face_drawable_name_array);
		StringBuilder patternString = new StringBuilder();
		patternString.append('(');

		for (String s : faceString) {
			// Quoting makes regex metacharacters in the codes match literally, and the alternation
			// tries codes in array order.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}

		// Turns the trailing '|' into the closing parenthesis.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManagerField = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManagerField.setAccessible(true);
			// Clears the support Fragment's private child manager so the next attach starts
			// without the old one; a missing field or denied access is rethrown as an unchecked
			// exception.
			childFragmentManagerField.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
