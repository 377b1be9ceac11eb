/*
 * Shows a product's picture-and-text details as a list of images with captions, plus a footer bar
 * with prices and a deposit button. OnCreateAfter reads the image URLs, captions and two detail
 * beans from the launching Intent. It then fills the footer from beanDetail through intifooterview
 * and hands the URL list to myadapter, which draws one row per URL. The waiting spinner shown at
 * start is hidden from the adapter's getView, so it stays up until a row is built. Tapping the
 * deposit button opens the order-payment screen when the user is logged in, and otherwise offers a
 * login prompt.
 */
package waco.citylife.android.ui.activity.indents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.SetTableBeanDetail;
import waco.citylife.android.bean.SetTableSellerBeanDetail;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SetTablepicdetalActivity extends BaseActivity{
	/**
	 * Parallel lists from the Intent: entry i of pides is the caption for the image at entry i of
	 * picurl, so pides needs an entry for every index of picurl.
	 */
	private ArrayList<String>picurl,pides;
	private SetTableBeanDetail beanDetail;
	private SetTableSellerBeanDetail sellerBeanDetail;
	/**
	 * Screen width in pixels, used by the adapter to size each row's image height.
	 */
	private int diswidth ;
	ListView mListView;
    private int mImageThumbSize;
	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.set_table_by_type_page);
		initTitle("图文详情");
		diswidth = DisplayUtil.getwidth(this);
		// Shown before the list exists; myadapter.getView hides it once rows start drawing.
		WaitingView.show(mContext);
		
		Intent intent = this.getIntent();
		picurl =intent.getStringArrayListExtra("picurl");
		pides = intent.getStringArrayListExtra("pides");
		beanDetail = (SetTableBeanDetail) intent.getSerializableExtra("beandetail");
		sellerBeanDetail = (SetTableSellerBeanDetail) intent.getSerializableExtra("sellerBeanDetail");
		mListView = (ListView) SetTablepicdetalActivity.this.findViewById(R.id.shop_list);
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_gallery_item);
		LayoutInflater.from(this);
		
		Button applyManagerBtn = (Button) findViewById(R.id.apply_manager_btn);
		applyManagerBtn.setVisibility(View.GONE);
		// Runs before the adapter is set and reads beanDetail, so the "beandetail" extra must be
		// present in the Intent.
		intifooterview();
		
		// Without the "picurl" extra no adapter is set and only a "no more data" toast is shown.
		if(picurl!=null){
			mListView.setAdapter(new myadapter());
		}else{
			ToastUtil.show(mContext, "无更多数据", 0);
		}
		

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	private void intifooterview() {
		final TextView textView12,textView13,textViewpay;
		RelativeLayout immedIndentLy = (RelativeLayout) this.findViewById(R.id.immed_indent_ly);
		immedIndentLy.setVisibility(View.VISIBLE);
		LinearLayout listviewLy =(LinearLayout) findViewById(R.id.nearshop_linear);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Lifts the list's bottom edge 52dp above the bottom of its parent while the footer layout
		// is made visible.
		lp.setMargins(0, 0, 0, DisplayUtil.dip2px(mContext, 52));
		listviewLy.setLayoutParams(lp);
		
		textView12 =(TextView) this.findViewById(R.id.textView12);
		textView13 =(TextView) this.findViewById(R.id.textView13);
		textViewpay =(TextView) this.findViewById(R.id.textViewpay);
		
		TextView OriginalPrices = (TextView) this.findViewById(R.id.OriginalPrices);
		OriginalPrices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
		// Index of the first dot, or -1 when there is none; "128.50" gives 3, so the label becomes
		// "/￥128", while "128" gives -1 and is used whole.
		int aa = beanDetail.OriginalPrice.indexOf(".");
		// keep only the integer part of the price
		String a = aa >= 0 ? beanDetail.OriginalPrice.substring(0,aa) : beanDetail.OriginalPrice;
		OriginalPrices.setText("/￥"+a);
		
		textView12.setText("￥"+beanDetail.PreferentialPrice);
		// The deposit text always gets ".0" appended, so a DepositPrice of "50" shows as "50.0".
		textView13.setText("订金： "+beanDetail.DepositPrice+".0");
		
		textViewpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to SetTableOrderPayActivity with both beans under
				// the keys "beanDetail" and "sellerBeanDetail"; others get a confirm dialog whose
				// positive button opens LoginActivity without finishing this screen, so the user
				// can return and tap again.
				if(UserSessionManager.isLogin()){
					Intent intent3 = new Intent(mContext, SetTableOrderPayActivity.class);
					intent3.putExtra("beanDetail", beanDetail);
					intent3.putExtra("sellerBeanDetail", sellerBeanDetail);
					startActivity(intent3);
				}else{
					new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("预付订金需先登录，是否登录？")
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							Intent intent3 = new Intent(mContext ,LoginActivity.class);
							startActivity(intent3);
						}
					}).show();
				}
			}
		});
	}
	
	class myadapter extends BaseAdapter{
		/**
		 * Row view last returned; reassigned on every getView call to either the recycled
		 * convertView or a freshly inflated set_table_picitem.
		 */
		private View layout;
		@Override
		public int getCount() {
			return picurl.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			TextView textViewa;
			if(convertView==null)
				layout = inflater.inflate(R.layout.set_table_picitem,null);
			else layout =convertView;
			textViewa = (TextView) layout.findViewById(R.id.textView_ita);
			ImageView imageView = (ImageView) layout.findViewById(R.id.imageView1);
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			// Row image height is three fifths of the screen width regardless of the picture
			// itself, e.g. a 1080px-wide screen gives 648px.
			para.height =diswidth*3/5;
			imageView.setLayoutParams(para);
			// The caption is set only when both the URL and the caption at this position are
			// non-empty.
			if(!StringUtil.isEmpty(picurl.get(position))){
				imageLoader.displayImage(picurl.get(position),imageView);
				if(!StringUtil.isEmpty(pides.get(position)))
	    			textViewa.setText(pides.get(position));
			}
			// Called for every row drawn; the first call dismisses the spinner shown in
			// OnCreateAfter.
			WaitingView.hide();
			return layout;
		}
	}
	
	
}
