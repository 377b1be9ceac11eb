package waco.citylife.hi.video.recoder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.hi.video.edit.VideoCutActivity;

/**
 * 录像控件：预览摄像头，录制到 VideoCutActivity.SDPATH 下的 mp4 文件，按秒计时，
 * 满 RECORD_MAX_TIME 秒自动停止并回调 OnRecordFinishListener。
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

	public interface OnRecordFinishListener {
		public void onRecordFinish();
	}

	/** 最长录制秒数 */
	private static final int RECORD_MAX_TIME = 60;

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private boolean mFlashOn;
	private Timer mTimer;
	private int mTimeCount;
	private File mVecordFile;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surface = new SurfaceView(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHolder = surface.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		freeCameraResource();
	}

	private void initCamera() {
		// Camera.open fails while this view still holds a camera, so the old one is released
		// first, e.g. when switching sides.
		freeCameraResource();
		try {
			mCamera = Camera.open(mCameraId);
			// Rotated for a portrait preview.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure mCamera ends null, and record handles that.
			freeCameraResource();
		}
	}

	private void freeCameraResource() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 切换前后摄像头，录制中不切换
	 */
	public void ChangedCamera() {
		if (isRecording()) {
			return;
		}
		mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		initCamera();
	}

	/**
	 * 开关闪光灯（手电筒模式）
	 */
	public void setCameraFLASH() {
		if (mCamera == null) {
			return;
		}
		mFlashOn = !mFlashOn;
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
	}

	/**
	 * 开始录制，满 RECORD_MAX_TIME 秒时停止并在主线程回调
	 */
	public void record(final OnRecordFinishListener listener) {
		try {
			File dir = new File(VideoCutActivity.SDPATH);
			dir.mkdirs();
			mVecordFile = new File(dir, "recording" + System.currentTimeMillis() + ".mp4");
			if (mCamera == null) {
				initCamera();
			}
			// MediaRecorder can only use an unlocked camera; releaseRecord locks it back. With no
			// camera this throws and the catch below drops the recording.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
			// MediaRecorder needs this order: sources, then output format, then encoders, then
			// output file, before prepare.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// Matches the 90° portrait preview; the front camera is mirrored, so 270.
			mMediaRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
			mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecord();
			return;
		}
		// The first tick comes after one second, so mTimeCount counts whole seconds and reaches
		// RECORD_MAX_TIME after 60.
		mTimeCount = 0;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimeCount++;
				if (mTimeCount >= RECORD_MAX_TIME) {
					// Runs on the Timer thread; stopRecord is synchronized against a stop from the
					// UI. The listener is posted to the main thread.
					stopRecord();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onRecordFinish();
							}
						}
					});
				}
			}
		}, 1000, 1000);
	}

	/**
	 * 放弃已录的文件，重新开始录制
	 */
	public void reRecord(OnRecordFinishListener listener) {
		// The old file is deleted only after the recorder has let go of it.
		stopRecord();
		if (mVecordFile != null) {
			mVecordFile.delete();
		}
		record(listener);
	}

	/**
	 * 停止录制，文件可以使用
	 */
	public synchronized void stopRecord() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mMediaRecorder != null) {
			try {
				// stop throws when no valid data was recorded, e.g. right after start; the
				// recorder is released anyway.
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			releaseRecord();
		}
	}

	private void releaseRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			// Takes the camera back from MediaRecorder so the preview keeps working.
			mCamera.lock();
		}
	}

	/**
	 * 停止录制并释放摄像头
	 */
	public void stop() {
		stopRecord();
		freeCameraResource();
	}

	/**
	 * 回到未录制状态，重新打开预览
	 */
	public void restStatus() {
		mTimeCount = 0;
		// Drops the reference only; the file stays on disk.
		mVecordFile = null;
		initCamera();
	}

	public boolean isRecording() {
		// Recording state is just whether a recorder exists, so it is cleared by releaseRecord.
		return mMediaRecorder != null;
	}

	/** 已录制的秒数 */
	public int getTimeCount() {
		return mTimeCount;
	}

	public File getmVecordFile() {
		return mVecordFile;
	}
}
