/*
 * Lists the users attached to one video item, loaded in pages of 20 selected by a page index that
 * starts at 0. doRequest fetches the current page and, on success, appends it, moves the footer to
 * state 5 once the loaded count reaches the server's count, and refreshes. On failure it shows a
 * toast made of the error description and a retry hint. A footer click advances the page index and
 * requests again.
 */
package waco.citylife.hi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoGuardBean.VideoGuardDetails;
import waco.citylife.hi.fetch.details.GetVideoDetailsGuardFetch;

public class VideoGuardListAdapter extends BaseListViewAdapter<GuardHolder,VideoGuardDetails> {

	Context mContext;
	int emojiWi = 24;
	
	long DynamicID;
	int PageIndex = 0;// 要请求的页索引

	public VideoGuardListAdapter(Context ctx,long DynamicID) {
		super(ctx);
		this.mContext = ctx;
		this.DynamicID=DynamicID;
		emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}

	@Override
	protected void setViewContent(GuardHolder holder,VideoGuardDetails bean,int position) {
		holder.mname.setText(bean.getNickname());
		// An empty signature shows a placeholder line; otherwise the signature is rendered as HTML
		// with emoji sized emojiWi by emojiWi pixels.
		if (StringUtil.isEmpty(bean.getSignature()))
			holder.msignature.setText("这个家伙很懒，什么都没有留下");
		else
			holder.msignature.setText(ParseMsgUtil.convetToHtml(String.valueOf(bean
					.getSignature()), mContext, emojiWi, emojiWi));
		
		
		imageLoader.displayImage(bean.getIconPicUrl(), holder.mhead,options_head);
		
		// Only sex == 1 selects the male icon; every other value, including 0, gets the female
		// icon.
		if (bean.getSex() == 1) {
			holder.msex.setImageResource(R.drawable.bg_male);
		} else {
			holder.msex.setImageResource(R.drawable.bg_famale);
		}
		holder.mage.setText(StringUtil.getFilterString(
				String.valueOf(bean.getAge())));
		holder.mage.setTextColor(mContext.getResources().getColor(R.color.white));
		
	}
	
	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.love_dynamic_people_item, null);

	}

	@Override
	protected GuardHolder initHolder(View view) {
		GuardHolder holder = new GuardHolder();
		holder.mhead = (ImageView) view.findViewById(R.id.people_icon);
		holder.mage = (TextView) view.findViewById(R.id.people_sex_tv);
		holder.msex = (ImageView) view.findViewById(R.id.people_sex_iv);
		holder.mname = (TextView) view.findViewById(R.id.people_name);
		holder.msignature = (TextView) view.findViewById(R.id.people_signature);
		return holder;
	}
	
	protected void initfriendimage()
	{
	}
	@Override
	public void doRequest() {
		final GetVideoDetailsGuardFetch guardListFetch = new GetVideoDetailsGuardFetch();
		// Arguments are the item ID, the page size of 20 and the current page index.
		guardListFetch.setParams(DynamicID,20,PageIndex);

		guardListFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {

					// Adds this page's entries after those already shown.
					VideoGuardListAdapter.this.appendData(guardListFetch.getVideoGuardList().getLoverList());
					// The footer is switched to state 5 once the loaded size reaches the
					// server's count.
					if (guardListFetch.getVideoGuardList().getLoverNum() <= mBeanList.size())
						VideoGuardListAdapter.this.changeFooter(mFootView, 5);
					VideoGuardListAdapter.this.notifyDataSetChanged();

				} else {
					ToastUtil.show(mContext, guardListFetch.getErrorDes()
									+ "，请重试。", Toast.LENGTH_SHORT);
				}
			}
		});

	}
	
	// 点击底部加载下一页
		@Override
		protected OnClickListener getOnClickListener() {
			// PageIndex is incremented before the request, so the first click asks for page 1
			// after the initial page 0.
			return new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					PageIndex++;
					request();
					notifyDataSetChanged();
				}
			};
		}
		

}
