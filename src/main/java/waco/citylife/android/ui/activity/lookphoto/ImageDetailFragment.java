package waco.citylife.android.ui.activity.lookphoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

/**
 * ImagePagerActivity 的单页：显示大图，加载时先显示缓存里的小图
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private String mSmallUrl;

	public static ImageDetailFragment newInstance(String imageUrl, String smallUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("smallurl", smallUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments survive fragment recreation, so the URLs are read from them rather than passed
		// to fields.
		mImageUrl = getArguments().getString("url");
		mSmallUrl = getArguments().getString("smallurl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		final ImageView image = (ImageView) v.findViewById(R.id.image);
		final ProgressBar loading = (ProgressBar) v.findViewById(R.id.loading);
		ImageLoaderHelper helper = ImageLoaderHelper.getInstance();
		// The small image shows at once if it is already cached; the full image replaces it when
		// loaded.
		Bitmap small = helper.getFromcache(mSmallUrl);
		if (small != null) {
			image.setImageBitmap(small);
		}
		// Hides the spinner on both success and failure.
		helper.getImageLoader().displayImage(mImageUrl, image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
			}
		});
		return v;
	}
}
