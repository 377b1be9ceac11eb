package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

/**
 * 列表adapter基类：H为条目的ViewHolder，B为数据bean。
 * 子类给出条目视图、holder和数据绑定，doRequest负责取数据；FOOT区域显示加载状态，点击加载下一页。
 */
public abstract class BaseListAdapter<H, B> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater myInflater;
	public List<B> mBeanList = new ArrayList<B>();
	protected View mFootView;
	protected View mEmptyView;

	/// FOOT区域的控件
	protected TextView v;
	protected ImageView image;
	protected ProgressBar wait;
	protected RelativeLayout footBg;

	/// ImageLoader start
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	protected DisplayImageOptions options_head;//头像-圆角
	protected DisplayImageOptions options_nopic;
	protected DisplayImageOptions options_nopicRound;
	protected DisplayImageOptions options;//通用
	/// ImageLoader end

	public BaseListAdapter(Context ctx) {
		context = ctx;
		myInflater = LayoutInflater.from(ctx);
		// Corner radius in pixels for the rounded displayers below.
		int cornerpix = 7;//圆角
		options_head = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_launcher_little)
		.showImageForEmptyUri(R.drawable.head_launcher_little)
		.showImageOnFail(R.drawable.head_launcher_little)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(cornerpix))
		.build();
		options_nopic = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_nopic)
		.showImageForEmptyUri(R.drawable.icon_nopic)
		.showImageOnFail(R.drawable.icon_nopic)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		options_nopicRound = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_nopic)
		.showImageForEmptyUri(R.drawable.icon_nopic)
		.showImageOnFail(R.drawable.icon_nopic)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(cornerpix))
		.build();
		// This option set has no stub, empty or failure image, so the view keeps whatever it
		// showed before.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		// FOOT区域在构造时就建好，子类构造中即可设置它的状态
		mFootView = createFooter();
	}

	protected abstract void setViewContent(H holder, B bean, int position);

	protected abstract View createItem();

	/**
	 * 按位置创建条目视图，默认与位置无关
	 */
	protected View createItem(int position) {
		return createItem();
	}

	protected abstract H initHolder(View view);

	protected abstract void doRequest();

	/**
	 * 置为加载中后请求数据
	 */
	public void request() {
		// The footer switches to loading before doRequest. If the data arrives synchronously,
		// appendData's status 3 is then the last state.
		changeFooter(mFootView, 1);
		doRequest();
	}

	/**
	 * 追加一页数据，FOOT区域回到点击加载更多
	 */
	public void appendData(List<B> list) {
		// list must not be null, because addAll throws on null.
		mBeanList.addAll(list);
		changeFooter(mFootView, 3);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public B getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		// Only new rows pass through createItem(position). Recycled rows keep the layout of
		// whatever position created them, and the tag always holds the holder.
		if (convertView == null) {
			convertView = createItem(position);
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		// Runs on every bind, including recycled rows, so setViewContent must set every field it
		// uses.
		setViewContent(holder, mBeanList.get(position), position);
		return convertView;
	}

	/**
	 * FOOT区域：状态文字、图标、进度条和背景，点击时调用getOnClickListener
	 */
	protected View createFooter() {
		View footer = myInflater.inflate(R.layout.mfoot_view, null);
		v = (TextView) footer.findViewById(R.id.status_text);
		image = (ImageView) footer.findViewById(R.id.status_image);
		wait = (ProgressBar) footer.findViewById(R.id.progressBar1);
		footBg = (RelativeLayout) footer.findViewById(R.id.relative_bg);
		// setOnClickListener makes the view clickable, so clickability is turned off again after
		// it. changeFooter enables it only for status 3.
		footer.setOnClickListener(getOnClickListener());
		footer.setClickable(false);
		wait.setVisibility(View.INVISIBLE);
		return footer;
	}

	protected View createEmptyView() {
		return null;
	}

	/**
	 * 点击FOOT区域加载下一页
	 */
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				request();
			}
		};
	}

	/**
	 * FOOT区域状态：1加载中，2定位失败，3点击加载更多，4定位中，5没有更多数据，6查看更多，8空白，9圈友上限提示；
	 * 只有3可点击
	 */
	public void changeFooter(View footer, int status) {
		// The controls changed are always the ones from createFooter. The passed view only decides
		// the null check and clickability.
		if (footer == null) {
			return;
		}
		// Status 7, 8 and unknown codes show empty text with background, image and progress
		// hidden. Statuses 2 and 4 keep whatever drawable status 1 last set.
		footBg.setVisibility(status == 6 ? View.VISIBLE : View.INVISIBLE);
		image.setVisibility(status == 1 || status == 2 || status == 4 ? View.VISIBLE : View.INVISIBLE);
		wait.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
		footer.setClickable(status == 3);
		switch (status) {
		case 1:
			image.setImageResource(R.drawable.scoll_idle);
			v.setText("加载中...");
			break;
		case 2:
			v.setText("定位失败，数据为空");
			break;
		case 3:
			v.setText("点击加载更多");
			break;
		case 4:
			v.setText("定位中");
			break;
		case 5:
			v.setText("没有更多数据了");
			break;
		case 6:
			v.setText("查看更多 >");
			break;
		case 9:
			v.setText("仅显示最新加入的200名圈友");
			break;
		default:
			v.setText("");
		}
	}
}
