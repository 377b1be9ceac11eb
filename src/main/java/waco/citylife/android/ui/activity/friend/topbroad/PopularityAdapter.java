/*
 * Binds the users ranked below the podium to rows of popularity_item through the base list
 * adapter's holder pattern. initHolder finds a row's views once, and setViewContent fills them for
 * each bean. The rows arrive from PopuListFragment through appendData and setRequestStatus, and
 * that fragment's subclass supplies doRequest. poplisttype decides whether rows show wealth or
 * popularity.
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

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.List;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.fetch.GetUserPopularityFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;

public class PopularityAdapter extends
		BaseListViewAdapter<PopuViewHolder, FriendBean> {

	int poplisttype = 0;
	int emojiWi = 24;

	public PopularityAdapter(Context ctx, List<FriendBean> list, int poptype) {
		super(ctx);
		// The elements of list are added to the base class's mBeanList, so later changes to the
		// caller's list do not reach the adapter.
		mBeanList.addAll(list);
		mSize = context.getResources().getDimensionPixelSize(
				R.dimen.image_trends_size);
		poplisttype = poptype;
		emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}

	/**
	 * Passes the status to the base class's changeFooter for mFootView; the fragment uses 5 once
	 * all rows are added.
	 */
	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}

	public GetUserPopularityFetch fetcher;
	public int PageIndex;
	public int PageSize;
	int mSize;

	{
		// These initializer lines run after super(ctx) and before the rest of the constructor
		// body.
		fetcher = new GetUserPopularityFetch();
		PageIndex = 0;
		PageSize = 10;
	}

	/**
	 * Does nothing here; PopuListFragment's anonymous subclass overrides it to post the next page.
	 */
	@Override
	protected void doRequest() {

	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		// The returned listener calls the base class's request().
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		};
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.popularity_item, null);
	}

	@Override
	protected PopuViewHolder initHolder(View v) {
		PopuViewHolder mPopuHolder = new PopuViewHolder();
		mPopuHolder.icon = (ImageView) v.findViewById(R.id.pic);
		mPopuHolder.sex = (ImageView) v.findViewById(R.id.pop_item_sex);
		mPopuHolder.name = (TextView) v.findViewById(R.id.name);
		mPopuHolder.popularity = (TextView) v.findViewById(R.id.popularity);
		mPopuHolder.age = (TextView) v.findViewById(R.id.age);
		mPopuHolder.topNum = (TextView) v.findViewById(R.id.top_num);
		return mPopuHolder;
	}

	/**
	 * Empties only the adapter's own mBeanList, not the list passed to the constructor.
	 */
	public void clear() {
		mBeanList.clear();
	}

	@Override
	protected void setViewContent(PopuViewHolder mPopuHolder, FriendBean bean,
			int position) {
		LogUtil.i("人气榜","------人气榜性别 ="+bean.Sex);
		imageLoader.displayImage(bean.IconPicUrl, mPopuHolder.icon,
				options_head);

		mPopuHolder.name.setText(ParseMsgUtil.convetToHtml(bean.Nickname,
				context, emojiWi, emojiWi));

		// Sex 1 shows the male icon, and every other value, 0 included, shows the female icon.
		if (bean.Sex == 1) {
			mPopuHolder.sex.setImageResource(R.drawable.bg_male_small);
		} else {
			mPopuHolder.sex.setImageResource(R.drawable.bg_female_small);
		}

		// Shows the age, then the 岁 suffix, then the constellation text that UserInfoUtil resolves
		// from bean.Constellation.
		mPopuHolder.age.setText(" " + bean.Age +"岁"+"/"+ UserInfoUtil.getConstellation(context, bean.Constellation));

		if (poplisttype == 2) {
			mPopuHolder.popularity.setText("财富:" + bean.WealthNum);
		} else {
			mPopuHolder.popularity.setText("人气:" + bean.PopularityNum);
		}
		// The first three users are on the header podium, so adapter position 0 is rank 4.
		mPopuHolder.topNum.setText((position + 4) + "");
	}

	/**
	 * 将字符串前3个字符设为灰色
	 */
	private SpannableString addForeColorSpan(String str) {
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
		// The span covers characters 0 to 3, so str must have at least three characters or setSpan
		// throws IndexOutOfBoundsException.
		spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanString;
	}
}
