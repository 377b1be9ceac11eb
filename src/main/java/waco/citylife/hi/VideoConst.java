/*
 * Holds one public string constant whose value is its own name in lower case.
 */
package waco.citylife.hi;

public class VideoConst {
	public static final String VIDEODETAIL_ISLIKE_RECEIVER = "videodetail_islike_receiver";
}
