/*
 * Shows one placeholder row whose text reports either that loading is in progress or that it
 * failed, not real data. The constructor seeds the inherited bean list with a single default entry
 * so there is a row to draw into. setFaileStatus and setReDoStatus flip the shared status flag and
 * refresh the list, and setViewContent picks the row text from that flag alone. Clicking the
 * failed text calls reDoJob, and the footer click calls doRequest; both have empty bodies here.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class TempAdapter extends BaseListViewAdapter<TempViewHolder, NewTypeIndexBean> {
	private static final String TAG = "NewTypeIndexAdapter";
	int itemHi = 100;
	int status = 0; // 0正在加载 1加载错误

	long mZero = 0;
	public final static int STATUS_REQUEST_LOCATION = 4;
	List<NewTypeIndexBean> list = new ArrayList<NewTypeIndexBean>();
	public int mStatus = -1;

	public TempAdapter(Context context) {
		super(context);
		// Replaces the inherited bean list with the single entry built by getDeFaultData.
		mBeanList = getDeFaultData();
		// The item height comes from the dimension resource, which overrides the default of 100.
		itemHi = context.getResources().getDimensionPixelSize(R.dimen.type_index_item_hi);
		// The builder keeps only the last displayer it is given, so the rounded displayer with
		// radius 0 wins over the fade-in one.
		options = new DisplayImageOptions.Builder().cacheOnDisc().showStubImage(R.drawable.type_index_icon1)
				.showImageForEmptyUri(R.drawable.type_index_icon1).showImageOnFail(R.drawable.type_index_icon1).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0)).displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	protected TempViewHolder initHolder(View view) {
		TempViewHolder holder = new TempViewHolder();
		holder.title = (TextView) view.findViewById(R.id.textView_b);
		return holder;
	}

	@Override
	protected View createItem() {
		View view = View.inflate(context, R.layout.temp_item, null);
		return view;
	}

	/**
	 * notifyDataSetChanged makes the visible rows bind again through setViewContent, which is
	 * where the new status text appears.
	 */
	public void setFaileStatus() {
		status = 1;
		notifyDataSetChanged();
	}

	public void setReDoStatus() {
		status = 0;
		notifyDataSetChanged();
	}

	/**
	 * Builds one entry with ID 1 and an empty icon and URL; its title and info strings are never
	 * displayed, because setViewContent ignores the bean.
	 */
	public List<NewTypeIndexBean> getDeFaultData() {
		List<NewTypeIndexBean> mList = new ArrayList<NewTypeIndexBean>();
		NewTypeIndexBean bean1 = getTypeIndexBean(1, "", "附近商户", "快速查找附近夜生活玩乐好去处", "");
		mList.add(bean1);
		return mList;
	}

	public NewTypeIndexBean getTypeIndexBean(final int id, final String iconUrl, final String itemTitle, final String itemInfo, final String url) {
		NewTypeIndexBean bean = new NewTypeIndexBean();
		bean.ItemID = id;
		bean.IconUrl = iconUrl;
		bean.ItemTitle = itemTitle;
		bean.ItemInfo = itemInfo;
		bean.Url = url;
		return bean;

	}

	@Override
	public void doRequest() {

	}

	public List<NewTypeIndexBean> getBeanList() {
		return mBeanList;
	}

	/**
	 * Empties the list in place, so callers holding the list from getBeanList see the change.
	 */
	public void clearn() {
		mBeanList.clear();
	}

	public void reDoJob() {

	}

	/**
	 * Stores the status and passes it to the base class with the inherited footer view.
	 */
	public void setRequestStatus(int status) {
		mStatus = status;
		this.changeFooter(mFootView, status);
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		};
	}

	/**
	 * Only the status flag matters here: 1 shows the failure text with a tap handler, and any
	 * other value shows the loading text.
	 */
	@Override
	protected void setViewContent(TempViewHolder holder, final NewTypeIndexBean bean, int position) {
		if (status == 1) {
			holder.title.setText("加载失败,点击刷新。");
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reDoJob();
				}
			});
		} else
			holder.title.setText("玩命加载中...");
	}
}
