/*
 * Collects a shop name and a shop address from two text fields and returns them to the calling
 * activity as result extras. Both values are trimmed and checked in order, and the first empty one
 * stops the submit with a toast. The back button closes the page without setting a result.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * @Description 商户管理添加商户页面
 */
public class ShopManagerAddShopActivity extends BaseActivity {
	
	//地址
	EditText addressEditT;
	//名字
	EditText nameEditT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_ma_add_shop_page);		
		//标题
        initTitle(getString(R.string.s_shop_ma_add_shop_title));
        
        // Runs after setContentView so that the findViewById lookups in initViews find the
        // inflated layout.
        initViews();
	}
	
	private void initViews(){
		Button _btn = (Button)findViewById(R.id.back_button);
		_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		nameEditT = (EditText)findViewById(R.id.name_text);
		addressEditT = (EditText)findViewById(R.id.rec_text);

		
		Button submitBtn = (Button)findViewById(R.id.next_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Trimming makes whitespace-only input count as empty in the checks below.
				String _shopName = nameEditT.getText().toString().trim();
				String _shopAddress = addressEditT.getText().toString().trim();
				
				// 检查
				if (StringUtil.isEmpty(_shopName)) {
					// The name is checked first, so when both fields are empty only the name
					// prompt is shown.
					ToastUtil.show(mContext, "请输入商户名称！", Toast.LENGTH_SHORT);
					return;
				} 
				else if(StringUtil.isEmpty(_shopAddress)){
					ToastUtil.show(mContext, "请输入商户地址！", Toast.LENGTH_SHORT);
					return;
				}
				else{

					Intent intents=new Intent();
		    		intents.putExtra("SHOP_NAME", _shopName);
		    		intents.putExtra("SHOP_ADDRESS", _shopAddress);
		    		// The caller reads result code 333 and the extras SHOP_NAME and SHOP_ADDRESS;
		    		// leaving through the back button keeps Android's default cancelled result.
		    		setResult(333, intents);
		    		finish();
	         
				}
			}
		});
	}

}
