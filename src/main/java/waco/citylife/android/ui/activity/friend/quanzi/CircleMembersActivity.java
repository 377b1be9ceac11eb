/*
 * Lists the members of the circle passed in the "QuanInfo" extra, with the data, paging and
 * selection kept in CircleMembersAdapter. The activity drives the adapter: search text feeds its
 * UID filter, the manager label toggles checkbox mode, and the buttons delete selected members or
 * promote or demote them through server fetches. On success outside a search, the fetcher's
 * manager and member lists are edited locally and mBeanList is rebuilt with managers first. During
 * a search, all state is cleared and the adapter reloads from page 0. Deleted members are counted
 * and returned to the caller on finish.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.CircleMemberBean;
import waco.citylife.android.fetch.CircleDelQuanUserFetch;
import waco.citylife.android.fetch.CircleSetQuanManagerFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleMembersActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	private CircleMembersAdapter mAdapter;
	private EditText editText;
	private View searchlayout;
	private Button pwdCleanBtn;
	private TextView cancel;
	private ListView listView;
	private TextView manager;
	private Button cancelm, deletem, deletel;
	private ImageView theline;
	private CircleInfoBean mHeadBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.clrcle_members);
		initTitle("圈成员");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		// The extra must be present: initview and onTextChanged read RoleType from it directly.
		this.mHeadBean = ((CircleInfoBean) getIntent().getSerializableExtra(
				"QuanInfo"));
		initview();
	}

	private void initview() {
		editText = (EditText) findViewById(R.id.editText_seach);
		manager = (TextView) findViewById(R.id.manager);
		deletem = (Button) findViewById(R.id.deletem);
		cancelm = (Button) findViewById(R.id.cancelm);
		deletel = (Button) findViewById(R.id.deletel);
		searchlayout = findViewById(R.id.searchlayout);
		theline = (ImageView) findViewById(R.id.theline);
		pwdCleanBtn = (Button) findViewById(R.id.account_clear_button);
		cancel = (TextView) findViewById(R.id.cancel);
		pwdCleanBtn.setOnClickListener(this);
		// RoleType 3 hides the manager toggle, so that role can only browse and search.
		if (mHeadBean.RoleType == 3) {
			manager.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.list);

		listView.setDivider(null);

		// The adapter receives the action buttons and the manager label so it can show or hide
		// them as rows are checked.
		mAdapter = new CircleMembersAdapter(mContext, mHeadBean, deletem,
				cancelm, deletel, theline, manager, mHeadBean.RoleType);
		mAdapter.initListViews(listView);
		mAdapter.request();
		editText.addTextChangedListener(this);
		manager.setOnClickListener(this);
		cancel.setOnClickListener(this);
		deletem.setOnClickListener(this);
		cancelm.setOnClickListener(this);
		deletel.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.account_clear_button:
				editText.setText("");
				pwdCleanBtn.setVisibility(View.INVISIBLE);
				break;
			case R.id.manager:
				// Both directions of the toggle drop the current selection and uncheck every row,
				// so no stale choice survives; the label text "管理" or "取消" is the mode state.
				mAdapter.getDeletePos().clear();
				mAdapter.ismanager = 0;
				for (int i = 0; i < mAdapter.mBeanList.size(); i++) {
					CircleMemberBean bean = mAdapter.mBeanList
							.get(i);
					bean.CheckBoxStatus = false;
				}
				if (manager.getText().equals("管理")) {
					manager.setText("取消");
					mAdapter.checkmanager = true;
				} else {
					manager.setText("管理");
					mAdapter.SetViewVisi(View.GONE);
					deletel.setVisibility(View.GONE);
					mAdapter.checkmanager = false;
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.cancel:
				// Starts a search for the trimmed text as UID from page 0, clearing cached lists
				// first so results are not mixed with the full list.
				mAdapter.getDeletePos().clear();
				setviewgone();
				mAdapter.UID = editText.getText().toString().trim();
				mAdapter.IsSearch = true;
				mAdapter.PageIndex = 0;
				mAdapter.quanFetch.membermainmanger.clear();
				mAdapter.quanFetch.membermanger.clear();
				mAdapter.mBeanList.clear();
				mAdapter.notifyDataSetChanged();
				mAdapter.request();
				break;
			case R.id.deletem:
				List<Integer> delArrss = mAdapter.getDeletePos();
				if (delArrss.size() != 0) {
					deletemer();
				}
				break;
			case R.id.cancelm:
				// ismanager 1 means managers are selected, so they are demoted with action 0; 2
				// means ordinary members are selected and promoted with action 1; 0 does nothing.
				if (mAdapter.ismanager == 1) {
					// 确定取消管理员
					SetManager(0);
				}
				if (mAdapter.ismanager == 2) {
					// 确定设置成管理员
					SetManager(1);
				}
				break;
			case R.id.deletel:
				List<Integer> delArrs = mAdapter.getDeletePos();
				if (delArrs.size() != 0) {
					deletemer();
				}
				break;
		}
	}

	// 1--设置管理员，0---取消管理员
	private void SetManager(int action) {
		// Sends the circle ID, the comma-joined UIDs of the selected rows, and the action; the
		// UIDs are read before any list is changed.
		CircleSetQuanManagerFetch quanFetch = new CircleSetQuanManagerFetch();
		quanFetch.addParams(mHeadBean.ID, GetPostion(), action);
		WaitingView.show(mContext);
		quanFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					mAdapter.ismanager = 0;
					if (!mAdapter.IsSearch) {
						// Selection positions are indices into the list as shown, so it is copied
						// to cachlist before mBeanList is cleared and the beans are looked up
						// there.
						cachlist.clear();
						cachlist.addAll(mAdapter.mBeanList);
						mAdapter.mBeanList.clear();
						if (action == 1) {
							// 刷新控件+把列表的数据放到管理员列表里
							List<Integer> delArrs = mAdapter.getDeletePos();
							// Each selected bean moves from the member list to the manager list by
							// object removal, then resetdata rebuilds the rows.
							for (int i = 0; i < delArrs.size(); i++) {
								int pos = delArrs.get(i);
								CircleMemberBean bean = cachlist.get(pos);
								mAdapter.quanFetch.memberlists.remove(bean);
								bean.CheckBoxStatus = false;
								mAdapter.quanFetch.membermanger.add(bean);
							}
							resetdata();
						} else {
							// 刷新控件+把管理员列表的数据放到到列表里
							List<Integer> delArrs = mAdapter.getDeletePos();
							for (int i = 0; i < delArrs.size(); i++) {
								int pos = delArrs.get(i);
								CircleMemberBean bean = cachlist.get(pos);
								mAdapter.quanFetch.membermanger.remove(bean);
								bean.CheckBoxStatus = false;
								mAdapter.quanFetch.memberlists.add(bean);
							}
							resetdata();
						}
					} else {
						// 刷新列表
						mAdapter.getDeletePos().clear();
						mAdapter.IsSearch = false;
						mAdapter.PageIndex = 0;
						mAdapter.UID = "";
						mAdapter.quanFetch.memberlists.clear();
						mAdapter.quanFetch.membermainmanger.clear();
						mAdapter.quanFetch.membermanger.clear();
						mAdapter.mBeanList.clear();
						mAdapter.notifyDataSetChanged();
						mAdapter.request();
						setviewgone();

					}
					if (action == 1) {
						ToastUtil
								.show(mContext, "设置管理员成功", Toast.LENGTH_SHORT);
					} else {
						ToastUtil
								.show(mContext, "取消管理员成功", Toast.LENGTH_SHORT);
					}

				} else {
					ToastUtil.show(mContext, quanFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
			}
		});

	}

	void setviewgone() {
		deletem.setVisibility(View.GONE);
		deletel.setVisibility(View.GONE);
		theline.setVisibility(View.GONE);
		cancelm.setVisibility(View.GONE);
	}

	protected void resetdata() {
		// 取消选择状态
		setviewgone();
		// 数据重新组合
		mAdapter.mBeanList.addAll(mAdapter.quanFetch.membermanger);
		mAdapter.mBeanList.addAll(mAdapter.quanFetch.memberlists);
		mAdapter.mangercount = mAdapter.quanFetch.membermanger.size();
		mAdapter.getDeletePos().clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Running total of members deleted while this screen is open.
	 */
	int delenum = 0;

	@Override
	public void finish() {
		// A result is set only when something was deleted, with code 3333 and the count in
		// "delenum".
		if (delenum != 0) {
			Intent intent = new Intent();
			intent.putExtra("delenum", delenum);
			setResult(3333, intent);
		}
		super.finish();
	}

	public ArrayList<CircleMemberBean> cachlist = new ArrayList<CircleMemberBean>();

	private void deletemer() {
		CircleDelQuanUserFetch quanFetch = new CircleDelQuanUserFetch();
		quanFetch.addParams(mHeadBean.ID, GetPostion());
		WaitingView.show(mContext);
		quanFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					if (!mAdapter.IsSearch) {
						cachlist.clear();
						cachlist.addAll(mAdapter.mBeanList);
						mAdapter.mBeanList.clear();
						List<Integer> delArrs = mAdapter.getDeletePos();
						// Counted only after the server reports success, using the selection size
						// before it is cleared.
						delenum = delenum + delArrs.size();
						for (int i = 0; i < delArrs.size(); i++) {
							int pos = delArrs.get(i);
							CircleMemberBean bean = cachlist.get(pos);
							// Selections made in manager mode come from the manager list;
							// otherwise they are removed from the member list.
							if (mAdapter.ismanager == 1) {
								mAdapter.quanFetch.membermanger.remove(bean);
							} else {
								mAdapter.quanFetch.memberlists.remove(bean);
							}
						}
						resetdata();
					} else {
						// 刷新列表
						delenum = delenum + mAdapter.getDeletePos().size();
						mAdapter.getDeletePos().clear();
						mAdapter.PageIndex = 0;
						mAdapter.UID = "";
						mAdapter.IsSearch = false;
						mAdapter.quanFetch.memberlists.clear();
						mAdapter.quanFetch.membermainmanger.clear();
						mAdapter.quanFetch.membermanger.clear();
						mAdapter.mBeanList.clear();
						mAdapter.notifyDataSetChanged();
						mAdapter.request();
						setviewgone();
					}
					// Reset in both branches so the next action starts with no selection kind.
					mAdapter.ismanager = 0;
					ToastUtil.show(mContext, "删除成功", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(mContext, quanFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private String GetPostion() {
		// Joins the UIDs of the selected rows, e.g. UIDs 7 and 9 give "7,9," and then "7,9". At
		// least one row must be selected: an empty buffer makes substring(0, -1) throw.
		List<Integer> delArrs = mAdapter.getDeletePos();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < delArrs.size(); i++) {
			int pos = delArrs.get(i);
			CircleMemberBean bean = mAdapter.mBeanList.get(pos);
			buffer.append(bean.UID);
			buffer.append(",");
		}
		String strs = buffer.toString();
		String positions = strs.substring(0, strs.length() - 1);
		return positions;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CircleMemberBean bean = mAdapter.getItem(position);
		if (null != bean) {
			// Passes the tapped member's UID to FriendUtil; taps on a position with no item are
			// ignored.
			FriendUtil.isInFriendMap(bean.UID, mContext);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Typing only shows the clear and search buttons; the search itself starts when cancel is
		// tapped.
		if (!StringUtil.isEmpty(editText.getText().toString().trim())) {
			pwdCleanBtn.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			return;
		} else {
			if (mHeadBean.RoleType == 3) {
				manager.setVisibility(View.INVISIBLE);
			} else {
				manager.setVisibility(View.VISIBLE);
			}
			// An empty box, including after the clear button, leaves search mode, drops all cached
			// lists and reloads the full list from page 0.
			mAdapter.IsSearch = false;
			cancel.setVisibility(View.GONE);
			pwdCleanBtn.setVisibility(View.INVISIBLE);
			mAdapter.mBeanList.clear();
			mAdapter.notifyDataSetChanged();
			mAdapter.UID = "";
			mAdapter.quanFetch.membermanger.clear();
			mAdapter.quanFetch.memberlists.clear();
			mAdapter.quanFetch.membermainmanger.clear();
			mAdapter.PageIndex = 0;
			mAdapter.request();
		}

	}

}
