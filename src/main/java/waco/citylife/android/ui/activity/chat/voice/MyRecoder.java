/*
 * Records microphone audio to an AMR-NB file in a per-folder voice directory and decides at the
 * end whether the take is kept. Callers run startRecording, may toggle the cancel flag with
 * PauseRecord and continueRecord, then call finishRecord. finishRecord releases the recorder and
 * deletes the file when the take was cancelled, failed to stop, or rounds to under one second.
 */
package waco.citylife.android.ui.activity.chat.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.widget.Toast;

import java.io.File;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.util.ToastUtil;

/**
 * 录音到 voice_file_path 下指定子目录的 amr 文件。PauseRecord 标记为取消（如手指上滑），continueRecord 撤销标记；
 * 被取消或不足1秒的录音在 finishRecord 时删除并返回 false。
 */
public class MyRecoder {

	Context mContext;
	String mFolder;
	/** 录音过短时是否提示 */
	boolean mToastShort;
	MediaRecorder mRecorder;
	String mFileName;
	long mStartTime;
	int mFileTime;
	boolean mCancel;

	/**
	 * @param keepFile 调用处均为 true，未使用
	 * @param toastShort 录音过短时是否提示
	 */
	public MyRecoder(Context context, String folder, boolean keepFile, boolean toastShort) {
		mContext = context;
		mFolder = SystemConst.voice_file_path + "/" + folder;
		mToastShort = toastShort;
	}

	public void startRecording() {
		new File(mFolder).mkdirs();
		// Naming the file by the current millisecond gives each take its own file under the
		// folder.
		mFileName = new File(mFolder, System.currentTimeMillis() + ".amr").getAbsolutePath();
		mCancel = false;
		mFileTime = 0;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFileName);
			mRecorder.prepare();
			mRecorder.start();
			// Timing starts only after start succeeds, so finishRecord measures time actually
			// recorded.
			mStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// After any setup failure the recorder is released and nulled, so a later finishRecord
			// returns false at once.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 停止录音，录音有效时返回 true
	 */
	public boolean finishRecord() {
		if (mRecorder == null) {
			return false;
		}
		try {
			mRecorder.stop();
		} catch (Exception e) {
			// A stop that throws counts as a cancel, so the file is deleted below and false is
			// returned.
			mCancel = true;
		}
		mRecorder.release();
		mRecorder = null;
		// Adding 500 ms rounds to the nearest second: 400 ms gives 0 and is discarded, 600 ms
		// gives 1, and 1500 ms gives 2.
		mFileTime = (int) ((System.currentTimeMillis() - mStartTime + 500) / 1000);
		if (!mCancel && mFileTime < 1 && mToastShort) {
			ToastUtil.show(mContext, "录音时间太短", Toast.LENGTH_SHORT);
		}
		if (mCancel || mFileTime < 1) {
			new File(mFileName).delete();
			return false;
		}
		return true;
	}

	public void PauseRecord() {
		mCancel = true;
	}

	public void continueRecord() {
		mCancel = false;
	}

	/**
	 * 页面暂停时放弃正在进行的录音
	 */
	public void SetOnPause() {
		if (mRecorder != null) {
			// Setting the flag first means finishRecord shows no too-short toast and always
			// deletes the file.
			mCancel = true;
			finishRecord();
		}
	}

	/** 录音时长，秒 */
	public int getFileTime() {
		return mFileTime;
	}

	public String GetFileName() {
		return mFileName;
	}
}
