/*
 * Shows and edits the settings of one circle, read from the CircleInfoBean passed under
 * "QuanInfo". onCreate binds the views. initrule then shows or hides rows by the bean's RoleType,
 * and initCheckbox seeds three checkboxes from bit flags in Status and ActionStatus. Clicks open
 * child screens, start the crop-and-upload flow, share to WeChat, or run exit and dissolve
 * requests whose Handler callbacks update the UI, broadcast changes and set results. The
 * overridden finish sends any changed permission or push setting, and a broadcast receiver keeps
 * the shown name in step with rename broadcasts.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.StringUtil;

import java.io.IOException;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.CircleDissolveFetch;
import waco.citylife.android.fetch.CircleLoadPic;
import waco.citylife.android.fetch.CircleRenameFetch;
import waco.citylife.android.fetch.CircleRequestJoinQuanFetch;
import waco.citylife.android.fetch.CircleSet2MemberFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

public class CircleSettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the "DynamicType" extra, defaulting to -1 when the extra is absent.
	 */
	private int loadtype = 0;
	private LinearLayout cirDissolve;
	private TextView dissIconTv;
	private TextView dissTextTv;
	private Button circlexit;
	private View framelayout;
	private ImageView circlepic; 
	
	TextView circlename;
	private TextView host_arrow;
	
	private TextView circlecount;
	private TextView introduction,name_txt_pic;
	
	RelativeLayout mQuanNameLy,mSetPublishLy,mSetJoinCheckLy,mSetHostDynaPushLy;
	CheckBox msetPublishCb,msetJoinCheckCb,mSetHostDynaPushCb;

	private View introductionlayout;
	private View picset;
	/**
	 * Shared by every request callback and child screen. Its fields are changed in place when the
	 * remark, member count or name change, so screens opened later receive the edited values.
	 */
	private CircleInfoBean mHeadBean;
	private ImageCropHelper cropHelper;
	private Bitmap bitmap;
	private Uri tempPhotoPath;
	private TextView txt_introduction, txt_pic;
	WeiXinShareHelper mWeiXinHelper;
	private final int GET_HOST_PERMISSION = 1;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		};
	};
	private RelativeLayout mHostName;
	/**
	 * Kept as a field so the request callback in submitPermission reads the status computed before
	 * the call: 0 none, 1 publish, 2 join check, 3 both.
	 */
	int newStatus = 0;
	/**
	 * Holds the ActionStatus value to broadcast once the push change succeeds; submitHostDynaPush
	 * sets it before the request starts.
	 */
	int newPushStatus;
	/**
	 * The "QuanInfo" extra must be present, because initview dereferences mHeadBean without a null
	 * check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlesetting);
		int pointImageSize=getResources().getDimensionPixelSize(R.dimen.image_trends_size);
		loadtype = getIntent().getIntExtra("DynamicType", -1);
		mHeadBean = (CircleInfoBean) getIntent().getSerializableExtra("QuanInfo");
		// Must exist before any click, since the picture row and the last branch of
		// onActivityResult both go through this helper.
		cropHelper = new ImageCropHelper(this, true, "上传圈头像");
		
		Button backBtn = (Button) this.findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		initTitle("圈设置");
		initview();
	}

	private void initview() {
		circlepic = (ImageView) this.findViewById(R.id.circlepic);
		circlexit = (Button) this.findViewById(R.id.circlexit);
		cirDissolve = (LinearLayout) this.findViewById(R.id.circle_dissolve);
		dissIconTv = (TextView) this.findViewById(R.id.cir_dissicon_tv);
		dissTextTv = (TextView) this.findViewById(R.id.cir_disstext_tv);
		
		circlename = (TextView) this.findViewById(R.id.circlename);
		circlecount = (TextView) this.findViewById(R.id.circlecount);
		txt_introduction= (TextView) this.findViewById(R.id.txt_Introduction);
		txt_pic= (TextView) this.findViewById(R.id.txt_pic);
		host_arrow=(TextView) this.findViewById(R.id.host_arrow);
		introduction = (TextView) this.findViewById(R.id.Introduction);
		name_txt_pic = (TextView) this.findViewById(R.id.name_txt_pic);
		
		mQuanNameLy = (RelativeLayout) findViewById(R.id.layoutshopname);
		mSetPublishLy =  (RelativeLayout) findViewById(R.id.cirset_publish_ly);
		mSetJoinCheckLy = (RelativeLayout) findViewById(R.id.cirset_join_circle_ly);
		mSetHostDynaPushLy = (RelativeLayout) findViewById(R.id.cirset_hostdyna_push_ly);
		msetPublishCb =(CheckBox) findViewById(R.id.cirset_publish_cb);
		msetJoinCheckCb = (CheckBox) findViewById(R.id.cirset_join_circle_cb);
		mSetHostDynaPushCb = (CheckBox) findViewById(R.id.cirset_hostdyna_push_cb);
		picset = this.findViewById(R.id.picset);
		View viewMembers = this.findViewById(R.id.ViewMembers);
		framelayout = this.findViewById(R.id.framelayout);
		introductionlayout =this.findViewById(R.id.Introductionlayout);
		mHostName=(RelativeLayout) findViewById(R.id.circle_creater_rly);
		
		// Only swaps the icon and text color on press and release. Returning false leaves the
		// event unconsumed, so the click listener set below still opens the dissolve dialog.
		cirDissolve.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					dissIconTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_dissicon_pressed));
					dissTextTv.setTextColor(getResources().getColor(R.color.half_white));
				}else if(action == MotionEvent.ACTION_UP){
					dissIconTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_dissicon_normal));
					dissTextTv.setTextColor(getResources().getColor(R.color.true_white));
				}
				return false;
			}
		});
		
		TextView quanCreater = (TextView) findViewById(R.id.circle_creater);
		
		quanCreater.setText(mHeadBean.Nickname);
		
		if(!StringUtil.isEmpty(mHeadBean.PicUrl)){
			imageLoader.displayImage(mHeadBean.PicUrl, circlepic);
		}else{
			circlepic.setBackgroundResource(R.drawable.logo);
		}
	
		circlename.setText(new StringBuilder().append((mHeadBean.QName)).toString());
		// The count is shown as the number followed by "人". onActivityResult parses this text
		// back, so the format has to stay the same.
		circlecount.setText(new StringBuilder().append((mHeadBean.QuanUsers)).append("人").toString());
		introduction.setText(new StringBuilder().append(mHeadBean.Remark).toString());
		
		circlexit.setOnClickListener(this);
		viewMembers.setOnClickListener(this);
		RelativeLayout askMember=(RelativeLayout) findViewById(R.id.ask_members);
		askMember.setOnClickListener(this);
		mHostName.setOnClickListener(this);
		cirDissolve.setOnClickListener(this);
		initrule();
	}
	/**
	 * RoleType 3 hides the picture, introduction and settings controls and gets no picture or
	 * introduction click listener. RoleType 1 hides exit, shows dissolve plus the publish and join
	 * rows, and makes the name row clickable. RoleType 2 hides those rows and shows the push row.
	 * Any role other than 3 gets the picture and introduction listeners.
	 */
	private void initrule() {
		if(this.mHeadBean.RoleType==3){
			cirDissolve.setVisibility(View.GONE);
			txt_pic.setVisibility(View.GONE);
			name_txt_pic.setVisibility(View.GONE);
			txt_introduction.setVisibility(View.GONE);
			mSetPublishLy.setVisibility(View.GONE);
			mSetJoinCheckLy.setVisibility(View.GONE);
			mSetHostDynaPushLy.setVisibility(View.VISIBLE);
		}else{
			if(this.mHeadBean.RoleType==1){
				circlexit.setVisibility(View.GONE);
				
				cirDissolve.setVisibility(View.VISIBLE);
				
				this.mQuanNameLy.setOnClickListener(this);
				name_txt_pic.setVisibility(View.VISIBLE);
				mSetPublishLy.setVisibility(View.VISIBLE);
				mSetJoinCheckLy.setVisibility(View.VISIBLE);
				mSetHostDynaPushLy.setVisibility(View.GONE);
				
			}else if(this.mHeadBean.RoleType==2){
				cirDissolve.setVisibility(View.GONE);
				
				name_txt_pic.setVisibility(View.GONE);
				mSetPublishLy.setVisibility(View.GONE);
				mSetJoinCheckLy.setVisibility(View.GONE);
				mSetHostDynaPushLy.setVisibility(View.VISIBLE);
			}
			picset.setOnClickListener(this);
			introductionlayout.setOnClickListener(this);
		}
		
		// Runs for every role, so the checkboxes and their flags are seeded even when their rows
		// are hidden.
		this.initCheckbox();
		
		
	}
	/**
	 * Each child screen receives the same bean. The introduction and member screens use request
	 * code 1 and answer through onActivityResult with result codes 5555 and 3333.
	 */
	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.circle_creater_rly:
			IsFriend(mHeadBean.UID, "");
			break;
		case R.id.picset:
			// The crop helper drives capture and crop; its result comes back through the final
			// branch of onActivityResult.
			cropHelper.take();
			break;
		case R.id.layoutshopname://修改名称
			mIntent = new Intent(this, CircleReQuanNameActivity.class);
			mIntent.putExtra("QuanInfo", mHeadBean);
			startActivity(mIntent);
			break;
		case R.id.Introductionlayout:
			Intent intent = new Intent(this, CircleRenameActivity.class);
			intent.putExtra("QuanInfo", mHeadBean);
			startActivityForResult(intent, 1);
			
			break;
		case R.id.ViewMembers:
			Intent intent1 = new Intent(this, CircleMembersActivity.class);
			intent1.putExtra("QuanInfo", mHeadBean);
			startActivityForResult(intent1, 1);

			break;
		case R.id.ask_members:
			if(mHeadBean!=null){
				// The helper is built once and reused, so later share taps keep the same instance.
				if (mWeiXinHelper == null) {
					mWeiXinHelper = new WeiXinShareHelper(this) {
						@Override
						public void sendMegToWX(boolean WXScene) {
							// mBitmap belongs to the helper and is scaled to a 100 by 80 thumbnail
							// for the message.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(
									mBitmap, 100, 80, true);
							WXWebpageObject webpage = new WXWebpageObject();
							String url = "http://share.example/Quanzi/Guang/Detial?QuanID="
									+ mHeadBean.ID;
							webpage.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = webpage;
							String Str = mHeadBean.Remark;
							// Timeline shares use the remark as title and chat shares use the
							// circle name; both use the remark as description.
							if (WXScene) {
								msg.title = Str; // 文件的标题

							} else {
								msg.title = mHeadBean.QName;
							}
							LogUtil.v(CircleSettingActivity.TAG, "圈详情分享微信 url" + "  圈id= " + mHeadBean.ID
									+ " msg.title = " + msg.title);
							msg.description = Str; // 文件描述
							msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("image");
							req.message = msg;
							req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline
									: SendMessageToWX.Req.WXSceneSession;
							// Along with the title, the scene is stored in app-wide preferences as
							// 1 for timeline and 0 for chat before the request is sent.
							int type = WXScene ? 1 : 0;
							SharePrefs.set(SystemConst.appContext, "wxtittle",
									Str);
							SharePrefs.set(SystemConst.appContext, "type", type);
							api.sendReq(req);
						}
					};
				}
				// Opens the share menu. The helper above must already exist, because menu items 0
				// and 1 call it.
				shareProductDialogyeds(mHeadBean.PicUrl);
			}
			
			break;
		case R.id.circlexit:
			exitcircle();
			break;
		case R.id.circle_dissolve:
			dissolveDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirming calls dissolveCircle with action type 1; the other button only closes the dialog.
	 */
	public void dissolveDialog() {
		
		MMAlert.showAlert(mContext, "解散圈子后，圈子内的话题和圈成员将全部清空，确定要解散此圈子吗？", "", "考虑一下", 
				"解散", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dissolveCircle(mHeadBean.ID, 1);
					}
				});
		
	}
	
	/**
	 * On success (what 0), the screen broadcasts the dissolved id and stores it under
	 * "DissolveQuanId". It then opens CityLifeActivity with "FromNofity" 17 and closes. On failure
	 * it shows the fetch's error text and stays open.
	 */
	public void dissolveCircle(final int quanid,final int actionType) {
		final CircleDissolveFetch dissFetch = new CircleDissolveFetch();
		dissFetch.addParams(quanid,actionType);
		
		// The waiting view is hidden in the callback for both outcomes.
		WaitingView.show(mContext);
		dissFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if(msg.what ==0){
					Intent dissintent = new Intent("WACO.CITYLIFE.HI.REFRESH.DISSOLVE_CIRCLE");
					dissintent.putExtra("QuanID", mHeadBean.ID);
					sendBroadcast(dissintent);
					SharePrefs.set(mContext, "DissolveQuanId", mHeadBean.ID);
					
					Intent citylifeTent = new Intent(mContext, CityLifeActivity.class);
					citylifeTent.putExtra("FromNofity", 17);
					startActivity(citylifeTent);
					ToastUtil.show(mContext, "解散圈子成功", 0);
					finish();
				} else {
					ToastUtil.show(mContext, dissFetch.getErrorDes(), 0);
				}
			}
		});
		
	}

	protected void IsFriend(int uid , String url) {
		FriendUtil.isInFriendMap(uid, mContext,url);
	}

	/**
	 * Items 0 and 1 share through WeChat chat and timeline and record action type "2" with the
	 * circle id in preferences. Item 2 opens FriActivity with the bean and circletype 1.
	 */
	public void shareProductDialogyeds(final String Url) {
		String[] str = { "分享到微信", "分享到朋友圈", "分享到夜都市好友" };

		MMAlert.showAlert(mContext, null, str, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							mWeiXinHelper.ToWechat(false, Url);
							SharePrefs
									.set(mContext,
											"WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE",
											"2");
							SharePrefs.set(mContext,
									"WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
									String.valueOf(mHeadBean.ID));
							break;
						case 1:
							SharePrefs
									.set(mContext,
											"WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE",
											"2");
							SharePrefs.set(mContext,
									"WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
									String.valueOf(mHeadBean.ID));

							mWeiXinHelper.ToWechat(true, Url); // 分享到微信朋友圈
							break;
						case 2:
							Intent toAddBook = new Intent(mContext,
									FriActivity.class);
							toAddBook.putExtra("CircleInfoBean", mHeadBean);
							toAddBook.putExtra("circletype", 1);
							startActivity(toAddBook);

						default:
							break;
						}
					}
				}, 0, -1000);
	}


	
	// 退出圈子
	private void exitcircle() {
		// Sends the request with an empty string and 0 as its last arguments. On success the local
		// count drops by one, the updated bean goes back under result code 6666 and the screen
		// closes.
		final CircleRequestJoinQuanFetch quanFetch = new CircleRequestJoinQuanFetch();
		quanFetch.addParams(this.mHeadBean.ID, "", 0);
		WaitingView.show(mContext);
		quanFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					// Decrementing the bean keeps the returned copy consistent with the count
					// shown.
					mHeadBean.QuanUsers = mHeadBean.QuanUsers - 1;
					circlecount.setText(new StringBuilder().append((mHeadBean.QuanUsers))
							.append("人").toString());
					ToastUtil.show(mContext, "退出圈子成功", 0);
					Intent intent = new Intent();
					intent.putExtra("QuanInfo", mHeadBean);
					setResult(6666, intent);
					finish();
				
				}else {
					ToastUtil.show(mContext, quanFetch.getErrorDes(), 0);
				}
			}
		});
	}

	/**
	 * Result 5555 carries a new remark, which is shown here and passed on under 8888. Result 3333
	 * carries the number of removed members. Anything else goes to the crop helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 5555) {
			String Remark = data.getStringExtra("Remark");
			this.mHeadBean.Remark = Remark;
			introduction.setText(new StringBuilder().append(this.mHeadBean.Remark)
					.toString());
			Intent intent = new Intent();
			intent.putExtra("Remark", Remark);
			setResult(8888, intent);

		} else if (resultCode == 3333) {
			int delnum = data.getIntExtra("delenum", -1);
			String str = this.circlecount.getText().toString();
			// The count is the text before "人". With "12人" shown and delenum 2, the screen shows
			// "10人" and returns 10 under "delenum" with result 3333.
			int count = Integer.valueOf(str.substring(0, str.indexOf("人")));
			this.circlecount.setText(new StringBuilder().append((count - delnum))
					.append("人").toString());
			Intent intent = new Intent();
			intent.putExtra("delenum", count - delnum);
			setResult(3333, intent);

		} else {
			try {
				if (cropHelper.capituredImage(requestCode, resultCode, data)) {
					// Only request code 2 delivers the cropped image, so earlier steps of the
					// capture flow upload nothing.
					tempPhotoPath = cropHelper.getImageCaptureUriCutted();
					// request code 2 delivers the cropped image
					if (tempPhotoPath != null && requestCode == 2) {
						// The decoded image is compressed and kept in the bitmap field, which
						// request uploads and then shows on success.
						bitmap = BitmapHelper.compressImage(BitmapHelper
								.decodeUriAsBitmap(tempPhotoPath, mContext));
						request();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.show(mContext, "添加图片失败", 0);
			}
		}
	}

	/**
	 * Uploads the bitmap field for this circle id. On success the image view shows it and result
	 * 7777 is set.
	 */
	private void request() {
		final CircleLoadPic loadPic = new CircleLoadPic();
		loadPic.addParams(bitmap, mHeadBean.ID);
		ToastUtil.show(mContext, "照片上传中", 0);
		WaitingView.show(mContext);
		loadPic.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {

					circlepic.setImageBitmap(bitmap);
					ToastUtil.show(mContext, "照片上传成功", 0);
					setResult(7777);
				} else {
					ToastUtil.show(mContext, loadPic.getErrorDes(), 0);
				}
			}
		});
	}


	/**
	 * These flags mirror the checkboxes; their listeners update them, and finish reads them when
	 * submitting.
	 */
	private boolean mIspublish=false;
	private Boolean mIsJoinCheck=false,mIsHostDynaPush = false;
	private int mStatus=-1, mActionStatus = -1;
	/**
	 * Status bit 0 drives the publish box and bit 1 the join-check box: with Status 3 both are
	 * checked, with 2 only join check. ActionStatus bit 1 drives the push box.
	 */
	public void initCheckbox(){ 
		mStatus=mHeadBean.Status;
		mActionStatus  = mHeadBean.ActionStatus;
		LogUtil.v(TAG, "---mstatue="+mStatus+" -actionstatus="+mActionStatus);
		if(mStatus==0){
			msetPublishCb.setChecked(false);
			msetJoinCheckCb.setChecked(false);
		}else{
			if((mStatus&0x01)==0){
				msetPublishCb.setChecked(false);
			}else{
				mIspublish = true;
				msetPublishCb.setChecked(true);
			}
			// mStatus is shifted in place, so after this line it no longer equals the bean's
			// Status.
			mStatus=mStatus>>1;
			if((mStatus&0x01)==0){
				msetJoinCheckCb.setChecked(false);
			}else{
				msetJoinCheckCb.setChecked(true);
				mIsJoinCheck = true;
			}
		}
		//满足参数为2的话说明开启了推送
		if(((mActionStatus>>1)&0x01)==0){
			// Example: ActionStatus 2 or 3 has bit 1 set, so the push box starts checked and
			// mIsHostDynaPush starts true.
			mSetHostDynaPushCb.setChecked(false);
		}else{
			mSetHostDynaPushCb.setChecked(true);
			mIsHostDynaPush = true;
		}
		
		msetPublishCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mIspublish = true;
				}else{
					mIspublish = false;
				}
			}
		});
		
		msetJoinCheckCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mIsJoinCheck = true;
				}else{
					mIsJoinCheck = false;
				}
			}
		});
		
		mSetHostDynaPushCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mIsHostDynaPush = true;
				}else{
					mIsHostDynaPush = false;
				}
			}
		});
	}
	
	/**
	 * The last status sent for this circle is kept in preferences under a key that includes the
	 * circle id. With no stored value, the default -1 never matches 0 to 3, so the first submit
	 * always sends.
	 */
	public void submitPermission (){
		int preStatus = SharePrefs.get(mContext, "key_quanhost_permission"+mHeadBean.ID, -1);
		if(mIspublish && mIsJoinCheck){
			newStatus = 3;
		} else if(mIspublish){
			newStatus = 1;
		} else if(mIsJoinCheck)
			newStatus = 2;
		else {
			newStatus = 0;
		}
		LogUtil.v(TAG, "---公共="+mIspublish+":"+mIsJoinCheck+"---prestatus="+preStatus+"--newstatus="+newStatus);
		// Nothing is sent when the boxes encode the stored status. The stored value is updated
		// only after the server accepts the change.
		if(preStatus!=newStatus) {
			final CircleRenameFetch fetch = new CircleRenameFetch();
			WaitingView.show(SystemConst.appContext);
			fetch.addParams(mHeadBean.ID, newStatus);
			fetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					WaitingView.hide();
					if(msg.what ==0){
						SharePrefs.set(mContext, "key_quanhost_permission"+mHeadBean.ID, newStatus);
						Intent intent = new Intent("WACO.CITYLIFE.HI.REFRESH_CIRCLE_STATUS");
						intent.putExtra("STATUS", newStatus);
						sendBroadcast(intent);
					} else {
						ToastUtil.show(mContext, fetch.getErrorDes()+"", 0);
					}
				}
			});
		}
	}
	
	/**
	 * Compares the push box with bit 1 of the starting ActionStatus and returns when they agree.
	 * Otherwise it adds or subtracts 2: starting at 3 and unchecked gives 1, while starting at 1
	 * and checked gives 3.
	 */
	public void submitHostDynaPush() {
		boolean isPrePush,reqData;
		if(((mActionStatus>>1)&0x01)==0){
			isPrePush = false;
		}else{
			isPrePush = true;
		}
		
		if(mIsHostDynaPush) {
			if(isPrePush) return;
			reqData = true;
			newPushStatus = mHeadBean.ActionStatus+2;
		} else {
			if(!isPrePush) return;
			reqData = false;
			newPushStatus = mHeadBean.ActionStatus-2;
		}
		
		LogUtil.v(TAG, "---hostdynapush="+mIsHostDynaPush+":"+mActionStatus);
		final CircleSet2MemberFetch fetch = new CircleSet2MemberFetch();
		WaitingView.show(SystemConst.appContext);
		// Sends the circle id, 2, and then 1 to turn push on or 0 to turn it off. On success the
		// new ActionStatus is broadcast.
		fetch.addParams(mHeadBean.ID, 2, (reqData?1:0));
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if(msg.what ==0){
					LogUtil.v(TAG, "--submit-hostdynapush ok");
					Intent intent = new Intent("WACO.CITYLIFE.HI.REFRESH_CIRCLE_ACTIONSTATUS");
					intent.putExtra("ActionStatus", newPushStatus);
					sendBroadcast(intent);
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(), 0);
				}
			}
		});
	}
	
	/**
	 * RoleType 1 submits the publish and join settings; every other role submits the push setting.
	 * The requests start here and are answered after super.finish runs.
	 */
	@Override
	public void finish() {
		if(mHeadBean.RoleType==1){
			submitPermission();
		}else{
			submitHostDynaPush();
		}
		
		super.finish();
		
	}
	
	/**
	 * On a REFRESH_CIRCLE_NAME broadcast, updates the bean's name and the name text when the bean
	 * is present; the new name is logged either way.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME")) {
				if(mHeadBean!=null){
					mHeadBean.QName = intent.getStringExtra("QuanName");
					circlename.setText(mHeadBean.QName);
				}
				LogUtil.v(TAG,"-------接收="+intent.getStringExtra("QuanName"));
			}
		}
	};
	/**
	 * The receiver is registered each time the screen starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME");
		registerReceiver(mReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering throws if the receiver is not registered, so the error is caught and
		// logged.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogUtil.v(TAG,"unregisterReceiver error");
			e.printStackTrace();
		}

	}
}
