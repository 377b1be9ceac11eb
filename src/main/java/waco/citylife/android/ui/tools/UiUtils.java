/*
 * Small static drawing helpers: a row of star icons for a rating, a copy of a bitmap with rounded
 * corners, and short labels for large counts. None of them keeps state between calls.
 */
package waco.citylife.android.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.DecimalFormat;

import waco.citylife.hi.R;

public class UiUtils {
	
	/**
	 * 初始化评星
	 * @param context 上下文
	 * @param starLinear 星星容球
	 * @param star 点亮星星资源
	 * @param unstar 点暗星星资源
	 * @param starNum 点亮星星数量
	 */
	public static void initStar(Context context,LinearLayout starLinear ,int star,int unstar,int starNum)
	{
		// Views from any earlier call are removed first, so calling this again redraws the rating
		// rather than appending to it.
		starLinear.removeAllViews();
		
		int paddingSize=context.getResources().getDimensionPixelSize(R.dimen.star_image_padding);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 on every star makes them share the container's width equally.
		params.weight=1;
		
		for(int i=0;i<starNum;i++){
			ImageView view=new ImageView(context);
			
			view.setImageResource(star);
			view.setPadding(paddingSize, 0, paddingSize, 0);
			starLinear.addView(view, params);
		}
		
		// Unlit stars pad the row to five; for example, starNum 3 gives three lit and two unlit.
		// With starNum above 5 the count is negative, the loop does not run, and only lit stars
		// are shown.
		int count=5-starNum;
		for(int i=0;i<count;i++){
			ImageView view=new ImageView(context);
			
			view.setImageResource(unstar);
			view.setPadding(paddingSize, 0, paddingSize, 0);
			starLinear.addView(view, params);
		}
		
		
	}
	/**
	 * 初始化评星
	 * @param context 上下文
	 * @param starLinear 星星容球
	 * @param star 点亮星星资源
	 * @param starNum 点亮星星数量
	 */
	public static void initRatingStar(Context context,LinearLayout starLinear ,int star,int starNum)
	{
		starLinear.removeAllViews();
		
		int paddingSize=context.getResources().getDimensionPixelSize(R.dimen.star_image_padding);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight=1;
		
		// Only lit stars are added, with no padding, so the row holds exactly starNum icons.
		for(int i=0;i<starNum;i++){
			ImageView view=new ImageView(context);
			
			view.setImageResource(star);
			view.setPadding(0, 0, 0, 0);
			starLinear.addView(view, params);
		}
		
	
		
		
	}

	public static Bitmap toRoundCorner(Bitmap bitmap,int pixels){
		Bitmap output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(output);
		final int color = 0xff424242;
		final Paint paint=new Paint();
		final Rect rect=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF=new RectF(rect);
		final float roundPx=pixels;
		paint.setAntiAlias(true);
		// The canvas starts fully transparent, and an opaque rounded rectangle is drawn on it.
		// With SRC_IN, the source bitmap is then kept only where that rectangle covered, so the
		// corners outside it stay transparent. Only the paint colour's opaque alpha matters; its
		// RGB does not reach the output.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
		
	}
	/**
	 * 转化数字如：1089转化为1.1千
	 * @param num
	 * @return
	 */
	public static String toChangeNum(int num)
	{
		String curNum=null;
		// Below 1000, negatives included, the number is printed as is. From 1000 to 9999 it
		// becomes thousands with one decimal, so 1089 / 1000 = 1.089 formats as "1.1千". At 10000
		// and above it becomes tens of thousands, so 25000 gives "2.5W".
		if (num < 1000) {
			curNum = num + "";
		} else {
			DecimalFormat df=new DecimalFormat("0.0");
			if (num > 999 && num < 10000) {
				curNum = df.format((float) num / 1000) + "千";
			} else{
				curNum = df.format((float)num/10000)+"W";
			}
			
		}
		return curNum;
	}

}
