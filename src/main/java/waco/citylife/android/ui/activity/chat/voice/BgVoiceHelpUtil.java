package waco.citylife.android.ui.activity.chat.voice;

import android.content.Context;
import android.media.AudioManager;

/**
 * 录音时暂停其他应用的声音，录完后归还
 */
public class BgVoiceHelpUtil {

	/**
	 * @param release false 取得音频焦点，true 归还
	 */
	public static void setAudioFocus(Context context, boolean release) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (release) {
			// Passes the same null listener as the request below, so the two calls stay paired.
			am.abandonAudioFocus(null);
		} else {
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}
}
