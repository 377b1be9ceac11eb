package waco.citylife.android.ui.activity.shopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import java.io.IOException;

import waco.citylife.android.bean.IdentificationBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.IdentificationDetailFetch;
import waco.citylife.android.fetch.IdentificationUpPostFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.shops.FuzzySearchShopActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 商家认证（申请成为现场经理）：填写艺名、选择所在商家、上传身份证和执照的正反面，提交审核。
 * 已提交过的资料由 IdentificationDetailFetch 取回显示。
 */
public class IdentificationActivity extends BaseActivity {

	/** 搜索商家页面：444 已有商家（SHOP_NAME、SHOP_ID），666 新商家（SHOP_NAME、SHOP_ADDRESS） */
	final int ACTION_CHOOSE_SHOP = 111;

	EditText mStageNameEt;
	TextView mShopNameTv;
	/**
	 * Stays 0 unless the detail fetch returns an earlier application. It is sent back on submit.
	 */
	int mManagerID = 0;
	/**
	 * Greater than 0 means an existing shop. 0 means a new shop described by mShopName and
	 * mShopAddress.
	 */
	int mShopID = 0;
	String mShopName;
	String mShopAddress;

	ImageCropHelper mCropHelper;
	/** 身份证正面、背面，执照正面、背面 */
	ImageView[] mPicViews = new ImageView[4];
	String[] mPicPaths = new String[4];
	/**
	 * Records which slot the pending capture is for, because the crop result arrives in
	 * onActivityResult without it.
	 */
	int mPicIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification);
		initTitle("商家认证");
		// Requests other than ACTION_CHOOSE_SHOP are passed to this helper in onActivityResult.
		mCropHelper = new ImageCropHelper(this, false, "上传证件");
		initViews();
		getDetail();
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mStageNameEt = (EditText) findViewById(R.id.nickname);
		mShopNameTv = (TextView) findViewById(R.id.shop_name);
		findViewById(R.id.shop_rly).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FuzzySearchShopActivity.class);
				intent.putExtra("flag", 123);
				startActivityForResult(intent, ACTION_CHOOSE_SHOP);
			}
		});

		// Same order as mPicViews and mPicPaths: ID front, ID back, license front, license back.
		int[] ids = { R.id.imageViewid, R.id.imageViewid_2, R.id.image1, R.id.image2 };
		for (int i = 0; i < 4; i++) {
			final int index = i;
			mPicViews[i] = (ImageView) findViewById(ids[i]);
			mPicViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPicIndex = index;
					mCropHelper.take();
				}
			});
		}

		Button commitBtn = (Button) findViewById(R.id.commit_btn);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 取回已提交的认证资料
	 */
	private void getDetail() {
		final IdentificationDetailFetch fetch = new IdentificationDetailFetch();
		fetch.setParams(UserSessionManager.getSessionID());
		WaitingView.show(mContext);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					IdentificationBean bean = fetch.getBean();
					mManagerID = bean.ManagerID;
					mShopID = bean.ShopID;
					mShopName = bean.ShopName;
					mStageNameEt.setText(bean.StageName);
					mShopNameTv.setText(bean.ShopName);
					// The server URLs follow the same slot order as mPicViews.
					String[] urls = { bean.IDCardPicUrl, bean.NIDCardUrl, bean.LicenseUrl, bean.NLicenseUrl };
					for (int i = 0; i < 4; i++) {
						imageLoader.displayImage(urls[i], mPicViews[i], options_nopic);
					}
				}
			}
		});
	}

	private void submit() {
		String stageName = mStageNameEt.getText().toString().trim();
		if (StringUtil.isEmpty(stageName)) {
			ToastUtil.show(mContext, "请输入艺名", Toast.LENGTH_SHORT);
			return;
		}
		if (StringUtil.isEmpty(mShopName)) {
			ToastUtil.show(mContext, "请选择所在商家", Toast.LENGTH_SHORT);
			return;
		}
		final IdentificationUpPostFetch fetch = new IdentificationUpPostFetch();
		// The two setParams overloads differ by whether an existing shop ID or a new shop's name
		// and address is sent.
		if (mShopID > 0) {
			// Slots not picked during this visit are still null in mPicPaths.
			fetch.setParams(stageName, mShopID, mManagerID, mPicPaths[0], mPicPaths[1], mPicPaths[2], mPicPaths[3]);
		} else {
			fetch.setParams(stageName, mManagerID, mPicPaths[0], mPicPaths[1], mPicPaths[2], mPicPaths[3],
					mShopName, mShopAddress);
		}
		WaitingView.show(mContext);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					ToastUtil.show(mContext, "提交成功，请等待审核", Toast.LENGTH_SHORT);
					// The page closes only on success. On failure the entered data stays for
					// another try.
					finish();
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 444 and 666 both carry data. Any other result leaves the chosen shop unchanged.
		if (requestCode == ACTION_CHOOSE_SHOP) {
			if (resultCode == 444) {
				mShopID = data.getIntExtra("SHOP_ID", 0);
				mShopName = data.getStringExtra("SHOP_NAME");
				mShopNameTv.setText(mShopName);
			} else if (resultCode == 666) {
				mShopID = 0;
				mShopName = data.getStringExtra("SHOP_NAME");
				mShopAddress = data.getStringExtra("SHOP_ADDRESS");
				mShopNameTv.setText(mShopName);
			}
			return;
		}
		try {
			// Returns true only when an image was captured for this request.
			if (mCropHelper.capituredImage(requestCode, resultCode, data)) {
				mPicPaths[mPicIndex] = mCropHelper.getImageCapturePath();
				imageLoader.displayImage("file://" + mPicPaths[mPicIndex], mPicViews[mPicIndex], options_nopic);
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(mContext, "添加图片失败", Toast.LENGTH_SHORT);
		}
	}
}
