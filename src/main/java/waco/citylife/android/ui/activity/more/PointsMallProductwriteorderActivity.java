/*
 * Collects the delivery details for exchanging a points-mall product and submits the order.
 * onCreate builds the spinner, then the views, then the data; intidata writes into views that
 * initview looks up, so it must come last. Tapping mImage flips getmyself and swaps which of the
 * two layouts is visible. Submitting picks one of two OrderFetch parameter sets based on that
 * flag, and on success opens OrderPayTestActivity. In the getmyself branch that activity is
 * started for a result, and onActivityResult closes this form when it returns code 123456.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import waco.citylife.android.bean.OrderBean;
import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.OrderFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PointsMallProductwriteorderActivity extends BaseActivity {
	private Button mButton;
	private ImageView mImage;
	private String mTel;
	private PointsMallProductBean mbean;
	private View mLinearLayout, mLinearLayoutbot;
	/**
	 * Starts true, which selects the short parameter set and the startActivityForResult path on
	 * submit.
	 */
	boolean getmyself = true;
	private EditText order_mail;
	private String sessionid;
	private EditText order_address, name;
	private TextView text_needpoints, text_gitname, emsphone, phone;
	OrderFetch fetch = new OrderFetch();
	private OrderBean orderBean;
    private Spinner spinner;  
    private TextView view;
    /**
     * The spinner's adapter is built from this array, so a selected position indexes straight into
     * it.
     */
    private static final String[] deliveryTimeOptions = {"时间不限","工作日","节假日"};
    private ArrayAdapter<String> adapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_mall_product_write_orderl);
		this.intispinner();
		this.initview();
		this.intidata();
	}
	private void intispinner(){
		 view = (TextView) findViewById(R.id.spinnerText);
		 spinner = (Spinner) findViewById(R.id.Spinner01);            
         //将可选内容与ArrayAdapter连接起来   
         adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, deliveryTimeOptions);   
           
         //设置下拉列表的风格   
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
           
         //将adapter 添加到spinner中   
         spinner.setAdapter(adapter);   
           
         //添加事件Spinner事件监听    
         spinner.setOnItemSelectedListener(new SpinnerSelectedListener());   
           
         //显示下拉列表  
         spinner.setVisibility(View.VISIBLE);   
         
		
	}
	
	 /**
	  * Copies the chosen option into the text view; the submit button reads the delivery time from
	  * that text, not from the spinner.
	  */
	 class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{   
		  
         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,   
                 long arg3) {   
             view.setText(deliveryTimeOptions[arg2]);   
           
             
         }   
         @Override
         public void onNothingSelected(AdapterView<?> arg0) {   
           
         }   
       
      }   
	private void intidata() {
		mbean = (PointsMallProductBean) this.getIntent().getSerializableExtra(
				"PointsMallProductBean");
		// mbean comes from the "PointsMallProductBean" extra, which the detail screen sets;
		// without it these lines cannot run.
		text_needpoints.setText(new StringBuilder(String.valueOf(mbean.NeedPoints)).toString());
		text_gitname.setText(mbean.Name);
		// String.valueOf turns a null Tel into the text "null", so the field is never left blank.
		phone.setText(new StringBuilder(String.valueOf(UserSessionManager.UserInfo.Tel)).toString());
	}

	/**
	 * Trims leading and trailing whitespace so that fields containing only spaces become empty
	 * strings.
	 */
	public String turnString(EditText editText) {
		return editText.getText().toString().trim();
	}

	private void initview() {
		initTitle("填写订单");
		// The phone number and session ID are captured once here and reused for every submission
		// made from this screen.
		mTel = new StringBuilder(String.valueOf(UserSessionManager.UserInfo.Tel)).toString();
		sessionid = UserSessionManager.getSessionID();
		text_needpoints = (TextView) findViewById(R.id.order_text1);
		text_gitname = (TextView) findViewById(R.id.textView_b);
		mImage = (ImageView) findViewById(R.id.image_instead);
		mLinearLayout = findViewById(R.id.LinearLayout2);
		mLinearLayoutbot = findViewById(R.id.LinearLayout_bottom);
		mButton = (Button) findViewById(R.id.order_button);
		phone = (TextView) findViewById(R.id.order_Edt);
		order_mail = (EditText) findViewById(R.id.order_mail);
		order_address = (EditText) findViewById(R.id.order_address);
		emsphone = (TextView) findViewById(R.id.order_phone);
		name = (EditText) findViewById(R.id.order_phone_bot);
		emsphone.setText(mTel);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String order_mails = turnString(order_mail);
				String order_addresss = turnString(order_address);
				String names = turnString(name);
				String time = view.getText().toString();
				// When getmyself is false, the address, postcode, name and time are sent. The
				// other branch sends only the product ID, phone and session.
				if (!getmyself) {
					fetch.setParamters(1, mTel, 1, time, sessionid, names,
							order_mails, mbean.ID, order_addresss);
					fetch.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								orderBean = fetch.getorderbean();
								Intent intent = new Intent(PointsMallProductwriteorderActivity.this,
										OrderPayTestActivity.class);
								intent.putExtra("PointsMallProductBean", mbean);
								intent.putExtra("OrderBean", orderBean);
								// The order ID is passed both inside the OrderBean and as its own
								// extra.
								intent.putExtra("orderid", orderBean.OrderID);
								intent.putExtra("isgetmyself", getmyself);
								startActivity(intent);
							} else {
								ToastUtil.show(PointsMallProductwriteorderActivity.this,
										fetch.getErrorDes(),
										1);
							}
						}
					});

				} else {
					fetch.setParamters(mbean.ID, mTel, sessionid, 1);
					fetch.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								orderBean = fetch.getorderbean();
								Intent intent = new Intent(PointsMallProductwriteorderActivity.this,
										OrderPayTestActivity.class);
								intent.putExtra("PointsMallProductBean", mbean);
								intent.putExtra("orderid", orderBean.OrderID);
								// Request code 2 is not checked in onActivityResult; only the
								// result code decides what happens.
								startActivityForResult(intent, 2);

							} else {
								ToastUtil.show(PointsMallProductwriteorderActivity.this,
										fetch.getErrorDes(),
										1);
							}
						}
					});
				}
			}
		});
		// Each tap reverses the previous state, so the image, the visible layout and the flag
		// always change together.
		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getmyself) {
					mImage.setImageResource(R.drawable.order);
					mLinearLayout.setVisibility(View.VISIBLE);
					mLinearLayoutbot.setVisibility(View.GONE);
					getmyself = true;
				} else {
					mImage.setImageResource(R.drawable.btn_fastmail);
					mLinearLayout.setVisibility(View.GONE);
					mLinearLayoutbot.setVisibility(View.VISIBLE);
					getmyself = false;
				}
			}
		});
		Button backbtn = (Button) findViewById(R.id.points_mall_product_back);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PointsMallProductwriteorderActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 123456 closes this form. Any other result, including a cancel, leaves
		// it open with its entries kept.
		if(resultCode==123456){
			this.finish();
		}
	}

}
