/*
 * Preview screen for a photo about to be sent in chat. The image arrives either as a Bitmap in the
 * "bundle" extra or as a file in the "path" extra. A file is downsampled, compressed and rotated
 * by its EXIF orientation. The retake button starts the camera through ImageCropHelper, and
 * onActivityResult repeats the same load steps for the new file. Finish uploads mbitmap and mPath
 * with SendMsgFilePostFetch and, on success, reopens ChatActivity for the recipient from the
 * ToUID, ToNick and ToIcon extras; back reopens it without sending.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.fetch.SendMsgFilePostFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.PhotoRunnerHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CameraPhotoProcessActivity extends BaseActivity {
	Bitmap mbitmap;
	ImageView mImage;
	int mToUid = 0;
	String mNick;
	String mIcon;
	String mPath = "";
	ImageCropHelper mPicFetch;
	/**
	 * True while an upload is in flight, so a second tap cannot start another send.
	 */
	boolean isSending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_photoprocess_page);
		initTitle("图像处理");
		mPicFetch = new ImageCropHelper(this, false, " ");
		mImage = (ImageView) findViewById(R.id.photo_image);
		getBundleData();
		initViews();
	}

	private void getBundleData() {
		Bundle mbudler = this.getIntent().getBundleExtra("bundle");
		if (mbudler != null) {
			// A "path" extra, if present, replaces this bitmap below.
			mbitmap = mbudler.getParcelable("bitmap");
		}

		String mOldPath = getIntent().getStringExtra("path");
		if (!StringUtil.isEmpty(mOldPath)) {
			Bitmap bm = BitmapCompUtil.getBitmapBySampleSize(mOldPath);
			if (bm == null) {
				ToastUtil.show(mContext, "获取图片失败！", Toast.LENGTH_LONG);
				// Returning here skips the assignments at the end, so mPath stays "" and mToUid
				// stays 0.
				return;
			}
			mbitmap = BitmapCompUtil.compressImage(bm);
		}

		if (mbitmap != null) {
			mImage.setImageBitmap(mbitmap);
			// mPath is only assigned from mOldPath below, so the rotation is read from the given
			// path when there is one.
			int angle = PhotoRunnerHelper.getExifOrientation(StringUtil.isEmpty(mOldPath) ? mPath : mOldPath);
			if (angle != 0) {
				mbitmap = PhotoRunnerHelper.getNormalPic(mbitmap, angle);
			}
		}
		// Null when no "path" extra was given.
		mPath = mOldPath;
		mToUid = this.getIntent().getIntExtra("ToUID", 0);
		mNick = this.getIntent().getStringExtra("ToNick");
		mIcon = this.getIntent().getStringExtra("ToIcon");
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back does not just finish: it reopens the chat with the same recipient extras
				// that a successful send uses.
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("ID", mToUid);
				intent.putExtra("Icon", mIcon);
				intent.putExtra("NickName", mNick);
				mContext.startActivity(intent);
				finish();
			}
		});

		Button finishBtn = (Button) findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick()) return;
				// A send needs an image and no upload already running; rapid repeat taps are
				// dropped first.
				if (isSending == false && mbitmap != null) sendImageBitmap();
			}
		});

		Button AddImageBtn = (Button) findViewById(R.id.restart_btn);
		AddImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicFetch.doTakePhoto();
			}
		});
	}

	private void sendImageBitmap() {
		isSending = true;
		WaitingView.show(mContext);
		final String mLocalPath = mPath;
		final String fileUri = "file://" + mLocalPath;
		ImageLoaderHelper.saveImgInCache(imageLoader, fileUri, mbitmap);
		final SendMsgFilePostFetch mFetcher = new SendMsgFilePostFetch();
		mFetcher.addParams(mLocalPath, mbitmap.getWidth(), mbitmap.getHeight(), mToUid, 1, 6, 0, mNick, mIcon, fileUri,
		        fileUri, false);
		mFetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				// Cleared on both outcomes, so a failed send can be retried.
				isSending = false;
				WaitingView.hide();
				if (msg.what == 0) {
					ToastUtil.show(mContext, "发送成功", Toast.LENGTH_SHORT);
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("ID", mToUid);
					intent.putExtra("Icon", mIcon);
					intent.putExtra("NickName", mNick);
					mContext.startActivity(intent);
					finish();
				} else {
					ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private String pathChanged(String path) {
		String newPath = path;
		int len = path.length();
		int start = 0;
		int pos = path.lastIndexOf(".");
		if (pos != -1) {
			String head = path.substring(start, pos);
			String tail = path.substring(pos, len);
			StringBuffer buf = new StringBuffer();
			buf.append(head);
			buf.append(TimeUtil.getCurrentTime());
			buf.append(tail);
			newPath = buf.toString();
			LogUtil.e(TAG, "path: " + newPath);
		}
		return "file://" + newPath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only results that ImageCropHelper accepts as a capture are handled. Any exception
			// while decoding or rotating is caught and shown as a toast.
			if (mPicFetch.capituredImage(requestCode, resultCode, data)) {
				mPath = mPicFetch.getImageCapturePath();
				if (mPath != null) {
					Bitmap bm = BitmapCompUtil.getBitmapBySampleSize(mPath);
					if (bm == null) ToastUtil.show(mContext, "获取图片失败！", Toast.LENGTH_LONG);
					else {
						mbitmap = BitmapCompUtil.compressImage(bm);
						if (mbitmap != null) {
							mImage.setImageBitmap(mbitmap);
							// The rotation is read from the new capture path, just as the initial
							// load reads it from the given path.
							int angle = PhotoRunnerHelper.getExifOrientation(mPath);
							if (angle != 0) {
								mbitmap = PhotoRunnerHelper.getNormalPic(mbitmap, angle);
							}
							TimeUtil.getCurrentTime();
						}
						LogUtil.v(TAG, "PATH: " + mPath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(mContext, "图片获取失败！", Toast.LENGTH_SHORT);
		}
	}
}
