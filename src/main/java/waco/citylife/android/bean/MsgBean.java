/*
 * Holds one message record as plain public fields that callers fill and read directly. MsgType
 * tells the kind of message, using the constants below, and the other fields hold sender and
 * receiver details, picture and file links, and product, order and review data. No parsing or
 * serialization code is here. The string link fields and the counters start as empty strings or
 * zero, so a record that was never filled carries those values rather than null.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MsgBean implements Serializable {
	/**
	 * These are the values MsgType is compared against: 1 is a friend message, 2 a friend
	 * invitation and 15 a circle-join review. 0 below is a system recommendation.
	 */
	public static final int TYPE_FRI_MSG = 1, TYPE_ADD_FRI_CHECK = 2,TYPE_ADD_CIR_CHECK=15;// 1好友消息 // 2好友邀请 // 15加圈子审核
	public static final int TYPE_SYSTEM = 0; // 系统推荐消息

	/**
	 * A long, unlike MsgID, which is an int.
	 */
	public long ID;

	/**
	 * 消息类型
	 */
	public int MsgType;

	/**
	 * 消息UID
	 */
	public int MsgID;

	/**
	 * 昵称
	 */
	public String Nickname;

	/**
	 * 别名
	 */
	public String AnotherName;

	/**
	 * 消息
	 */
	public String Msg;

	/**
	 * 创建时间
	 */
	public long CreateDate;

	/**
	 * 0:失败1:成功2:发送中
	 */
	public int isSend = 0;

	/**
	 * 是否已读
	 */
	public boolean read = false;

	/**
	 * 附加数据
	 */
	public String ExtensionsData = "";

	/**
	 * 动态ID
	 */
	public int DynamicID;

	/**
	 * 相册ID
	 */
	public int QuanID;

	/**
	 * 小图片高度
	 */
	public int SmallPicHeight;

	/**
	 * 小图片宽度
	 */
	public int SmallPicWidth;

	/**
	 * 文字简介
	 */
	public String TextPS;

	public int Sex;

	public int Age;

	/**
	 * 星座
	 */
	public int Constellation;

	public String LocationDesc;

	/**
	 * 点数
	 */
	public int FriendPointsNum;

	/**
	 * 财富数
	 */
	public int FriendWealthNum;

	/**
	 * 图片索引
	 */
	public int PicIndex = 0;

	/**
	 * 小图片链接
	 */
	public String SmallPicUrl = "";

	/**
	 * 大图片链接
	 */
	public String BigPicUrl = "";

	/**
	 * 文件链接
	 */
	public String FileUrl = "";

	/**
	 * 文件长度
	 */
	public int FileLen;

	public int WealthNum = 0;

	public int PopularityNum = 0;

	public String IconPicUrl;

	/**
	 * Lat and Lng start at 0, so a message with no position reads as 0,0.
	 */
	public double Lat = 0;

	public double Lng = 0;

	public int FromUID;

	public int ToUID;

	public int ZoneID;

	public int ObjectID;

	public String ObjectPicUrl;

	public int ObjectPicID;

	public int ProductOrderID;

	public String ProductName;

	public String ProductID;

	public int SellerID;

	public int BuyerID;

	public String ReviewMsg;

	public String ToReviewMsg;

	public int ReviewID;

	public int ToReviewID;

	public String ActionURL;

	public String OrderID;

	public String MsgUrl;

	public String GiftPicUrl;

	public String ObjectType;

	public int ReviewState;

	public int FriendPopulatityNum;
	/**
	 * These are plain counters and ids with the int default of 0 until they are set.
	 */
	public int chatCount;
	public int frendId;
	
	public String ToIconPicUrl;

	public String ToNickname;
}
