/*
 * Shows a picture enlarged in a dialog fragment. newInstance stores the thumbnail and full-size
 * URLs in the arguments, and onCreateDialog reads them back, paints the cached thumbnail at once
 * if there is one, then lets the shared image loader replace it with the full image. The picture
 * is a square as wide as the screen, pinned to the top of the window, and a tap on it or outside
 * it closes the dialog. Any spinner shown through WaitingView is hidden once the dialog is built.
 */
package waco.citylife.android.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class HeadShowFragDialog extends DialogFragment {
	String thumbUrl;
	String url;
	float pivotX;
	float pivotY;
	Context context;

	/**
	 * The values go in the arguments Bundle so they survive the fragment being recreated.
	 * onCreateDialog reads both keys back, and a null value takes the empty-string branches there.
	 */
	public static HeadShowFragDialog newInstance(String thumbUrl, String url) {
		HeadShowFragDialog f = new HeadShowFragDialog();
		Bundle args = new Bundle();
		args.putString("thumbUrl", thumbUrl);
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		context =getActivity();
		thumbUrl = getArguments().getString("thumbUrl");
		url = getArguments().getString("url");
		
		View layout = View.inflate(context, R.layout.zoom_photo_item, null);
		final Dialog dlg = new Dialog(context, R.style.Imagedialog);
		layout.setMinimumWidth(10000);
		layout.setMinimumHeight(10000);
		final ImageView image = (ImageView) layout.findViewById(R.id.dialog_item);
		int displayWidth = DisplayUtil.getwidth(getActivity());

		if (!StringUtil.isEmpty(thumbUrl)) {
			Bitmap bitmap = ImageLoaderHelper.getInstance().getFromcache(thumbUrl);
			if (bitmap != null)
				image.setImageBitmap(bitmap);
		}

		// With no full-size URL, the default head drawable replaces whatever thumbnail was set
		// above.
		if (StringUtil.isEmpty(url))
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.head_launcher));
		else {
			image.setTag(url);
			ImageLoaderHelper.getInstance().getImageLoader().displayImage(url, image);
		}

		WaitingView.hide();

		// Width and height both take the screen width, and FIT_XY stretches the image into that
		// square. For example, a 1080-pixel-wide screen gives a 1080 by 1080 view whatever the
		// picture's aspect ratio.
		image.getLayoutParams().height = displayWidth;
		image.getLayoutParams().width = displayWidth;
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}

		});


		Animation myAnimation_Scale_In = new ScaleAnimation(0.15f, 1.0f, 0.15f, 1.0f, Animation.RELATIVE_TO_SELF, pivotX,
				Animation.RELATIVE_TO_SELF, pivotY);
		Animation myAnimation_Scale_Out = new ScaleAnimation(1.0f, 0.15f, 1.0f, 0.15f, Animation.RELATIVE_TO_SELF, pivotX,
				Animation.RELATIVE_TO_SELF, pivotY);
		myAnimation_Scale_In.setDuration(400);
		myAnimation_Scale_In.setFillAfter(true);
		myAnimation_Scale_Out.setDuration(400);
		myAnimation_Scale_Out.setFillAfter(false);

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.TOP;
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		w.setAttributes(lp);
		dlg.show();

		return dlg;
	}
}
