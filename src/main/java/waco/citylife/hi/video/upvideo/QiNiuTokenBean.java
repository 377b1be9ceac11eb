package waco.citylife.hi.video.upvideo;

/**
 * 七牛上传凭证：文件 Key 与上传 Token
 */
public class QiNiuTokenBean {
	/**
	 * Capitalised to match the JSON keys.
	 */
	private String Key;
	private String Token;

	public String getKey() {
		return Key;
	}

	public void setKey(String Key) {
		this.Key = Key;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String Token) {
		this.Token = Token;
	}
}
