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
		// Sorts newest first: a larger LastestTime comes before a smaller one. The times are
		// compared directly, so the order holds however far apart two times are.
		return o2.LastestTime < o1.LastestTime ? -1 : (o2.LastestTime == o1.LastestTime ? 0 : 1);
	}
}
