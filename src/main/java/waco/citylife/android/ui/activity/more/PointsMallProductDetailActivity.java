/*
 * Shows one points-mall product and lets the user start exchanging it for points. onCreate reads a
 * serialized product bean and a "ProID" extra from the intent. With no ID it fetches the picture
 * list for the bean's own ID; otherwise it first fetches the product by ID, then posts
 * GET_PRODUCT_GALLERYPIC_BY_ID to mHandler, which fetches the picture list. When that list
 * arrives, LOAD_PRODUCT_GALLERY_PIC makes mHandler call initdata, which fills the views. initview
 * must therefore run before either fetch is started.
 */
package waco.citylife.android.ui.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.BindTelphoneActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.PhotoGalleryActivity;
import waco.citylife.hi.R;

public class PointsMallProductDetailActivity extends BaseActivity {
	/**
	 * 日期格式 yyyy-MM-dd
	 */
	public static final String PATTERN_FULL_CHINA_TIME_MONTH = "yyyy-MM-dd";
	private PointsMallProductBean mbean = new PointsMallProductBean();
	private ImageView mproductpic;
	private TextView mproductname;
	private TextView mneednum, mmynum, mconverttime;
	private TextView mproductdetail, mproductnum, mconvertnotiy, mlastnum;
    private TextView mshortnum,mshorttv;
    private Button mtipbtn,mconverbtn;
	private Button morderlist;
	private List<String> propiclist = new ArrayList<String>();

	/**
	 * Message codes for mHandler: 0 means the picture list is ready to show, 1 means the product
	 * has been loaded and its pictures should be fetched.
	 */
	final int LOAD_PRODUCT_GALLERY_PIC = 0, // 商品图片列表加载完成，显示数据
			GET_PRODUCT_GALLERYPIC_BY_ID = 1;// 根据商品ID加载商品图片

	/**
	 * Both fetch callbacks post to this handler instead of calling onward directly, so each step
	 * runs as a separate message on the handler's thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_PRODUCT_GALLERY_PIC) {
				initdata();
			}
		    if (msg.what == GET_PRODUCT_GALLERYPIC_BY_ID) {
				getproductgallery(proId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_mall_product_detail);
		mbean = (PointsMallProductBean) this.getIntent().getSerializableExtra(
				"productdetail");
		// A missing extra gives 0, which selects the branch that uses the serialized bean's ID. In
		// that case the "productdetail" extra must be present, because mbean.ID is read at once.
		proId=this.getIntent().getIntExtra("ProID", 0);
		if (mbean != null) {
			LogUtil.v(TAG, "接受到的商品详细" + mbean.toString());
		}
		initview();
		if(proId==0){
			getproductgallery(mbean.ID);	
		}else{
        getProDetailInfo(proId);			
		}
	}
     /**
      * mHandler reads this field when code 1 arrives, so the pictures are fetched for the same ID
      * that getProDetailInfo used.
      */
     int proId=0;
	/**
	 * On result code 0 this replaces mbean with the fetched bean before asking for the pictures.
	 * Any other code does nothing, so the views keep their layout defaults.
	 */
	private void getProDetailInfo(int proId) {
		final MallGetPrizeListFetch  Fetcher = new MallGetPrizeListFetch();
		Fetcher.setParams(proId);
		Fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mbean = Fetcher.getBean();
					// 发送消息加载商品图片
					android.os.Message msg2Handler = mHandler
							.obtainMessage(GET_PRODUCT_GALLERYPIC_BY_ID);
					mHandler.sendMessage(msg2Handler);
				}
			}
		});
	}

	private void initview() {
		initTitle("商品详情");
		mproductpic = (ImageView) findViewById(R.id.product_detail_pic_iv);
		mproductname = (TextView) findViewById(R.id.product_detail_proname);
		mneednum = (TextView) findViewById(R.id.product_detail_neednum);
		mmynum = (TextView) findViewById(R.id.product_detail_mynum);
		mconverttime = (TextView) findViewById(R.id.product_detail_converttime);
		mproductdetail = (TextView) findViewById(R.id.product_detail_info);
		mproductnum = (TextView) findViewById(R.id.product_detail_productnum);
		mconvertnotiy = (TextView) findViewById(R.id.product_detail_notiy);
		mlastnum = (TextView) findViewById(R.id.product_detail_product_num);
		mshortnum=(TextView) findViewById(R.id.product_my_shortpopnum);
		mtipbtn=(Button) findViewById(R.id.product_detail_popbt);
		mconverbtn=(Button) findViewById(R.id.product_detail_convert_popbt);
		mshorttv=(TextView) findViewById(R.id.product_detail_poptv);
		Button backbtn = (Button) findViewById(R.id.points_mall_product_back);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PointsMallProductDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void initTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		titleView.setText(title);

	}

	private void initdata() {
		// If the gallery list comes back empty, only the picture is skipped. The other fields are
		// still filled.
		if (propiclist.size()>=1 && !StringUtil.isEmpty(propiclist.get(0))) {
			imageLoader.displayImage(propiclist.get(0), mproductpic);
		}
		if (!StringUtil.isEmpty(mbean.Name)) {
			mproductname.setText(mbean.Name);
		}
		// The shortfall is needed points minus the session user's points. For example, 500 needed
		// and 320 held gives 180: the tip, the count and the tip button are shown and the exchange
		// button is hidden. With 320 needed, the result is -140, so only the exchange button is
		// shown. A negative NeedPoints skips both branches.
		if(mbean.NeedPoints>=0){
			mneednum.setText(String.valueOf(mbean.NeedPoints));
			int shortnum=mbean.NeedPoints-UserSessionManager.UserInfo.PointsNum;
			if(shortnum>0){
				mshorttv.setVisibility(View.VISIBLE);
				mtipbtn.setVisibility(View.VISIBLE);
				mshortnum.setVisibility(View.VISIBLE);
				mconverbtn.setVisibility(View.GONE);
				mshortnum.setText(String.valueOf(shortnum));
			}else{
				mshorttv.setVisibility(View.GONE);
				mtipbtn.setVisibility(View.GONE);
				mshortnum.setVisibility(View.GONE);
				mconverbtn.setVisibility(View.VISIBLE);
				mconverbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The phone number is checked on each tap rather than once, so after
						// binding a phone through the dialog, a second tap goes on to the order
						// form.
						if (!StringUtil.isEmpty(UserSessionManager.UserInfo.Tel)) {
							Intent intent = new Intent(PointsMallProductDetailActivity.this,
									PointsMallProductwriteorderActivity.class);
							// The order screen reads the product back under this same extra key.
							intent.putExtra("PointsMallProductBean", mbean);
							startActivity(intent);
						}else{
							new AlertDialog.Builder(mContext)
							.setTitle("绑定手机")
							.setMessage("您还未绑定手机，是否绑定？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent intent = new Intent(mContext, BindTelphoneActivity.class);
											startActivity(intent);
										}
									}).show();
						}
					}
				});
			}
		}
		mmynum.setText(String.valueOf(UserSessionManager.UserInfo.PointsNum));
		// BeginTime and EndTime are treated as seconds since the epoch, so a value of 86400 prints
		// as 1970-01-02.
		String timestr="兑换时间:  "+getallTimeFormStr(mbean.BeginTime)+"——"+getallTimeFormStr(mbean.EndTime);
		mconverttime
				.setText(timestr);
		mproductdetail.setText(mbean.Note);
		mproductnum.setText("总共" + String.valueOf(mbean.Amount) + "件，先到先得~！");
		mconvertnotiy.setText(R.string.converno_tip);
		Animation textAnimation = AnimationUtils.loadAnimation(mContext,
		  R.anim.rotate_text_animation);
		// Fill-after keeps the view in the animation's final state once the animation ends.
		textAnimation.setFillAfter(true);
		mlastnum.setText("剩余"+String.valueOf(mbean.Balance)+"件");
		mlastnum.setAnimation(textAnimation);
		mproductpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
				intent.putExtra("productid", mbean.ID);
				// This cast holds because propiclist is created as an ArrayList and afterwards is
				// only cleared and added to.
				intent.putStringArrayListExtra("piclist",
						(ArrayList<String>) propiclist);
				mContext.startActivity(intent);
			}
		});
		// The tip button is only visible when points are short, but its listener is set in every
		// case.
		mtipbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						WebViewActivity.class);
				intent.putExtra("Title", "赚取积分指南");
				intent.putExtra("mUrl",
						SystemConst.HELP_URL_points);			
						startActivity(intent);
			}
		});
	}
     /** 
     * 将秒级时间戳转换为 yyyy-MM-dd 格式（UTC）
     *  
     * @param ms 秒级时间戳
     * @return yyyy-MM-dd  
     */  
	 public static String getallTimeFormStr(long ms) {
			// Only this formatter uses UTC; the process default time zone is left as it is.
	        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_MONTH);  
	        format.setTimeZone(TimeZone.getTimeZone("UTC"));
	        // Seconds are multiplied by 1000 for Date. The operands are long, so the product
	        // cannot overflow for real timestamps; for example, 1 becomes 1000 ms after the epoch.
	        Date date = new Date(ms*1000);
	        return format.format(date);  
	    }
	/**
	 * Clearing before adding lets a repeated fetch replace the list instead of appending
	 * duplicates. Only result code 0 triggers initdata, so on a failed fetch the detail views stay
	 * empty.
	 */
	private void getproductgallery(int proid) {
		final GetMallGetPrizePicListFetch fetch = new GetMallGetPrizePicListFetch();
		fetch.setParams(proid);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					propiclist.clear();
					propiclist.addAll(fetch.getList());
					mHandler.sendEmptyMessage(LOAD_PRODUCT_GALLERY_PIC);
				}
			}
		});
	}

}
