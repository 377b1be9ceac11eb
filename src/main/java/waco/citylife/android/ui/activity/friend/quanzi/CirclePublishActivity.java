/*
 * Lets the user compose and publish a circle post, then returns a result code to the screen that
 * opened it. onCreate reads the launch extras, builds a regex over the face strings and wires up
 * the views: a photo grid fed from the shared Bimp.list, a paged face panel that inserts face
 * strings as image spans, and the Weibo and sync check boxes. The done button runs sendDynamic,
 * which checks the text and photos and hands them to CircleSendDynamicBytesFetch; its handler
 * closes the screen on success. Back presses ask for confirmation whenever pictures are allowed or
 * text is present, and returning from the photo picker or preview reloads the thumbnails.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CircleSendDynamicBytesFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.findphotofile.Bimp;
import waco.citylife.android.ui.activity.findphotofile.BmpTempBean;
import waco.citylife.android.ui.activity.findphotofile.PhotoPriviewActivity;
import waco.citylife.android.ui.activity.findphotofile.PicListActivity;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.emojipase.FaceGridAdapter;
import waco.citylife.android.ui.emojipase.FaceViewPagerAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CirclePublishActivity extends BaseActivity {

	private GridAdapter adapter;
	private GridView noScrollgridview;
	LinearLayout mActionBar;
	TextView mShopName;
	
	/**
	 * Read from the IsSynDynamic extra; it only sets the starting state of the sync check box.
	 */
	private boolean mIsSynDynamic;
	
	ImageView inFace;
	
	EditText mWeiboContext;
	
	CircleSendDynamicBytesFetch sendDynamicFetch;
	
	private int width;
	
	/**
	 * True when started from a circle detail screen; it picks which result code is set after a
	 * successful publish.
	 */
	private boolean falg_detail;
	
	private String mCircleType;
	
	/**
	 * Taken from the HavaPic extra. When true, the photo grid is shown, at least one photo is
	 * required and the photo list is sent. When false, the grid is hidden and text is required.
	 */
	boolean mHavePic;
	
	/**
	 * Cleared once a send starts, so save2Djraft no longer offers the draft prompt.
	 */
	boolean needSave2Drafs = true;

	String shopName;
	
	/**
	 * Alternation of every face string, built by buildPattern from faceString; used to find face
	 * tokens in the editor text.
	 */
	Pattern mPattern;
	
	/**
	 * Maps each face string to its drawable resource id. It is filled in initActionBar, which must
	 * run before addSmileySpans, since that method unboxes the lookup result.
	 */
	HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();
	
	String[] faceString;
	
	String[] faceDrawableNameString;
	
	/**
	 * Result code set when opened from the detail screen. It is 1013, which differs from
	 * REFRESH_CIRCLE_FRAGMENT (0x601, that is 1537).
	 */
	private int TO_REFRESH_DETAIL = 1013;
	
	/**
	 * Stays zero in all shown code, so an empty text in picture mode gets the plain share caption.
	 */
	int isInitShopId = 0;
	
	String shopId;
	
	double lat;
	
	double lng;
	
	CheckBox is2Weibo;
	
	CheckBox isSynchCb;
	
	/**
	 * Holds "Y" or "N", recomputed from the check box just before each send; isSynchronuos works
	 * the same way.
	 */
	String isSendtoWeibo = "N";
	
	String isSynchronuos = "N";
	
	private final int REFRESH_CIRCLE_FRAGMENT = 0X601;
	
	final int CODE_SEARCH_SHOP = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_circle);
		// The two arrays are paired by index in initActionBar, which reads
		// faceDrawableNameString[i] for every i below faceString.length.
		faceString = getResources().getStringArray(R.array.face_array);
		faceDrawableNameString = getResources().getStringArray(R.array.face_drawable_name_array);
		
		initTitle("发布话题");
		// Found before getBundleData, which writes the TalkeTitle extra into it.
		mWeiboContext = (EditText) findViewById(R.id.editText2);
		getBundleData();
		// Built after faceString is loaded; initView then fills mFaceIDMap through initActionBar.
		mPattern = buildPattern();
		initView();
		
	}
	
	 private void getBundleData() {
		 LogUtil.e(TAG, "getBundleData()");
		    falg_detail = getIntent().getBooleanExtra("falg_detail", false); //来自于圈子详情还是圈子
			shopId = getIntent().getStringExtra("ShopID"); 					// 附近的商圈
			mCircleType = getIntent().getStringExtra("CircleType");			// 圈子分类
			mHavePic = getIntent().getBooleanExtra("HavaPic", false);		// 动态能否上传图片
			// Screen width in pixels, used by GridAdapter to size the thumbnails.
			width = DisplayUtil.getwidth(this);
			shopName = getIntent().getStringExtra("ShopName");
			mIsSynDynamic = getIntent().getBooleanExtra("IsSynDynamic",false);
			lat = getIntent().getDoubleExtra("LAT", 0);						// 纬度
			lng = getIntent().getDoubleExtra("LNG", 0);						// 经度
			final String talkTitle = getIntent().getStringExtra("TalkeTitle");
			mWeiboContext.setText(talkTitle);
	 }
	 
	private void initView() {
		LogUtil.e(TAG, "initView()");
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// loading starts a background copy of thumbnails from the shared Bimp.list, and the grid
		// refreshes as each one arrives.
		adapter.loading();
		noScrollgridview.setAdapter(adapter);
		if(!mHavePic){
			noScrollgridview.setVisibility(View.GONE);
		}
		
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The last cell, whose index equals the selected count, is the add tile and opens
				// the picker with request code 1. Any other cell opens a preview of that photo
				// with request code 0. Either way, onActivityResult reloads the thumbnails.
				if (position == Bimp.list.size()) {
					Intent intent = new Intent(CirclePublishActivity.this,PicListActivity.class);
					intent.putExtra("flag", 2);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(CirclePublishActivity.this,
							PhotoPriviewActivity.class);
					intent.putExtra("isFromPublish", true);
					intent.putExtra("ID", position);
					intent.putExtra("flag", 1);
					startActivityForResult(intent, 0);
				}
			}
		});
		Button backButton = (Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirms before leaving whenever pictures are allowed or the text is non-empty;
				// otherwise it closes at once. onKeyDown uses the same rule.
				if(mHavePic){
					showCacelAlertDlg();
				}else if(!StringUtil.isEmpty(mWeiboContext.getText().toString())){
					showCacelAlertDlg();
				}else{
					finish();
				}
				
				
			}
		});
		
		Button doneButton = (Button)findViewById(R.id.done);
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a second tap in quick succession, so one post is not sent twice.
				if(!ClickUtil.isFastDoubleClick()){
					sendDynamic();
				}
			}
		});
		
		is2Weibo = (CheckBox)findViewById(R.id.weibo_checkBox);
		isSynchCb = (CheckBox)findViewById(R.id.isSynchro_checkBox);
		if(mIsSynDynamic){
			isSynchCb.setChecked(true);
		}else{
			isSynchCb.setChecked(false);
		}
		is2Weibo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The Weibo box can stay checked only if an account is bound and its access token
				// passes the check; otherwise it is forced back off.
				if(!UserSessionManager.hasBindSinaWeibo()){
					is2Weibo.setChecked(false);
					ToastUtil.show(mContext, "未绑定微博，不能同步到新浪微博。", Toast.LENGTH_SHORT);
				}else{
					if(SinaWeiboCheckTool.CheckAccessToken(mContext)){
						is2Weibo.setChecked(isChecked);
					}else{
						is2Weibo.setChecked(false);
					}
					
				}
			}
		});
		isSynchCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				isSynchCb.setChecked(isChecked);
			}
		});
		mShopName = (TextView) findViewById(R.id.textView_b);
		mShopName.setText("" + shopName);
		mActionBar = (LinearLayout) findViewById(R.id.actionbar_ly);
		// Tapping or focusing the editor hides the face panel and resets the toggle icon to the
		// face image.
		mWeiboContext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.e(TAG, "edit is onClick");
				mActionBar.setVisibility(View.GONE);
				inFace.setImageResource(R.drawable.btn_em_normal);
			}
		});
		mWeiboContext.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.e(TAG, "edit is OnFocusChangeListener: " + hasFocus);
				if(hasFocus) {
					inFace.setImageResource(R.drawable.btn_em_normal);
					mActionBar.setVisibility(View.GONE);
				}
			}
		});
		inFace = (ImageView) findViewById(R.id.input_face);
		inFace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches between two states. In one, the panel is open, the keyboard is hidden
				// and the icon shows a keyboard. In the other, the panel is closed, the editor has
				// focus, the keyboard is forced up and the icon shows a face.
				if (mActionBar.getVisibility() == View.VISIBLE) {
					mActionBar.setVisibility(View.GONE);
					inFace.setImageResource(R.drawable.btn_em_normal);
					mWeiboContext.setFocusable(true);
					mWeiboContext.setFocusableInTouchMode(true);
					mWeiboContext.requestFocus();
					mWeiboContext.findFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		    	} else {
		        	inFace.setImageResource(R.drawable.btn_keybord_normal);
		    		mWeiboContext.clearFocus();
		    		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    		mActionBar.setVisibility(View.VISIBLE);
	        	}
			}
		});
		// Runs after inFace and mActionBar are set up. It fills mFaceIDMap before any face is
		// inserted.
		initActionBar();
	}
	

public String getString(String s){
    
    if (s == null){
        return "";
    }
    for (int i = s.length() - 1; i > 0; i--){
        s.charAt(i);
    }
    return null;
}


	/**
	 * Photo paths for the request, rebuilt from each Bimp.list entry's newPath on every send.
	 */
	List<String> list = new ArrayList<String>();//图片列表
	StringBuilder msgBuidler = new StringBuilder();
	/**
	 * Checks run in order and return early with a toast: sensitive words first, then a missing
	 * photo or missing text depending on mHavePic, then the byte limit. The waiting view is shown
	 * and the request started only after all of them pass.
	 */
	private void sendDynamic() {
		list.clear();
		for (int i = 0; i < Bimp.list.size(); i++) {//添加图片
			String path = Bimp.list.get(i).newPath;
			list.add(path);
		}
		sendDynamicFetch = new CircleSendDynamicBytesFetch();
		String Msg = mWeiboContext.getText().toString().trim();
		// Checked after converting full-width characters to half-width and removing spaces, so
		// spacing or full-width letters do not hide a word.
		if(SystemConst.CheckSensitive(ToDBC(Msg).replaceAll(" ", ""))){
			ToastUtil.show(mContext, "内容中包含敏感词语,请修改。", Toast.LENGTH_SHORT);
			return;
		}
		if (mHavePic) {
			if (list.size() == 0) {
				ToastUtil.show(mContext, "请上传图片", Toast.LENGTH_SHORT);
				return;
			}
		} else {
			if (StringUtil.isEmpty(Msg)) {
				ToastUtil.show(mContext, "亲，说点什么吧", Toast.LENGTH_SHORT);
				return;
			}
		}
		if("3".equals(mCircleType)){
			// For circle type "3", the OS release and device model are appended to the text before
			// sending.
			Msg = Msg + "(--来自夜都市:106" + ",系统版本:"+ android.os.Build.VERSION.RELEASE +  ",型号:"+android.os.Build.MODEL +")";
		}
		// Msg can only be empty here in picture mode, since text-only mode returned earlier; a
		// default caption is used instead.
		if(StringUtil.isEmpty(Msg)){
			if(isInitShopId == 0){
				Msg = "分享图片";
			}else{
				Msg = "分享图片 " + " 我在" + "#"+ shopName + "#" ;
			}
		}else{
			try {
				// GB2312 encodes each Chinese character in two bytes and each ASCII character in
				// one, so 4000 bytes matches the 2000-character limit in the toast. For example,
				// 2001 Chinese characters give 4002 bytes and are rejected.
				if(Msg.getBytes("GB2312").length > 4000){
					ToastUtil.show(mContext, "话题字数最多为2000个字，请修改！", Toast.LENGTH_SHORT);
					return;
				}
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		}
		WaitingView.show(mContext);
		// From here the send is committed, so leaving no longer prompts to save a draft.
		needSave2Drafs = false;
		
		if(is2Weibo.isChecked()){
			isSendtoWeibo = "Y";
		}else{
			isSendtoWeibo = "N";
		}
		
		if(isSynchCb.isChecked()){
			isSynchronuos = "Y";
		}else{
			isSynchronuos = "N";
		}
		// Photo paths are passed only in picture mode; the text-only overload takes no list.
		if (mHavePic) {
			sendDynamicFetch.addParams(list, Msg, mCircleType,isSendtoWeibo,isSynchronuos);
		}else{
			sendDynamicFetch.addParams(Msg, mCircleType,isSendtoWeibo,isSynchronuos);
		}
		sendDynamicFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				
				// A what of 0 means success: it broadcasts the circle refresh action, sets the
				// caller's result code and closes. Any other value shows the fetch's error text
				// and keeps the screen open.
				if (msg.what == 0) {
					
						try {
							
							ToastUtil.show(mContext, "发布成功", Toast.LENGTH_SHORT);
							sendBroadcast(new Intent("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED"));
							if(falg_detail){
								setResult(TO_REFRESH_DETAIL);
							}else{
								setResult(REFRESH_CIRCLE_FRAGMENT);
							}
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(mContext, "发布成功", Toast.LENGTH_SHORT);
							setResult(REFRESH_CIRCLE_FRAGMENT);
							finish();
						}
					
				} else {
					ToastUtil.show(mContext, sendDynamicFetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	/**
	 * Builds "(q1|q2|...)" with each face string quoted, so characters such as brackets match
	 * literally; the trailing '|' is then swapped for ')'.
	 */
	private Pattern buildPattern() {  
        // 对里面需要转义的进行Pattern.quote操作  
        StringBuilder patternString = new StringBuilder();  
        patternString.append('(');  
        for (String s : faceString) {  
            patternString.append(Pattern.quote(s));  
            patternString.append('|');  
        }  
        //replace the last '|' with ')'  
        patternString.replace(patternString.length() - 1, patternString.length(),  
                ")");  
        
        LogUtil.v(TAG, "Pattern to string:"+patternString.toString());
        return Pattern.compile(patternString.toString());  
    }  
	// 表情适配器
	private void initActionBar() {
		// Item height is a quarter of the face panel height less 14 px, and is passed to each page
		// adapter.
		int unitDipHight = mContext.getResources().getDimensionPixelOffset(R.dimen.face_layout_hight);
		int itemHight = (unitDipHight/4)-14;
		ViewPager mPage = (ViewPager) findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();
		android.widget.LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 200);
		int faceCount = faceString.length;
		List<FaceBean> tList = new ArrayList<FaceBean>();
		for(int i = 0; i<faceCount; i++){
			FaceBean bean = new FaceBean();
			// Looks up the drawable by name in the waco.citylife.hi package; a name that is not
			// found gives 0, which the item click ignores.
			bean.FaceId = mContext.getResources().getIdentifier(faceDrawableNameString[i], "drawable", "waco.citylife.hi");
			bean.FaceString = faceString[i];
			tList.add(bean);
			mFaceIDMap.put(bean.FaceString, bean.FaceId);
		}
		// Integer division already rounds down, so ceil changes nothing; the next check adds a
		// page for any remainder. For example, 60 faces give 60/27 = 2 and 60/27.0 − 2 ≈ 0.22 > 0,
		// so 3 pages.
		int PageCount = (int) Math.ceil(tList.size() / 27);
		if (tList.size() / 27.0 - PageCount > 0) {
			PageCount += 1;
			LogUtil.v(TAG, "over it");
		}
		// Each page is a 7-column grid given the full face list and its page index.
		for (int i = 0; i < PageCount; i++) {
			UnScrollGridView appPage = new UnScrollGridView(mContext);
			FaceGridAdapter mAdapter = new FaceGridAdapter(mContext,tList,i,itemHight);
			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			appPage.setNumColumns(7);
			appPage.setVerticalSpacing(12);
			appPage.setHorizontalSpacing(25);
			appPage.setOnItemClickListener(gridViewListener(mAdapter));
			views.add(appPage);
		}
		FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
		mPage.setAdapter(pageAdapter);

	}
	/***
	 * 将字符串转化成半角类型
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) { 
        // Maps the ideographic space (12288) to an ASCII space, and shifts each full-width form
        // from 65281 to 65374 down by 65248. For example, full-width 'Ａ' (65313) becomes 'A' (65).
        // The length never changes, so indices into the result match the original.
        char[] c = input.toCharArray(); 
	        for (int i = 0; i < c.length; i++) { 
	            if (c[i] == 12288) { 
	                c[i] = (char) 32; 
	                continue; 
	            } 
	            if (c[i]> 65280&& c[i]< 65375) 
	                c[i] = (char) (c[i] - 65248); 
	        } 
        return new String(c); 
    } 
	private OnItemClickListener gridViewListener(final FaceGridAdapter mAdapter2){
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 27 on every page is the delete key. Any other cell inserts its face
				// string unless its drawable id is 0.
				if(position == 27){//删除键
					removeMSpan(ToDBC(mWeiboContext.getText().toString()), mWeiboContext.getSelectionStart());
				}else{
					if(mAdapter2.getItem(position).FaceId==0){
						 
					}else{
						Drawable drawable = mContext.getResources().getDrawable(mAdapter2.getItem(position).FaceId);
						drawable.setBounds(0, 0,24, 24);
						ImageSpan span = new ImageSpan(drawable,mAdapter2.getItem(position).FaceString);
						spanText(String.valueOf(mAdapter2.getItem(position).FaceString),span,mWeiboContext.getSelectionStart());
					}
				}
				
			}
		};
	}
	private void spanText(String spanStr,ImageSpan span,int selPosition) {
		// Splits the text at the cursor and passes the whole joined string through addSmileySpans,
		// so every face token, old and new, is spanned again. For example, text "ab" with the
		// cursor at 1 and a 4-character face string gives a 6-character text with the cursor at 5.
		int len = ToDBC(mWeiboContext.getText().toString()).length();
		String tempStr = ToDBC(mWeiboContext.getText().toString()).substring(0, selPosition);
		String endStr = mWeiboContext.getText().toString().substring(selPosition, len);
		mWeiboContext.setText(addSmileySpans(tempStr + spanStr + endStr));
		mWeiboContext.setSelection(spanStr.length() + selPosition);
        
	}
	
	
    public Spannable addSmileySpans(CharSequence text) {  
    	int faceHight = getResources().getDimensionPixelOffset(R.dimen.face_item_hight);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);  
        Matcher matcher = mPattern.matcher(text);  
        // Every match has a map entry because the pattern and the map come from the same
        // faceString array.
        while (matcher.find()) {  
        	LogUtil.v(TAG, "matcher.group():"+matcher.group());
            // 利用HashMap方式获取对应的图片id  
            int id = mFaceIDMap.get(matcher.group());
            Drawable drawable = mContext.getResources().getDrawable(id);  
            drawable.setBounds(0, 0, faceHight, faceHight);
            ImageSpan span = new ImageSpan(drawable, matcher.group());  
            builder.setSpan(span, matcher.start(), matcher.end(),  
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        }  
        return builder;  
    }  
    //删除某一个选中的表情
    public Spannable removeMSpan(CharSequence text,int selectPos){
    	// Edits the editor's own buffer in place. The matcher runs over a half-width copy, whose
    	// indices match because ToDBC keeps the length.
    	SpannableStringBuilder builder = (SpannableStringBuilder) mWeiboContext.getText();
    	Matcher matcher = mPattern.matcher(text);
    	int newPos = 0;
    	boolean find = false;
    	// With the cursor at 0, nothing is deleted and the cursor stays at 0.
    	if(selectPos != 0){
    		while (matcher.find()) {  
            	LogUtil.v(TAG, "matcher.group():"+matcher.group());
                if(matcher.end() == selectPos){
                	builder.replace(matcher.start(), matcher.end(), "");
                	find =true;
                	newPos = selectPos - matcher.group().length();
                	break;
                }
            }  
    		if(!find){
    			if (selectPos >= 1)
    			{
					builder.delete(selectPos - 1, selectPos);
				}
    			newPos = selectPos -1;
    		}
    	}
    	mWeiboContext.setText(builder);
    	mWeiboContext.setSelection(newPos);
    	return builder; 
    }
    
    
	 public void save2Djraft(){
		 
		 // Offers to keep the text as a draft only while no send has started. Confirming stores
		 // the flag and the text in shared prefs, cancelling clears the flag, and both close the
		 // screen.
		 if (needSave2Drafs) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否保存到草稿").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					SharePrefs.set(mContext, "key_has_draft", true);
					SharePrefs.set(mContext, "key_drafts", mWeiboContext.getText().toString());
					dialog.dismiss();
			        finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
		// Back is consumed and the discard dialog shown under the same rule as the back button;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mHavePic){
				showCacelAlertDlg();
				return true;
			}else if(!StringUtil.isEmpty(mWeiboContext.getText().toString())){
				showCacelAlertDlg();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	 private void showCacelAlertDlg(){
		 
		// "放弃" closes the screen without saving; "继续编辑" only dismisses the dialog.
		MMAlert.showAlertInfo(mContext, "", "是否放弃发布动态？", "放弃", new DialogInterface.OnClickListener() {
			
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
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(TAG, "onActivityResult.requestCode:"+requestCode + " resultCode:"+resultCode);
		// Reloads thumbnails from Bimp.list after either the picker or the preview returns,
		// whatever the result code, since either may have changed the selection.
		adapter.loading();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		@Override
		public int getCount() {
			// Adds one cell for the add-photo tile after the thumbnails.
			return bmp.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each cell is a square, a quarter of the screen width less 110 px; for example, a
			// width of 720 gives 152 px.
			holder.image.getLayoutParams().width = (width-110)/4;
			holder.image.getLayoutParams().height = (width-110)/4;
			holder.image.setVisibility(View.VISIBLE);
			if (position == bmp.size()) {
				holder.image.setImageResource(R.drawable.addphone_selector);
				// The add tile is hidden when it falls at index 4, that is once four thumbnails
				// are loaded.
				if (position == 4) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				try {
					Bitmap bitmap = bmp.get(position);
					// A null or recycled thumbnail shows a placeholder instead.
					if(bitmap == null || bitmap.isRecycled()){
						holder.image.setImageResource(R.drawable.icon_nopic);
					}else{
						holder.image.setImageBitmap(bitmap);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			holder.image.setScaleType(ScaleType.CENTER_CROP);
			return convertView;
		}
		public List<Bitmap> bmp = new ArrayList<Bitmap>();
		/**
		 * Clears bmp, then adds each entry's thubBmp on a new thread, sending message 1 per image
		 * so the grid redraws as the list grows.
		 */
		public void loading() {
			
			bmp.clear();
			new Thread(new Runnable() {
				@Override
				public void run() {
					int size = Bimp.list.size();
					for (int i = 0; i < size; i++) {
						try {
							BmpTempBean tempBean = Bimp.list.get(i);
							Bitmap bm = tempBean.thubBmp;
							bmp.add(bm);
							Message message = handler.obtainMessage(1);
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// Refreshes the activity's adapter field, which holds this adapter once
					// initView has run.
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			};
		};
		public class ViewHolder {
			public ImageView image;
		}
	}
}
