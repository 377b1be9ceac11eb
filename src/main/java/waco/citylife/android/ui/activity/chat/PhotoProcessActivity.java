/*
 * Shows one chat photo and sends it to another user. getBundleData loads the image from the "path"
 * extra: it downsamples it, compresses it, rotates it by its EXIF angle, and reads the recipient's
 * uid, nick and icon. initViews then builds the thumbnail gallery around that path. Tapping finish
 * caches the bitmap under a file URI and posts it through SendMsgFilePostFetch. The isSending flag
 * stays false while a post is in flight, and the response handler sets it back to true. A camera
 * result from ImageCropHelper arrives in onActivityResult, which replaces the path and appends a
 * thumbnail.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.fetch.SendMsgFilePostFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.shops.MyGallery;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.PhotoRunnerHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * Holds the path, the bitmap and the recipient data that the send step reads, so getBundleData
 * must fill them first.
 */
public class PhotoProcessActivity extends BaseActivity {

	MyGallery mBoyGallery;
	PhotoIndexAdapter mAdapter;
	int diswidth = 0;
	int spacing = 0;

	ImageView mImage;

	ImageCropHelper mPicFetch;
	Bitmap mbitmap;

	String mPath = "";

	int mToUid  = 0;

	LinearLayout imageLayout;

	String mNick;
	String mIcon;

	/**
	 * Starts true, is set to false when a send begins, and is set back to true by the response
	 * handler or by the click's exception handler.
	 */
	private boolean isSending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_process_page);
		initTitle("图片");
		mImage = (ImageView) this.findViewById(R.id.photo_image);
		// Must run after mImage is found because it sets the bitmap on it, and before initViews
		// because it computes diswidth and spacing.
		getBundleData();
		mPicFetch = new ImageCropHelper(this,false," ");

		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		mAdapter = new PhotoIndexAdapter(mContext,diswidth,spacing);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoProcessActivity.this.finish();
			}
		});

		Button finishBtn = (Button) findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any exception re-arms isSending and hides the waiting dialog, so the screen is
				// not left stuck in the sending state.
				try {
					// Fast repeated taps are dropped here before a second send can start.
					if (!ClickUtil.isFastDoubleClick() ) {
						sendImageBitmapList();
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSending = true;
					WaitingView.hide();
					ToastUtil.show(mContext, "图片发送失败", 0);
				}
			}
		});

		Button AddImageBtn = (Button) findViewById(R.id.add_image_btn);

		//隐藏拾取图片。
		AddImageBtn.setVisibility(View.INVISIBLE);
		AddImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Caps the gallery at five images even though the button is hidden.
					if (mAdapter.getCount() < 5) {
						mPicFetch.pickPhoto();
					} else {
						ToastUtil.show(mContext, "图片添加最多不能超过5张.", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(mContext, "添加图片失败", 0);
				}
			}
		});

		mBoyGallery = (MyGallery) this.findViewById(R.id.gallery1);
		mBoyGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击删除
				mAdapter.GetList().remove(position);
				mAdapter.notifyDataSetChanged();

			}
		});
		mBoyGallery.setUnselectedAlpha(1.1f);

		mAdapter.addNewBean(mPath);

		mBoyGallery.setAdapter(mAdapter);

		mBoyGallery.setSpacing(spacing);

		// Set margins
		int itemwidth = ((diswidth - (spacing * 8))) / 4;

		// The additional margins allow part of its left & right item to appear.
		int offset = diswidth - itemwidth - spacing * 5;
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mBoyGallery.getLayoutParams();
		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	private void sendImageBitmapList() {

		WaitingView.show(mContext, "发送中");

		if (isSending) {
			isSending = false;
			String mLocalPath = mPath;
			// a failed earlier attempt has already prefixed the path
			if (mLocalPath != null && mLocalPath.startsWith("file://")) {
				mLocalPath = mLocalPath.substring("file://".length());
			}
			mPath = "file://" + mLocalPath;
			//最好在发送之前将缓存图片添加到缓存。
			ImageLoaderHelper.saveImgInCache(imageLoader, mPath, mbitmap);

			SendMsgFilePostFetch mFetcher = new SendMsgFilePostFetch();
			// The plain path goes in first, the bitmap's dimensions follow, and the URI form is
			// passed twice near the end.
			mFetcher.addParams(mLocalPath, mbitmap.getWidth(), mbitmap.getHeight(), mToUid, 1, 6, 0,mNick, mIcon, mPath, mPath, false);
			mFetcher.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {

					isSending = true;
					WaitingView.hide();

					// A what of 0 means success: the activity returns result code 100 and closes;
					// any other value shows the fetcher's error text.
					if (msg.what == 0) {
						ToastUtil.show(mContext, "发送成功", 0);
						PhotoProcessActivity.this.setResult(100);
						PhotoProcessActivity.this.finish();

					} else {
						ToastUtil.show(mContext, mFetcher.getErrorDes(), 0);
					}
				}
			});
		}
	}

	/**
	 * function: 存储到SD卡的照片以时间戳显示。
	 * @param path
	 */
	private String pathChanged(String path) {

		String newPath = path;
		int len = path.length();
		int start = 0;
		int pos = path.lastIndexOf(".");
		if (pos != -1) {
			String prefix = path.substring(start, pos);
			String suffix = path.substring(pos, len);
			StringBuffer buf = new StringBuffer();

			// 1.获取当前时间作为图片名
			buf.append(prefix);
			buf.append(TimeUtil.getCurrentTime());
			buf.append(suffix);
			newPath = buf.toString();
			LogUtil.e(TAG,"path: "+newPath);
		}
		return "file://" + newPath;
	}

	private void getBundleData() {

		diswidth = DisplayUtil.getwidth(this) - this.getResources().getDimensionPixelSize(R.dimen.photo_process_margin);
		spacing = diswidth / 50;

		boolean hasBitmap = this.getIntent().getBooleanExtra("hasBitmapData", false);

		// With hasBitmapData true, nothing is loaded here, so mPath stays empty and mbitmap stays
		// null.
		if (!hasBitmap) {
			mPath = this.getIntent().getStringExtra("path");
			//避免出错导致的错误。
			if (!StringUtil.isEmpty(mPath)) {
				Bitmap bm = BitmapCompUtil.getBitmapBySampleSize(mPath);
				// This early return also skips reading ToUID, ToNick and ToIcon, so mToUid stays 0
				// and the nick and icon stay null.
				if (bm == null) {
					ToastUtil.show(mContext, "获取图片失败！", 1);
					return;
				}

				//限制大小
				mbitmap = BitmapCompUtil.compressImage(bm);

				// Angle 0 means the image needs no rotation; any other angle rotates the bitmap
				// upright.
				final int angle = PhotoRunnerHelper.getExifOrientation(mPath);
				if (angle != 0) {
					mbitmap = PhotoRunnerHelper.getNormalPic(mbitmap, angle);
				}

			}
		}

		if (null != mbitmap) {
			mImage.setImageBitmap(mbitmap);
			LogUtil.v(TAG, "mbitmap  size: " + (mbitmap.getRowBytes() * mbitmap.getHeight()));
		}

		mToUid = this.getIntent().getIntExtra("ToUID", 0);
		mNick = this.getIntent().getStringExtra("ToNick");
		mIcon = this.getIntent().getStringExtra("ToIcon");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否是拍摄返回
		try {
			// Only results that ImageCropHelper recognises as a capture are handled; all others
			// fall through untouched.
			if (mPicFetch.capituredImage(requestCode, resultCode, data)) {
				String path = mPicFetch.getImageCapturePath();
				mPath = path;

				if (!StringUtil.isEmpty(path)) {
					Bitmap bm = BitmapCompUtil.getBitmapBySampleSize(mPath);

					//限制大小
					bm = BitmapCompUtil.compressImage(bm);

					//横竖拍摄旋转处理
					final int angle = PhotoRunnerHelper.getExifOrientation(path);
					if (angle != 0) {
						mbitmap = PhotoRunnerHelper.getNormalPic(mbitmap, angle);
					}
					mImage.setImageBitmap(bm);
				}

				// The path is appended even when it is empty.
				mAdapter.addNewBean(path);
				mAdapter.notifyDataSetChanged();

				// Scrolls so the newest thumbnails show; with 6 items, selection moves to index 2.
				if (mAdapter.getCount() - 4 > 0) {
					mBoyGallery.setSelection(mAdapter.getCount() - 4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(mContext, "图片获取失败！", 0);
		}
	}
}
