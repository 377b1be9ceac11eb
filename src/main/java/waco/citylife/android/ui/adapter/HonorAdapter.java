/*
 * Shows a user's medals, each with its name, count, way of being gained and a round icon, plus a
 * different divider under the last row. Rows come only from the list given to the constructor,
 * because doRequest does nothing and no footer is created.
 */
package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.UserMedalGainBean;
import waco.citylife.hi.R;

public class HonorAdapter extends BaseListViewAdapter<HonorHolder, UserMedalGainBean> {


	/**
	 * Used only to find the last row, and separate from the base list that feeds the rows. With
	 * the one-argument constructor it stays empty, so size minus 1 is -1 and every row gets the
	 * normal divider.
	 */
	List<UserMedalGainBean> mList =new ArrayList<UserMedalGainBean>();	
	Context mContext;
	private final String TAG ="HonorAdapter";
	protected int mImageThumbSize;
	public HonorAdapter(Context context) {
		super(context);
		mImageThumbSize = context.getResources().getDimensionPixelSize(
				R.dimen.trends_image_size);
	}
	
	public HonorAdapter(Context context, List<UserMedalGainBean> list) {
		super(context);
		mList=list;
		// Also copies the list into the base adapter's rows, so mList and mBeanList start with the
		// same items.
		appendData(mList);
	}

	@Override
	protected void setViewContent(HonorHolder holder, final UserMedalGainBean bean,
			final int position) {
		

		holder.title.setText(bean.MedalName);
		// A zero count is written back into the bean as 1, so the row shows "X 1" and the bean
		// keeps 1 from then on.
		if(bean.Amount==0){
			bean.Amount=1;
		}
		holder.amount.setText("X "+bean.Amount);
		holder.content.setText(bean.GainWay);
		
		imageLoader.displayImage(bean.Icon,  holder.icon,options_nopicRound);
		// With a 5-item mList, position 4 shows only the bottom divider and positions 0 to 3 show
		// only the normal one.
		if(position==mList.size()-1 ){
			holder.divBomTv.setVisibility(View.VISIBLE);
			holder.divNorTv.setVisibility(View.GONE);
			LogUtil.v(TAG, "---0---position="+position+"---mlist.size()"+mList.size());
		}else{
			holder.divBomTv.setVisibility(View.GONE);
			holder.divNorTv.setVisibility(View.VISIBLE);
		}
		LogUtil.v(TAG, "--1----position="+position+"---mlist.size()"+mList.size());
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.achievement_item, null);
	}

	@Override
	protected void doRequest() {

	}

	@Override
	protected View createFooter() {
		
		return null;
	}

	@Override
	protected HonorHolder initHolder(View view) {
		HonorHolder holder =new HonorHolder();
		holder.title=(TextView) view.findViewById(R.id.medal_name_tv);
		holder.content=(TextView) view.findViewById(R.id.medal_content_tv);
		holder.icon=(ImageView) view.findViewById(R.id.medal_icon);
		holder.divNorTv=(ImageView) view.findViewById(R.id.divider_normal_tv);
		holder.divBomTv=(ImageView) view.findViewById(R.id.divider_bottom_iv);
		holder.amount=(TextView) view.findViewById(R.id.medal_amount_tv);
		return holder;
	}

	
	/**
	 * Returns the base adapter's rows, not mList.
	 */
	public  List<UserMedalGainBean> getList(){
		return mBeanList;
	}
}
