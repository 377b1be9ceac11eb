/*
 * Converts chat and comment text between plain strings and styled Android spans. Inbound,
 * bracketed face names from a fixed list become image spans through a static name-to-drawable-id
 * map. Tags of the form [e]...[/e], left after EmojiParser has run, become emoji drawables.
 * Outbound, convertToMsg turns emoji image spans back into Unicode characters and drops all other
 * spans. Other helpers color a reply target's nickname and make it clickable, append a heart
 * image, or append host, manager and rank badges to a name. The static badge bounds and the face
 * map read SystemConst.appContext, so it must be set before this class is first loaded.
 */
package waco.citylife.android.ui.emojipase;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.DynamicReviewBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoCommentBean;

public class ParseMsgUtil {
	
	public final static String TAG = "ParseMsgUtil";

	/**
	 * 将表情图片替换为对应的 emoji 字符
     */
	public static String convertToMsg(CharSequence str,Context mContext) {
		// Copies the input into a builder, so spans can be read and text replaced without changing
		// the caller's sequence.
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		// The span array is fixed here, before any replacement, so the loop visits every image
		// span that existed in the input.
		ImageSpan[] spans = ssb.getSpans(0, str.length(), ImageSpan.class);

		for (int i = 0; i < spans.length; i++) {
			ImageSpan span = spans[i];
			String source = span.getSource();
			if (StringUtil.isEmpty(source))
				continue;	
			
			// Positions are read per span, not up front, so they reflect any shift caused by
			// earlier replacements.
			int start = ssb.getSpanStart(span);
			int end = ssb.getSpanEnd(span);
			
			if(source.contains("emoji")){
				ssb.replace(start, end, convertUnicode(source));
			}
		}

		// Removes every remaining span so toString yields plain text.
		ssb.clearSpans();
		return ssb.toString();
	}
	
	/**
	 * Finds emo in face_drawable_name_array and returns the face_array entry at the same index, so
	 * the two arrays must be parallel. Without a match it returns the default, and with duplicates
	 * the last match wins because the loop never breaks.
	 */
	private static String convertSinaFace(String emo,Context  mContext){
		String newEmo="[表情]";
		String[] faceString=mContext.getResources().getStringArray(R.array.face_array);
		String[] faceDrawableNameString=mContext.getResources().getStringArray(R.array.face_drawable_name_array);
		
		int count=faceDrawableNameString.length;
		for (int i = 0; i < count; i++) {
			if(emo.equals(faceDrawableNameString[i])){
				newEmo=faceString[i];
			}
		}
		
		return newEmo;
		
	}
	
	/**
	 * Parses the hex after the first underscore. "emoji_1f600" gives s = "1f600", which has length
	 * 5 and so yields one code point as a surrogate pair. "emoji_1f1e8_1f1f3" gives an
	 * 11-character s, which splits into two code points joined in order.
	 */
	private static String convertUnicode(String emo) {
        String s = emo.substring(emo.indexOf("_") + 1);
        if(s.length()>=6){
			String[] emos = s.split("_");
			char[] char0 = Character.toChars(Integer.parseInt(emos[0], 16));
			char[] char1 = Character.toChars(Integer.parseInt(emos[1], 16));
			char[] emoji = new char[char0.length + char1.length];
			int i;
			// Concatenates both code points' UTF-16 units into one char array, first then second.
			for (i = 0; i < char0.length; i++) {
			    emoji[i] = char0[i];
			}
			for (i = char0.length; i < emoji.length; i++) {
			    emoji[i] = char1[i - char0.length];
			}
			return new String(emoji);
        }else{
        	 return new String(Character.toChars(Integer.parseInt(s, 16)));
        }
    }

    /**
     * Runs EmojiParser first, then covers each [e]name[/e] tag with drawable "emoji_"+name sized
     * wi by hi. The tag text stays underneath, so matcher offsets stay valid. Unknown names (id 0)
     * stay visible as text, and any exception stops the scan, leaving later tags unspanned.
     */
    public static SpannableStringBuilder convetToHtml(String content, Context mContext,int wi,int hi) {
		// The reluctant .*? makes "[e]a[/e][e]b[/e]" match twice instead of once across both tags.
		String regex = "\\[e\\](.*?)\\[/e\\]";
		Pattern pattern = Pattern.compile(regex);
		Resources resources=mContext.getResources();
		
		String unicode=EmojiParser.getInstance(mContext).parseEmoji(content);
		Matcher matcher = pattern.matcher(unicode); 
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(unicode);
		// 通过匹配，取得所有：[e]图片名[/e]
		while (matcher.find()) {
			String emo = matcher.group();
		      try {
				// Takes the text between the first "]" and the last "[". For example,
				// "[e]2764[/e]" gives "2764", which is looked up as drawable "emoji_2764" in
				// package waco.citylife.hi.
				int id = resources.getIdentifier("emoji_" + emo.substring(emo.indexOf("]") + 1, emo.lastIndexOf("[")), "drawable", "waco.citylife.hi");
				if (id != 0) {
					Drawable drawable=resources.getDrawable(id);
					drawable.setBounds(0, 0, wi, hi);
					 ImageSpan span = new ImageSpan(drawable);
	                  sBuilder.setSpan(span, matcher.start(), matcher.end(),
	                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				}catch (Exception e) {
					break;
				}
		}
		
		return sBuilder;
	}
    
    
    /**
     * Shared cache keyed by the face text exactly as it appears in face_array. A name with no
     * drawable maps to 0.
     */
    static HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();
	/**
	 * Fills the map only while it is empty, using SystemConst.appContext rather than a caller's
	 * context. Entry i maps face_array[i] to the id of the drawable named
	 * face_drawable_name_array[i]. Later calls return the cached map unchanged.
	 */
	private static HashMap<String, Integer> initIDMap(){
		if(mFaceIDMap.isEmpty()){
			String[] faceString=SystemConst.appContext.getResources().getStringArray(R.array.face_array);
			String[] faceDrawableNameString=SystemConst.appContext.getResources().getStringArray(R.array.face_drawable_name_array);
			
			int faceCount=faceString.length;
			for (int i = 0; i < faceCount; i++) {
				int faceId=SystemConst.appContext.getResources().getIdentifier(faceDrawableNameString[i], "drawable", "waco.citylife.hi");
				
				String faceName=faceString[i];
				
				mFaceIDMap.put(faceName, faceId);
			}

			return mFaceIDMap;
		}else{			
			return mFaceIDMap;
		}

	}
	
	/**
	 * Returns null for empty content. Each matched face is looked up in the map, and an id of 0
	 * leaves the text as is.
	 */
	public static SpannableStringBuilder MsgConvetToHtml(String content, Context mContext) {
		if (!StringUtil.isEmpty(content)) {
			int faceHight=mContext.getResources().getDimensionPixelOffset(R.dimen.face_item_hight);  //表情高
			
			// The whole match, brackets included, is the map key, so face_array entries must be
			// written in this same bracketed form.
			String sinaPattren="(\\[微笑\\]|\\[撇嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[流泪\\]|\\[害羞\\]|\\[闭嘴\\]|\\[睡\\]|\\[大哭\\]|\\[尴尬\\]|\\[发怒\\]|\\[调皮\\]|\\[呲牙\\]|\\[惊讶\\]|\\[难过\\]|\\[酷\\]|\\[冷汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[愉快\\]|\\[白眼\\]|\\[傲慢\\]|\\[饥饿\\]|\\[困\\]|\\[惊恐\\]|\\[流汗\\]|\\[憨笑\\]|\\[悠闲\\]|\\[奋斗\\]|\\[咒骂\\]|\\[疑问\\]|\\[嘘\\]|\\[晕\\]|\\[疯了\\]|\\[衰\\]|\\[骷髅\\]|\\[敲打\\]|\\[再见\\]|\\[擦汗\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗大了\\]|\\[坏笑\\]|\\[左哼哼\\]|\\[右哼哼\\]|\\[哈欠\\]|\\[鄙视\\]|\\[委屈\\]|\\[快哭了\\]|\\[阴险\\]|\\[亲亲\\]|\\[吓\\]|\\[小可怜\\]|\\[发红包\\]|\\[兔子\\]|\\[熊猫\\]|\\[给力\\]|\\[神马\\]|\\[浮云\\]|\\[织\\]|\\[围观\\]|\\[威武\\]|\\[爱你\\]|\\[睡觉\\]|\\[钱\\]|\\[帅\\]|\\[照相机\\]|\\[落叶\\]|\\[汽车\\]|\\[飞机\\]|\\[爱心传递\\]|\\[奥特曼\\]|\\[实习\\]|\\[思考\\]|\\[怒骂\\]|\\[太开心\\]|\\[懒得理你\\]|\\[可怜\\]|\\[做鬼脸\\]|\\[书呆子\\]|\\[感冒\\]|\\[不要\\]|\\[good\\]|\\[弱\\]|\\[ok\\]|\\[赞\\]|\\[来\\]|\\[耶\\]|\\[haha\\]|\\[拳头\\]|\\[最差\\]|\\[握手\\]|\\[心\\]|\\[伤心\\]|\\[猪头\\]|\\[咖啡\\]|\\[话筒\\]|\\[月亮\\]|\\[太阳\\]|\\[干杯\\]|\\[萌\\]|\\[礼物\\]|\\[互粉\\]|\\[蜡烛\\]|\\[绿丝带\\]|\\[沙尘暴\\]|\\[钟\\]|\\[自行车\\]|\\[蛋糕\\]|\\[围脖\\]|\\[手套\\]|\\[雪\\]|\\[雪人\\]|\\[温暖帽子\\]|\\[微风\\]|\\[足球\\]|\\[电影\\]|\\[风扇\\]|\\[鲜花\\]|\\[喜\\]|\\[手机\\]|\\[音乐\\])";
			Pattern pattern2 = Pattern.compile(sinaPattren);

			Resources resources=mContext.getResources();
		   		    
			Matcher sinaMatcher = pattern2.matcher(content);
			SpannableStringBuilder sBuilder = new SpannableStringBuilder(content);

			while (sinaMatcher.find()) {
				String emo = sinaMatcher.group();
				
		          initIDMap();
				   int id=initIDMap().get(sinaMatcher.group());

					if (id != 0) {
						Drawable drawable=resources.getDrawable(id);
						// Shifts the face 2 px right and keeps it square. For a 40 px dimension,
						// the bounds are (2, 0, 42, 40).
						drawable.setBounds(2, 0, faceHight+2, faceHight);
						 // Stores the matched text as the span source; convertToMsg reads it later
						 // and leaves it as text.
						 ImageSpan span = new ImageSpan(drawable,emo);
		                  sBuilder.setSpan(span, sinaMatcher.start(), sinaMatcher.end(),
		                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
			}
			return sBuilder;
		}
		return null;
	}
	public static String convetToNotice(String content,Context mContext) {
		return EmojiParser.getInstance(mContext).convertEmoji(content);
	}
	
	/**
	 * Appends in place and returns the same builder. The ImageGetter ignores the img source and
	 * always supplies emoji_2764 at 24 by 24 px.
	 */
	public static SpannableStringBuilder convetToHeart(SpannableStringBuilder content,final Context mContext) {
		Html.ImageGetter imageGetter=new Html.ImageGetter() {  
			
            @Override  
            public Drawable getDrawable(String source) {
            	Drawable d=mContext.getResources().getDrawable(R.drawable.emoji_2764);
            	d.setBounds(0, 0, 24, 24);
            	return d;
            }  
        };  
		
		CharSequence cs1 = Html.fromHtml("<img src='heart'/>",imageGetter,null);
		content.append(cs1);
		
		return content;
	}
	
	/**
	 * Returns the default for null content or on any exception, which is swallowed. It parses the
	 * number between the first "/" and the first ".", so "face/12.png" gives 12, then indexes emos
	 * at 11.
	 */
	public static CharSequence convetToEmo(String content,Context mContext) {
		String s="表情";
		 if (content==null) {
			return s;
		}
		try {
			int index=Integer.parseInt(content.substring(content.indexOf("/") + 1, content.indexOf(".")));
			
			 String[] emos=new String[0];
			 s=emos[index-1];
		} catch (Exception e) {
			
		}
		return s;
	}

	/**
	 * Offsets come from bean.Msg but are applied to content, so content must hold Msg at the same
	 * positions. If the nickname is absent, content is returned untouched. For example, Msg "reply
	 * Bob: hi" with ToNickName "Bob" spans 6 to 9. A target with ToIsNianFei 1 or a level code
	 * gets red plus Clickable. Otherwise, a non-zero ToReviewID gets light blue plus Clickable.
	 * Any other case adds no span.
	 */
	public static SpannableStringBuilder convetReviewMsg(SpannableStringBuilder content, DynamicReviewBean bean,
			Context context){
		int start = bean.Msg.indexOf(bean.ToNickName);
		if (start == -1)
			return content;
		int end = start + bean.ToNickName.length();
		LogUtil.v("ParseMsgUtil", "------start = " + start + "-----end = " + end + "---msg="+bean.Msg+"----toNickName="+bean.ToNickName);
		if (bean.ToIsNianFei == 1 || !StringUtil.isEmpty(bean.ToLevelCode)) {
			content.setSpan(new Clickable(bean, context), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#eb4847"));// 设置颜色
			content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			if(bean.ToReviewID!=0){
				content.setSpan(new Clickable(bean, context), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#cddfff"));// 设置颜色
				content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}
	
	/**
	 * Same rules as the DynamicReviewBean overload, read through VideoCommentDetails getters.
	 */
	public static SpannableStringBuilder convetReviewMsg(SpannableStringBuilder content, VideoCommentBean.VideoCommentDetails bean,
			Context context) {
		int start=bean.getMsg().indexOf(bean.getToNickname());
		if (start == -1)
			return content;
		int end = start +bean.getToNickname().length();
		LogUtil.v("ParseMsgUtil", "------start = " + start + "-----end = " + end + "---msg="+bean.getMsg()+"----toNickName="+bean.getToNickname());
		if (bean.getToIsNianFei() == 1 || !StringUtil.isEmpty(bean.getToLevelCode())) {
			content.setSpan(new Clickable(bean, context), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#eb4847"));// 设置颜色
			content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			if(bean.getToReviewID()!=0){
				content.setSpan(new Clickable(bean, context), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#cddfff"));// 设置颜色
				content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;

	}
	
	
	
	/**
	 * Badge bounds are converted from sp to px once, at class load. The negative top raises each
	 * badge above the baseline. b_role_right is overwritten by each rank badge and shared across
	 * calls.
	 */
	static 	int  b_role_left = DisplayUtil.sp2px(SystemConst.appContext, 5.0F);
	static  int  b_role_top = DisplayUtil.sp2px(SystemConst.appContext, -7.0F);
	static  int  b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 33.0F);
	static  int  b_host_right = DisplayUtil.sp2px(SystemConst.appContext, 25.0F);
	static  int  b_manager_right = DisplayUtil.sp2px(SystemConst.appContext, 32.0F);
	static  int  b_role_bottom = DisplayUtil.sp2px(SystemConst.appContext, 9.0F);

	/**
	 * roleType 1 adds only a host badge and ignores rankType. Any other value adds a manager badge
	 * if it is 2, then a rank badge if rankType is above 0. Each badge is placeholder text hidden
	 * under an ImageSpan. isvip colors the whole builder red, including the existing name.
	 */
	public  static void setRoleText(TextView name, SpannableStringBuilder sbuilder, int roleType, int rankType, boolean isvip) {
		if (roleType == 1) {

			sbuilder.append("[host]");
			String stander = "[host]";
			int standerLen = stander.length();
			// The span covers the just-appended placeholder. For example, "Tom" plus "[host]" has
			// length 9, so the span runs from 3 to 9.
			int end = sbuilder.length();

			Drawable drawable = SystemConst.appContext.getResources().getDrawable(R.drawable.circlemain);
			drawable.setBounds(b_role_left, b_role_top, b_host_right, b_role_bottom);
			ImageSpan span = new ImageSpan(drawable, stander);
			sbuilder.setSpan(span, end - standerLen, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			if (isvip) {
				sbuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#eb4847")), 0, sbuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			name.setText(sbuilder);
		} else {

			if (roleType == 2) {

				sbuilder.append("[manager]");
				String standerRole = "[manager]";
				int standerRoleLen = standerRole.length();
				int end = sbuilder.length();

				Drawable drawableRole = SystemConst.appContext.getResources().getDrawable(R.drawable.circlemanage);
				drawableRole.setBounds(b_role_left, b_role_top, b_manager_right, b_role_bottom);
				ImageSpan span = new ImageSpan(drawableRole, standerRole);
				sbuilder.setSpan(span, end - standerRoleLen, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			if (rankType > 0) {

				sbuilder.append("[rank]");
				String standerRank = "[rank]";
				int standerRankLen = standerRank.length();
				int end = sbuilder.length();
				// The badge width depends on rank, so the right bound is looked up before the
				// drawable is sized.
				b_role_right = getBRoleRight(rankType);

				Drawable drawableRank = SystemConst.appContext.getResources().getDrawable(getRanktype(rankType));
				drawableRank.setBounds(b_role_left, b_role_top, b_role_right, b_role_bottom);
				ImageSpan span = new ImageSpan(drawableRank, standerRank);
				sbuilder.setSpan(span, end - standerRankLen, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			if (isvip) {
				sbuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#eb4847")), 0, sbuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			name.setText(sbuilder);
		}

	}


	/**
	 * Maps ranks 1 to 8 to icon resources. Any other value returns 0.
	 */
	private static int getRanktype(int value) {
		int icon_res = 0;
		switch (value) {
			case 1:
				icon_res = R.drawable.icon_passerby;
				break;
			case 2:
				icon_res = R.drawable.icon_play_a_bit_role;
				break;
			case 3:
				icon_res = R.drawable.icon_sup_role;
				break;
			case 4:
				icon_res = R.drawable.icon_silver_sup_role;
				break;
			case 5:
				icon_res = R.drawable.icon_gold_sup_role;
				break;
			case 6:
				icon_res = R.drawable.icon_protagonist;
				break;
			case 7:
				icon_res = R.drawable.icon_silver_protagonist;
				break;
			case 8:
				icon_res = R.drawable.icon_gold_protagonist;
				break;
		}

		return icon_res;
	}


	/**
	 * Returns the right edge in px. Ranks 1, 3 and 6 get 25 sp, rank 2 gets 32 sp, and ranks 4, 5,
	 * 7 and 8 get 41 sp. Any other value returns 0.
	 */
	private static int getBRoleRight(int value) {

		int b_role_right = 0;

		switch (value) {
			case 1:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 25.0F);
				break;
			case 2:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 32.0F);
				break;
			case 3:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 25.0F);
				break;
			case 4:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 41.0F);
				break;
			case 5:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 41.0F);
				break;
			case 6:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 25.0F);
				break;
			case 7:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 41.0F);
				break;
			case 8:
				b_role_right = DisplayUtil.sp2px(SystemConst.appContext, 41.0F);
				break;
		}

		return b_role_right;
	}

}
