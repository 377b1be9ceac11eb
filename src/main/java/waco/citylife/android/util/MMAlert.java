package waco.citylife.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brabetix.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.bean.PicBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.lookphoto.ImagePagerActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;
import waco.citylife.hi.impl.GiftPopViewInterface;
import waco.citylife.hi.video.GiftListPagerView;

/**
 * 各类弹出框
 */
public class MMAlert {

	/** showDoubleAlert 中第一列（年份）选中的位置 */
	public static int mPosition = 0;

	/**
	 * Shared by the list and two-column dialogs. In showDoubleAlert the index comes from the
	 * constellation column.
	 */
	public interface OnAlertSelectId {
		/** @param whichButton 选中项的序号 */
		void onClick(int whichButton);
	}

	/******************** 提示框：内容在前，标题在后 ********************/

	public static AlertDialog showAlert(Context context, String msg, String title) {
		// Note the argument order: msg comes before title. With cancel left null, only one button
		// shows.
		return showAlert(context, msg, title, "确定", null, null, null);
	}

	public static AlertDialog showAlert(Context context, String msg, String title, DialogInterface.OnClickListener lOk) {
		return showAlert(context, msg, title, "确定", null, lOk, null);
	}

	public static AlertDialog showAlert(Context context, String msg, String title, DialogInterface.OnClickListener lOk,
			DialogInterface.OnClickListener lCancel) {
		return showAlert(context, msg, title, "确定", "取消", lOk, lCancel);
	}

	public static AlertDialog showAlert(Context context, String msg, String title, String ok, DialogInterface.OnClickListener lOk) {
		return showAlert(context, msg, title, ok, null, lOk, null);
	}

	public static AlertDialog showAlert(Context context, String msg, String title, String ok, String cancel,
			DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
		// A null lOk still adds the button. Clicking it just closes the dialog.
		builder.setPositiveButton(ok, lOk);
		// The cancel button appears only when its text is given. lCancel alone has no effect.
		if (cancel != null) {
			builder.setNegativeButton(cancel, lCancel);
		}
		return builder.show();
	}

	/** 以自定义视图显示 */
	public static AlertDialog showAlert(Context context, View view) {
		return new AlertDialog.Builder(context).setView(view).show();
	}

	/******************** 提示框：标题在前，内容在后 ********************/

	public static AlertDialog showAlertInfo(Context context, String title, String msg) {
		// Only swaps the argument order to title first.
		return showAlert(context, msg, title);
	}

	public static AlertDialog showAlertInfo(Context context, String title, String msg, String ok, DialogInterface.OnClickListener lOk,
			String cancel, DialogInterface.OnClickListener lCancel) {
		return showAlert(context, msg, title, ok, cancel, lOk, lCancel);
	}

	/******************** 选项列表 ********************/

	/**
	 * 选项列表，点选后回调选中序号；exit 为取消按钮文字（null 时为“取消”）。
	 * 窗口贴底显示，x、y 为偏移（y 为 -1000 时即贴在屏幕底部）。
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId alertDo,
			int x, int y) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// alertDo must not be null. The dialog closes after this callback returns.
				alertDo.onClick(which);
			}
		});
		// This button only closes the dialog, and alertDo is not called on cancel.
		builder.setNegativeButton(exit == null ? "取消" : exit, null);
		return showAt(builder.create(), x, y);
	}

	static Dialog showAt(Dialog dlg, int x, int y) {
		// Attributes are set before show(). With bottom gravity, y is measured upward from the
		// bottom edge.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = x;
		lp.y = y;
		lp.gravity = Gravity.BOTTOM;
		dlg.getWindow().setAttributes(lp);
		dlg.show();
		return dlg;
	}

	/**
	 * 两列选择：第一列为 items（选中位置存入 mPosition），第二列为星座；确定后以星座序号回调
	 */
	public static Dialog showDoubleAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId alertDo,
			int x, int y, int selectPos) {
		// selectPos is the initial row of the first column.
		final NumberPicker first = picker(context, items, selectPos);
		// The second column always starts at the first constellation.
		final NumberPicker second = picker(context, context.getResources().getStringArray(R.array.constellation), 0);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(first);
		layout.addView(second);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first column is returned through the static mPosition, not the callback. It
				// keeps the last confirmed value across dialogs.
				mPosition = first.getValue();
				alertDo.onClick(second.getValue());
			}
		});
		builder.setNegativeButton(exit == null ? "取消" : exit, null);
		return showAt(builder.create(), x, y);
	}

	static NumberPicker picker(Context context, String[] items, int selectPos) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		// items must not be empty. An empty array gives a max of -1, which NumberPicker rejects.
		picker.setMaxValue(items.length - 1);
		// setDisplayedValues needs at least max - min + 1 entries, so the range is set first.
		picker.setDisplayedValues(items);
		picker.setValue(selectPos);
		return picker;
	}

	/** 列表选择框 */
	static Dialog showList(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		// The position passed is the item index. The dialog stays open after a click unless the
		// listener dismisses it.
		list.setOnItemClickListener(listener);
		return new AlertDialog.Builder(context).setTitle(title).setView(list).show();
	}

	/** 选择卡种 */
	public static Dialog showChooseCardAlert(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
		return showList(context, title, items, listener);
	}

	/** 选择整点时间，序号即小时 */
	public static Dialog showDataPickerAlert(Context context, AdapterView.OnItemClickListener listener) {
		String[] hours = new String[24];
		for (int i = 0; i < 24; i++) {
			// Labels run from 0:00 to 23:00, so the clicked position equals the hour.
			hours[i] = i + ":00";
		}
		return showList(context, "选择时间", hours, listener);
	}

	/******************** 自定义内容 ********************/

	static LinearLayout vertical(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is 1/20 of the screen width on every side, e.g. 36 px on a 720 px screen.
		int pad = context.getResources().getDisplayMetrics().widthPixels / 20;
		layout.setPadding(pad, pad, pad, pad);
		return layout;
	}

	static TextView text(Context context, LinearLayout layout, String str) {
		TextView tv = new TextView(context);
		tv.setText(str);
		layout.addView(tv);
		return tv;
	}

	static Button button(Context context, LinearLayout layout, int id, String str, View.OnClickListener listener) {
		Button btn = new Button(context);
		btn.setId(id);
		btn.setText(str);
		btn.setOnClickListener(listener);
		layout.addView(btn);
		return btn;
	}

	/** 留言框（id 为 R.id.editText1）加发送按钮 */
	static Dialog showEditAlert(Context context, LinearLayout layout, String msg, String send, View.OnClickListener listener) {
		text(context, layout, msg);
		EditText edit = new EditText(context);
		// The fixed id lets callers look up the typed text.
		edit.setId(R.id.editText1);
		layout.addView(edit);
		// Clicking this button does not close the dialog by itself.
		button(context, layout, View.NO_ID, send, listener);
		return new AlertDialog.Builder(context).setView(layout).show();
	}

	/** 加好友：输入验证信息后发送 */
	public static Dialog addfriend(Context context, String msg, View.OnClickListener listener) {
		return showEditAlert(context, vertical(context), msg, "发送", listener);
	}

	/** 赠送礼物：显示礼物，输入留言后赠送 */
	public static Dialog showSendGiftAlert(Context context, String msg, GiftBean bean, ImageLoader imageLoader,
			View.OnClickListener listener) {
		LinearLayout layout = vertical(context);
		ImageView pic = new ImageView(context);
		layout.addView(pic);
		// The image loads asynchronously, so the dialog may show before it arrives.
		imageLoader.displayImage(bean.PicUrl, pic);
		text(context, layout, bean.GiftsName);
		return showEditAlert(context, layout, msg, "赠送", listener);
	}

	/**
	 * 扫码礼物：IfYouCanGet 为 "Y" 时可领取（按钮 R.id.get_btn 直接领取，R.id.get_check_btn 签到并领取）
	 */
	public static Dialog showQRCodeGiftAlert(Context context, String shopName, String giftName, String popularity,
			ImageLoader imageLoader, String giftUrl, String ifYouCanGet, View.OnClickListener listener) {
		LinearLayout layout = vertical(context);
		text(context, layout, shopName);
		ImageView pic = new ImageView(context);
		layout.addView(pic);
		imageLoader.displayImage(giftUrl, pic);
		text(context, layout, giftName);
		text(context, layout, popularity);
		// Any value other than "Y", null included, shows the cannot-claim text.
		if ("Y".equals(ifYouCanGet)) {
			// Both buttons share one listener, which tells them apart by view id.
			button(context, layout, R.id.get_btn, "领取", listener);
			button(context, layout, R.id.get_check_btn, "签到并领取", listener);
		} else {
			text(context, layout, "暂不能领取");
		}
		return new AlertDialog.Builder(context).setView(layout).show();
	}

	/** 积分兑换成功，可分享 */
	public static Dialog showexchangecountAlert(Context context, View.OnClickListener shareListener) {
		LinearLayout layout = vertical(context);
		text(context, layout, "兑换成功");
		button(context, layout, View.NO_ID, "分享到微信朋友圈", shareListener);
		// The close button only dismisses the dialog. Sharing leaves it open.
		return new AlertDialog.Builder(context).setView(layout).setNegativeButton("关闭", null).show();
	}

	/** 礼物面板，贴底显示 */
	public static Dialog showGiftAlert(Context context, BaseActivity activity, GiftPopViewInterface impl, int x, int y) {
		View view = GiftListPagerView.newInstance(context, activity, impl).getGiftListPagerView();
		// create() is used rather than show() so showAt can place the window before it appears.
		return showAt(new AlertDialog.Builder(context).setView(view).create(), x, y);
	}

	/** 没有商家时的提示 */
	public static AlertDialog showNullShopAlert(Context context, String title, String msg) {
		// A null msg or title falls back to the defaults, while an empty string is shown as is.
		return showAlert(context, msg == null ? "没有找到相关商家" : msg, title == null ? "提示" : title);
	}

	/** 首次进入聊天的提示 */
	public static AlertDialog showFirstChatAlert(Context context) {
		return showAlert(context, "聊天时请注意保护个人隐私，谨防陌生人要求转账、汇款。", "温馨提示", "我知道了", null);
	}

	/** 账号被冻结的提示，hasUrl 时可查看详情页 */
	public static AlertDialog ShowBlockedAccountAlert(final Context context, boolean hasUrl, String msg, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null);
		if (hasUrl) {
			builder.setNeutralButton("查看详情", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The extra key "mUrl" must match what WebViewActivity reads. context should
					// be an Activity, because starting from another Context without
					// FLAG_ACTIVITY_NEW_TASK throws.
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("mUrl", url);
					context.startActivity(intent);
				}
			});
		}
		return builder.show();
	}

	/** 功能引导图，每张只显示一次，点击关闭 */
	public static void ShowGuideImage(Context context, int resId) {
		String key = "key_guide_image_" + resId;
		// Keyed by resource id, so each guide image shows at most once until preferences are
		// cleared.
		if (SharePrefs.get(context, key, false)) {
			return;
		}
		// Saved before showing, so the image counts as seen however the dialog is closed.
		SharePrefs.set(context, key, true);
		final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(resId);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setContentView(iv);
		dlg.show();
	}

	/**
	 * 查看头像大图：从 (pivotX, pivotY)（相对屏幕的比例）放大显示，点击关闭
	 */
	public static Dialog showImageAlert(Context context, String iconUrl, String bigUrl, ImageLoader imageLoader,
			DisplayImageOptions options, float pivotX, float pivotY) {
		final Dialog dlg = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Falls back to the small icon when no big URL is given.
		imageLoader.displayImage(StringUtil.isEmpty(bigUrl) ? iconUrl : bigUrl, iv, options);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setContentView(iv);
		// Grows from 0 to full size around the pivot, given as fractions of the parent. For
		// example, 0.5, 0.5 zooms from the center.
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_PARENT, pivotX,
				Animation.RELATIVE_TO_PARENT, pivotY);
		anim.setDuration(300);
		iv.startAnimation(anim);
		dlg.show();
		return dlg;
	}

	/** 浏览一组图片，从 position 开始 */
	public static void showGalleryAlert(Context context, ArrayList<PicBean> list, int position, FragmentManager fm) {
		// Two parallel lists share one index per picture, and position indexes both.
		ArrayList<String> bigs = new ArrayList<String>();
		ArrayList<String> smalls = new ArrayList<String>();
		for (PicBean bean : list) {
			bigs.add(bean.BigPicUrl);
			smalls.add(bean.SmallPicUrl);
		}
		ImagePagerActivity.imageBrower(position, bigs, smalls, context);
	}
}
