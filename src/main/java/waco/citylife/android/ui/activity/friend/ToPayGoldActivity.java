/*
 * Lets the user buy gold with a prepaid card. On create it fetches the card denominations for the
 * intent's "CardType" and turns them into dialog labels. It then shows a default denomination and
 * its gold offer. The dialog pick and the pay button both work on the shared mList, mPosition and
 * mInfoBean. Network callbacks post codes to mHandler, which updates the views on the thread that
 * built the activity.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.PayCardInfoBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.PayByOfpayFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ToPayGoldActivity extends BaseActivity  {
	Dialog dlg;
	EditText mAccountEdit;
	EditText mPwdEdit;
	RelativeLayout chooseBtn;
	TextView mChooseText;
	TextView indentInfo;
	/**
	 * Passed unchanged to the card-list fetch; an empty string until onCreate reads the intent
	 * extra.
	 */
	String mCardType="";
	String[] toAlert;
	
	PayCardInfoBean mInfoBean=new PayCardInfoBean();//当前选中的充值卡
	
	final int ACTION_TO_REFRESH_ADAPTER_LIST=10001;
	final int ACTION_TO_RESET_CARDINFO=10002;
	final int ACTION_PAY_SUCCESS=10003;
	final int ACTION_PAY_FAILE=10004;
	
	
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity; all view
	 * updates from fetch callbacks go through its message codes.
	 */
	Handler mHandler=new Handler()
	{

		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==ACTION_TO_REFRESH_ADAPTER_LIST)
			{
				// Labels are rebuilt before the card info is set, so the choose button gets its
				// listener on the same pass that shows the default card.
				List2Array(mList);
				setCardInfo();
			}		
			if(msg.what==ACTION_TO_RESET_CARDINFO)
			{
				setCardInfo();
			}	
			if(msg.what==ACTION_PAY_FAILE){
				ToastUtil.show(mContext, payErrorInfo, Toast.LENGTH_SHORT);
			}
			if(msg.what==ACTION_PAY_SUCCESS){
				ToastUtil.show(mContext, payErrorInfo, Toast.LENGTH_SHORT);
				finish();
			}
		};
	};

	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ofpay_page);
		
		if (UserSessionManager.isLogin()) 
			;
		else {
			;
		}
		
		initTitle("支付");
		// Must be read before initViews, because initViews starts the card-list fetch that uses
		// it.
		mCardType=getIntent().getStringExtra("CardType");
		initViews();
	}
	
	private void initViews() {
		//设置后退键监听
		Button backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	
		mAccountEdit=(EditText)findViewById(R.id.card_account);
		mPwdEdit=(EditText)findViewById(R.id.card_pwd);
		
		TextView payBtn =(TextView)findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToPay();
			}
		});
		
		chooseBtn=(RelativeLayout)findViewById(R.id.choose_rly);
		
		mChooseText=(TextView)findViewById(R.id.choose_tv);
		indentInfo=(TextView)findViewById(R.id.indent_info_tv);
		
		TextView mAccountInfo=(TextView)findViewById(R.id.my_account_info);
		mAccountInfo.setText(String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)));
		
		getCardList();
	}
	
	private void toChooseCardAmont(){
		dlg=MMAlert.showChooseCardAlert(mContext,"请选择卡种", toAlert, new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Guards against positions outside the loaded list; a valid pick stores the index
				// and refreshes the shown card through the handler.
				if(position>=0&&position<mList.size())
				{
					dlg.dismiss();
					mPosition=position;
					mHandler.sendEmptyMessage(ACTION_TO_RESET_CARDINFO);
				}
			}});
	}

	
    
    /**
     * False until the default card has been chosen once; after that setCardInfo just shows the
     * card at mPosition.
     */
    private boolean isNoFirst;   

    protected void getCardList()
    {
	    final PayGoldCardListFetch fetch=new PayGoldCardListFetch();
	    fetch.setParams(mCardType);
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Result code 0 is the only one handled. The cards are appended to mList, so a
					// repeated call would add duplicates.
					mList.addAll(fetch.GetList());
					Message popmsg = mHandler.obtainMessage();
					popmsg.what = ACTION_TO_REFRESH_ADAPTER_LIST;
					mHandler.sendMessage(popmsg);
				}
			}
		});
    }
    
	List<PayCardInfoBean> mList=new ArrayList<PayCardInfoBean>();
	int mPosition=0;
	String msg="";
	/**
	 * Builds one label per card, e.g. Amount 50 gives "50元". The choose button only gets its
	 * listener here, so the dialog cannot open before the labels exist.
	 */
	private void List2Array(List<PayCardInfoBean> list){
		int size=list.size();
		toAlert=new String[size];
		for(int i=0;i<size;i++){
			toAlert[i]=new StringBuilder(String.valueOf(list.get(i).Amount)).append("元").toString();
		}
		chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toChooseCardAmont();
			}
		});
	}
	
	/**
	 * Does nothing on an empty list, or if the card at mPosition has a non-positive Amount.
	 */
	private void setCardInfo(){
		if(mList.size()>0){
			mInfoBean=mList.get(mPosition);
			if(mInfoBean!=null&&mInfoBean.Amount>0){
				//默认显示100元卡
				if(!isNoFirst){ 
					
					// The default pick runs only once. With amounts [10,20,50], the last card is
					// under 100 and no card equals 100, so 50 is chosen. With [50,100,300], the
					// scan finds 100. With [200,300], the index-0 card stays. mPosition is not
					// updated by this pick.
					if(mList.get(mList.size()-1).Amount<100){//最后一张卡小于100元时先取它
						mInfoBean=mList.get(mList.size()-1);
					}
					for(int i=0;i<mList.size();i++){
						if(mList.get(i).Amount==100){
							mInfoBean=mList.get(i);
							break;
						}
					}
					isNoFirst=true;
					mChooseText.setText(new StringBuilder(String.valueOf(mInfoBean.Amount)).append("元").toString());
				}else{
					  mChooseText.setText(new StringBuilder(String.valueOf(mInfoBean.Amount)).append("元").toString());
				}
				  // The offer text shows bonus gold only when ExtraWealthNum is positive, e.g.
				  // 100, 1000 and 50 give "100元购买1000+50金币".
				  if (mInfoBean.ExtraWealthNum > 0) {
					  msg = new StringBuilder(String.valueOf(mInfoBean.Amount))
								.append("元购买").append(mInfoBean.WealthNum).append("+")
								.append(mInfoBean.ExtraWealthNum).append("金币")
								.toString();
				  } else {
					  msg = new StringBuilder(String.valueOf(mInfoBean.Amount))
								.append("元购买").append(mInfoBean.WealthNum)
								.append("金币").toString();
					}
				  indentInfo.setText(msg);
			}
		}
	}
	
	private void ToPay() {
		String maccount=mAccountEdit.getText().toString().trim();
		String pwd=mPwdEdit.getText().toString().trim();
		// Account is checked before password, so only one prompt is shown per tap.
		if(StringUtil.isEmpty(	maccount)){
		    ToastUtil.show(mContext, "请输入卡号。",Toast.LENGTH_SHORT);	
		}
		else if(StringUtil.isEmpty(pwd)){
		    ToastUtil.show(mContext, "请输入密码。",Toast.LENGTH_SHORT);	
		}else{
			final PayByOfpayFetch mPayFetch = new PayByOfpayFetch();
			// If no card list has loaded, mInfoBean is still the field's initial bean.
			mPayFetch.setParams(maccount,pwd,mInfoBean.Cardcode, pwd,mInfoBean.Amount);
			mPayFetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Code 2000 is forwarded to mHandler as success, which finishes the activity.
					// Code -1 shows nothing. Any other code toasts the fetch's error description.
					if (msg.what != 2000) {
						if (msg.what != -1) {
							 ToastUtil.show(mContext, mPayFetch.getErrorDes(),Toast.LENGTH_SHORT);	
							}
					}
					else
					{
						Message popmsg = mHandler.obtainMessage();
						popmsg.what = ACTION_PAY_SUCCESS;
						mHandler.sendMessage(popmsg);
					}
				}
			});
		}	
			
	}
	
	String payErrorInfo="";
}
