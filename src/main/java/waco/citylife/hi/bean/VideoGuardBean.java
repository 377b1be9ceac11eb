package waco.citylife.hi.bean;

import java.util.List;

/**
 * Gson-mapped reply for the guard (lover) list of a video; field names match the JSON keys.
 */
public class VideoGuardBean extends BaseBean {
	/**
	 * Taken from the reply, not counted from LoverList; LoverList stays null when the key is
	 * missing.
	 */
	private int LoverNum;
	private List<VideoGuardDetails> LoverList;

	public int getLoverNum() {
		return LoverNum;
	}

	public List<VideoGuardDetails> getLoverList() {
		return LoverList;
	}

	public class VideoGuardDetails {
		private int UID;
		private String Nickname;
		private String IconPicUrl;
		private String Signature;
		private int Sex;
		private int Age;

		public int getUID() {
			return UID;
		}

		public String getNickname() {
			return Nickname;
		}

		public String getIconPicUrl() {
			return IconPicUrl;
		}

		public String getSignature() {
			return Signature;
		}

		public int getSex() {
			return Sex;
		}

		public int getAge() {
			return Age;
		}
	}
}
