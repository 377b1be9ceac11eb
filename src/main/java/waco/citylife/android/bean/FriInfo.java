/*
 * Holds two static arrays of friend names and ids, shared across the process and null until
 * assigned.
 */
package waco.citylife.android.bean;

public class FriInfo {

	public static String[] friendName = null;
	public static int[] friendId = null;
}
