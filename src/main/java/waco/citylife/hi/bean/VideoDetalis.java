/*
 * Serializable record for one video entry, carrying its poster, media URLs, caption, size and
 * counters through getters and setters that pass values in and out unchanged. VideoHotBean and
 * VideoPlazaBean hold lists of it, and the fetch classes collect those lists.
 */
package waco.citylife.hi.bean;

import java.io.Serializable;

public class VideoDetalis implements Serializable {

	private long ID;
	private int UID;
	private String NickName;
	private String HeadICON;
	private String VideoUrl;
	private String VideoCoverUrl;
	private String Msg;
	/**
	 * Text here, not a number like CreateDate in the comment record, so no conversion happens when
	 * it is read.
	 */
	private String CreateDate;
	private int VideoTime;
	/**
	 * Width and height are Strings, so callers must parse them before any layout arithmetic, and a
	 * missing value stays null rather than zero.
	 */
	private String PicWidth;
	private String PicHeight;
	/**
	 * These counters are primitive ints, so they read as 0 when the data leaves them out.
	 */
	private int GiftNum;
	private int ReviewNum;
	private int PlayNum;

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public int getUID() {
		return UID;
	}

	public void setUID(int uID) {
		UID = uID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeadICON() {
		return HeadICON;
	}

	public void setHeadICON(String headICON) {
		HeadICON = headICON;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public int getVideoTime() {
		return VideoTime;
	}

	public void setVideoTime(int videoTime) {
		VideoTime = videoTime;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getVideoCoverUrl() {
		return VideoCoverUrl;
	}

	public void setVideoCoverUrl(String videoCoverUrl) {
		VideoCoverUrl = videoCoverUrl;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getPicWidth() {
		return PicWidth;
	}

	public void setPicWidth(String picWidth) {
		PicWidth = picWidth;
	}

	public String getPicHeight() {
		return PicHeight;
	}

	public void setPicHeight(String picHeight) {
		PicHeight = picHeight;
	}

	public int getGiftNum() {
		return GiftNum;
	}

	public void setGiftNum(int giftNum) {
		GiftNum = giftNum;
	}

	public int getReviewNum() {
		return ReviewNum;
	}

	public void setReviewNum(int reviewNum) {
		ReviewNum = reviewNum;
	}

	public int getPlayNum() {
		return PlayNum;
	}

	public void setPlayNum(int playNum) {
		PlayNum = playNum;
	}

}
