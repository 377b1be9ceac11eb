/*
 * Shows one order's details, taken from the OrderListBean extra sent by the list screen. initview
 * fills the labels from that bean. The pay button is shown only while the order waits for payment;
 * tapping it fetches the prize by PrizeID and, on success, opens the payment screen with the
 * product and the order id. The pickup block is shown only for self pickup, and the call button
 * dials a fixed number.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.OrderListBean;
import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class PointsMyOrderListDetailitemActivity extends BaseActivity {
	private OrderListBean mBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.points_myorderlistdeatil);
		 // initview dereferences mBean right away, so it has to be read before initview runs.
		 mBean=(OrderListBean) getIntent()
					.getSerializableExtra("OrderListBean");
		 initview();
	}
    private void initview() {
    	initTitle("订单详情");
    	TextView paystaus = (TextView)findViewById(R.id.txvs_1);
    	TextView PayCode = (TextView)findViewById(R.id.txvs_2);
    	TextView Deadline = (TextView)findViewById(R.id.txvs_3);
    	TextView OrderID = (TextView)findViewById(R.id.txvs_4);
    	TextView Product = (TextView)findViewById(R.id.txvs_5);
    	TextView needpoints = (TextView)findViewById(R.id.txvs_6);
    	TextView ReceiveType = (TextView)findViewById(R.id.txvs_7);
    	TextView ReceiverTel = (TextView)findViewById(R.id.txvs_8);
    	final View layout = findViewById(R.id.product_detailssss);
    	Button callphone = (Button)findViewById(R.id.button1);
    	Button paybtn = (Button)findViewById(R.id.pay_btn);
    	paystaus.setText(mBean.PayStatusDesc);
    	// Only ever made visible here; in any other pay state the button keeps the visibility set
    	// in the layout.
    	if(mBean.PayStatusDesc.equals("等待支付")){
    		 paybtn.setVisibility(View.VISIBLE);
    	}
    	PayCode.setText(mBean.PayCode);
    	// Deadline is epoch time as a string, shown as a relative time; a non-numeric value throws
    	// NumberFormatException.
    	Deadline.setText(TimeUtil.getTimediffence(Long.valueOf(mBean.Deadline)));
    	OrderID.setText(mBean.OrderID);
    	Product.setText(mBean.Product);
    	callphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The CALL action dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:01234567890"));
	        	startActivity(intent);
			}
		});
    	paybtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PrizeID is trimmed first because Integer.valueOf rejects surrounding whitespace.
				getProDetailInfo(Integer.valueOf(mBean.PrizeID.trim()));
			}
		});
    	// receive type 0: pick up in person, otherwise delivered by courier
    	if(mBean.ReceiveType==0){
    		ReceiveType.setText("自领");
    		layout.setVisibility(View.VISIBLE);
    	}else{
    		layout.setVisibility(View.GONE);
    		ReceiveType.setText("快递方式");
    	}
    	// Appending an empty string turns Price into a String, so the text overload of setText is
    	// used.
    	needpoints.setText(mBean.Price+"");
    	ReceiverTel.setText(mBean.ReceiverTel);
		final Button backbtn=(Button)findViewById(R.id.points_mall_product_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    /**
     * Only a success message (what 0) opens the payment screen; any other result leaves the user
     * on this page.
     */
    private void getProDetailInfo(final int proId) {
        
        final MallGetPrizeListFetch Fetcher= new MallGetPrizeListFetch();
        Fetcher.setParams(proId);
        Fetcher.request(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    PointsMallProductBean bean=Fetcher.getBean();
                    Intent intent =new Intent(PointsMyOrderListDetailitemActivity.this,OrderPayTestActivity.class);
                    intent.putExtra("PointsMallProductBean", bean);
                    intent.putExtra("orderid", mBean.OrderID);
                    startActivity(intent);
                }
            }
        });
    }
	
}
