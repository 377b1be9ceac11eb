/*
 * Backs the friend-search result list. It holds the search criteria, the optional phone number and
 * the paging state that the activity's doRequest override reads, and it binds each FriendBean to a
 * row. Rows from a search by criteria show a like icon, which sends a like or dislike request and
 * updates the cached bean. Rows from a phone search show an add button that opens
 * SendCheckInfoActivity. The footer click raises PageIndex and requests the next page.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.FindFriBean;
import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.fetch.PopularityLikeYouFetch;
import waco.citylife.android.fetch.PopulartyDisLikeYouFetch;
import waco.citylife.android.fetch.SearchUserNewListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FindResultAdapter extends
		BaseListViewAdapter<FindResultViewHolder, FriendBean> {
	/**
	 * One fetcher serves every page; the activity's doRequest sets its parameters and reads its
	 * list after each response.
	 */
	SearchUserNewListFetch fetcher = new SearchUserNewListFetch();
	/**
	 * PageSize rows are requested per page; PageIndex starts at 1 and is raised only by the footer
	 * click.
	 */
	int PageSize = 10;
	int PageIndex = 1;
	FindFriBean mParam;
	String phone ="";
	int emojiWi=24;
	public FindResultAdapter(Context ctx, FindFriBean param,String phonenum) {
		super(ctx);
		mParam = param;
		phone =phonenum;
		// Emoji size in pixels for nicknames and signatures, taken from the d_13sp dimension so it
		// matches the text size.
		emojiWi=ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.find_fri_result_item, null);
	}

	@Override
	protected FindResultViewHolder initHolder(View view) {
		FindResultViewHolder holder = new FindResultViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.head);
		holder.name = (TextView) view.findViewById(R.id.textView_b);
		holder.sex = (ImageView) view.findViewById(R.id.personal_sex_age_iv);
		holder.age = (TextView) view.findViewById(R.id.personal_sex_age_tv);
		holder.personalInfo = (TextView) view.findViewById(R.id.order_text3);
		holder.add = (TextView) view.findViewById(R.id.textView3);
		holder.likeiv = (ImageView) view.findViewById(R.id.personal_like_iv);
		return holder;
	}

	@Override
	protected void setViewContent(FindResultViewHolder holder,
			final FriendBean bean, final int position) {
		holder.icon.setTag(bean.IconPicUrl);
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);

		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the user's detail screen with request code 3, passing the row position in
				// the positions extra.
				Intent intent = new Intent(context, FriDetailInfoActivity.class);
				intent.putExtra("UID", bean.UID);
				intent.putExtra("isFriend",false);
				intent.putExtra("positions", position);
				((FindResultActivity)context).startActivityForResult(intent, 3);
			}
		});
		holder.name.setText(ParseMsgUtil.convetToHtml(bean.Nickname, context, emojiWi, emojiWi));
		holder.age.setText(StringUtil.getFilterString(String.valueOf(bean.Age)));
		// Sex 1 shows the male icon; any other value shows the female one.
		if (bean.Sex == 1)
			holder.sex.setImageResource(R.drawable.bg_male);
		else
			holder.sex.setImageResource(R.drawable.bg_famale);
		if (StringUtil.isEmpty(bean.Signature)) {
			holder.personalInfo.setText("这家伙很懒什么都没有留下！");
		} else {
			holder.personalInfo.setText(ParseMsgUtil.convetToHtml(
					StringUtil.getFilterString(bean.Signature), context, emojiWi,emojiWi));
		}
		// An empty phone number means a search by criteria, so the like icon is shown and the add
		// button hidden; otherwise the reverse.
		if(StringUtil.isEmpty(phone)){
			holder.add.setVisibility(View.GONE);
			holder.likeiv.setVisibility(View.VISIBLE);
			// LikeStatus 1 selects the icon and 0 clears it; other values leave the recycled
			// view's previous selection in place.
			if (bean.LikeStatus == 1) {
				holder.likeiv.setSelected(true);
			} else if (bean.LikeStatus == 0) {
				holder.likeiv.setSelected(false);
			}
			holder.likeiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A liked user is disliked; any other status sends a like.
					if (bean.LikeStatus == 1) {
						DislikeU(bean.UID, position);
					} else {
						likeU(bean.UID, position);
					}
				}
			});
		}else{
			holder.likeiv.setVisibility(View.GONE);
			holder.add.setVisibility(View.VISIBLE);
			holder.add.setText("添加");
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SendCheckInfoActivity.class);
					intent.putExtra("ID",bean.UID);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Sends a like for uid behind the waiting view; on success it sets LikeStatus of item pos to 1
	 * and shows the server's message.
	 */
	private void likeU(int uid, final int pos) {
		final PopularityLikeYouFetch mFetch = new PopularityLikeYouFetch();
		WaitingView.show(context);
		mFetch.setParamters(uid);
		mFetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {
				WaitingView.hide();
				// Only a what of 0 counts as success, for a like as for a dislike in DislikeU.
				if (msg.what == 0) {
					// pos was captured when the row was bound, so it indexes mBeanList directly.
					mBeanList.get(pos).LikeStatus = 1;
					ToastUtil.show(context, "" + mFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				} else {
					if (msg.what == -1)
						ToastUtil.show(context, mFetch.getErrorDes() + ",请重试。",
								Toast.LENGTH_SHORT);
					ToastUtil.show(context, "" + mFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
				// The list is redrawn on every outcome, so after a failure the icon shows the
				// unchanged status.
				notifyDataSetChanged();
			};
		});
	}

	/**
	 * Works like likeU but sets LikeStatus to 0 on success, and on failure shows a message only
	 * for a what of -1.
	 */
	private void DislikeU(int uid, final int pos) {

		final PopulartyDisLikeYouFetch mdisFetch = new PopulartyDisLikeYouFetch();
		WaitingView.show(context);
		LogUtil.v("找寻好友页面", "dislikeu  " + uid);
		mdisFetch.setParamters(uid);
		mdisFetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					mBeanList.get(pos).LikeStatus = 0;
					ToastUtil.show(context, "" + mdisFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				} else {
					if (msg.what == -1)
						ToastUtil.show(context, mdisFetch.getErrorDes()
								+ ",请重试。", Toast.LENGTH_SHORT);
				}
				notifyDataSetChanged();
			};
		});
	}

	/**
	 * Does nothing here; the activity's anonymous subclass provides the search request.
	 */
	@Override
	protected void doRequest() {
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		// Footer click: move to the next page and request it. The activity's response handler
		// appends the new rows.
		return new View.OnClickListener() {
			public void onClick(View v) {
				PageIndex++;
				request();
			}
		};
	}
}
