/*
 * Pairs a numeric face id with its string, defaulting to zero and empty.
 */
package waco.citylife.android.bean;

public class FaceBean {
	public int FaceId = 0;
	public String FaceString = "";
}
