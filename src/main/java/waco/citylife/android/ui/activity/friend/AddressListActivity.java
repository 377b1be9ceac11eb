/*
 * Shows the phone's contact list matched against user accounts, and lets the user search it, send
 * a friend request to a matched user or open a contact's details. On start it checks two things:
 * whether a phone number is bound, and whether the preference key_tel_phone equals 1134. If both
 * hold it loads at once through getphone; otherwise a dialog asks the user to bind a phone or to
 * enable matching. Typing in the header search box swaps the SQL the adapter runs and reloads it.
 * A content observer on the system contacts sets a preference flag, and onResume uses that flag to
 * reload the list.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.bean.AddressListnativeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.AdressListDetailActivity;
import waco.citylife.android.ui.activity.account.BindTelphoneActivity;
import waco.citylife.android.ui.activity.account.ContactListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * 手机通讯录
 * 
 */
public class AddressListActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mList;
	private Button settingshake;
	private ContactListAdapter mAdapter;
	private EditText editText_seach;
	private TextView seachimgage;
	/**
	 * Copy of the key_tel_phone preference, read once in onCreate; 1134 marks that contact
	 * matching was enabled. The dialogs write the preference but leave this field as it was, so
	 * onResume sees the start-up value.
	 */
	private int sign;

	ArrayList<AddressListnativeBean> listName = new ArrayList<AddressListnativeBean>();

	private AlertDialog.Builder mDialog;

	private MyContentObserver mContentObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		if (UserSessionManager.isLogin()) {

		}

		initTitle("手机通讯录");

		// 注册内容观察者
		mContentObserver = new MyContentObserver(new Handler());
		// The observer is registered with notifyForDescendants true, so edits to any single
		// contact also fire it; it is unregistered in onDestroy.
		this.getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, mContentObserver);

		Button button = (Button) findViewById(R.id.back_btn);
		button.setOnClickListener(this);
		sign = SharePrefs.get(mContext, "key_tel_phone", 0);
		mList = (ListView) findViewById(R.id.list);
		settingshake = (Button) findViewById(R.id.settingshake);
		View emptyView = findViewById(R.id.list_empty);
		settingshake.setVisibility(View.GONE);

		TextView emptyMsgTv = (TextView) emptyView.findViewById(R.id.msg_tv);
		ImageView emptyImageIv = (ImageView) emptyView
				.findViewById(R.id.empty_image);
		emptyImageIv.setVisibility(View.INVISIBLE);
		emptyMsgTv.setText("暂无数据");

		View layout = getLayoutInflater().inflate(
				R.layout.search_address, null);

		mAdapter = new ContactListAdapter(mContext);

		// The search box is added as a list header, so it takes list position 0 and every contact
		// row moves down by one.
		mList.addHeaderView(layout);

		seachimgage = (TextView) layout.findViewById(R.id.textView1);
		editText_seach = (EditText) layout.findViewById(R.id.editText_seach);

		// Both conditions are needed to load at once. A bound number alone leads to the enable
		// prompt (jude 1), and no number leads to the bind prompt (jude 2).
		if (!StringUtil.isEmpty(UserSessionManager.UserInfo.Tel) && sign == 1134) {
			getphone();
		} else {
			if (StringUtil.isEmpty(UserSessionManager.UserInfo.Tel)) {
				showAlert("绑定手机", "您还未绑定手机，是否绑定手机", "确定", 2);
			} else {
				showAlert("启用手机通讯录匹配", "是否启用手机通讯录？", "启用", 1);
			}

		}

		intiseach();

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts the header row, so tapping list position 3 reads adapter item 2.
				final AddressListDetailBean bean = mAdapter
						.getItem(position - 1);

				// A UID above zero means the contact matched an account. For such a contact,
				// IsFriend N sends a friend request through the adapter and Y opens the existing
				// friend through FriendUtil. A contact with UID 0 or less opens the detail screen
				// with flag 1.
				if (bean.UID > 0 && bean.IsFriend.equals("N")) {
					mAdapter.addfriend(bean);
				} else if (bean.UID > 0 && bean.IsFriend.equals("Y")) {// 好友。弹出聊天记录，个人主页
					FriendUtil.isInFriendMap(bean.UID, mContext);
				} else {
					Intent intent = new Intent(mContext,
					AdressListDetailActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}

		});

	}

	private void intiseach() {

		editText_seach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				StringBuffer mBuffer = new StringBuffer();
				// The text is read from the field rather than from s, and trimmed, so input of
				// only spaces counts as empty and restores the full list.
				String eString = editText_seach.getText().toString().trim();
				if (!StringUtil.isEmpty(eString)) {
					seachimgage.setVisibility(View.INVISIBLE);
					// 转义单引号，避免破坏 SQL 语句
					String likeValue = eString.replace("'", "''");
					mBuffer.append("SELECT * FROM t_address"
							+ " WHERE UserID = ? "
							+ " AND ( Name LIKE '%" + likeValue + "%' OR ");
					mBuffer.append(" Pingyin LIKE '%" + likeValue + "%' OR ");
					mBuffer.append(" Tel LIKE '%" + likeValue + "%' ) ");
					// The adapter runs whatever statement is in its sql field on the next
					// doRequest, so the field must be set before that call; each keystroke starts
					// a new query.
					mAdapter.sql = mBuffer.toString();
					mAdapter.doRequest();
				} else {
					seachimgage.setVisibility(View.VISIBLE);
					// Clearing the box puts back the default TableSQL.ADDRESS_LIST query and shows
					// the search hint again.
					mAdapter.sql = TableSQL.ADDRESS_LIST;
					mAdapter.doRequest();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * jude picks the dialog's behaviour: 1 is the enable-matching prompt and 2 is the bind-phone
	 * prompt. Cancelling the enable prompt only closes it, while cancelling any other prompt also
	 * closes the screen.
	 */
	private void showAlert(String tittle, String message, String positext,
			final int jude) {
		WaitingView.hide();
		mDialog = new AlertDialog.Builder(mContext);
		mDialog.setTitle(tittle)
				.setMessage(message)
				.setNegativeButton("取消",// 设置退出按钮

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (jude == 1) {// 取消选择

									dialog.dismiss();

								} else {// 取消判断
									dialog.dismiss();
									finish();
								}// 取消判断结束

							}
						})
				.setPositiveButton(positext,// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The bind screen is opened for a result, and onActivityResult
								// loads the list only when that screen returns code 999.
								if (jude == 2) {
									dialog.dismiss();
									Intent intent = new Intent(mContext,
											BindTelphoneActivity.class);
									intent.putExtra("flag", 3);
									startActivityForResult(intent, 3);
								} else {

									// Confirming the enable prompt stores 1134 and loads the
									// contacts. If no number is bound it still stores 1134, then
									// chains to the bind prompt, so a bound number is still needed
									// before the list appears.
									if (!StringUtil
											.isEmpty(UserSessionManager.UserInfo.Tel)
											&& jude == 1) {
										SharePrefs.set(mContext,
												"key_tel_phone", 1134);
										dialog.dismiss();
										getphone();
									} else {
										SharePrefs.set(mContext,
												"key_tel_phone", 1134);
										showAlert("绑定手机", "您还未绑定手机，是否绑定手机",
												"确定", 2);
									}

								}

							}
						}).show();

	}
	
	/**
	 * Its callbacks are delivered through the main-thread Handler passed in onCreate. It only
	 * records that contacts changed by writing 9 to key_fromfri, and leaves the reload to
	 * onResume.
	 */
	class MyContentObserver extends ContentObserver{

		public MyContentObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			SharePrefs.set(SystemConst.appContext, "key_fromfri", 9);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the contacts changed (flag 9) and matching was enabled at start-up, so
		// a screen whose list was never loaded runs no query.
		if(SharePrefs.get(SystemConst.appContext, "key_fromfri", 0) == 9 
				&& sign == 1134){
			mAdapter.doRequest();
		}
		
	}

	@Override
	protected void onDestroy() {
		// The observer is registered with the system resolver and would outlive the activity, so
		// it is removed before the superclass teardown.
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
			mContentObserver = null;
		}
		super.onDestroy();
	}

	/**
	 * The adapter is attached to the list only here, so until this runs the list has no adapter;
	 * request() then loads the contacts behind the waiting view.
	 */
	private void getphone() {
		WaitingView.show(this);
		mList.setAdapter(mAdapter);
		mAdapter.request();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any result other than 999 from the bind screen, including
		// backing out, closes this screen too.
		if (resultCode == 999) {
			WaitingView.show(this);
			getphone();
		} else {
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		}

	}

}
