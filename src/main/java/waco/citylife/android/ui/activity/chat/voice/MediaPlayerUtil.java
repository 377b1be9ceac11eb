package waco.citylife.android.ui.activity.chat.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;

import waco.citylife.android.data.MsgConst;

/**
 * 语音播放：同一时间只播放一段。播完、出错或被停止时，把图标换回静态图片，并向handler发送
 * PLAY_OVER_VOICE_FILE、PLAY_ERROR_VOICE_FILE 或 PLAY_STOP_VOICE_FILE。
 */
public class MediaPlayerUtil {

	private MediaPlayer mPlayer;
	private ImageView mImage;
	private int mImageRes;
	private Handler mHandler;

	public void startPlaying(String path, ImageView img, int animRes, int imageRes) {
		startPlaying(path, img, animRes, imageRes, null);
	}

	/**
	 * animRes 由调用者设置动画时使用，这里只在结束时恢复 imageRes
	 */
	public void startPlaying(String path, ImageView img, int animRes, int imageRes, Handler handler) {
		// Ends any current clip first, so its icon is restored and its handler gets
		// PLAY_STOP_VOICE_FILE before the fields are replaced.
		stopPlaying();
		mImage = img;
		mImageRes = imageRes;
		mHandler = handler;
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish(MsgConst.PLAY_OVER_VOICE_FILE);
			}
		});
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			finish(MsgConst.PLAY_ERROR_VOICE_FILE);
		}
	}

	/**
	 * Single cleanup path for completion, error and stop. Each field is cleared after use, so a
	 * second call does nothing and the handler gets one message per clip.
	 */
	private void finish(int what) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mImage != null) {
			mImage.setImageResource(mImageRes);
			mImage = null;
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
			mHandler = null;
		}
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.stop();
			finish(MsgConst.PLAY_STOP_VOICE_FILE);
		}
	}

	public void doStop() {
		stopPlaying();
	}

	/**
	 * 页面暂停时停止播放
	 */
	public void SetOnPause() {
		stopPlaying();
	}

	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}
}
