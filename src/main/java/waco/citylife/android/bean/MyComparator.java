package waco.citylife.android.bean;

import java.util.Comparator;

/*
 * 描述：按照最新时间大小进行比较排序
 */
class MyComparator implements Comparator<FriendChatBean> {

	/*
	 * 描述：按照最新时间大小进行比较排序
	 * 方法：compare
	 * 参数：FriendChatBean o1, FriendChatBean o2
	 * 返回值：int
	 */
	@Override
	public int compare(FriendChatBean o1, FriendChatBean o2) {
		// Sorts newest first: a larger LastestTime comes before a smaller one. The long difference
		// is cast to int, so the order holds only while two times differ by less than the int
		// range.
		return (int) (o2.LastestTime-o1.LastestTime);
	}
}
