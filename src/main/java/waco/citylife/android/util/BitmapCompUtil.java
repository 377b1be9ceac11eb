/*
 * Produces smaller bitmaps from image files or from in-memory bitmaps. The file-based methods run
 * BitmapFactory twice: first with inJustDecodeBounds set, which reads only the image size into the
 * options, then with it cleared and an inSampleSize chosen, which decodes a reduced bitmap. comp
 * picks a sample size from the image's dimensions and then passes the result to compressImage.
 * compressImage lowers JPEG quality until the data fits size limits that depend on the network
 * state.
 */
package waco.citylife.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.NetWUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import waco.citylife.android.data.SystemConst;

public class BitmapCompUtil {
    private static final String TAG = "BitmapCompUtil";
    @SuppressWarnings("deprecation")
    public static Bitmap getBitmapBySampleSize(String mPath) {
        // Defaults of 480 and 800 apply when no display size was saved in SharePrefs.
        int standerWi=SharePrefs.get(SystemConst.appContext, "key_display_width", 480);
        int standerHi=SharePrefs.get(SystemConst.appContext, "key_display_hight", 800);
        int winHi=standerHi / 4;  //屏幕的1/4
        int beHi=standerWi/10;
        int beWi=standerWi/10;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 Options
        options.outHeight = winHi; // 输出高度
        // 先设置 inJustDecodeBounds=true的解析方式 读取图片属性值
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        // 然后把 inJustDecodeBounds=false 并 把 options进行赋值 给decode方式

        options.inJustDecodeBounds = false;
        // 返回图片高度比输入的高度比

        int bmHi=options.outHeight;
        int bmWi=options.outWidth;
        LogUtil.e(TAG, "options.outHeight: "+options.outHeight+" outWidth:"+options.outWidth);
        int be;
        if(bmHi>bmWi){
             // The longer side is divided by a tenth of the screen width, so with the default
             // width of 480 the divisor is 48.
             be = (bmHi / beHi); // 输出比例
        }else{//图片的宽大
             be = (bmWi / beWi); // 输出比例
        }
        // Adding 10 before dividing by 10 rounds up unless be is already a multiple of 10. A
        // 3000x4000 image gives 4000/48 = 83, then 93, then 9, while a value of 80 gives exactly
        // 8.
        if(be%10!=0)
            be+=10;
        be=be/10;
        // An image smaller than the divisor gives a be of 0, which is raised to 1 so the image
        // decodes at full size.
        if (be <= 0)
            be = 1;
        // 设置 采样 的比例
        options.inSampleSize = be;
        Bitmap bm = BitmapFactory.decodeFile(mPath, options);
        LogUtil.e(TAG, "options.inSampleSize:"+options.inSampleSize+" options.outHeight:"+options.outHeight);
        return bm;
    }
    @SuppressWarnings("deprecation")
    public static Bitmap getThumbBitmapBySampleSize(String mPath) {
        int bheight=100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 Options
        options.outHeight = bheight; // 输出高度
        // 先设置 inJustDecodeBounds=true的解析方式 读取图片属性值
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        // 然后把 inJustDecodeBounds=false 并 把 options进行赋值 给decode方式

        options.inJustDecodeBounds = false;
        // The size from the bounds pass is not used here: the fixed sample size of 2 halves every
        // image's width and height.
        int be =2; // 输出比例
        // 设置 采样 的比例
        options.inSampleSize = be;
        Bitmap bm = BitmapFactory.decodeFile(mPath, options);
        LogUtil.e(TAG, "options.inSampleSize:"+options.inSampleSize+" options.outHeight:"+options.outHeight);
        return bm;
    }

    public static Bitmap getBitmapCircleSize(String mPath){
        int standerWi=SharePrefs.get(SystemConst.appContext, "key_display_width", 480);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 Options
        // 先设置 inJustDecodeBounds=true的解析方式 读取图片属性值
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        // 然后把 inJustDecodeBounds=false 并 把 options进行赋值 给decode方式

        options.inJustDecodeBounds = false;
        // 按屏幕宽度等比计算输出高度
        int bmHi =options.outHeight*(standerWi-20)/options.outWidth;
        // Target width is the screen width minus 20, and the height keeps the aspect ratio. With a
        // width of 480 and a 1000x750 image, this gives 460 by 345.
        int bmWi =standerWi-20;
        options.outHeight = bmHi;
        options.outWidth = bmWi;
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(mPath, options);
        LogUtil.e(TAG, "options.inSampleSize:"+options.inSampleSize+" options.outHeight:"+options.outHeight);
        return bm;
    }

    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1兆,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%,把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 660;//这里设置高度为660f
        float ww = 440;//这里设置宽度为440f


        int be = 1;//be=1表示不缩放
        // Only the longer side is checked against its limit. A 2000x1500 image gives
        // (int)(2000/440) = 4, a 500x900 image gives 1, and a square image takes neither branch
        // and keeps 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // A fresh stream is needed because the bounds pass already consumed the first one.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }

    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里先按50压缩，把压缩后的数据存放到baos中
        // Limits are in KB: compression starts at 35 KB and aims for at most 45 KB, or 150 and 200
        // KB when NetWUtil reports network state 0.
        int bmpsize=35,bmpsizes=45;
        if(NetWUtil.getNetworkState(SystemConst.appContext)==0){
            bmpsize=150;
            bmpsizes=200;
        }
        // Below the trigger size, the original bitmap is returned untouched. Between trigger and
        // target, for example 40 KB with the 35/45 limits, the loop is skipped and the quality-50
        // bytes are decoded.
        if (baos.toByteArray().length / 1024 >= bmpsize) {  //压缩后图片达到阈值时，循环压缩直到不大于bmpsizes kb
            // Each pass re-encodes the original bitmap, starting at quality 100 and stepping down
            // by 10 to 0 before the fallback to 5.
            while (baos.toByteArray().length / 1024 > bmpsizes) {
                LogUtil.v(TAG, "图片大于1M，压缩:baos.toByteArray().length :"+baos.toByteArray().length);
                baos.reset();//重置baos即清空baos
                // Once quality drops to 0 or below, it sticks at 5 and the limit relaxes to 100 KB
                // so the loop can end; if even that is too big, the quality 5 output is kept.
                if(options<=0){
                    options=5;
                    bmpsizes=100;
                }
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                if (options == 5)
                    break;
                options -= 10;//每次都减少10
            }
        }else
            return image;
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
