/*
 * Lists the users who liked a post, twenty per page, and opens a user when a row is tapped. The
 * activity builds LovePeopleAdapter from the post ID and circle flag in the intent, attaches it to
 * the ListView and starts the first request. The adapter fetches page PageIndex and appends each
 * page to its list. A tap on the footer increments PageIndex and requests again, until the loaded
 * count reaches the server's total.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.GetLoveListFromDynamicBean;
import waco.citylife.android.bean.GetLoveListFromDynamicdetailBean;
import waco.citylife.android.fetch.GetLoveListFromDynamicFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 喜欢该动态的人。
 * Extras: "dynamicid" 动态ID，"MisQuan" 是否为圈子话题。
 */
public class DynamicGetLovePeopleActivity extends BaseActivity {

	private LovePeopleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_love_people_list);
		initTitle("喜欢的人");
		Button backbtn = (Button) findViewById(R.id.back_btn);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.people_lsit);
		listView.setDivider(getResources().getDrawable(R.drawable.list_hr));
		// The post ID is read as an int extra, defaulting to 0, and widened to the adapter's long.
		mAdapter = new LovePeopleAdapter(mContext, getIntent().getIntExtra("dynamicid", 0),
				getIntent().getBooleanExtra("MisQuan", false));
		mAdapter.initListView(listView);
		mAdapter.request();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击底部加载更多时 position 超出数据
				if (position < mAdapter.getCount()) {
					GetLoveListFromDynamicdetailBean bean = mAdapter.getItem(position);
					// The bean's UID and icon address go to FriendUtil.isInFriendMap along with
					// the context.
					FriendUtil.isInFriendMap(bean.UID, mContext, bean.IconPicUrl);
				}
			}
		});
	}

	/**
	 * Holds one row's child views; initHolder fills it once per inflated row and setViewContent
	 * reads it on every bind.
	 */
	static class LovePeopleHolder {
		ImageView mhead;
		ImageView msex;
		TextView mage;
		TextView mname;
		TextView msignature;
	}

	/**
	 * 每页20人，点击底部加载下一页
	 */
	class LovePeopleAdapter extends BaseListViewAdapter<LovePeopleHolder, GetLoveListFromDynamicdetailBean> {

		long mDynamicID;
		boolean mIsQuan;
		int PageIndex = 0;
		int emojiWi;

		public LovePeopleAdapter(Context ctx, long dynamicID, boolean isQuan) {
			super(ctx);
			mDynamicID = dynamicID;
			mIsQuan = isQuan;
			// Pixel size of the 13sp dimension, used as both width and height of emoji images
			// drawn into signatures.
			emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
		}

		@Override
		protected void setViewContent(LovePeopleHolder holder, GetLoveListFromDynamicdetailBean bean, int position) {
			holder.mname.setText(bean.Nickname);
			// An empty signature shows a fixed placeholder; otherwise ParseMsgUtil converts the
			// text with emoji sized emojiWi.
			if (StringUtil.isEmpty(bean.Signature))
				holder.msignature.setText("这个家伙很懒，什么都没有留下");
			else
				holder.msignature.setText(ParseMsgUtil.convetToHtml(bean.Signature, context, emojiWi, emojiWi));
			imageLoader.displayImage(bean.IconPicUrl, holder.mhead, options_head);
			// Sex 1 shows the male badge; any other value, including 0, shows the female one.
			holder.msex.setImageResource(bean.Sex == 1 ? R.drawable.bg_male : R.drawable.bg_famale);
			// String.valueOf is needed because TextView.setText(int) would treat the age as a
			// string resource ID.
			holder.mage.setText(String.valueOf(bean.Age));
		}

		@Override
		protected View createItem() {
			return View.inflate(context, R.layout.love_dynamic_people_item, null);
		}

		@Override
		protected LovePeopleHolder initHolder(View view) {
			LovePeopleHolder holder = new LovePeopleHolder();
			holder.mhead = (ImageView) view.findViewById(R.id.people_icon);
			holder.mage = (TextView) view.findViewById(R.id.people_sex_tv);
			holder.msex = (ImageView) view.findViewById(R.id.people_sex_iv);
			holder.mname = (TextView) view.findViewById(R.id.people_name);
			holder.msignature = (TextView) view.findViewById(R.id.people_signature);
			return holder;
		}

		@Override
		protected void doRequest() {
			final GetLoveListFromDynamicFetch fetch = new GetLoveListFromDynamicFetch();
			// The page size is fixed at 20 and PageIndex starts at 0, so the first request asks
			// for page 0.
			fetch.setParams(mDynamicID, 20, PageIndex, mIsQuan);
			fetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// A what of 0 means success; any other code shows the fetch's error
					// description and leaves the list unchanged.
					if (msg.what == 0) {
						GetLoveListFromDynamicBean bean = fetch.get();
						appendData(bean.get());
						// Once the loaded count reaches LoverNum the footer switches to state 5.
						// With 45 likers, pages of 20, 20 and 5 bring the count to 20, 40 and then
						// 45, so only the third page changes the footer.
						if (mBeanList.size() >= bean.LoverNum) {
							changeFooter(mFootView, 5);
						}
					} else {
						ToastUtil.show(context, fetch.getErrorDes(), Toast.LENGTH_SHORT);
					}
				}
			});
		}

		@Override
		protected View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index advances before the request, so each footer tap asks for the next
					// page.
					PageIndex++;
					request();
				}
			};
		}
	}
}
