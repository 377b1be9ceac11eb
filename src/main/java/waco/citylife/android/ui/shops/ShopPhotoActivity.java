/*
 * Shows the photos of one shop in a grid, lets a logged-in user take a photo and upload it to that
 * shop, and reloads the grid after a successful upload. The take button starts capture through
 * ImageCropHelper, and onActivityResult gets the image path back and passes it to UpShopPhoto.
 * UpShopPhoto decodes the image by sample size, compresses it and sends it with MyFeelingFetch. A
 * success callback posts ACTION_TO_REFRESH_LIST to mHandler, which asks the adapter to request the
 * shop's photos again. Tapping a grid cell opens PhotoGalleryActivity at that position.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.MyFeelingFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.adapter.ShopPhotoListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShopPhotoActivity extends BaseActivity {
	private int shopId;
	/**
	 * Message code sent to mHandler to reload the grid once an upload succeeds.
	 */
	private final int ACTION_TO_REFRESH_LIST = 1002;
	
	ShopPhotoListAdapter adapter;
	private ImageCropHelper takepic;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * refresh requests run on the UI thread.
     */
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == ACTION_TO_REFRESH_LIST){
				// The adapter is set in initGridView during onCreate, before any upload can post
				// this message.
				adapter.request(shopId);
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_photo_page);
		
		// When the starting intent has no "ID" extra, shop 1 is shown.
		shopId = getIntent().getIntExtra("ID", 1);
		
		//标题
        initTitle("商户相册");
        
        // Created before the button listeners and onActivityResult, which both use it.
        takepic=new ImageCropHelper(this,false,"上传照片到商户相册！"); 

		Button _backBtn = (Button) findViewById(R.id.back_btn);
		_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopPhotoActivity.this.finish();
			}
		});
		
		Button _takeMyphoto = (Button) findViewById(R.id.take_myphoto_btn);
		_takeMyphoto.setVisibility(View.VISIBLE);
		_takeMyphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to LoginActivity instead, and capture does
				// not start.
				if (UserSessionManager.isLogin()) {
					takepic.doTakePhoto();	
				}else{
					Intent intent= new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		initGridView();
	}

	private void initGridView(){	
		int disWidth = DisplayUtil.getwidth(this);
		
		GridView detailGridView = (GridView) findViewById(R.id.grid);
		adapter = new ShopPhotoListAdapter(mContext);
		detailGridView.setAdapter(adapter);
		adapter.request(shopId);
		
		// The padding is one fifty-second of the screen width, using integer division; for
		// example, 1080 px gives 20 px on every side.
		int paddingSize  = disWidth  /52 ;
		detailGridView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		detailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
				Intent intents = new Intent(ShopPhotoActivity.this, PhotoGalleryActivity.class);
				intents.putExtra("SHOP_ID", shopId);
				// The gallery receives the tapped grid index together with the shop id.
				intents.putExtra("PositionId",position);
				startActivity(intents);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The code continues only when the helper reports a captured image for this result;
			// any exception from capture or upload is caught and ignored.
			if (takepic.capituredImage(requestCode, resultCode, data)) {
				patha =takepic.getImageCapturePaths();
				//test
                ToastUtil.show(mContext, "路径："+patha, Toast.LENGTH_SHORT);
                UpShopPhoto(patha);
			}	
		} catch (Exception e) {
		}	
	}
	
	/**
	 * Holds the last captured path; UpShopPhoto's parameter of the same name shadows it.
	 */
	String patha = "";
	private void UpShopPhoto(String patha) {
		
		if (StringUtil.isEmpty(patha)) {
			ToastUtil.show(mContext, "获取图片失败，请重试！", Toast.LENGTH_SHORT); 
			return;
		}
		
		// 压缩
		Bitmap tmpBitmap = BitmapCompUtil.getBitmapBySampleSize(patha);
		if (null == tmpBitmap) {
			ToastUtil.show(mContext, "获取图片失败！", Toast.LENGTH_LONG); 
			return;
		}
		// The compressed bitmap replaces the sampled one, and only the compressed bitmap is
		// uploaded.
		tmpBitmap = BitmapCompUtil.compressImage(tmpBitmap);
		
		// The waiting view shown here is hidden in the callback on both the success and the error
		// branch.
		WaitingView.show(mContext);
		final MyFeelingFetch upShopFetch = new MyFeelingFetch();
		upShopFetch.addParams(shopId, tmpBitmap);
		upShopFetch.request(new Handler() {
			public void handleMessage(Message msg){
				// A what value of 0 is treated as success and triggers a grid reload; any other
				// value only shows the fetch's error description.
				if(msg.what == 0){
					ToastUtil.show(mContext, upShopFetch.getErrorDes(), Toast.LENGTH_SHORT);
					mHandler.sendEmptyMessage(ACTION_TO_REFRESH_LIST);
				}else{ 
					ToastUtil.show(mContext, upShopFetch.getErrorDes(), Toast.LENGTH_SHORT); 
				}
				WaitingView.hide();
			}
		});
	}
}
