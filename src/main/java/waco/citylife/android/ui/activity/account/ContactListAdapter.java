package waco.citylife.android.ui.activity.account;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddFriFetch;
import waco.citylife.android.fetch.UpAddressListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.friend.SAddressListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * The rows are phone contacts from a local table. They are grouped by UID and IsFriend into "add",
 * "invite" and "already added" states.
 */
public class ContactListAdapter extends BaseListViewAdapter<AdressListHolder, AddressListDetailBean> {

	int pageIndex = 1;
	int pageSize = 20;
	int count = 0;
	private Context mconcext;
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	ArrayList<AddressListDetailBean> listadd = new ArrayList<AddressListDetailBean>();
	ArrayList<AddressListDetailBean> hasadd = new ArrayList<AddressListDetailBean>();
	ArrayList<AddressListDetailBean> request = new ArrayList<AddressListDetailBean>();
	public String sql = TableSQL.ADDRESS_LIST;
	public SAddressListFetch sfetcher = new SAddressListFetch();
	UpAddressListFetch fetch = new UpAddressListFetch();
	private String jsonresult;
	private JSONArray jsonarray;
	private List<AddressListDetailBean> shopList;
	private Dialog dlg;

	public ContactListAdapter(Context ctx) {
		super(ctx);
		mconcext = ctx;
	}

	@Override
	protected void setViewContent(AdressListHolder holder, final AddressListDetailBean bean, int position) {
		holder.orderName.setText(bean.Name);
		holder.orderNum.setText(bean.Tel);
		holder.isadd.setBackgroundResource(R.drawable.btn_allgray_normal);
		holder.isadd.setTextColor(Color.parseColor("#3fb637"));
		// UID > 0 with IsFriend "N" can be added. "Y" is already a friend. Anything else,
		// including UID <= 0, is offered as an invite.
		if((bean.UID>0)&&(bean.IsFriend.equals("N"))){
			holder.isadd.setText("添加");
		}
		else if((bean.UID>0)&&(bean.IsFriend.equals("Y"))){
			holder.isadd.setText("已添加");
			holder.isadd.setBackgroundColor(context.getResources().getColor(
					R.color.bg));
			holder.isadd.setTextColor(Color.parseColor("#8b98ad"));
		}
		else {
			holder.isadd.setTextColor(Color.parseColor("#cddfff"));
			holder.isadd.setText("邀请");
			holder.isadd.setBackgroundResource(R.drawable.btn_allgray_normal);
		}
		
		holder.isadd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if((bean.UID>0)&&(bean.IsFriend.equals("N"))){
					
					addfriend(bean);
				} else if ((bean.UID > 0) && (bean.IsFriend.equals("Y"))) {
					FriendUtil.isInFriendMap(bean.UID, mconcext);


				} else {
					// Non-members open the detail screen with flag 1.
					Intent intent = new Intent(mconcext,AdressListDetailActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("flag", 1);
					mconcext.startActivity(intent);
				}
			}
		});

	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.address_list_item, null);
	}

	@Override
	protected AdressListHolder initHolder(View view) {
		AdressListHolder holder = new AdressListHolder();
		holder.orderName = (TextView) view.findViewById(R.id.order_name);
		holder.orderNum = (TextView) view.findViewById(R.id.order_num);
		holder.isadd = (Button) view.findViewById(R.id.extras_code_btn);
		return holder;
	}

	/**
	 * Each contact row is queried for its phone numbers. Spaces are removed, and only 11-digit,
	 * all-numeric results are kept. For example, "138 1234 5678" becomes 13812345678.
	 */
	protected String gettelphone() {
		ContentResolver cr = this.mconcext.getContentResolver();
		jsonarray = new JSONArray();
		Cursor cursor = cr.query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while(cursor.moveToNext()){
			JSONObject jsonObj = new JSONObject();
			try {
				int nameIndex = cursor.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME);
				String name = cursor.getString(nameIndex);
				String ids = SharePrefs.get(mconcext,"contactId" , "abc");
				String contactId = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
				// "contactId" holds the contact handled last, so a contact id equal to it is
				// skipped.
				if(!contactId.equals(ids)){
					SharePrefs.set(mconcext,"contactId", contactId);
					Cursor phone = cr.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null); 
					while(phone.moveToNext()){
						String phoneNumber = phone.getString(phone.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
						String id = SharePrefs.get(mconcext, "key_conaid", "");
						// "key_conaid" is set to the contact after its first valid number is
						// added. Any later numbers of the same contact are skipped, so each
						// contact contributes at most one entry.
						if(!id.equals(contactId)){
							String phoneto = phoneNumber.trim().replace(" ", "");
							if(phoneto.length()==11){
								if(phoneto.matches("[0-9]+")){
									jsonObj.put("Tel",phoneto);
									jsonObj.put("Name", name);
									jsonObj.put("ContactID",contactId);
									SharePrefs.set(mconcext,"key_conaid",contactId);
									jsonarray.put(jsonObj);
								}
							}
						}
					}
					phone.close();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		// Both keys are overwritten after the scan, so the next scan does not skip a contact
		// because of ids left from this one.
		SharePrefs.set(mconcext, "key_conaid", "ha");
		SharePrefs.set(mconcext, "contactId", "dffdf");
		// It returns null when no valid number was collected.
		return jsonarray.isNull(0) ? null : jsonarray.toString();
	}

	public void addfriend(final AddressListDetailBean bean) {
		
		String dlgMsg = "你将添加" + bean.Name + "为好友" ;
		dlg = MMAlert.addfriend(mconcext, dlgMsg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText mEdit = (EditText) dlg.findViewById(R.id.editText1);
				String msg = mEdit.getText().toString();
				AddFriFetch fetch = new AddFriFetch();
				fetch.addParams(bean.UID, msg);
				fetch.request(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						dlg.dismiss();
						if (msg.what == 0) {
							ToastUtil.show(mconcext, "发送好友请求成功！",1);
						} else
							ToastUtil.show(mconcext, "发送好友请求失败！",1);
					}
				});
			}
		});		
	}

	@Override
	public void doRequest() {
		// The three groups are cleared first because this method runs again after each successful
		// upload, and entries would otherwise repeat.
		listadd.clear();
		hasadd.clear();
		request.clear();
		int fromFri = SharePrefs.get(SystemConst.appContext,
				"key_fromfri", -1);
		// A "key_fromfri" value of 9 forces one contacts upload. It is reset to -1 at once, so the
		// next call reads the table instead.
		if (fromFri == 9) {
			WaitingView.show(mconcext);
			DownLoadBitmapTask task = new DownLoadBitmapTask();
			task.execute();
			SharePrefs.set(SystemConst.appContext, "key_fromfri", -1);
		} else {
			sfetcher.request(new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what != 0) {
						ToastUtil.show(mconcext, "网络加载失败，请重试", 0);
					} else {

						shopList = sfetcher.getShopList();
						mBeanList.clear();
						if (shopList.size() > 0) {
							for (int i = 0; i < shopList.size(); i++) {
								AddressListDetailBean addressListDetailBean = shopList
										.get(i);
								if ((addressListDetailBean.UID > 0)
										&& (addressListDetailBean.IsFriend
												.equals("N")))
									listadd.add(addressListDetailBean);
								else if ((addressListDetailBean.UID > 0)
										&& (addressListDetailBean.IsFriend
												.equals("Y")))
									hasadd.add(addressListDetailBean);
								else
									request.add(addressListDetailBean);
							}
							// The display order is "add" first, then "invite", then "already
							// added".
							appendData(listadd);
							appendData(request);
							appendData(hasadd);
							WaitingView.hide();
						} else if ((shopList.size() == 0)
								&& (!sql.equals(TableSQL.ADDRESS_LIST))) {
							appendData(shopList);
							WaitingView.hide();
						} else {
							WaitingView.show(mconcext);
							DownLoadBitmapTask task = new DownLoadBitmapTask();
							task.execute();
						}
					}
				}
			}, sql, new String[] { String.valueOf(UserSessionManager
					.getUserID(SystemConst.appContext)) });
		}
	}

	/**
	 * The contacts are read off the UI thread. A null or blank result means there was nothing to
	 * upload.
	 */
	class DownLoadBitmapTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String str = gettelphone();
			if( (str == null) || StringUtil.isEmpty(str.trim().replaceAll(" ",""))){
				str = null;
			}
			return str;
		}

		@Override
		protected void onPostExecute(String res) {
			if (res != null) {
				fetch.addParams(res,mconcext);
				fetch.request(new Handler() {
					
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							// After a successful upload the list is requeried so the server's
							// matches are shown.
							doRequest();
							
						} else {
							WaitingView.hide();
							String errorStr = fetch.getErrorDes();
							if (StringUtil.isEmpty(errorStr))
								errorStr = "请求失败，请重试。";
							ToastUtil.show(mconcext, errorStr, 0);
						}

					}
				});
			}else {
				WaitingView.hide();
				ToastUtil.show(context, "您的通讯录内没有联系人", 0);
				return;
			}
		}
	}

}
