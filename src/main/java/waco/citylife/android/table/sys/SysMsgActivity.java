/*
 * Shows the stored system messages in a list, with a back button and an empty view. A tap marks
 * the message read in the table and in memory, broadcasts a change, and then opens its URL or
 * shows its text. A long press asks to delete the message and then reloads the list.
 */
package waco.citylife.android.table.sys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.SysMsgBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.TextShowActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class SysMsgActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_sys_msg_page);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initTitle("系统消息");
		initViews();
	}

	DeviceSysMsgAdapter adapter;
    ListView listview;
    
    private void initViews() {
    	listview = (ListView) findViewById(R.id.msg_list);
		listview.setEmptyView(findViewById(R.id.list_empty));
		adapter = new DeviceSysMsgAdapter(mContext);
		listview.setDivider(getResources().getDrawable(R.drawable.list_hr));
		listview.setAdapter(adapter);
		// clear followed by doRequest loads the rows from the database; the list shows the empty
		// view until the handler fills it.
		adapter.clear();
		adapter.doRequest();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final SysMsgBean bean = adapter.getItem(position);
				// Both the table row and the in-memory bean are updated, so the unread marker
				// disappears without a reload.
				SysMsgTable.UpdateReadByMsgId(mContext, bean.MsgID);
				adapter.getItem(position).read=true;
				adapter.notifyDataSetChanged();
				Intent refreshMsg = new Intent(
						"WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED");
				sendBroadcast(refreshMsg);
				// A message with a URL goes to URL handling. One without a URL opens a text screen
				// with its type name as the title and its text as the body.
				if(!StringUtil.isEmpty(bean.Url)){
					UrlSelection(bean.Url,bean);
				}else{
					Intent intent = new Intent(mContext, TextShowActivity.class);
					intent.putExtra("ToTitle", bean.TypeName);
					intent.putExtra("ShopDesc", bean.Text);
					startActivity(intent);
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final SysMsgBean bean = adapter.getItem(position);
				ShowDeleDialog(bean);
				// Returning true consumes the long press, so no normal click follows.
				return true;
			}
		});
    }
    
    private void UrlSelection(String Url,SysMsgBean bean){
		// UrlSelectUtil gets the first try at the URL; only when it returns false does the page
		// open in WebViewActivity.
		if(!UrlSelectUtil.UrlSelection(mContext, Url)){
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("Title", bean.TypeName);
			intent.putExtra("mUrl", bean.Url);
			startActivity(intent);
		}
    }
    
    private void ShowDeleDialog(final SysMsgBean bean){
    	new AlertDialog.Builder(mContext).setMessage("确认删除该信息？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SysMsgTable.DeleteMsg(mContext,bean.MsgID);
						// Deletes every row with this MsgID, then reloads the whole list from the
						// database instead of removing the item in memory.
						adapter.doRequest();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
    }
}
