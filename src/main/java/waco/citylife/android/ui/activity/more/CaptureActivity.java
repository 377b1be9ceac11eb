package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.TextShowActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

/**
 * 扫一扫：相机预览中识别二维码。
 * 本应用的链接交给 UrlSelectUtil，网址用应用内浏览器打开，其它内容以文字显示。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_page);
		initTitle("扫一扫");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera is opened when the preview surface exists and released in
			// surfaceDestroyed, so it is held only while the surface lives. If a later setup step
			// throws, mCamera stays set and surfaceDestroyed still releases it.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(mContext, "无法打开相机", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no further frames are
			// delivered for this camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The source covers the whole frame: offset 0,0, no crop, not mirrored. A 640x480 preview
		// gives 307200 luminance bytes to scan.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decode throws when a frame holds no code, so each frame is simply retried with the
			// next one.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Clearing the callback stops further frames, so handleDecode runs once per scan.
			camera.setPreviewCallback(null);
			handleDecode(result.getText());
		} catch (Exception e) {
			// 本帧没有识别到二维码
		}
	}

	private void handleDecode(String text) {
		// A true result means UrlSelectUtil already handled the text. The page closes in every
		// case.
		if (!UrlSelectUtil.UrlSelection(mContext, text)) {
			Intent intent;
			if (text.startsWith("http://") || text.startsWith("https://")) {
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", text);
				intent.putExtra("Title", "扫描结果");
			} else {
				intent = new Intent(mContext, TextShowActivity.class);
				intent.putExtra("ToTitle", "扫描结果");
				intent.putExtra("ShopDesc", text);
			}
			startActivity(intent);
		}
		finish();
	}
}
