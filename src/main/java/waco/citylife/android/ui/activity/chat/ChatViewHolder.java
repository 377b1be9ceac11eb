/*
 * Holds view references for one chat list row, among them text, image, voice, location, share,
 * gift, date and resend views and a selection checkbox, so they can be kept in the row's tag
 * instead of searching the view tree again; the fields are package-private and are set and read
 * directly by code in this package.
 */
package waco.citylife.android.ui.activity.chat;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatViewHolder {
	RelativeLayout chatFromLy,chatFromTextRLy;
	ImageView chat2Image,chatFromImage,head,head2;
	RelativeLayout chat2TextRLy,chat2Ly;
	RelativeLayout chatFromLocLy,chat2LocLy;
	
	TextView hightVerDatetv;
	RelativeLayout highVerMsgLy;
	
	TextView  chatFromLocText, chat2LocText;

	ImageView chat2VoiceImage, chatFromVoiceImage;
	TextView chat2FileLen,chatFromFileLen;

	RelativeLayout chat_safe_ly;
	TextView chat_safe_tv,content, content2;

	RelativeLayout shareProductLy, shareProductLy2;
	TextView shareContentTv,shareTitleTv;
	ImageView sharePicIv;

	TextView date, date2;
	ProgressBar chatFromProgress;
	RelativeLayout giftLy,giftLy2;
	
	ImageView reSendImage;
	
	CheckBox delPosRb;
}
