package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's share content: text, title, link and image of a post.
 */
public class BaseShareContent {
	public String shareContent;
	public String title;
	public String targetUrl;
	public UMImage shareImage;

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}
}
