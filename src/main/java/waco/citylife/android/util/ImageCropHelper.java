/*
 * Gets a photo from the album or camera, can crop it with an external crop app, and turns the
 * result into a file path. The caller starts a flow with take, takemore, pickPhoto or doTakePhoto,
 * which start activities for result under the request codes below. It must then pass its
 * onActivityResult arguments to capituredImage, which stores the source in imageCaptureUri and,
 * when isCrop is set, starts a crop into a new file at imageCaptureUriCutted. getImageCapturePath
 * or getImageCapturePaths then resolve imageCaptureUri to a path, the latter also saving an
 * upright copy into Bimp's shared list and map.
 */
package waco.citylife.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import waco.citylife.android.ui.activity.findphotofile.Bimp;
import waco.citylife.android.ui.activity.findphotofile.BmpTempBean;
import waco.citylife.android.ui.activity.findphotofile.PicListActivity;
import waco.citylife.android.ui.activity.findphotofile.SaveImgFileUtils;

public class ImageCropHelper {
    //================================camera related Defined===================================================//
    public static final int PICK_FROM_FILE = 3; 
    /**
     * capituredImage switches on these same values, so each request code must stay distinct.
     */
    public static final int SINGLE_PICK_FROM_FILE = 4;
    public static final int PICK_FROM_CAMERA = 1;
    public static final int CROP_IMAGE = 2;
    
    /**
     * Source image of the current flow, either the camera output file or the picked image; doCrop
     * crops whatever it points to.
     */
    private Uri imageCaptureUri = null;
    /**
     * Crop destination; newImageFileCutted replaces it with a new timestamped file before every
     * crop.
     */
    private Uri imageCaptureUriCutted;
    /**
     * Camera output file, deleted and replaced on each new capture so earlier shots by this helper
     * do not accumulate.
     */
    private File file;
    private File imageCaputeFileCutted = null;
    
    private Activity activity = null;
    /**
     * doCrop overwrites both with 800 before sending them as the output size, so these values only
     * feed the getters and calcAspectXY.
     */
    private int cropWidth  = 600;
    private int cropHeight = 600;
    
    /**
     * Aspect ratio sent to the crop app: 1:1 unless set by the second constructor or recomputed by
     * the crop size setters.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    
    /**
     * When false, captured or picked images are reported as they are and no crop app is started.
     */
    private boolean isCrop = false;
    private static final String TAG = "ImageCropHelper";
    /**
     * Prefix for crop output files; the current time is appended so each crop gets its own file.
     */
    public final String PIC_CUT_NAME = "photo_cut_img";
    /**
     * 
     *
     * @Title: ImageCropHelper 
     * @Description: 
     * @param @param activity
     * @param @param isCrop
     * @param @param stitle 选择对话框标题
     */
    public ImageCropHelper(Activity activity ,boolean isCrop, String stitle) {
        this.activity    = activity;
        this.isCrop         = isCrop;
        title = stitle;
    }
    
    /**
     * Title of the source choice dialog shown by take; both constructors set it.
     */
    private String title;
    /**
     * Also sets the crop ratio, for example 4 and 3 for a 4:3 crop.
     */
    public ImageCropHelper(Activity activity ,boolean isCrop, String stitle, int aspectX, int aspectY) {
        this.activity    = activity;
        this.isCrop         = isCrop;
        title = stitle;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
    
    /**
     * 
     *
     * @Title: bugesdcard 
     * @Description: 没有找到存储器重写。
     */
    public void bugesdcard() {
   			
    }
    
    /**
     * 
     *
     * @Title: take 
     * @Description: dialog本地相册还是拍照
     */
    public void take() {
		// Item 0 opens the album picker and item 1 the camera, so this array order must match the
		// switch cases below.
		String[] str = new String[] { "本地相册", "马上拍照" };
		int x = 0, y = -1000;
		MMAlert.showAlert(activity, title, str, null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					pickPhoto();
					break;
				case 1:
					doTakePhoto();
					break;
				}
			}
		}, x, y);
    }
    
    //多选
    public void takemore() {
    	// Without mounted external storage no picker starts and only a toast is shown.
    	String status=Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
    	Intent intent = new Intent(activity, PicListActivity.class);//多选
        // The multi-select result comes back under PICK_FROM_FILE, where capituredImage takes the
        // image from the intent's data Uri.
        intent.putExtra("flag", 1);
        activity.startActivityForResult(intent , PICK_FROM_FILE);
        }else {
            ToastUtil.show(activity, "无法获取照片请安装sd卡", Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * 
     *
     * @Title: pickPhoto 
     * @Description: 调用相册
     */
    public void pickPhoto() {
        String status=Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // A crop target is prepared before the picker opens; if cropping follows, doCrop swaps
            // in another new timestamped file.
            imageCaputeFileCutted = SDcardFileHelper.CreateNewPhotoFile(PIC_CUT_NAME
                + TimeUtil.getCurrentTime());
            imageCaptureUriCutted = Uri.fromFile(imageCaputeFileCutted);
            
            Intent mIntent = new Intent(activity, PicListActivity.class);
            // flag 0 with more_pic false asks the list screen for one image, whose path comes back
            // in the path extra handled under SINGLE_PICK_FROM_FILE.
            mIntent.putExtra("flag", 0);
            mIntent.putExtra("more_pic", false);
            activity.startActivityForResult(mIntent ,SINGLE_PICK_FROM_FILE);
            
        }else {
            ToastUtil.show(activity, "无法获取照片请安装sd卡", Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * 
     *
     * @Title: doTakePhoto 
     * @Description: 拍照
     */
    public void doTakePhoto() {
        //判断是否有内存卡
        String status=Environment.getExternalStorageState();
        
        if (status.equals(Environment.MEDIA_MOUNTED)) {
                //设置拍照Intent
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The previous capture of this helper is deleted before a new file is created.
                if(this.file != null && file.exists()){
                    file.delete();
                }
                
                this.file = SDcardFileHelper.CreateNewPhotoFile();
                this.imageCaptureUri = Uri.fromFile(this.file);
                // With EXTRA_OUTPUT the camera writes the full image to this file, so
                // capituredImage uses imageCaptureUri rather than anything in the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageCaptureUri);
                try {
                    intent.putExtra("return-data", false);
                    activity.startActivityForResult(intent, PICK_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
        }else{
            ToastUtil.show(activity, "无法获取照片请安装sd卡", Toast.LENGTH_SHORT);
        }
        
    }

    /**
     * 
     *
     * @Title: isSDCARDMounted 
     * @Description: 判断SD卡的状态
     * @param @return
     * @return boolean
     */
    private boolean isSDCARDMounted(){
        String status=Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) 
            return true;
        
        return false;
    }
    
    /**
     * 
     * @Title: newImageFileCutted
     * @Description: 新的图片文件的句柄
     * @param @return File 
     */    
    private File newImageFileCutted(){
        // Returns null when storage is unmounted, which stops doCrop; if creating the file throws,
        // the field keeps its previous file and that is returned.
        if(isSDCARDMounted()){
        try {
            this.imageCaputeFileCutted = SDcardFileHelper.CreateNewPhotoFile(PIC_CUT_NAME
                    + TimeUtil.getCurrentTime());

            this.imageCaptureUriCutted = Uri.fromFile(this.imageCaputeFileCutted);
            LogUtil.e(TAG, "取得新的剪切图片文件句柄");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.imageCaputeFileCutted;
        }
        return null;
        
    }
    /**
     * 
     *
     * @Title: doCrop 
     * @Description: 剪切图片
     */
    private void doCrop() {
        LogUtil.e(TAG, "doCrop 取得新的剪切图片文件句柄");
        
        if(newImageFileCutted() != null){
        // The crop intent needs at least one handler. On a device with none, no crop is started.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        
         // 使用第一个能处理裁剪的程序
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        // In that case capituredImage still returns true for the uncropped source, and no
        // CROP_IMAGE result follows.
        if (list.isEmpty()) {
            return;
        }
        
        // Naming the component explicitly sends the intent straight to that app without a chooser.
        ResolveInfo res = list.get(0);
        intent.setData(this.imageCaptureUri);
        Intent i = new Intent(intent);
        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        
        // Output is fixed at 800 by 800 here, overriding values given through the setters, while
        // the aspect extras still come from aspectX and aspectY.
        cropWidth = 800;
        cropHeight = 800;
        i.putExtra("outputX", cropWidth);
        i.putExtra("outputY", cropHeight);
        i.putExtra("aspectX", aspectX);
        i.putExtra("aspectY", aspectY);
        i.putExtra("scaleUpIfNeeded", true);// 去黑边 
        i.putExtra("scale", true);
        i.putExtra("crop", "true");
        i.putExtra("return-data", false);// 是否返回压缩图片数据
        i.putExtra("noFaceDetection", true);
        // The cropped image is written to the file prepared by newImageFileCutted instead of
        // coming back in the result intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT, this.imageCaptureUriCutted);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        i.putExtra("flag", 10);
        activity.startActivityForResult(i, CROP_IMAGE);
        }
        
    }
    
    /**
     * 
     *
     * @Title: capituredImage 
     * @Description: 显示图片, true 返回获得图片成功 fasle 图片获取失败
     * @param @param requestCode
     * @param @param resultCode
     * @param @param data
     * @param @return
     * @param @throws IOException
     * @return boolean
     */
    public boolean capituredImage(int requestCode, int resultCode, Intent data) throws IOException {
      boolean result = false;
      // Any other result code, such as a cancel, leaves result false and changes no state.
      if (resultCode == Activity.RESULT_OK) {
           switch (requestCode) {
            //相机拍摄的照片。
            case PICK_FROM_CAMERA:
                // For the camera, imageCaptureUri already points at the file set in doTakePhoto,
                // so the intent is not read.
                if (this.isCrop) {
                    doCrop();
                }
                result = true;
                break;
            //剪切完成。
            case CROP_IMAGE:
                // The cropped file is at imageCaptureUriCutted; imageCaptureUri still names the
                // uncropped source.
                result = true;
                break;
            // Multi-select results carry the image as the intent's data Uri.
            case PICK_FROM_FILE:
              //相册中选取照片。
                this.imageCaptureUri = data.getData(); 
                if (this.isCrop) {
                
                    doCrop();
                }
                result = true;
                break;
            case SINGLE_PICK_FROM_FILE:
                String patha = "";
                if(data!=null){
                    patha = data.getStringExtra("path");
                }
                LogUtil.e(TAG,"patha: "+patha);
                // The list screen returns a filesystem path, so it is wrapped as a file Uri to be
                // handled like a camera capture.
                this.imageCaptureUri = Uri.fromFile(new File(patha));
                
                if (this.isCrop) {
                
                    doCrop();
                }
                result = true;
                break;
            default:
                break;
            }
         
        }
        return result;
     }
    
    /**
     * 
     *
     * @Title: calcAspectXY 
     * @Description: 计算高宽比
     */
    private void calcAspectXY() {
        // The ratio is scaled by 10000 so integer division keeps four digits: 600 by 400 gives
        // aspectX 15000 and aspectY 10000, which is 3:2.
        aspectX = (10000 * cropWidth / cropHeight);
        aspectY = 10000;
    }
    
    /**
     * @return the cropWidth
     */
    public int getCropWidth() {
        return cropWidth;
    }

    /**
     * @param cropWidth the cropWidth to set
     */
    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
        calcAspectXY();
    }

    /**
     * @return the cropHeight
     */
    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * @param cropHeight the cropHeight to set
     */
    public void setCropHeight(int cropHeight) {
        // A height of 0 makes calcAspectXY divide by zero and throw ArithmeticException.
        this.cropHeight = cropHeight;
        calcAspectXY();
    }
    
    /**
     * 
     *
     * @Title: getImageCaptureUri 
     * @Description: 拍照后返回的Uri
     * @param @return
     * @return Uri
     */
    public Uri getImageCaptureUri() {
      return this.imageCaptureUri;
    }
    
    /**
     * 
     *
     * @Title: getImageCapturePath 
     * @Description: 拍照后返回的Uri路径
     * @param @return
     * @return String
     */
    public String getImageCapturePath() {
        String img_path = null;
        
        // Returns null when no image has been set, and also when the scheme is neither file nor
        // content.
        if(this.imageCaptureUri != null){
          if(this.imageCaptureUri.getScheme().equals("file")){
              img_path = this.imageCaptureUri.getPath();
          }else if (this.imageCaptureUri.getScheme().equals("content")) {
              // For a content Uri the media store DATA column holds the file path, read from the
              // first row only.
              String[] proj = { MediaStore.Images.Media.DATA };  
              Cursor actualimagecursor = activity.getContentResolver().query(this.imageCaptureUri, proj,null, null, null);  
              int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
              actualimagecursor.moveToFirst();  
              img_path = actualimagecursor.getString(actual_image_column_index);  
          }
        }
        
        return img_path;
      }
    
    /**
     * Resolves the path as getImageCapturePath does, then decodes the image, rotates it upright by
     * its EXIF angle and saves it under the original base name. A BmpTempBean with original path,
     * saved path and thumbnail goes into Bimp.list and the bitmap into Bimp.map. The saved path is
     * returned; on IOException the path reached so far is returned.
     */
    public String getImageCapturePaths() {
        String img_path = null;
        if(this.imageCaptureUri != null){
          if(this.imageCaptureUri.getScheme().equals("file")){
              img_path = this.imageCaptureUri.getPath();
          }else if (this.imageCaptureUri.getScheme().equals("content")) {
              String[] proj = { MediaStore.Images.Media.DATA };  
              Cursor actualimagecursor = activity.getContentResolver().query(this.imageCaptureUri, proj,null, null, null);  
              int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
              actualimagecursor.moveToFirst();  
              img_path = actualimagecursor.getString(actual_image_column_index);  
          }
          
          try {
			Bitmap bm = Bimp.revitionImageSizeCareNet(img_path);
			int angle = PhotoRunnerHelper.getExifOrientation(img_path);
			 if (angle != 0) {
				 bm = PhotoRunnerHelper.getNormalPic(bm, angle);
	              }
	            BmpTempBean tmp = new BmpTempBean();
				tmp.path = img_path;
				// The base name lies between the last slash and the last dot: /sdcard/DCIM/a.b.jpg
				// gives a.b.
				String newStr = img_path.substring(img_path.lastIndexOf("/") + 1,  img_path.lastIndexOf("."));  
				img_path = SaveImgFileUtils.saveBitmap(bm, ""+newStr);
				tmp.newPath = img_path;
				LogUtil.e(TAG, "bean.newPath:" + tmp.newPath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// outHeight is an output field that decoding overwrites; inSampleSize 3 is what
				// asks the decoder for a reduced thumbnail.
				options.outHeight = 100;
				options.inJustDecodeBounds = false;
				options.inSampleSize = 3;
				tmp.thubBmp = BitmapFactory.decodeFile(img_path,options);
  
				Bimp.list.add(tmp);
  
				// Keyed by the saved path, equal to tmp.newPath, so a list entry can find its full
				// bitmap.
				Bimp.map.put(img_path, bm);
				
          } catch (IOException e) {
				e.printStackTrace();
		    }
		}
        return img_path;
    }
    
    /**
     * @return the imageCaptureUriCutted
     */
    public Uri getImageCaptureUriCutted() {
        return imageCaptureUriCutted;
    }
}
