package waco.citylife.android.ui.activity.more;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one recent-visitor row, filled by RecentVisitorAdapter.initHolder.
 */
class RecentVisitorHolder {
    public TextView mName;// 昵称
    public TextView mTime;// 浏览时间
    public TextView mSignature;// 签名
    public ImageView mhead;// 头像
    public ImageView msexiv;// 性别
    public TextView mAgetv;// 年龄
    /**
     * Never assigned in initHolder.
     */
    public ImageView mlocation;// 地址

}
