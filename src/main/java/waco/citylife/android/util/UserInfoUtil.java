/*
 * Turns stored numeric user fields into display text: a mood code into one of ten fixed labels,
 * and a constellation number into an entry of a string-array resource.
 */
package waco.citylife.android.util;

import android.content.Context;

import waco.citylife.hi.R;

public class UserInfoUtil {
    
    public static String getMood(int code) {
        String mood = "";
        switch (code) {
        case 0:
            mood = "乐滋滋";
            break;
        case 1:
            mood = "很郁闷";
            break;
        case 2:
            mood = "寂寞中";
            break;
        case 3:
            mood = "好无聊";
            break;
        case 4:
            mood = "想Ｋ歌";
            break;
        case 5:
            mood = "想喝酒";
            break;
        case 6:
            mood = "想看海";
            break;
        case 7:
            mood = "想去玩";
            break;
        case 8:
            mood = "求恋爱";
            break;
        case 9:
            mood = "我很忙";
            break;
        // Any code outside 0 to 9, including negatives, yields an empty string rather than null.
        default:
            break;
        }
        
        return mood;
    }

    public static String getConstellation(Context context, int value) {
        String[] constellation = context.getResources().getStringArray(
                R.array.constellation);
        // The number is one-based: 1 returns the first array entry, while 0 or a value past the
        // array length returns the fixed text 无.
        if (value >= 1 && value <= constellation.length) {
            return constellation[value - 1];
        }
        return "无";
    }
}
