package waco.citylife.android.bean;

/**
 * Mood codes. UNKOWN (-1) marks the absence of a known mood.
 */
public class MoodConst {

	// 心情
	public final static int CONTENTED = 0; //满足
	public final static int GLOOMY = 1; //阴郁
	public final static int LONGLY = 2; //孤单
	public final static int BORED = 3; //无聊
	
	public final static int SING = 4; //欢唱
	public final static int DRINK = 5; //喝酒
	public final static int GOBEACH = 6; //海滩
	public final static int PLAY = 7; //玩耍
	public final static int LOVE = 8; //恋爱
	public final static int BUSY = 9; //忙碌
	public final static int UNKOWN = -1; //未知
	
	
}
