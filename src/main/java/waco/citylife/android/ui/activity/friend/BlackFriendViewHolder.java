package waco.citylife.android.ui.activity.friend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户列表
 */
class BlackFriendViewHolder { 

	/**
	 * Holds the views for one blacklist row, filled by initHolder.
	 */
	TextView name; // 用户 昵称

	TextView signature; // 个人签名

	ImageView icon;		//头像
	
	ImageView sex;       //性别

	TextView chatCount; // 消息数

	Button moveOutBtn;  //移出黑名单
}
