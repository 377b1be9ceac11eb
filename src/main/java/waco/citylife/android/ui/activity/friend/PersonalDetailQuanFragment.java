/*
 * Shows, in a paged list, the circles a user created or joined, fetched by the uid passed through
 * newinstance. The inner adapter requests one page at a time through a shared fetcher, appends the
 * results and advances its page index, while the footer "more" view asks for the next page. Loaded
 * rows and the page index are also kept on the fragment, so a rebuilt view restores them instead
 * of fetching again. After each load, SetListData posts a message to mHandler, which resets the
 * list view and toggles the footer from the joined-circle count.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.fetch.GetUserQuanDetailFetch;
import waco.citylife.android.ui.activity.friend.quanzi.CircleThemeActivity;
import waco.citylife.android.ui.activity.newview.AsListView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 个人资料之圈子栏目
 */
public class PersonalDetailQuanFragment extends Fragment {

	/**
	 * Message code that mHandler acts on; SetListData always sends this value.
	 */
	protected static final int RESET_ASLISTVIEW_ALL_VIEWS = 0;

	private View emptyview;

	/**
	 * Use this factory: onCreate reads "uid" from the arguments and would fail if none were set.
	 */
	public static Fragment newinstance(int uid) {
		PersonalDetailQuanFragment pf = new PersonalDetailQuanFragment();
		Bundle  bd = new Bundle();
		bd.putInt("uid", uid);
		pf.setArguments(bd);
		return pf;
	}

	AsListView mList;
	int likesflag = 0;
	public List<String> dynamiclist = new ArrayList<String>();
	TextView emptyMsgTv;
	public List<Integer> likeStatues = new ArrayList<Integer>();
	String AlertMsg = "";

	private FriDetailMineQuanListAdapter madapter;
	private Context mContext;
	private int muid ;





	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		muid = getArguments().getInt("uid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View dyview = inflater.inflate(R.layout.personal_dynamic_fragment, container,false);
		AlertMsg = getActivity().getResources().getString(R.string.no_dynamic);
		mList = (AsListView) dyview.findViewById(R.id.list);
		emptyview = (RelativeLayout) dyview.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) dyview.findViewById(R.id.empty_msg_tv);
		((TextView)dyview.findViewById(R.id.textView2)).setVisibility(View.GONE);
		initview(dyview);//初始化页面
		return dyview;
	}

	LinearLayout footer;
	TextView moreTVFooter;

	List<CircleInfoBean> mTempList;

	private void initview(View v) {
		footer = (LinearLayout) v.findViewById(R.id.foot_ly);
		((TextView)footer.findViewById(R.id.tip_tv)).setText("Ta加入的");
		moreTVFooter = (TextView) v.findViewById(R.id.add_more_foot_ly);
		madapter  = new FriDetailMineQuanListAdapter(mContext,0);


		mList.setAdapter(madapter);

		// A cached list means the view is being rebuilt, so the earlier rows and page index are
		// reused and no request is made.
		if (mTempList!=null) {
			madapter.PageIndex = PageIndex;
			madapter.appendData(mTempList);
			madapter.SetListData();
		}else {
			madapter.doRequest();

		}

		// Each tap loads the page after the last one loaded, since the adapter's PageIndex grows
		// after every successful reply.
		moreTVFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				madapter.doRequest();
			}
		});

	}


	/**	圈子列表适配器 **/
	public class FriDetailMineQuanListAdapter extends BaseListViewAdapter<QuanViewHolder, CircleInfoBean> {
		int mActionType =0;
		/**
		 * One fetcher serves all pages; its list holds only the latest page, so results are
		 * appended to the adapter.
		 */
		public GetUserQuanDetailFetch fetcher = new GetUserQuanDetailFetch();
		public int PageIndex = 0;

		public int PageSize = 10;

		public FriDetailMineQuanListAdapter(Context ctx,int actiontype) {
			super(ctx);
			this.mActionType = actiontype;
		}

		@Override
		protected View createItem(){
			return View.inflate(context, R.layout.detail_my_quan_item, null);
		}

		@Override
		protected QuanViewHolder initHolder(View view) {
			QuanViewHolder holder = new QuanViewHolder();

			holder.indexV = (TextView) view.findViewById(R.id.pinyin_index);
			holder.quanIcon= (ImageView)view.findViewById(R.id.pic);
			holder.quanName = (TextView) view.findViewById(R.id.quan_name_tv);
			holder.quanCount = (TextView) view.findViewById(R.id.person_count);
			holder.quanDesc = (TextView) view.findViewById(R.id.circle_theme_intro_tv);
			holder.quanRly = (RelativeLayout) view.findViewById(R.id.quan_rly);

			return holder;
		}

		/**
		 * The reply comes back on the Handler; msg.what 0 means success and any other value is
		 * shown as an error.
		 */
		@Override
		protected void doRequest() {
			emptyMsgTv.setText("加载中...");
			fetcher.setParamters(muid,PageIndex,PageSize);

			fetcher.request(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 0) {
						listSize = fetcher.getList().size();

						// The joined-circle count is read only from the first page's reply, and
						// mHandler uses it to decide the footer.
						if (PageIndex == 0) {
							//第一页时记录加入的圈子数
							joinQuanListSize = fetcher.getJoinListSize();
						}

						appendData(fetcher.getList());
						// Java copies the reference, so mTempList is the adapter's own list and
						// sees later appends.
						mTempList = madapter.mBeanList;

						// A full page suggests more may follow; a short page (e.g. 7 of 10) hides
						// the "more" view.
						if (listSize >= PageSize) {
							moreTVFooter.setVisibility(View.VISIBLE);
						} else {
							moreTVFooter.setVisibility(View.GONE);
						}
						SetListData();
						// The page index advances only on success, so a failed page is asked for
						// again on the next tap.
						PageIndex++;
						PersonalDetailQuanFragment.this.PageIndex = PageIndex;

					} else {//出现错误
						setFootViewGone();
						emptyMsgTv.setText("暂无数据");
						ToastUtil.show(context, fetcher.getErrorDes(), 1);
					}
				};
			});
		}
		/**
		 * Hides the empty view, refreshes the rows, then lets mHandler reset the list and the
		 * footer.
		 */
		public void SetListData() {

			emptyview.setVisibility(View.GONE);
			madapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(0);
		}

		@Override
		protected View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriDetailMineQuanListAdapter.this.request();
				}
			};
		}

		/**
		 * Only empties the data; callers must refresh the list themselves.
		 */
		public void clear(){
			mBeanList.clear();

		}

		@Override
		protected void setViewContent(QuanViewHolder holder, final CircleInfoBean bean,
				int position) {
			imageLoader.displayImage(bean.PicUrl, holder.quanIcon, options_nopic);
			holder.quanName.setText(bean.QName);

			String PV = "";
			// Counts over 10000 are shown in units of ten thousand, e.g. 15678 becomes "1.6w";
			// exactly 10000 stays "10000".
			if (bean.PV > 10000) {
				PV =  displayW(bean.PV)+"w" ;
			}else {
				PV =  bean.PV+"";
			}
			holder.quanCount.setText(PV);
			holder.quanDesc.setText(bean.Remark);
			int currentStr = bean.Status;
			// Row 0 is compared with 0, so it gets a header whenever its Status is nonzero.
			int previewStr = 0;
			if (position -1>=0) {
				previewStr = mBeanList.get(position - 1).Status;
			}

			// A header appears where Status changes, which assumes rows arrive grouped by Status;
			// 2 is labelled as created, any other value as joined.
			if (previewStr != currentStr) {
				holder.indexV.setVisibility(View.VISIBLE);
				if (currentStr == 2) {
					holder.indexV.setText("Ta创建的");
				} else{
					holder.indexV.setText("Ta加入的");
				}
			} else {
				holder.indexV.setVisibility(View.GONE);
			}

			holder.quanRly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toQuanZi = new Intent(mContext,
							CircleThemeActivity.class);
					toQuanZi.putExtra("CircleType", Integer.valueOf(bean.ID));
					getActivity().startActivity(toQuanZi);
				}
			});
		}

		/**
		 * Divides by 1000, rounds, then divides by 10.0 to keep one decimal, e.g. 12345 gives
		 * 12.345, then 12, then 1.2.
		 */
		public double displayW(double value) {
			return Math.round(value / 1000) / 10.0;
		}

	}

	class QuanViewHolder{
		TextView indexV,quanName,quanCount,quanDesc;
		ImageView quanIcon;
		RelativeLayout quanRly;
	}

	/**
	 * With one or more joined circles the footer is hidden; with none it is shown.
	 */
	int FOOTER_SHOW_SIZE = 1;

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == RESET_ASLISTVIEW_ALL_VIEWS) {
				mList.resetView();

				if (joinQuanListSize >= FOOTER_SHOW_SIZE) {

					footer.setVisibility(View.GONE);
				}else {
					footer.setVisibility(View.VISIBLE);
				}
			}
		};
	};

	/**
	 * Size of the last fetched page, set before it is appended.
	 */
	int listSize = 0;
	/**
	 * Requests use the adapter's page index; the fragment's PageIndex keeps a copy for a rebuilt view.
	 */
	int joinQuanListSize = 0;//用来判断 有没有 加入的圈子

	String str = "";
	int LIKE_PERSON = 3;
	/**
	 * Restored into the adapter when the view is rebuilt so that paging continues where it
	 * stopped.
	 */
	int PageIndex = 0;

	int addNum = 5;
}
