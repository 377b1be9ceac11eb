package waco.citylife.android.ui.activity.account;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
* @des:微博数据缓存类
* 
*/
class WeiboViewHolder {
	// 微博数据类型，转发，没转发
	LinearLayout  thumbLayout;
	//微博标题
	TextView title;
	//微博发布时间
	TextView time;
	// 微博转发目标
	TextView thumbTitle;
	//微博转发的目标图片缩略图
	ImageView thumbPic;
	//微博本身有没有图片
	ImageView weiboPic;
}
