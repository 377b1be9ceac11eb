/*
 * Shows the user's own gifts in a paged grid and lets them send one to the user given by the "UID"
 * extra. The adapter's overridden doRequest fetches pages of PageSize items and appends each page.
 * mHandler then shows the "more" footer only after a full page and hides the waiting view. Tapping
 * a gift opens a dialog for a message, and a successful send removes that gift from the list.
 */
package waco.citylife.android.ui.activity.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.fetch.UserSendGiftsByBackpackFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PersonalGiftActivity extends BaseActivity
{
	protected static final int APPEND_DATA_TO_ADAPTER = 1000;
	protected static final int SEND_PERSON_GIFT_SUCCESS = 1001;
	protected static final int SEND_PERSON_GIFT_FAIL = 1002;
	protected static final int FAIL_TO_LOAD=1003;
	int displayHight;
	private int UID;
	Dialog dlg;
	LinearLayout footer;	
	PersonalGiftAdapter mAdapter;
	String toUserName = "";
	/**
	 * mFetchListSize holds the size of the last page fetched; it is compared with PageSize to
	 * decide whether more pages may exist.
	 */
	int PageSize = 16;
	int mFetchListSize = 0;
	
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what==APPEND_DATA_TO_ADAPTER)
			{
				// A full page, such as 16 of 16, shows the footer; a short page (for example 9) or
				// an empty one hides it.
				if(mFetchListSize == PageSize)
					footer.setVisibility(View.VISIBLE);
				else
					footer.setVisibility(View.GONE);
				WaitingView.hide();
			}
			if(msg.what == SEND_PERSON_GIFT_SUCCESS)
			{
				// Removes the gift that was sent, carried with this message.
				mAdapter.getList().remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				ToastUtil.show(mContext, "赠送成功。", Toast.LENGTH_SHORT);
			}
			if(msg.what == SEND_PERSON_GIFT_FAIL)
			{
				ToastUtil.show(mContext, "赠送失败。", Toast.LENGTH_SHORT);
			}
			if(msg.what==FAIL_TO_LOAD)
			{
				 WaitingView.hide();				
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_gift_page);
		initTitle("我的私人礼物");
		UID = getIntent().getIntExtra("UID", 0);
		toUserName = getIntent().getStringExtra("toUserName");
		int unidDip = this.getResources().getDimensionPixelSize(R.dimen.image_detail_pager_margin);
		// With a screen height of 1920 and a margin of 40: (1920 - 40) / 4 - 12 = 458, a value
		// passed to the adapter.
		displayHight = (getWindowManager().getDefaultDisplay().getHeight() - unidDip) / 4 - 12;
		initViews();
	}
	
	private void initViews()
	{
		Button backBtn = (Button)findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		Button taskBtn = (Button)findViewById(R.id.to_task_hall);
		taskBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext,TaskHallActivity.class);
				startActivity(intent);
			}
		});
		
		UnScrollGridView view = (UnScrollGridView)findViewById(R.id.grid);		
		mAdapter = new PersonalGiftAdapter(mContext, displayHight, 0) 
		{
			@Override
			protected void doRequest()
			{
				final PersonalGiftFetch mFetcher = new PersonalGiftFetch();
                // PageIndex belongs to the adapter and is advanced only after a successful page,
                // so a failed page is asked for again on the next footer click.
                mFetcher.setParams(PageIndex, PageSize);
                mFetcher.request(new Handler(){
                    public void handleMessage(android.os.Message msg) {
                        if (msg.what != 0){
                        	mHandler.sendEmptyMessage(FAIL_TO_LOAD);                            
                        }
                        else
                        {   
                        	mFetchListSize = mFetcher.getList().size();
                            mAdapter.appendData(mFetcher.getList());           
    						mAdapter.notifyDataSetChanged();
    						PageIndex++;
    						mHandler.sendEmptyMessage(APPEND_DATA_TO_ADAPTER);
                        }
                    };
                });
			}
		};
		View emptyView = findViewById(R.id.list_empty);
		TextView mEmpTextView = (TextView) emptyView.findViewById(R.id.msg_tv);
		((ImageView)emptyView.findViewById(R.id.empty_image)).setVisibility(View.INVISIBLE);
		mEmpTextView.setText("暂无礼物");
		view.setEmptyView(emptyView);
		view.setAdapter(mAdapter);		
		
		WaitingView.show(mContext);
		
		try
		{
			// Only an exception thrown while starting the request lands here; it still hides the
			// waiting view shown just above.
			mAdapter.doRequest();
		}
		catch (Exception e) 
		{
			mHandler.sendEmptyMessage(FAIL_TO_LOAD);
		}		
		
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// UID 0 is the default when no recipient was passed, so gifts cannot be sent and
				// only a hint is shown.
				if(UID == 0){
					ToastUtil.show(mContext, "礼物是用来送给别人滴。别自己藏着啦！赶快分享吧。", Toast.LENGTH_SHORT);					
				}
				else
				{
					mPosition = position;
                SendGift(mAdapter.getList().get(position),
                        mAdapter.getList().get(position).GiftsName);
				}
			
			}
			
		});
		
		footer = (LinearLayout)findViewById(R.id.foot_ly);
		TextView text = (TextView)(footer.findViewById(R.id.textView_b));
		text.setText("点击查看更多");
		// The footer is looked up after the first doRequest; mHandler only reads it when a reply
		// message is handled.
		footer.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				mAdapter.doRequest();
			}
		});
	}
	
	
	private void SendGift(final GiftBean bean, String GiftName)
	{
		String dlgMsg = "你想对";              
		dlgMsg +=toUserName;
		dlgMsg += "说:";
		// The prompt is "你想对" + toUserName + "说:"; a missing toUserName extra becomes the text
		// "null".
		dlg = MMAlert.showSendGiftAlert(mContext, dlgMsg, bean, imageLoader,
				new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{    
				// The message field lives inside the dialog, so it is read through dlg, which
				// SendGift assigned just before.
				EditText mEdit = (EditText) dlg.findViewById(R.id.editText1);
				String msg = mEdit.getText().toString();
				msg.equals("");
                                                              
                UserSendGiftsByBackpackFetch fetch = new UserSendGiftsByBackpackFetch();
                fetch.setParams(UID, bean.ID, msg);
                fetch.request(new Handler(){
                	@Override
                	public void handleMessage(Message msg) 
                	{
                		int what = msg.what;
                		// what == 0 is routed to the success message and other values to failure,
                		// as in the other fetch handlers here.
                		if(msg.what == 0)
                		{   
                			// The sent bean travels as msg.obj so that the success branch can
                			// remove that exact object from the adapter list.
                			mHandler.obtainMessage(SEND_PERSON_GIFT_SUCCESS, bean).sendToTarget();
                		}
                		else
                		{
                			mHandler.sendEmptyMessage(SEND_PERSON_GIFT_FAIL);
                		}                    
                	}
                });
				// The dialog closes right away; the outcome is reported later by a toast from
				// mHandler.
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * 删除的Item位置
	 */
	int mPosition = 0;

}
