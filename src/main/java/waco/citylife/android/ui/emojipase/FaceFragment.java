/*
 * Builds a chat input bar with an emoji panel: a pager of seven-column face grids whose taps
 * insert face codes into the text field or delete back from the caret. buildPattern loads the
 * face-code and drawable-name arrays that initActionBar reads. The regex it returns is what
 * addSmileySpans and removeMSpan use to find face codes. The face and keyboard buttons swap the
 * panel against the soft keyboard, and the send button calls sendAction and then hides the panel.
 */
package waco.citylife.android.ui.emojipase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.util.PointUtil;
import waco.citylife.hi.R;

public class FaceFragment extends Fragment {
	private static final String TAG = "FaceFragment";
	LinearLayout mActionBar;
	String[] faceString;
	String[] faceDrawableNameString;
	EditText edit;
	Context mContext;
	Pattern mPattern;
	/**
	 * Maps each face code to its drawable resource id; filled in initActionBar and read by
	 * addSmileySpans.
	 */
	HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();
	String msgString="";
	StringBuilder msgBuidler = new StringBuilder();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.chat_edit_fragment_page,
				container, false);
		// Must run before initViews, because it fills faceString and faceDrawableNameString, which
		// initActionBar indexes.
		mPattern = buildPattern();
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		mActionBar = (LinearLayout) view.findViewById(R.id.actionbar_ly);
		Button send = (Button) view.findViewById(R.id.send);
		edit = (EditText) view.findViewById(R.id.msg_content);
		getEditText(edit);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendAction(edit, v);
				mActionBar.setVisibility(View.GONE);
			}
		});

		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.e(TAG, "edit is OnFocusChangeListener: " + hasFocus);
				// Focusing the text field closes the face panel, so the panel and the keyboard are
				// not shown together.
				if (hasFocus) {
					mActionBar.setVisibility(View.GONE);
				}
			}
		});
		final ImageView inFace = (ImageView) view.findViewById(R.id.inout_face);
		final ImageView keyBord = (ImageView) view.findViewById(R.id.key_bord);
		keyBord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to the keyboard swaps the two icons back, closes the panel and focuses
				// the field before asking the input method to show.
				keyBord.setVisibility(View.INVISIBLE);
				inFace.setVisibility(View.VISIBLE);
				mActionBar.setVisibility(View.GONE);
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();

				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusView = edit.findFocus();
				imm.showSoftInput(edit, 0);

			}
		});
		inFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while the panel is open only closes it and leaves the icons as they are.
				if (mActionBar.getVisibility() == View.VISIBLE) {
					mActionBar.setVisibility(View.GONE);
				} else {
					keyBord.setVisibility(View.VISIBLE);
					inFace.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mActionBar.setVisibility(View.VISIBLE);
				}

			}
		});
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyBord.setVisibility(View.INVISIBLE);
				inFace.setVisibility(View.VISIBLE);
				mActionBar.setVisibility(View.GONE);
			}
		});

		initActionBar(view);
	}

	private void initActionBar(View view) {

		int unitDipHight = mContext.getResources().getDimensionPixelOffset(
				R.dimen.face_layout_hight);
		// Each grid cell gets a fifth of face_layout_hight as its height.
		int itemHight = unitDipHight / 5;
		ViewPager mPage = (ViewPager) view.findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		int faceCount = faceString.length;
		List<FaceBean> tList = new ArrayList<FaceBean>();
		for (int i = 0; i < faceCount; i++) {
			FaceBean bean = new FaceBean();
			// Face code i is paired by index with drawable name i, so the name array must be at
			// least as long. A name not found yields id 0, which the grid shows as an empty cell
			// that ignores taps.
			bean.FaceId = mContext.getResources().getIdentifier(
					faceDrawableNameString[i], "drawable",
					"waco.citylife.hi");
			bean.FaceString = faceString[i];
			tList.add(bean);
			mFaceIDMap.put(bean.FaceString, bean.FaceId);
		}
		// Integer division floors the count, and the check below adds a page for any remainder.
		// For 60 faces, 60 / 27 = 2, and 60 / 27.0 - 2 > 0 makes it 3.
		int PageCount = (int) Math.ceil(tList.size() / 27);
		if (tList.size() / 27.0 - PageCount > 0) {
			// a partly filled last page still needs its own page
			PageCount += 1;

			LogUtil.v(TAG, "over it");
		}
		for (int j = 0; j < PageCount; j++) {
			GridView appPage = new GridView(mContext);
			FaceGridAdapter mAdapter = new FaceGridAdapter(mContext, tList, j,
					itemHight);
			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			// Seven columns lay out a page's 28 cells (27 faces plus the delete cell) in four
			// rows.
			appPage.setNumColumns(7);// 设置每行列数
			appPage.setVerticalSpacing(12);
			appPage.setHorizontalSpacing(25);

			appPage.setOnItemClickListener(gridViewListener(mAdapter));
			views.add(appPage);

		}

		FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
		final LinearLayout mPointLy = (LinearLayout) view
				.findViewById(R.id.point_layout);
		mPage.setAdapter(pageAdapter);
		// The dot indicator starts on page 0 and follows page selection; with no faces there are
		// no pages and no dots.
		if (PageCount > 0) {
			LogUtil.v(TAG, "PointUtil.initStarColor ");
			PointUtil.initStarColor(mContext, mPointLy, 0, PageCount,
					Color.GRAY, Color.BLACK);
			mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int selPos) {
					LogUtil.e(TAG, "is select: " + selPos);
					PointUtil.setSelectColor(mPointLy, selPos, Color.GRAY,
							Color.BLACK);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

			});
		}

	}

	private AdapterView.OnItemClickListener gridViewListener(
			final FaceGridAdapter mAdapter2) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				ImageSpan is;
				// The cell at PAGE_SIZE is the delete button. Any other cell inserts its face,
				// unless it is a blank padding cell with FaceId 0.
				if (position != FaceGridAdapter.PAGE_SIZE) {
					if (mAdapter2.getItem(position).FaceId != 0) {
						Drawable drawable = mContext.getResources()
								.getDrawable(mAdapter2.getItem(position).FaceId);
						drawable.setBounds(0, 0, 24, 24);
						is = new ImageSpan(drawable,
								mAdapter2.getItem(position).FaceString);
						// spanText inserts the face code as plain text at the caret and then
						// renders every code in the field as an image.
						spanText(mAdapter2.getItem(position).FaceString, is,
								edit.getSelectionStart());
					}
				} else {
					removeMSpan(edit.getText().toString(),edit.getSelectionStart());
				}

			}
		};
	}

	private void spanText(String spanStr, ImageSpan span, int selPosition) {
		// The face is inserted at selPosition, and the whole text is re-spanned.
		String text = edit.getText().toString();
		// Rebuilding the spans from the full text keeps every face code in the field drawn as an
		// image, not just the new one.
		edit.setText(addSmileySpans(text.substring(0, selPosition) + spanStr
				+ text.substring(selPosition)));
		// The caret moves by the face code's length from the old selection, just after the face.
		edit.setSelection(selPosition + spanStr.length());

	}

	public Spannable addSmileySpans(CharSequence text) {
		int faceHight = getResources().getDimensionPixelOffset(
				R.dimen.face_item_hight);
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {

			// Every match has a map entry because the pattern and the map are both built from
			// faceString.
			int id = mFaceIDMap.get(matcher.group());
			Drawable drawable = mContext.getResources().getDrawable(id);
			drawable.setBounds(0, 0, faceHight, faceHight);
			ImageSpan span = new ImageSpan(drawable, matcher.group());
			spBuilder.setSpan(span, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spBuilder;
	}

	/**
	 * Deletes backward from the caret. A face code ending exactly at the caret is removed whole;
	 * otherwise one character goes. A four-character code ending at caret 10 is removed and the
	 * caret moves to 6; with no code there, character 9 is deleted and the caret moves to 9. At
	 * caret 0 nothing is deleted and the caret stays at 0.
	 */
	public Spannable removeMSpan(CharSequence text, int selectPos) {
		// Edits the field's own Editable in place, while the matcher runs on the string snapshot
		// passed in as text.
		SpannableStringBuilder spBuilder = (SpannableStringBuilder) edit
				.getText();
		Matcher matcher = mPattern.matcher(text);
		int newPos = 0;
		boolean find = false;
		if (selectPos != 0) {
			while (matcher.find()) {

				if (matcher.end() == selectPos) {
					spBuilder.replace(matcher.start(), matcher.end(), "");
					find = true;
					newPos = selectPos - matcher.group().length();
					// The loop stops at the first hit because the replace has shifted the text
					// that the matcher's offsets refer to.
					break;
				}
			}
			if (!find) {
				if (selectPos >= 1) {
					spBuilder.delete(selectPos - 1, selectPos);
				}
				newPos = selectPos - 1;
			}
		}

		edit.setText(spBuilder);
		edit.setSelection(newPos);
		return spBuilder;
	}

	private Pattern buildPattern() {
		faceString = mContext.getResources().getStringArray(
				R.array.face_array);
		faceDrawableNameString = mContext.getResources().getStringArray(
				R.array.face_drawable_name_array);
		StringBuilder builder = new StringBuilder();
		builder.append('(');
		for (String s : faceString) {
			builder.append(Pattern.quote(s));
			builder.append('|');
		}
		// Overwrites the trailing '|' with ')' to give one group of quoted alternatives, so face
		// codes match literally even when they contain regex characters.
		builder.replace(builder.length() - 1, builder.length(), ")");

		return Pattern.compile(builder.toString());
	}

	/**
	 * Function use to set edittext.
	 * 
	 * @param editText
	 *            edittext
	 */
	public void getEditText(EditText editText) {

	}

	/**
	 * Function will be called when the send button is clicked.
	 * 
	 * @param editText
	 *            Parameter-edittext
	 * @param v
	 *            Parameter-view
	 */
	public void sendAction(EditText editText, View v) {

	}
}
