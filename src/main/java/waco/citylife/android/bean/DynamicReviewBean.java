package waco.citylife.android.bean;

/**动态详情评论bean类
 * @param BigPicUrl : 评论者头像的大图链接
 * @param CreateDate ：评论创建时间
 * @param DynamicID ：动态ID
 * @param ID：评论ID
 * @param IconPicUrl ： 评论者头像链接
 * @param IsNianFei ： 评论者是否是年费用户
 * @param LevelCode ： 评论者的等级CODE
 * @param LevelName ： 评论者等级名称
 * @param LikeNum ：评论被点赞的数量
 * @param Mood ：心情
 * @param Msg ： 评论消息
 * @param Nickname ： 评论者昵称
 * @param PointsNum ：评论积分数
 * @param PopularityNum ： 人气
 * @param RankType ：评论者角色
 * @param ReviewNUm : 评论数
 * @param RoleType ： 用户角色
 * @param Sex ： 评论者性别
 * @param ToIsNianFei ： 回复的是否为年费用户
 * @param ToLevelCode : 回复的等级CODE
 * @param ToLevelName : 回复的等级名称
 * @param ToNickName ： 回复的用户昵称
 * @param ToReviewID : 回复的评论ID
 * @param ToUID ： 回复的用户ID
 * @param UID ： 评论者的ID
 * @param WealthNum ： 评论被打赏的数量
 *  **/
public class DynamicReviewBean {
	
	public String BigPicUrl;
	
	/**
	 * A boxed Long, so it is null until assigned. Unboxing it before then throws
	 * NullPointerException.
	 */
	public Long CreateDate;
	
	public int DynamicID;
	
	public int ID;
	
	public String IconPicUrl;
	
	public int IsNianFei;
	
	/**
	 * LevelCode is a String here but an int in CircleMemberBean.
	 */
	public String LevelCode;
	
	public String LevelName;
	
	public int LikeNum;
	
	public int Mood;
	
	public String Msg;
	
	public String Nickname;
	
	public int PointsNum;
	
	public int PopularityNum;
	
	public int RankType;
	
	public int ReviewNUm;
	
	public int RoleType;
	
	public int Sex;
	
	/**
	 * The only field with a default. It is "" rather than null.
	 */
	public String SinaCreateTime = "";
	
	public int ToUID;
	
	public int ToReviewID;
	
	public String ToLevelName;
	
	public String ToLevelCode;
	
	public int ToIsNianFei;
	
	public int UID;
	
	public String ToNickName;
	
	public int WealthNum;
}
