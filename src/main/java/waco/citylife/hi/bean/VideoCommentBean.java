/*
 * Holds one page of video comments in a shape Gson can fill: an outer object with the comment list
 * and a total count, and an inner per-comment record with plain getters and setters. Field names
 * start with capitals, so JSON keys mapped by field name must match them exactly, such as MsgList
 * and TotalRecords. No method here checks or changes a value, so nulls and zeros stay as they
 * arrive.
 */
package waco.citylife.hi.bean;

import java.util.List;

public class VideoCommentBean extends BaseBean {
	private List<VideoCommentDetails> MsgList;
	/**
	 * Total count across all pages, which can exceed the size of MsgList when only one page is
	 * held; for example 45 total with 10 entries in the list.
	 */
	private int TotalRecords;

	public void setMsgList(List<VideoCommentDetails> MsgList) {
		this.MsgList = MsgList;
	}

	public void setTotalRecords(int TotalRecords) {
		this.TotalRecords = TotalRecords;
	}

	public List<VideoCommentDetails> getMsgList() {
		return MsgList;
	}

	public int getTotalRecords() {
		return TotalRecords;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing VideoCommentBean. The
	 * fields whose names begin with To parallel UID, Nickname, LevelCode, LevelName and IsNianFei
	 * for a second user.
	 */
	public class VideoCommentDetails {
		private long ID;
		private int UID;
		private int ToUID;
		private String Nickname;
		private int ToReviewID;
		private String ToNickname;
		private String IconPicUrl;
		private String LevelCode;
		private String LevelName;
		/**
		 * Kept as a String while ToIsNianFei is an int, so code comparing the two values must
		 * convert one of them first.
		 */
		private String IsNianFei;
		private String DynamicID;
		private String Msg;
		/**
		 * A long here, unlike the String CreateDate in VideoDetalis, so the two date fields cannot
		 * be read the same way.
		 */
		private long CreateDate;
		private String ToLevelCode;
		private String ToLevelName;
		private int ToIsNianFei;
		

		public String getNickname() {
			return Nickname;
		}

		public void setNickname(String Nickname) {
			this.Nickname = Nickname;
		}

		public int getToReviewID() {
			return ToReviewID;
		}

		public void setToReviewID(int toReviewID) {
			ToReviewID = toReviewID;
		}

		public void setID(long ID) {
			this.ID = ID;
		}

		public void setUID(int UID) {
			this.UID = UID;
		}

		public int getToUID() {
			return ToUID;
		}

		public void setToUID(int toUID) {
			ToUID = toUID;
		}

		public String getToNickname() {
			return ToNickname;
		}

		public void setToNickname(String toNickname) {
			ToNickname = toNickname;
		}

		public void setIconPicUrl(String IconPicUrl) {
			this.IconPicUrl = IconPicUrl;
		}

		public void setMsg(String Msg) {
			this.Msg = Msg;
		}

		public void setCreateDate(long CreateDate) {
			this.CreateDate = CreateDate;
		}

		public long getID() {
			return ID;
		}

		public int getUID() {
			return UID;
		}

		public int getToIsNianFei() {
			return ToIsNianFei;
		}

		public void setToIsNianFei(int toIsNianFei) {
			ToIsNianFei = toIsNianFei;
		}

		public String getIconPicUrl() {
			return IconPicUrl;
		}

		public String getMsg() {
			return Msg;
		}

		public long getCreateDate() {
			return CreateDate;
		}

		public String getLevelCode() {
			return LevelCode;
		}

		public void setLevelCode(String LevelCode) {
			this.LevelCode = LevelCode;
		}

		public String getLevelName() {
			return LevelName;
		}

		public void setLevelName(String LevelName) {
			this.LevelName = LevelName;
		}

		public String getIsNianFei() {
			return IsNianFei;
		}

		public void setIsNianFei(String isNianFei) {
			IsNianFei = isNianFei;
		}

		public String getDynamicID() {
			return DynamicID;
		}

		public void setDynamicID(String dynamicID) {
			DynamicID = dynamicID;
		}

		public String getToLevelCode() {
			return ToLevelCode;
		}

		public void setToLevelCode(String toLevelCode) {
			ToLevelCode = toLevelCode;
		}

		public String getToLevelName() {
			return ToLevelName;
		}

		public void setToLevelName(String toLevelName) {
			ToLevelName = toLevelName;
		}


	}
}
