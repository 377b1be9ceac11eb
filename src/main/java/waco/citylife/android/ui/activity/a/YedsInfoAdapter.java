/*
 * Loads ActionBean items page by page and binds them to list rows. doRequest sends the current
 * page index, a page size of 10 and the current zone to the fetcher. On success the fetch callback
 * clears the list for page 0, appends the results and posts the result count to mHandler. mHandler
 * then sets the footer, advances mPageIndex and refreshes the list, while on failure it resets the
 * footer and shows the fetcher's error text. mPageIndex, mBeanList and mFetcher are the state
 * shared between these steps.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.ActionBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class YedsInfoAdapter extends
		BaseListViewAdapter<YedsInfoViewHolder, ActionBean> {
	private static final String TAG = "NewTypeIndexAdapter";
	int itemHi = 100;
	/**
	 * 0 shows the extra block on the first row; any other value hides it.
	 */
	int Type = 0 ;

	public final static int STATUS_REQUEST_LOCATION = 4;
	/**
	 * Message codes that the fetch callback posts to mHandler.
	 */
	final int MSG_ERROR_INFO = 1001;
	final int MSG_SUCESS_INFO = 1002;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SUCESS_INFO) {
				// a short page means there is nothing more to load
				if (msg.arg1 < mPageSize)
					setFootViewGone();
				else
					setRequestStatus(3);
				// The index moves on only after a success, so a failed request retries the same
				// page. For example, 10 results set footer status 3 and index 1; a later page of 4
				// hides the footer and sets index 2.
				mPageIndex++;
				notifyDataSetChanged();
			}
			// The page index stays unchanged on error, and the message text is read from the
			// fetcher.
			if (msg.what == MSG_ERROR_INFO) {
				ResetListFootView();
				ToastUtil.show(context, mFetcher.getErrorDesc(),
						1);
			}
		}

	};

	/**
	 * Used both as the requested page size and as the threshold that decides whether more pages
	 * exist.
	 */
	int mPageSize = 10;
	int mPageIndex = 0;

	/**
	 * A single fetcher is reused for every page; its result list and error text are read after
	 * each request finishes.
	 */
	GetActiveListFetch mFetcher = new GetActiveListFetch();
	public int mStatus = -1;

	public YedsInfoAdapter(Context context ,int type) {
		super(context);
		// The footer starts in status 1 before any request is made.
		this.setRequestStatus(1);
		itemHi = context.getResources().getDimensionPixelSize(
				R.dimen.type_index_item_hi);
		options = new DisplayImageOptions.Builder().cacheOnDisc().
				showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0)).displayer(new RoundedBitmapDisplayer(7)).build();
		Type = type ;
	}

	@Override
	protected YedsInfoViewHolder initHolder(View view) {
		YedsInfoViewHolder holder = new YedsInfoViewHolder();
		holder.title = (TextView) view.findViewById(R.id.index_title);
		holder.textInfo =(TextView) view.findViewById(R.id.index_info);
		holder.typeImage = (ImageView) view.findViewById(R.id.imageView1);
		holder.rly = (RelativeLayout) view.findViewById(R.id.fri_trend_layout);
		holder.mHotpic =(ImageView) view.findViewById(R.id.indent_hot_pic_iv);
		holder.timeTv= (TextView) view.findViewById(R.id.time_tv);
		holder.ly = (LinearLayout) view.findViewById(R.id.info_ly);
		return holder;
	}

	@Override
	protected View createItem() {
		View view = View.inflate(context, R.layout.yeds_info_item, null);
		return view;
	}

	@Override
	public void doRequest() {
		mFetcher.setParams(this.mPageIndex, this.mPageSize,
				SystemConst.getCurrentZoneID(), "");
		mFetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Clearing only for page 0 makes a load from the start replace the old rows
					// instead of appending to them.
					if (mPageIndex == 0)
						clearn();
					// The count is taken before appending and sent as arg1, so mHandler can
					// compare it with the page size.
					int size = mFetcher.getDyList().size();
					mBeanList.addAll(mFetcher.getDyList());
					// The list changes here, but notifyDataSetChanged runs only when mHandler
					// handles this message.
					Message smsg = mHandler.obtainMessage(MSG_SUCESS_INFO);
					smsg.arg1 = size;
					mHandler.sendMessage(smsg);
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR_INFO);
				}
			}
		});
	}

	public List<ActionBean> getBeanList() {
		return mBeanList;
	}

	public void clearn() {
		mBeanList.clear();
	}

	public void setRequestStatus(int status) {
		mStatus = status;
		this.changeFooter(mFootView, status);
	}

	/**
	 * The footer click loads the next page from the current mPageIndex.
	 */
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		};
	}

	@Override
	protected void setViewContent(YedsInfoViewHolder holder, final ActionBean bean,
			int position) {
		// Forces every row to the item height taken from resources in the constructor.
		holder.rly.getLayoutParams().height = itemHi;
		holder.title.setText(bean.Title);
		imageLoader.displayImage(bean.IconURL,holder.typeImage, options) ;

		holder.textInfo.setText(bean.SourceTitle);
		
		// The return value of UrlSelection is ignored here, so unlike the activity there is no
		// WebView fallback.
		holder.textInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UrlSelectUtil.UrlSelection(context, bean.SourceUrl);
			}
		});
		holder.timeTv.setText(bean.timeString);
		// The block is shown only in type 0 and only on row 0; the else branch hides it for every
		// other case.
		if(Type == 0 && position == 0)
		{
			holder.ly.setVisibility(View.VISIBLE);
			holder.ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("mUrl", "http://i.nightlife.example/hd/Active/Index");
				intent.putExtra("Title",bean.Title);
				context.startActivity(intent);				
			}
		});
		}
		else
		{
			holder.ly.setVisibility(View.GONE);
		}
	}

	/**
	 * Codes 1 to 7 and 101 map to built-in icons. Any other code loads IconUrl, or uses the first
	 * icon when IconUrl is empty.
	 */
	private void setShopTypeImage(ImageView typeImage, int shopType,
			String IconUrl) {
		switch (shopType) {
		case 1:
			typeImage.setImageResource(R.drawable.type_index_icon1);
			break;
		case 2:
			typeImage.setImageResource(R.drawable.type_index_icon2);
			break;
		case 3:
			typeImage.setImageResource(R.drawable.type_index_icon3);
			break;
		case 4:
			typeImage.setImageResource(R.drawable.type_index_icon4);
			break;
		case 5:
			typeImage.setImageResource(R.drawable.type_index_icon5);
			break;
		case 6:
			typeImage.setImageResource(R.drawable.type_index_icon6);
			break;
		case 7:
			typeImage.setImageResource(R.drawable.type_index_icon7);
			break;
		case 101:
			typeImage.setImageResource(R.drawable.type_index_icon8);
			break;
		default:
			if (!StringUtil.isEmpty(IconUrl)) {
				imageLoader.displayImage(IconUrl, typeImage);
			} else {
				typeImage.setImageResource(R.drawable.type_index_icon1);
			}
			break;
		}
	}
}
