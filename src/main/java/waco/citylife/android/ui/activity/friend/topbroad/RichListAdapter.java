/*
 * Renders each ranking row below the three-entry header: avatar, nickname with emoji, a sex icon,
 * the 15-day coin spend and a rank number. The activity feeds rows through appendData and clear,
 * and drives the footer through setRequestStatus.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import waco.citylife.android.bean.RichBean;
import waco.citylife.android.fetch.GetUserPopularityFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.hi.R;

public class RichListAdapter extends BaseListViewAdapter<DialogueViewHolder, RichBean> {
	int poplisttype = 0;

	int mSize;
	int emojiWi=24;

	public RichListAdapter(Context ctx,List<RichBean> list,int poptype) {
		super(ctx);
		// Copies the list's current contents; later changes to the caller's list do not reach
		// mBeanList.
		this.mBeanList.addAll(list);
		mSize= ctx.getResources().getDimensionPixelSize(R.dimen.face_layout_hight);
		poplisttype = poptype;
		emojiWi = ctx.getResources().getDimensionPixelSize(
				R.dimen.d_13sp);

	}

	public GetUserPopularityFetch fetcher = new GetUserPopularityFetch();
	public int PageIndex = 0;
	public int PageSize = 10;
 

	public void setRequestStatus(int status) {
		// Passes the code straight to the base class footer on mFootView; the activity uses 5
		// after the last page.
		changeFooter(mFootView, status);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.rich_item, null);
	}

	@Override
	protected DialogueViewHolder initHolder(View view) {
		DialogueViewHolder holder = new DialogueViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.pic);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.popularity = (TextView) view.findViewById(R.id.popularity);
		holder.popularity_num = (TextView) view
				.findViewById(R.id.popularity_num);
		holder.sex = (ImageView) view.findViewById(R.id.sex);
		holder.topNum = (TextView) view.findViewById(R.id.top_num);
		return holder;
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer tap goes through the base class request(), which the activity's
				// subclass answers by posting ADD_MORE_DATA.
				request();
			}
		};
	}

	
	public void clear(){
		// Only empties the bean list and does not notify the list view itself; in the activity,
		// new rows are appended straight after.
		mBeanList.clear();
	}
	
	@Override
	protected void doRequest() {

	}

	@Override
	protected void setViewContent(DialogueViewHolder holder, RichBean bean, int position) {
		
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		holder.name.setText(ParseMsgUtil.convetToHtml(bean.Nickname, context, emojiWi, emojiWi));
		
		// Only Sex equal to 1 shows the male icon; every other value shows the female icon.
		if(bean.Sex==1)
			holder.sex.setImageResource(R.drawable.bg_male_small);
		else 
			holder.sex.setImageResource(R.drawable.bg_female_small);
 		
		holder.popularity.setText("近15天消费金币:");
 		holder.popularity_num.setText(bean.WealthNum+"");
     	// Ranks 1 to 3 are in the header, so adapter position 0 is rank 4.
     	holder.topNum.setText((position+4)+"");

	}

	private SpannableString addForeColorSpan(String str) {
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
		// Greys characters 0 to 2, so the string needs at least three characters or setSpan
		// throws.
		spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

}
