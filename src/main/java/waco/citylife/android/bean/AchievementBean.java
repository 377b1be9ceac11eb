package waco.citylife.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 我的成就数据类
 * @param HonnerTotal : 成就徽章总数
 * @param medals :该用户获取到的勋章列表
 * @param PopularityLevel : 人气等级
 * @param PopularNum : 人气
 * @param SendWealthLevel : 财富等级
 * @param sendWealthNum : 财富值
 * */
public class AchievementBean implements Serializable {
	
	/**
	 * Total count of achievement badges. The length of the medals list is not tied to this value.
	 */
	public int HonnerTotal;
	
	public int PopularityLevel;
	
	public int PopularNum;
	
	/**
	 * PopularityMinNum and PopularityMaxNum bound the popularity range of the current level.
	 */
	public int PopularityMinNum;
	
	public int PopularityMaxNum;
	
	public int SendWealthLevel;
	
	public int sendWealthNum;
	
	/**
	 * SendWealthMinNum and SendWealthMaxNum bound the wealth range of the current level.
	 */
	public int SendWealthMinNum;
	
	public int SendWealthMaxNum;
	
	/**
	 * Starts as an empty list, never null, so callers can iterate it without a check.
	 */
	public List<UserMedalGainBean> medals = new ArrayList<UserMedalGainBean>();
}
