/*
 * Screen for composing and publishing a post made of text, an optional image, an optional shop tag
 * and inline emoji. onCreate reads the intent extras first (they fill the text box and the image),
 * then builds the emoji regex and wires the views. The emoji panel shows face strings as
 * ImageSpans through mPattern and mFaceIDMap. sendDynamic validates the input and hands it to
 * SendUserDynamicFetch. Its Handler records a sign-in in SharedPreferences and picks a result code
 * by where the screen was opened from. onActivityResult swaps in a newly captured image, and
 * onDestroy recycles the current bitmap.
 */
package waco.citylife.android.ui.weibotrends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.emojipase.FaceGridAdapter;
import waco.citylife.android.ui.emojipase.FaceViewPagerAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.PhotoTakerHelp;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class DynamicPublishActivity extends BaseActivity{
	
	/**
	 * Created in onCreate; take() starts capture from an image click and the result comes back
	 * through capituredImage in onActivityResult.
	 */
	ImageCropHelper mPicFetch;
	EditText mWeiboContext;
	ImageView mWeiboImage;
	TextView mShopName;
	
	CheckBox is2Weibo;//是否发往新浪微博
	
	SendUserDynamicFetch sendDynamicFetch;
	
	/**
	 * Image to publish; null means none. It is set from the intent bundle, the path extra or a
	 * capture result, and recycled in onDestroy.
	 */
	Bitmap mbitmap;
	int IsSaveUserPic;
	int IsSaveShopPic;
	private boolean falg_detail;
	double lat,lng;
	String shopId; 
	String shopName;
	/**
	 * Cleared in sendDynamic just before the request is sent; only save2Djraft reads it.
	 */
	boolean needSave2Drafs = true;
	
	private int mUserID;
	// 表情选择
	LinearLayout mActionBar;
	String[] faceString;
	String[] faceDrawableNameString;
	/**
	 * Face string to drawable id, filled in initActionBar and read by addSmileySpans.
	 */
	HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();
	ImageView inFace;// 表情按钮
	Pattern mPattern;// 多个表情匹配正则表达式
	boolean isComeFromShop = false;// 是否是从商家页跳转过来的
	/**
	 * "Y" makes an image mandatory. getBundleData overwrites it with the extra, which can be null,
	 * so sendDynamic restores "Y" in that case.
	 */
	String forceUpPic = "Y";
	String mBitmapPath = "";
	private int TO_REFRESH_shopdetail = 1011;
	private int TO_REFRESH_DETAIL = 1013;
	/**
	 * Ends as 1 only when both shopId and shopName are non-empty (see initView); decides the
	 * default text and is sent with the post.
	 */
	int isInitShopId = 0;//是否选择商家
	/**
	 * Recomputed from the checkbox on every send.
	 */
	String isSendtoWeibo = "Y";
	private final int TO_REFRESH_TRENDS_FRAGMENT = 1537;
	StringBuilder msgBuidler = new StringBuilder();
	final int CODE_SEARCH_SHOP = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_weibo);
		
		// Read in parallel by index in initActionBar, so the drawable-name array must be at least
		// as long as the face array.
		this.faceString = this.getResources().getStringArray(R.array.face_array);
		this.faceDrawableNameString = this.getResources().getStringArray(R.array.face_drawable_name_array);
		
		this.initTitle("发布动态");
		// Must be bound before getBundleData, which writes the title extra into it.
		mWeiboContext = (EditText) findViewById(R.id.editText2);
		
		getBundleData();
		mPicFetch = new ImageCropHelper(this, false , "上传图片");
		
		// Needs faceString loaded above and must run before initView, whose emoji panel uses the
		// pattern.
		mPattern = buildPattern();
		
		initView();
		
	}
	
	private void getBundleData(){
		IsSaveUserPic = getIntent().getIntExtra("SaveUserPic", 0);
		IsSaveShopPic = getIntent().getIntExtra("SaveShopPic", 0);
		isComeFromShop = getIntent().getBooleanExtra("isComeFromShop",false);
		falg_detail=getIntent().getBooleanExtra("falg_detail",false);
			shopId = getIntent().getStringExtra("ShopID");
		shopName = getIntent().getStringExtra("ShopName");
		lat = getIntent().getDoubleExtra("LAT", 0.0);
		lng = getIntent().getDoubleExtra("LNG", 0.0);
		
		String talkTitle =  getIntent().getStringExtra("TalkeTitle");
		forceUpPic =  getIntent().getStringExtra("ForceUpload");
		mWeiboContext.setText(talkTitle);
		
		boolean hasBitmap = getIntent().getBooleanExtra("hasBitmapData", false);
		Bundle mbudler = getIntent().getBundleExtra("bundle");
		
		// A bitmap passed in the bundle is also written to temp.jpg so that mBitmapPath points at
		// a file.
		if(mbudler != null){
			mbitmap = mbudler.getParcelable("bitmap");
			saveBitmap(mbitmap);
		}
		
		// Without hasBitmapData the path extra is used, even when absent, replacing mBitmapPath;
		// the file is decoded with sampling and then compressed, and this replaces any bundle
		// bitmap.
		if(!hasBitmap){
			String mPath = getIntent().getStringExtra("path");
			mBitmapPath = mPath;
			if(!StringUtil.isEmpty(mPath)){
				Bitmap bm = BitmapCompUtil.getBitmapBySampleSize(mPath);
				if(bm!=null){
					mbitmap = BitmapCompUtil.compressImage(bm);
				}
			}
		}
		
	}
	
	private void saveBitmap(Bitmap bitmap){
		mBitmapPath = PhotoTakerHelp.savePhotoInSDCard(bitmap, "temp.jpg");
	}
	
	private void initView(){
		((Button) findViewById(R.id.back_btn)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving with unsent text goes through the confirmation dialog; empty text just
				// closes.
				if(!StringUtil.isEmpty(mWeiboContext.getText().toString())){
					showCacelAlertDlg();
				}else{
					finish();
				}
			}
		});
		
		((Button) findViewById(R.id.done)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendDynamic();
				
			}
		});
		
		
		mWeiboImage = (ImageView)findViewById(R.id.imageView1);
		if(mbitmap != null)
		{
			mWeiboImage.setImageBitmap(mbitmap);
		}
		
		mWeiboImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPicFetch.take();
				
			}
		});
		
		// 同步到新浪微博选项
		is2Weibo = (CheckBox)findViewById(R.id.checkBox1); 
		is2Weibo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Calling setChecked(false) here re-enters this listener with isChecked false;
				// that call changes nothing, so the recursion stops after one level.
				if(!UserSessionManager.hasBindSinaWeibo())
				{
					is2Weibo.setChecked(false);
					ToastUtil.show(mContext, "未绑定微博，不能同步到新浪微博。", 0);
					
				}
				else
				{
					if(!SinaWeiboCheckTool.CheckAccessToken(mContext)){
						is2Weibo.setChecked(false);
					}else{
						is2Weibo.setChecked(isChecked);
					}
				}
				
				
			}
		});
		
		mShopName = (TextView)findViewById(R.id.textView_b);
		// Concatenation shows a null name as "null", but the row is hidden below whenever shopName
		// is empty.
		mShopName.setText(""+shopName);
		
		RelativeLayout chooseCity = (RelativeLayout)findViewById(R.id.choose_shop_ly);
		if (!StringUtil.isEmpty(shopId)) {
			isInitShopId = 1;
		    chooseCity.setVisibility(View.VISIBLE);
        }else{
		    chooseCity.setVisibility(View.INVISIBLE);
        }
        // The shop row is visible only with a non-empty shopId, a non-zero latitude and a
        // non-empty shopName; a zero latitude hides it but leaves isInitShopId as it was.
        if(lat == 0)
		{
		    chooseCity.setVisibility(View.INVISIBLE);
		}
        if(StringUtil.isEmpty(shopName)){
        	isInitShopId = 0;
        	chooseCity.setVisibility(View.INVISIBLE);
        	
        }
		mActionBar = (LinearLayout)findViewById(R.id.actionbar_ly);
		
		mWeiboContext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.e(TAG, "edit is onClick");
				// Tapping or focusing the editor closes the emoji panel and restores the emoji
				// icon, so the panel and keyboard are not both shown.
				mActionBar.setVisibility(View.GONE);
				inFace.setImageResource(R.drawable.btn_em_normal);
			}
		});
		mWeiboContext.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.e(TAG, "edit is OnFocusChangeListener: " + hasFocus);
				if(hasFocus){
					inFace.setImageResource(R.drawable.btn_em_normal);
					mActionBar.setVisibility(View.GONE);
				}
				
			}
			
		});
		
		this.inFace = (ImageView)findViewById(R.id.input_face);
		inFace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// With the panel open: close it, refocus the editor and toggle the keyboard.
			// Otherwise: hide the keyboard and open the panel, with the icon switched to a
			// keyboard.
			if(mActionBar.getVisibility()==View.VISIBLE){
				mActionBar.setVisibility(View.GONE);
				inFace.setImageResource(R.drawable.btn_em_normal);
				mWeiboContext.setFocusable(true);
				mWeiboContext.setFocusableInTouchMode(true);
				mWeiboContext.requestFocus();
				mWeiboContext.findFocus();
				((InputMethodManager) DynamicPublishActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);	
					} else {
						
						inFace.setImageResource(R.drawable.btn_keybord_normal);
						mWeiboContext.clearFocus();
						 InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						mActionBar.setVisibility(View.VISIBLE);
					}

			}
		});
		
		this.initActionBar();
		
	}
		
	private void sendDynamic(){
		
		
		// A fresh fetch object per send, so getErrorDes in the handler reports this request.
		sendDynamicFetch = new SendUserDynamicFetch();
		
		// 全角转半角并去掉空格
		String Msg = mWeiboContext.getText().toString().trim();
		// The check runs on a half-width, space-free copy so full-width or spaced variants still
		// match; the untouched Msg is what gets sent.
		if(SystemConst.CheckSensitive(ToDBC(Msg).replaceAll(" ", ""))){
			ToastUtil.show(mContext, "内容中包含敏感词语,请修改。",0);
		}else{
			
			if(forceUpPic == null)
			{
				forceUpPic = "Y";
			}
			// With ForceUpload other than "Y" a text-only post is allowed.
			if(forceUpPic.equals("Y") && mbitmap == null){
				
					ToastUtil.show(mContext, "请上传图片",0);
				
			}else{
					// Empty text is replaced by a default caption, tagged with the shop name when
					// a shop is selected.
					if(StringUtil.isEmpty(Msg)){
						if(isInitShopId==0)/**如果没有选择商家**/
						{
							Msg = "分享图片";
						}
						else
						{
							Msg = "分享图片  我在#" + shopName + "#";
						}
						
						
					}else{
						try {
							// GB2312 uses 2 bytes per Chinese character and 1 per ASCII character,
							// so 100 Chinese characters plus 41 ASCII characters make 241 bytes
							// and are rejected. Emoji count by the bytes of their face strings.
							if(Msg.getBytes("GB2312").length > 240 ){   /* GB2312下超过240字节即超过120个汉字 */
								ToastUtil.show(mContext, "动态内容最多为120个字，请修改！", 0);
								return;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					
					WaitingView.show(mContext);
					
					// Set before the outcome is known, so even a failed send no longer offers a
					// draft.
					needSave2Drafs = false;
					
					//微博同步标志
					if(is2Weibo.isChecked())
					{
						isSendtoWeibo = "Y";
					}
					else
					{
						isSendtoWeibo = "N";
					}
					
					sendDynamicFetch.addParams(this.mbitmap, Msg, shopId, IsSaveUserPic, IsSaveShopPic, isInitShopId,isSendtoWeibo);
					sendDynamicFetch.request(new Handler(){
						@Override
						public void handleMessage(Message msg) {
							WaitingView.hide();
							// 0 is success; -1 hides the spinner silently; any other code shows
							// the fetch's error text.
							switch (msg.what) {
							case 0:
								
								try {
									// 记录签到--发布动态==签到
									String nowDate = currentDate();
									sharedPreferSign(nowDate);
									
									ToastUtil.show(mContext, "发布成功", 0);
									// Shop screen takes priority over the detail screen, and the
									// trends list is the fallback.
									if (isComeFromShop) {
										setResult(TO_REFRESH_shopdetail);// 成功了返回通知商家刷新数据
									} else if (falg_detail) {
									   	setResult(TO_REFRESH_DETAIL);
									} else {// 其他情况通知动态列表刷新数据
										setResult(TO_REFRESH_TRENDS_FRAGMENT);
									}
									
									finish();
								} catch (Exception e) {
									e.printStackTrace();
									
									ToastUtil.show(mContext, "发布成功", 0);
									setResult(TO_REFRESH_TRENDS_FRAGMENT);
									finish();
								}
								break;
							default:
								if(msg.what != -1){
									ToastUtil.show(mContext, sendDynamicFetch.getErrorDes(), 0);
								}
								break;
							}
						};
					});
				}
		
		}
	}
	// 记录签到--发布动态==签到
	public String currentDate() {
		// Day-resolution string; sharedPreferSign stores it as the last sign-in day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");     
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	public void sharedPreferSign(String nowDate) {
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		SharedPreferences sharedPreferences = getSharedPreferences("SignDate", MODE_PRIVATE);
		String shopIds = sharedPreferences.getString("shopIds", "");
		int signUserId = sharedPreferences.getInt("UserID", 0);
		// A different stored user resets the shop list to the current shopId. The same user
		// appends it with no separator, so "12" followed by "34" gives "1234".
		if(signUserId != mUserID){
			shopIds=shopId;
		}else{
			shopIds+=shopId;
		}
		Editor editor = sharedPreferences.edit();
		editor.putString("signDate", nowDate);
		editor.putInt("UserID", mUserID);
		editor.putString("shopIds", shopIds);
		editor.commit();
		
		LogUtil.i("sss", "mUserID = " + mUserID + " signDate = " + nowDate + " shopIds =" + shopIds);
		
	}
 //-------------------------------- 表情 -----------------------------------------------
	private Pattern buildPattern() {
		// Builds one alternation of every quoted face string; faces "[a]" and "[b]" give
		// (\Q[a]\E|\Q[b]\E). Earlier entries win when one face is a prefix of another.
		StringBuilder patternString = new StringBuilder();
		patternString.append('(');
		for (String s : faceString) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Turns the trailing '|' into the closing bracket; with an empty face array this replaces
		// '(' and leaves ")", which does not compile.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		LogUtil.v(TAG, "Pattern to string:" + patternString.toString());
		
		return Pattern.compile(patternString.toString());
	}
	private void initActionBar() {
		//表情字符串 bean
		int unitDipHight = mContext.getResources().getDimensionPixelOffset(R.dimen.face_layout_hight);
		// The panel height split into four rows, minus 14 px for spacing, gives each cell's
		// height.
		int itemHight = unitDipHight/4 - 14;
		
		ViewPager mPage = (ViewPager)this.findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();
		LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, 200);
		int faceCount = this.faceString.length;
		List<FaceBean> tList = new ArrayList<FaceBean>();
		for (int i = 0; i < faceCount; i++) {// 循环初始化表情数据集合
			FaceBean bean = new FaceBean();
			// getIdentifier yields 0 for a missing drawable; the grid click handler skips such
			// faces.
			int resId = mContext.getResources().
					getIdentifier(faceDrawableNameString[i], 
					"drawable", "waco.citylife.hi");
			bean.FaceId = resId;
			bean.FaceString = faceString[i];
			tList.add(bean);
			
			mFaceIDMap.put(bean.FaceString, bean.FaceId);
		}//end for
		//表情数据初始化，id全部，和表情 id<--->bp 映射map
		
		int PageCount = (int) Math.ceil(tList.size() / 27);//每页27个表情+最后一个删除。
		
		if (tList.size() / 27.0 - PageCount > 0) {
			PageCount += 1;
			
			LogUtil.v(TAG, "over it");
		}// end if
		for (int i = 0; i < PageCount; i++) {
			UnScrollGridView appPage = new UnScrollGridView(mContext);

			// The page index tells the adapter which 27 faces to show; with the delete cell that
			// fills 4 rows of 7 columns.
			FaceGridAdapter mAdapter = new FaceGridAdapter(mContext, tList, i, itemHight);
			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			appPage.setNumColumns(7);
			appPage.setVerticalSpacing(12);
			appPage.setHorizontalSpacing(25);
			appPage.setOnItemClickListener(gridViewListener(mAdapter));
			views.add(appPage);
		}// end for
		FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
		mPage.setAdapter(pageAdapter);
	}
	public static String ToDBC(String input) {

	        char[] c = input.toCharArray();

	        for (int i = 0; i< c.length; i++) {

	            // 12288 is the ideographic space and becomes an ASCII space. Full-width forms
	            // 65281 to 65374 shift down by 65248 to ASCII, e.g. full-width 'A' (65313) becomes
	            // 65. Length never changes, so cursor offsets stay valid.
	            if (c[i] == 12288) {

	                c[i] = (char) 32;

	                continue;

	                }if (c[i]> 65280&& c[i]< 65375)

	                c[i] = (char) (c[i] - 65248);
	        }

	        return new String(c);
	    }
	private OnItemClickListener gridViewListener(final FaceGridAdapter adapter ) {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cell 27, the 28th cell on each page, is the delete key.
				if (position == 27) {// 删除按钮点击
					CharSequence oriText = ToDBC(mWeiboContext.getText().toString());
					int selectPostion = mWeiboContext.getSelectionStart();
					
					removeMSpan(oriText, selectPostion);
					
					
				} else {
					// A FaceId of 0 means no drawable was found, so nothing is inserted.
					if (adapter.getItem(position).FaceId != 0) {
						Drawable drawable = mContext.getResources().getDrawable(adapter.getItem(position).FaceId);
						drawable.setBounds(0, 0, 24, 24);
						ImageSpan span = new ImageSpan(drawable, adapter.getItem(position).FaceString);
						spanText(String.valueOf(adapter.getItem(position).FaceString),span,mWeiboContext.getSelectionStart());
					}
				}// end if else 点击的不是删除键时
			}
		};
	}
	/********************************* 表情管理开始 *********************************/
	/** 在光标处插入表情 **/
	private void spanText(String spanStr ,ImageSpan span ,int selPosition){
		// Rebuilds the whole text as prefix + face string + suffix and re-applies spans to every
		// face, because setText drops earlier spans. With "ab", cursor 1 and face "[x]", the text
		// becomes "a[x]b" with the cursor at 4.
		int len = ToDBC(mWeiboContext.getText().toString()).length();
		String tempStr = ToDBC(mWeiboContext.getText().toString()).substring(0, selPosition);
		String endStr = mWeiboContext.getText().toString().substring(selPosition, len);
		
		mWeiboContext.setText(addSmileySpans(tempStr+spanStr+endStr));
		mWeiboContext.setSelection(spanStr.length() + selPosition);
	}
	public Spannable addSmileySpans(CharSequence text) {
		int faceHight = getResources().getDimensionPixelOffset(R.dimen.face_item_hight);
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		
		while (matcher.find()) {
			LogUtil.v(TAG, "matcher.group():" + matcher.group());
			// Unboxes the map entry; every match comes from faceString, whose entries are all put
			// in the map by initActionBar.
			int id = mFaceIDMap.get(matcher.group());
			
			Drawable drawable = mContext.getResources().getDrawable(id);
			drawable.setBounds(0, 0, faceHight, faceHight);
			
			ImageSpan span = new ImageSpan(drawable, matcher.group());
			spBuilder.setSpan(span, matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		return spBuilder;
	}
	public Spannable removeMSpan(CharSequence text ,int selectPos){
		// Edits the editor's own text buffer in place, then sets it back and places the cursor.
		SpannableStringBuilder spBuilder = (SpannableStringBuilder)mWeiboContext.getText();
		Matcher matcher = mPattern.matcher(text);
		int newPos = 0;
		boolean find = false;
		// At cursor 0 nothing is deleted and the cursor stays at 0.
		if(selectPos != 0){
			while(matcher.find()){
				LogUtil.v(TAG, "matcher.group():" + matcher.group());
				// A face ending exactly at the cursor is removed whole: with "a[x]" and cursor 4,
				// the match 1..4 is removed and the cursor moves to 1.
				if(matcher.end() == selectPos){ //选取末尾是表情
					
					spBuilder.replace(matcher.start(), matcher.end(), "");
					find = true;
					newPos = selectPos - matcher.group().length();
					break;
				}
			}
			if(!find)	{
				//没有找到尾部是表情的
				if(selectPos >= 1){
					// Without such a face, only the single character before the cursor is deleted.
					spBuilder.delete(selectPos - 1,selectPos);
				}
				newPos = selectPos -1;
			}
		}
		mWeiboContext.setText(spBuilder);
		mWeiboContext.setSelection(newPos);
		
		return spBuilder;
		
	}
	/********************************* 表情管理结束 *********************************/
	 
    /**
     * 询问是否保存草稿
     */
	public void save2Djraft(){
		// Does nothing after a send has started. Confirm stores the text and the draft flag,
		// cancel clears the flag, and both close the screen.
		if(needSave2Drafs){
	        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否保存到草稿")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					//保存到草稿箱
					SharePrefs.set(mContext, "key_has_draft", true);
					SharePrefs.set(mContext, "key_drafts", mWeiboContext.getText().toString());
					dialog.dismiss();
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					//清除草稿箱
					SharePrefs.set(mContext, "key_has_draft", false);
	                dialog.dismiss();
	                finish();
				}
			}).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.v(TAG, "onkeydown  back " + keyCode);
		// Back with unsent text is consumed and replaced by the discard prompt; otherwise the
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !StringUtil.isEmpty(mWeiboContext.getText().toString())) {
			showCacelAlertDlg();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showCacelAlertDlg(){
		
		// "Give up" closes the screen; "keep editing" only dismisses the dialog.
		MMAlert.showAlertInfo(mContext, "信息", "是否放弃发布动态？", "放弃", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}, "继续编辑", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		try {
			// True only when the result belongs to the crop helper; other results fall through
			// untouched.
			if(mPicFetch.capituredImage(requestCode, resultCode, data)){
				Uri tempPhotoPath = mPicFetch.getImageCaptureUri();
				mBitmapPath = mPicFetch.getImageCapturePath();
				if (tempPhotoPath != null) {
					// The captured image is compressed twice, first by BitmapHelper and then by
					// BitmapCompUtil. Any exception in this step is only logged, and the previous
					// image stays.
					mbitmap = BitmapHelper.compressImage(BitmapHelper.decodeUriAsBitmap(tempPhotoPath,mContext));
					if(mbitmap != null){
						mbitmap = BitmapCompUtil.compressImage(mbitmap);
					}
					mWeiboImage.setImageBitmap(mbitmap);
					
					LogUtil.v(TAG, "PATH: " + mBitmapPath);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		
		
		super.onDestroy();
		// Recycled after super.onDestroy so the image view no longer draws it.
		if(mbitmap != null)
		{
			mbitmap.recycle();
		}
		System.gc();
	}
}
