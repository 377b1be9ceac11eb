/*
 * Hosts one TrendFragment for the dynamic type given in the launching intent's "typedynamic"
 * extra. It sets the title and the visibility of the sort bar and photo button to match. The photo
 * button sends logged-out users to login; otherwise it starts an image capture. A captured image
 * opens the publish page. When a publish or a detail page returns with a refresh code, a broadcast
 * is sent that makes the fragment reload its list.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.IOException;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.weibotrends.DynamicPublishActivity;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class TrendFragmentActivity extends BaseActivity {

	private RelativeLayout shoptypeRly;
	Button takePhoto;
	int dynamcitype = 0;
	private ImageCropHelper nocropHelper;
	private String tempPhotoPathNOCROP;
	/**
	 * Request code used for the publish page; a result of 1537 for this request triggers the
	 * refresh broadcast.
	 */
	private final int TO_REFRESH_TRENDS_FRAGMENT = 1537;
	String patha = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trends);

		nocropHelper = new ImageCropHelper(TrendFragmentActivity.this, false, "发布动态");
		
		dynamcitype = this.getIntent().getIntExtra("typedynamic", 0);
		 //找到头布局的排序控件判断加载之前要不要设置
        shoptypeRly = (RelativeLayout)findViewById(R.id.shop_type_ly);
		
		LogUtil.v(TAG,"点击的是那种类型的动态 "+dynamcitype);
		takePhoto = (Button) findViewById(R.id.take_myphoto_btn);
		// Types 5 and 6 have fixed titles and hide both the sort bar and the photo button; every
		// other type shows the sort bar with an empty title.
		if (dynamcitype == 5) {
			initTitle("推荐动态");
			
			shoptypeRly.setVisibility(View.INVISIBLE);
			takePhoto.setVisibility(View.GONE);
		} else if (dynamcitype == 6){
			initTitle("积分商城动态");
			shoptypeRly.setVisibility(View.INVISIBLE);
			takePhoto.setVisibility(View.GONE);
		}else {
			initTitle("");
			shoptypeRly.setVisibility(View.VISIBLE);
		}
		addFragment();
		
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// 拍照
		initUpdateAndTakePhoto();
	}

	private void addFragment() {
		Fragment newFragment = TrendFragment.newinstance(dynamcitype);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace is used so only one trend fragment sits in the container, under the tag
		// "trends".
		ft.replace(R.id.trends_mainFragment, newFragment, "trends");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	private void initUpdateAndTakePhoto() {
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserSessionManager.isLogin()) {
					startActivity(new Intent(TrendFragmentActivity.this, LoginActivity.class));
				} else {
					// The capture result arrives in onActivityResult, where the helper checks
					// whether the image was taken.
					nocropHelper.take();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean hasBitmapData = false;
		LogUtil.v("trendFragement-onresult", requestCode + " result" + resultCode);
		// Both checks send the same broadcast, which TrendFragment's receiver turns into a list
		// refresh.
		if (requestCode == TO_REFRESH_TRENDS_FRAGMENT && resultCode == 1537) {
			Intent it = new Intent("WACO.CITYLIFE.HI.REFRESH.TRENDs.CHANGED");
			sendBroadcast(it);
		}
		if (resultCode == 28672) {
			Intent it = new Intent("WACO.CITYLIFE.HI.REFRESH.TRENDs.CHANGED");
			sendBroadcast(it);
		}
		try {
			// For any result that the helper does not recognize as its capture, nothing more
			// happens here. hasBitmapData stays false, so the publish page gets only the image
			// file path.
			if (nocropHelper.capituredImage(requestCode, resultCode, data)) {
				tempPhotoPathNOCROP = nocropHelper.getImageCapturePath();
				Intent intent = new Intent(mContext, DynamicPublishActivity.class);
				intent.putExtra("path", tempPhotoPathNOCROP);
				intent.putExtra("hasBitmapData", hasBitmapData);
				intent.putExtra("ShopID", String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)));
				startActivityForResult(intent, TO_REFRESH_TRENDS_FRAGMENT);
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
		}
	}

	int lastItem;

}
