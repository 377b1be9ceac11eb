/*
 * Builds and updates a row of indicator dots in a LinearLayout, one ImageView per position, with
 * one image for the selected position and another for the rest. The initStar variants clear the
 * layout and create total equally weighted children. The setSelect variants only swap images on
 * the existing children, so they expect a layout filled by an initStar call that holds nothing but
 * ImageViews. Dots come either from drawable resources or from Bitmaps that PointBitmap draws in a
 * given colour.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.LinearLayout;

import waco.citylife.hi.R;

public class PointUtil {
	/**
	 * Uses tip_act_red as the selected image and tip_act_dark for the rest.
	 */
	public static void initStar(Context context,LinearLayout mLinear, int selPos,int total) {
		initStar(context, mLinear, R.drawable.tip_act_red,R.drawable.tip_act_dark, selPos, total);
	}
	public static void initStar(Context context,LinearLayout mLinear,int selResID,int unselResID,int selPos,int total) {
		// Existing children are removed first, so calling this again rebuilds the row instead of
		// adding to it.
		mLinear.removeAllViews();
		mLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 on every child splits the row's width equally among the dots.
		params.weight = 1;
		ImageView mTip;
		for (int index = 0; index < total; index++) {
			mTip = new ImageView(context);
			mTip.setPadding(10, 0, 10, 0);
			// A selPos outside 0 to total-1, such as -1, leaves every dot unselected; a total of 0
			// or less leaves the layout empty.
			if(index==selPos){
				mTip.setImageResource(selResID);
			}else{
				mTip.setImageResource(unselResID);
			}
			mLinear.addView(mTip, params);
		}
	}
	public static void setSelect(LinearLayout mLinear, int selPos) {
		setSelect(mLinear, R.drawable.tip_act_red,R.drawable.tip_act_dark, selPos);
	}
	public static void setSelect(LinearLayout mLinear,int selResID,int unselResID, int selPos) {
		ImageView mChild;
		int childNum = mLinear.getChildCount();
		for (int index = 0; index < childNum; index++) {
			// Throws ClassCastException if a child is not an ImageView.
			mChild = (ImageView) mLinear.getChildAt(index);
			if(index==selPos){
				mChild.setImageResource(selResID);
			}else{
				mChild.setImageResource(unselResID);
			}
		}
	}
	
	/**
	 * Side length in pixels of the square Bitmaps that PointBitmap draws for the colour-based
	 * variants.
	 */
	static final int RAND=25;
	/**
	 * 初始化红点X黑点
	 * @param context
	 * @param mLinear
	 * @param selPos
	 * @param total
	 */
	public static void initStarBitmap(Context context,LinearLayout mLinear, int selPos,int total) {
		// Two new Bitmaps are drawn on each call, and every dot in the row shares these two
		// instances.
		Bitmap redBitmap=PointBitmap(Color.parseColor("#EC2654"), RAND);
		Bitmap drakBitmap=PointBitmap(Color.BLACK,RAND);
		initStar(context, mLinear, redBitmap,drakBitmap, selPos, total);
	}
	/**
	 * 初始化2种颜色的点
	 * @param context
	 * @param mLinear
	 * @param selPos
	 * @param total
	 */
	public static void initStarColor(Context context,LinearLayout mLinear, int selPos,int total,int selColor,int unselColor) {
		Bitmap redBitmap=PointBitmap(selColor, RAND);
		Bitmap drakBitmap=PointBitmap(unselColor,RAND);
		initStar(context, mLinear, redBitmap,drakBitmap, selPos, total);
	}
	
	public static void initStar(Context context,LinearLayout mLinear,Bitmap selBitmap,Bitmap unselBitmap,int selPos,int total) {
		mLinear.removeAllViews();
		mLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		ImageView mTip;
		for (int index = 0; index < total; index++) {
			mTip = new ImageView(context);
			mTip.setPadding(10, 0, 10, 0);
			if(index==selPos){
				mTip.setImageBitmap(selBitmap);
			}else{
				mTip.setImageBitmap(unselBitmap);
			}
			mLinear.addView(mTip, params);
		}
	}
	
	
	public static void setSelectBitmap(LinearLayout mLinear, int selPos) {
		// Draws fresh Bitmaps on each call, in the same colours initStarBitmap uses.
		Bitmap redBitmap=PointBitmap(Color.parseColor("#EC2654"), RAND);
		Bitmap drakBitmap=PointBitmap(Color.BLACK, RAND);
		setSelect(mLinear, redBitmap,drakBitmap, selPos);
	}
	
	public static void setSelectColor(LinearLayout mLinear, int selPos,int selColor,int unselColor) {
		Bitmap redBitmap=PointBitmap(selColor, RAND);
		Bitmap drakBitmap=PointBitmap(unselColor,RAND);
		setSelect(mLinear,redBitmap,drakBitmap, selPos);
	}
	
	
	public static void setSelect(LinearLayout mLinear, Bitmap selBitmap,Bitmap unselBitmap, int selPos) {
		ImageView mChild;
		int childNum = mLinear.getChildCount();
		for (int index = 0; index < childNum; index++) {
			mChild = (ImageView) mLinear.getChildAt(index);
			if(index==selPos){
				mChild.setImageBitmap(selBitmap);
			}else{
				mChild.setImageBitmap(unselBitmap);
			}
		}
	}
	
	 /**
	  * 绘制一个圆点
	  */
	 public static  Bitmap PointBitmap(int pointColor,int rand){
		 Bitmap output = Bitmap.createBitmap(rand,
				  rand, Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(output);
		 final int color = pointColor;
		 final Paint paint = new Paint();
		 paint.setColor(color);
		 // The circle is centred and its radius is a third of the side: with rand 25, integer
		 // division gives centre (12,12) and radius 8, so the dot spans pixels 4 to 20 and the
		 // rest stays transparent.
		 canvas.drawCircle(rand/2, rand/2, rand/3, paint);
		 return output;
	 }
}
