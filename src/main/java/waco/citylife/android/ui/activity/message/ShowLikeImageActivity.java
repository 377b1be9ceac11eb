package waco.citylife.android.ui.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import waco.citylife.android.fetch.GetPicByIdFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 被赞的图片：按 "PicID" 取图片地址并显示。
 */
public class ShowLikeImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_like_image_page);
		initTitle("图片详情");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final ImageView imageView = (ImageView) findViewById(R.id.image);
		final GetPicByIdFetch fetch = new GetPicByIdFetch();
		// A missing "PicID" extra is sent as 0.
		fetch.addParams(getIntent().getIntExtra("PicID", 0));
		// The waiting view is hidden in the handler whether the request succeeds or fails.
		WaitingView.show(mContext);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// A what value of 0 means the fetch succeeded; any other value shows the server's
				// error text.
				if (msg.what == 0) {
					imageLoader.displayImage(fetch.getPicUrl(), imageView, options_nopic);
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
