/*
 * Runs a shake-to-meet screen. A shake detected by the sensor listener starts an animation, a
 * vibration and a sound. Two seconds later a fetch sends the location and a saved filter value,
 * then shows either the first person found or a retry message, plus an optional gift panel. The
 * listener is stopped during each search and restarted only while the activity is not paused,
 * which the mIsPause flag tracks. Each match shown is stored in UserShakeTable for the history
 * screen.
 */
package waco.citylife.android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetSharkFetch;
import waco.citylife.android.table.UserShakeTable;
import waco.citylife.android.ui.activity.friend.ShakeListener;
import waco.citylife.android.ui.activity.more.PersonalGiftActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShakeActivity extends BaseActivity {
	
	
	private RelativeLayout shakeitem;
	private RelativeLayout giftlayout;
	private TextView tvx_shake;
	private Button settingshake;
	private Button mback;
	private ImageView shakepic;
	private RelativeLayout mTitle;
	private MediaPlayer mediaPlayer;
	private MediaPlayer shakeout;
	private AnimationDrawable animationDrawable;
	private Vibrator mVibrator;
	
	/**
	 * Filter value read from preference key_shark_sex, 0 when absent, and sent with every fetch;
	 * re-read in onActivityResult after the settings screen changes it.
	 */
	int sex;
	private ShakeListener mShakeListener = null; 
	/**
	 * Set true in onPause and false in onResume; the delayed search callback checks it so it never
	 * restarts the sensor listener while the activity is in the background.
	 */
	private boolean mIsPause = false;
	/**
	 * Fixed path to the city database, used only by getCityName to turn a zone id into a name.
	 */
	private File dbFile = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		initTitle("摇一摇");
		
		sex=SharePrefs.get(mContext, "key_shark_sex", 0);
		
		mback=(Button) findViewById(R.id.mydetail_back_btn);
		mback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		shakeitem=(RelativeLayout) findViewById(R.id.shakeitem);
		mTitle=(RelativeLayout) findViewById(R.id.shake_title_bar);
		giftlayout=(RelativeLayout) findViewById(R.id.giftlayout);
		tvx_shake=(TextView) findViewById(R.id.tvx_shake);
		settingshake=(Button) findViewById(R.id.settingshake);
		shakepic=(ImageView) findViewById(R.id.shakeBg);	
		mediaPlayer=MediaPlayer.create(this, R.raw.shaking);
		shakeout=MediaPlayer.create(this, R.raw.shakeout);
		
		
		// Five frames of 100 ms each make a 500 ms cycle; setOneShot(false) loops it until the
		// delayed callback stops it.
		animationDrawable = new AnimationDrawable();  
		animationDrawable.addFrame(getResources().getDrawable( R.drawable.shaketwo), 100);
		animationDrawable.addFrame(getResources().getDrawable( R.drawable.shakeone), 100);
		animationDrawable.addFrame(getResources().getDrawable( R.drawable.shakethree), 100);
		animationDrawable.addFrame(getResources().getDrawable( R.drawable.shakeone), 100);
		animationDrawable.addFrame(getResources().getDrawable( R.drawable.shaketwo), 100);
		animationDrawable.setOneShot(false);  
		shakepic.setImageDrawable(animationDrawable);
		
		mShakeListener = new ShakeListener(this); 
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() { 
			public void onShake()  
			{ 
				// Both players come from MediaPlayer.create; an IllegalStateException or
				// IOException from prepare is only printed, so the shake sequence continues either
				// way.
				try {
					mediaPlayer.prepare();
					shakeout.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Hides the previous match and gift panels and shows the searching text before the
				// new result arrives.
				shakeitem.setVisibility(View.GONE);
				tvx_shake.setVisibility(View.VISIBLE);
				tvx_shake.setText("正在搜索同一时刻摇晃手机的人");
				giftlayout.setVisibility(View.GONE);
				animationDrawable.start();
				// Stops listening so further shakes during the two-second search cannot start a
				// second sequence.
				mShakeListener.stop();
				startVibrato();
				mediaPlayer.start();

				// After 2000 ms the fetch starts, the animation and vibration end, and listening
				// resumes unless onPause ran in the meantime.
				new Handler().postDelayed(new Runnable() { 
				public void run() 
				{ 
					initdata();
					
					animationDrawable.stop();
					mVibrator.cancel();
					LogUtil.v(TAG,"-nei-misPause="+mIsPause);
					if (!mIsPause) {
						LogUtil.v(TAG,"-nei-misPause="+mIsPause);
						mShakeListener.start();
					}
				} 

				}, 2000);
				} 
		});
	}
	/**
	 * Opens the city database on every call and queries the mycity table for rows whose city_num
	 * equals zoneID. The loop keeps the name of the last matching row, and the method returns an
	 * empty string when no row matches.
	 */
	public String getCityName(int zoneID) {
		SQLiteDatabase db1=SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor =db1.query("mycity", null,"city_num="+zoneID,null,null, null, null);
		String cityname="";
		while (cursor.moveToNext()) {
			cityname = (cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		cursor.close();
		db1.close();
		return cityname;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Sends the saved latitude and longitude, or 0.0, 0.0 when no location is stored, together
	 * with sex. The handler then updates the panels from the reply.
	 */
	private void initdata(){

	    final GetSharkFetch fetch = new GetSharkFetch();
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		if (mBean!=null) {fetch.setParams(mBean.lat,mBean.lng,sex);
		}else{
		fetch.setParams(0.0,0.0,sex);}
		
		fetch.request(new Handler() {
			
			private List<FriendBean> sharklist;
			@Override
			public void handleMessage(Message msg) {
				try {

					// Plays the result sound on each reply unless it is still playing from an
					// earlier one.
					if (!shakeout.isPlaying()) {
						shakeout.start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				
				// what 0 is the success case; any other value hides the match panel and shows the
				// fetch's error description as a toast.
				if(msg.what == 0) {
					
					sharklist=fetch.getshakeList();
					// The gift panel appears only when the reply carries a gift with a non-empty
					// name.
					if(fetch.giftBean!=null&& !StringUtil.isEmpty(fetch.giftBean.GiftsName)){
						giftlayout.setVisibility(View.VISIBLE);
						intiviewgiftdata(fetch.giftBean);
						tvx_shake.setVisibility(View.GONE);
					}else{
						tvx_shake.setVisibility(View.GONE);
						giftlayout.setVisibility(View.GONE);	
					}
	
					// Only the first person in the list is shown. The element is cast to
					// FriendChatBean, the type intiviewdata takes.
					if(sharklist.size()>0){
						tvx_shake.setVisibility(View.GONE);
						FriendChatBean friendBean = (FriendChatBean) sharklist.get(0);
						intiviewdata(friendBean);	
						shakeitem.setVisibility(View.VISIBLE);
					}else{
						tvx_shake.setVisibility(View.VISIBLE);
						shakeitem.setVisibility(View.GONE);
						tvx_shake.setText("没有找到摇一摇的人,请重试");
					}
				} else {
					shakeitem.setVisibility(View.GONE);
					ToastUtil.show(mContext, fetch.getErrorDes(),Toast.LENGTH_SHORT);
				}
			}
		});
		
	}
	
	/**
	 * Fills the gift panel, using the logo drawable when the gift has no image URL, and makes the
	 * whole panel open PersonalGiftActivity.
	 */
	protected void intiviewgiftdata(GiftBean giftBean) {
		ImageView gifticon=(ImageView) findViewById(R.id.gifticon);
		TextView giftname=(TextView) findViewById(R.id.giftname);
		TextView popurl=(TextView) findViewById(R.id.popurl);
		TextView jifen=(TextView) findViewById(R.id.jifen);
		TextView conin=(TextView) findViewById(R.id.conin);
		if(!StringUtil.isEmpty(giftBean.GiftUrl)){
			imageLoader.displayImage(giftBean.GiftUrl, gifticon);
		}else{
			gifticon.setImageResource(R.drawable.logo);
		}
		giftname.setText(giftBean.GiftsName);
		jifen.setText("积分: "+giftBean.PointsNum);
		popurl.setText("人气： "+giftBean.PopularityNum);
		conin.setText("金币： "+giftBean.WealthNum);
		
		giftlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,PersonalGiftActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Stores the match in UserShakeTable, which ShakeStoryActivity later lists, then fills the
	 * match panel. Tapping the panel passes the person's UID and icon URL to
	 * FriendUtil.isInFriendMap.
	 */
	private void intiviewdata(final FriendChatBean friendBean) {
		UserShakeTable.insert(mContext, friendBean);
		ImageView icon=(ImageView) findViewById(R.id.icon);
		TextView name=(TextView) findViewById(R.id.name);
		TextView juli=(TextView) findViewById(R.id.juli);
		TextView friend_sex_tv=(TextView)findViewById(R.id.friend_sex_tv);
		TextView address=(TextView) findViewById(R.id.address);
		TextView  sign=(TextView) findViewById(R.id.sign);
		ImageView friend_sex_iv=(ImageView) findViewById(R.id.friend_sex_iv);

		imageLoader.displayImage(friendBean.IconPicUrl, icon,options_head);
		name.setText(friendBean.Nickname+"");
		friend_sex_tv.setText(friendBean.Age+"");
		address.setText(getCityName(friendBean.ZoneID)+"");
		if(friendBean.Sex==1) 
			friend_sex_iv.setImageResource(R.drawable.bg_male);
		else 
			friend_sex_iv.setImageResource(R.drawable.bg_famale);

		// A distance below 500 gets a fixed short label. From 500 until Distance/1000 reaches 1,
		// for example 750, it gets the within-1 km label. Anything larger shows Distance/1000
		// followed by km.
		if (friendBean.Distance < 500)
			juli.setText("<500m");
		else if (friendBean.Distance/1000 < 1) {
			juli.setText("1km以内");
		} else{
			juli.setText("相距" + friendBean.Distance/1000  + "km");
		}
		
		// An empty signature is replaced by fixed placeholder text.
		if(StringUtil.isEmpty(friendBean.Signature)){
			sign.setText("这家伙很懒，什么也没留下");
			} else {
			sign.setText(friendBean.Signature);
		}
		
		shakeitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(friendBean.UID, mContext, friendBean.IconPicUrl);								
			}
		});
	}

	public void startVibrato(){
		// The pattern alternates wait and vibrate in milliseconds: wait 500, vibrate 200, wait
		// 500, vibrate 200. Repeat index -1 plays it once.
		mVibrator.vibrate( new long[]{500,200,500,200}, -1);
	}
	
	public void shake_activity_back(View v) {
		finish();
	}
	
	
	/**
	 * Opens the settings screen. On return only the result code is checked, not request code 9.
	 */
	public void linshi(View v)
	{
		Intent i = new Intent(this, ShakeSettingActivity.class);
		startActivityForResult(i, 9);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5434 is the result ShakeSettingActivity sets after any filter change, so the preference
		// is read again here.
		if (resultCode==5434) {
			sex=SharePrefs.get(mContext, "key_shark_sex", 0);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume(); 
		// Starts listening each time the activity comes to the foreground and clears the pause
		// flag that the delayed search callback reads.
		mShakeListener.start(); 
		mIsPause = false;
		LogUtil.v(TAG,"--onResume--");
	} 
	@Override
	protected void onStop()
	{
		super.onStop();
		if(mShakeListener!=null){mShakeListener.stop();}
		LogUtil.v(TAG,"--onStop--");
	} 
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mShakeListener!=null){
			LogUtil.v(TAG,"--onPause-nei-");
			// Stops the sensor and marks the pause, so a search still in its two-second delay will
			// not restart listening.
			mShakeListener.stop(); 
			mIsPause = true;}
		LogUtil.v(TAG,"--onPause--");
		
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees both players created in onCreate.
		mediaPlayer.release();
		shakeout.release();
		LogUtil.v(TAG,"--onDestroy--");
	}
	
	
}
