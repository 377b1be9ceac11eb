/*
 * Shows one loading dialog at a time through a static field. show(Context) first checks the
 * network and otherwise toasts an error; show(Context, String) builds the dialog with
 * createLoadingDialog only when none is showing; hide dismisses it and clears the field so the
 * next show builds a fresh one.
 */
package waco.citylife.android.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.NetWUtil;

import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class WaitingView {
   private static Dialog dialog;
   public static void show(Context context, String tip){
	   // A dialog is created only for an Activity context and only when none is showing. A repeat
	   // call while one is visible leaves the existing dialog and its tip unchanged, and a null or
	   // empty tip becomes a default waiting message.
	   if(context instanceof Activity && (dialog == null || !dialog.isShowing())){
		   if(tip == null || "".equals(tip)){
			   tip = "请等待...";
		   }
		   dialog = createLoadingDialog(context, tip);
		   dialog.setCanceledOnTouchOutside(false);
		   // This runs after createLoadingDialog's setCancelable(false), so the back key can close
		   // a dialog shown through here.
		   dialog.setCancelable(true);
		   dialog.show();
	   }
   }

 //得到自定义的progressDialog
   public static Dialog createLoadingDialog(Context context, String msg) {

	   	LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		spaceshipImage.setImageResource(R.drawable.waitingview_anim);
		AnimationDrawable animationDrawable=(AnimationDrawable)spaceshipImage.getDrawable();
		animationDrawable.start();
		// 使用ImageView显示动画
		
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.Imagedialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
   
   public static void show(Context context){  
     if(NetWUtil.isOpenNetwork(context)){
    	 	WaitingView.show(context, null);
     }else{
    	 ToastUtil.show(context, "网络连接异常。", Toast.LENGTH_LONG);
     }
   }
   public static void hide(){
	   try{
		   // If dismiss throws, the exception is discarded and the field keeps its old reference;
		   // show then relies on isShowing to decide whether to build a new one.
		   if(dialog != null){
				dialog.dismiss();
				dialog = null;
			}
	   }catch(Exception e){
		   
	   }
   }
}
