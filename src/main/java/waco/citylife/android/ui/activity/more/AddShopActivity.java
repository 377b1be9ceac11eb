/*
 * Collects a new shop's details in a form, then either shows them on a preview screen or uploads
 * them. The click listeners set up in initViews fill fields that the other methods share. An image
 * pick sets flags before the crop helper runs, so onActivityResult knows whether the cropped
 * bitmap is the logo or the gallery photo. The zone and type dialogs load rows through local SQL
 * fetchers and store the chosen codes, the map screen returns coordinates, and the time dialog
 * writes into whichever label startorend names. sendInfo checks name, address and type, passes
 * these fields to AddShopInfoFetch and closes the screen on success.
 */
package waco.citylife.android.ui.activity.more;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.AddShopInfoFetch;
import waco.citylife.android.sqlite.shoptype.SqItemCityAreaListFetch;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.chat.AddChatLocaMarkActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.shops.PreviewShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 添加商家
 */
public class AddShopActivity extends BaseActivity {
	EditText shopNameEtext, shopAddsEtext, shopTelEtext,shopPrice,shopDes;
    ImageView shopPic,shopGallery;
    String shopName, address, tel,price;
    /**
     * logo and photo hold the last cropped bitmaps for the logo slot and the gallery slot; bitmap
     * is the most recent decode, whichever slot it went to.
     */
    Bitmap logo,photo,bitmap;
    /**
     * Both time rows share this callback; startorend, set just before the dialog opens, picks the
     * label, and the text is zero-padded 24-hour time, so hour 9 and minute 5 become 09:05.
     */
    TimePickerDialog.OnTimeSetListener timecallback = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String addhour, addminute;
			if(hourOfDay < 10){
				addhour = "0" + hourOfDay;
			}else{
				addhour = String.valueOf(hourOfDay);
			}
			if(minute < 10){
				addminute ="0" + minute;
			}else{
				addminute = String.valueOf(minute);
			}
			if(startorend == 0){
				mstatrtime.setText(new StringBuilder().append(addhour).append(":").append(addminute).toString());
			}else{
				mendtime.setText(new StringBuilder().append(addhour).append(":").append(addminute).toString());
			}
		}
	};
    
	ImageCropHelper mPhotoFetcher;
	Button mPreView;
	TextView mstatrtime, mendtime, typeText,zoneText,markMapText;
	double lat, lng;
	/**
	 * Request code for the map screen; onActivityResult compares this value with the result code
	 * it receives, not with the request code.
	 */
	final int RESULT_GET_SHOP_LOCATION = 12355;
	/**
	 * Serves as the request code for the preview and as the result code the preview must send back
	 * for this screen to finish too.
	 */
	final int RESULTCODE_SHOW_PREVIEW = 9802;
	/**
	 * shopTypeID 0 means no type is chosen and blocks sendInfo; flags 0 sends the next cropped
	 * image to the logo and 1 to the gallery; startorend 0 targets the start label and 1 the end;
	 * hour and minute seed the time dialog and are never assigned here, so it opens at 00:00.
	 */
	int shopTypeID = 0,flags,startorend,hour,minute;
	/**
	 * zoneID stays empty until a zone is picked; logoPath and photoPath are the cropped files'
	 * paths that go with the upload.
	 */
	String zoneID="",logoPath,photoPath;
	/**
	 * Built up for the preview screen: map coordinates land here in onActivityResult, and the
	 * other fields are copied in when preview is pressed.
	 */
	ShopBean shopBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shop_page);
        initTitle("添加商户");
        mPhotoFetcher = new ImageCropHelper(this,true,"获取商家图片");
        shopBean = new ShopBean();
        initViews();
        initSendButton();
    }

    /**
     * Back only closes the screen, while commit goes through the checks and upload in sendInfo.
     */
    private void initSendButton() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button commitBtn = (Button) findViewById(R.id.commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	sendInfo();
            }

        });
    }

    private void initViews() {
    	shopNameEtext =(EditText) findViewById(R.id.name_text);
    	shopAddsEtext = (EditText) findViewById(R.id.address_text);
    	shopTelEtext=(EditText) findViewById(R.id.tel_text);
    	shopPrice = (EditText) findViewById(R.id.prices_text);
    	shopPic = (ImageView) findViewById(R.id.imageView1);
    	zoneText = (TextView) findViewById(R.id.zone_text);
    	typeText = (TextView) findViewById(R.id.type_text);
    	mPreView = (Button) findViewById(R.id.first_see);
    	shopGallery = (ImageView) findViewById(R.id.image_instead);
    	mstatrtime = (TextView) findViewById(R.id.starttime_tv);
    	mendtime = (TextView) findViewById(R.id.endtime_et);
    	shopDes = (EditText) findViewById(R.id.shop_des_text);
    	// A missing required field only shows a toast; the bean is still filled and the preview is
    	// still opened. Time labels that still show their placeholder text become empty times.
    	mPreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtil.isEmpty(shopNameEtext.getText().toString())){
					ToastUtil.show(AddShopActivity.this, "商户名未填写.", 0);
				}else{
					if("请选择分类".equals(typeText.getText().toString())){
						ToastUtil.show(AddShopActivity.this, "分类未填写.", 0);
					}else{
						if(StringUtil.isEmpty(shopAddsEtext.getText().toString())){
							ToastUtil.show(AddShopActivity.this, "商户地址未填写.", 0);
						}else{
							if(StringUtil.isEmpty(markMapText.getText().toString())){
								ToastUtil.show(AddShopActivity.this, "商户地图未标注.", 0);
							}
						}
					}
				}
				if("请输入开始营业时间".equals(mstatrtime.getText().toString())){
					shopBean.startTime = "";
				}else{
					shopBean.startTime = mstatrtime.getText().toString().trim();
				}
				if("请输入结束营业时间".equals(mendtime.getText().toString())){
					shopBean.endTime = "";
				}else{
					shopBean.endTime = mendtime.getText().toString().trim();
				}
				shopBean.ShopName = shopNameEtext.getText().toString().trim();
				// A zone code that is not a number is logged and leaves ZoneID as it was.
				if(!StringUtil.isEmpty(zoneID)){
					try {
						shopBean.ZoneID = Integer.parseInt(zoneID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				shopBean.shopTypeName = typeText.getText().toString();
				String price = shopPrice.getText().toString().trim();
				// AvgPrice is set only when the price box has text.
				if(!StringUtil.isEmpty(price)){
					shopBean.AvgPrice = Integer.valueOf(shopPrice.getText().toString().trim());
				}
				shopBean.Address = shopAddsEtext.getText().toString();
				shopBean.Tel = shopTelEtext.getText().toString();
				shopBean.ShopDesc = shopDes.getText().toString();
				shopBean.ShopType = shopTypeID;
				
				shopBean.isPreView = 1;
				// Each bitmap is cached under its file path, the same key stored in SmallPicUrl or
				// BigPicUrl, so the bean and the cache agree on the key.
				if(logo!=null){
					shopBean.SmallPicUrl = logoPath;
					CacheDataPools.put(shopBean.SmallPicUrl, logo);
				}

				if(photo!=null){
					shopBean.BigPicUrl = photoPath;
					CacheDataPools.put(shopBean.BigPicUrl, photo);
				}
				shopPic.setDrawingCacheEnabled(false);
				Intent intent = new Intent(AddShopActivity.this, PreviewShopDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PreViewData", shopBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, RESULTCODE_SHOW_PREVIEW);
			}
		});
    	
    	// Tapping the header toggles the extra-info section and swaps the arrow to match.
    	final LinearLayout infoLy = (LinearLayout) findViewById(R.id.other_info_ly);
        final TextView flagText = (TextView) findViewById(R.id.flag_1_1);
        RelativeLayout chooseInfoRLy = (RelativeLayout) findViewById(R.id.choose_info_rly);
        chooseInfoRLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLy.isShown()) {
                    infoLy.setVisibility(View.GONE);
                    flagText.setBackgroundResource(R.drawable.list_arrow_dropdown);
                } else {
                    infoLy.setVisibility(View.VISIBLE);
                    flagText.setBackgroundResource(R.drawable.list_arrow_dropup);
                }
            }
        });
        RelativeLayout picLy = (RelativeLayout) findViewById(R.id.pic_ly);
        picLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// flags has to be set before take(), because the crop result comes back later in
				// onActivityResult and is routed by this value.
				flags = 0;
				mPhotoFetcher.take();
			}
		});
        RelativeLayout galleryrl = (RelativeLayout) findViewById(R.id.pic_gallery_ly);
        galleryrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flags = 1;
				mPhotoFetcher.take();
			}
		});
        RelativeLayout shopzoneLy = (RelativeLayout) findViewById(R.id.shopzone_ly);
        shopzoneLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickShopZone();
			}
		});
        RelativeLayout shoptype = (RelativeLayout) findViewById(R.id.shoptype_ly);
        shoptype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickShopType();
			}
		});
        RelativeLayout startrl = (RelativeLayout) findViewById(R.id.starttime_rl);
    	startrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records which label the shared callback should fill when a time is chosen.
				startorend = 0;
				(new TimePickerDialog(mContext, timecallback, hour, minute, true)).show();
			}
		});
    	RelativeLayout endrl = (RelativeLayout) findViewById(R.id.endtime_rl);
    	endrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startorend = 1;
				(new TimePickerDialog(mContext, timecallback, hour, minute, true)).show();
			}
		});
    	markMapText = (TextView) findViewById(R.id.mark_map_text);
        RelativeLayout shopMapLy = (RelativeLayout) findViewById(R.id.shopmap_ly);
        shopMapLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map screen gets a title extra and is expected to return lat and lng extras.
				Intent intent = new Intent(mContext, AddChatLocaMarkActivity.class);
				intent.putExtra("Title","商户地图");
				startActivityForResult(intent, RESULT_GET_SHOP_LOCATION);
			}
		});
    	
    }
    /**
     * piclists carries at most the gallery photo path to the upload; tList and zonid hold zone
     * names and codes at matching indexes; shopidlist holds type codes, indexed alongside
     * province.
     */
    List<String> piclists = new ArrayList<String>();
    List<String> tList = new ArrayList<String>();
    List<String> zonid = new ArrayList<String>();
    List<Integer> shopidlist = new ArrayList<Integer>();
    /**
     * These labels are what the type dialog shows; picking index i takes the type code at index i
     * of the loaded list.
     */
    final String [] province = {"酒吧","KTV","电影院","足浴","夜宵"};
	/**
	 * Runs the area query for the current zone ID. The handler runs after the fetch, fills names
	 * and codes in the same order and shows a single-choice dialog, so picking the third row sets
	 * zoneID to zonid.get(2) and shows tList.get(2).
	 */
	protected void pickShopZone() {
		String sql = TableSQL.SEARCHE_ItemCityAreaLIST;
		final SqItemCityAreaListFetch sfetcher = new SqItemCityAreaListFetch();
		sfetcher.request(new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				tList.clear();
				List<ShopTypeListBean> ZoneList = sfetcher.getZoneList();
				if(ZoneList == null || ZoneList.size()<0){
					}else{
						for (int i = 0; i < ZoneList.size(); i++) {
							ShopTypeListBean bean = ZoneList.get(i);
							tList.add(bean.TypeName);
							zonid.add(bean.TypeCode+"");
						}
						ListAdapter adapter = new ArrayAdapter<String>(AddShopActivity.this, 
		            			android.R.layout.select_dialog_singlechoice, tList);
		            	AlertDialog.Builder builder = new AlertDialog.Builder(AddShopActivity.this);
		            	
		            	builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
		    	            @Override
		    	            public void onClick(DialogInterface dialog, int which) {
		    	            	zoneID = zonid.get(which);
		    	            	zoneText.setText(""+tList.get(which));
		    	            	dialog.dismiss();
		    	            }
		    	        });
		    	        builder.create().show();
					}
				
			}
		}, sql,new String[] { String.valueOf(SystemConst.getCurrentZoneID())});
		
	}
	/**
	 * Loads the shop-type rows for the current zone; the dialog lists the fixed province labels,
	 * and the loaded rows only supply the codes stored on selection.
	 */
	protected void pickShopType() {
		final SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		sfetcher.request(new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				shopidlist.clear();
				List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();

				if(shoptypeList == null || shoptypeList.size()<0){
				}else{
					for (int i = 0; i < shoptypeList.size(); i++) {
						ShopTypeBean bean = shoptypeList.get(i);
						shopidlist.add(bean.TypeCode);
					}
					ListAdapter adapter = new ArrayAdapter<String>(AddShopActivity.this, 
	            			android.R.layout.select_dialog_singlechoice, province);
	            	AlertDialog.Builder builder = new AlertDialog.Builder(AddShopActivity.this);
	            	
	            	builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
	    	            @Override
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	// which indexes both province and shopidlist, so the label shown and
	    	            	// the ID stored come from the same position.
	    	            	shopTypeID = shopidlist.get(which);
	    	            	typeText.setText(""+province[which]);
	    	            	dialog.dismiss();
	    	            }
	    	        });
	    	        builder.create().show();
				}
			}
		}, sql, new String[] { String.valueOf(SystemConst.getCurrentZoneID())});
	    		
	}
	/**
	 * Reads the form, stops at the first missing required field, then builds the request and waits
	 * for the fetcher's reply.
	 */
	private void sendInfo(){
		shopName = shopNameEtext.getText().toString().trim();
        address = shopAddsEtext.getText().toString().trim();
        tel = shopTelEtext.getText().toString().trim();
        price = shopPrice.getText().toString().trim();
        if(StringUtil.isEmpty(shopName)){
            ToastUtil.show(mContext, "请输入商户名称!",0);
            return;
        }
        if(StringUtil.isEmpty(address)){
            ToastUtil.show(mContext, "请输入地址!",0);
            return;
        }
        // Checked after name and address, so only the first missing field is reported.
        if(shopTypeID==0){
            ToastUtil.show(mContext, "请选择分类!",0);
            return;
        }
        String shophours = "";
        String startTimeStr = mstatrtime.getText().toString();
        String endTimeStr = mendtime.getText().toString();
        if("请输入开始营业时间".equals(startTimeStr)){
        	startTimeStr = "";
        }
        if("请输入结束营业时间".equals(endTimeStr)){
        	endTimeStr = "";
        }
        // Hours are sent only when both ends are set: 09:00 and 22:30 give 09:00-22:30, and if
        // either end still shows its placeholder an empty string is sent.
        if(!StringUtil.isEmpty(startTimeStr)&&!StringUtil.isEmpty(endTimeStr)){
        	shophours = startTimeStr+"-"+ endTimeStr;
        }else{
        	shophours = "";
        }
        LogUtil.v(TAG, "shophours:" + shophours);
        String desc = shopDes.getText().toString();
       
        // The waiting view stays up until the handler runs, which hides it on success and on
        // failure alike.
        WaitingView.show(mContext);
        final AddShopInfoFetch maddShopFetcher=new AddShopInfoFetch();
        // The list is replaced rather than added to, so repeated commits send at most one gallery
        // path.
        if(!StringUtil.isEmpty(photoPath)){
        	piclists.clear();
        	piclists.add(photoPath);
        }
        maddShopFetcher.addParams(
        		logoPath,
        		shopName,
        		zoneID, 
        		shopTypeID, 
        		address,
        		tel, 
        		price,
        		shophours,
        		piclists, 
        		lat, 
        		lng, 
        		desc);
        maddShopFetcher.request(new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	WaitingView.hide();
                // what 0 means success: a toast, then the screen closes; any other value shows the
                // fetcher's error text and leaves the form filled for another try.
                if (msg.what == 0) {
                	ToastUtil.show(mContext, "上传成功。",0);
                	finish();
                } else {
                    ToastUtil.show(mContext, maddShopFetcher.getErrorDes(),0);
                }
            }            
        });
	}
	/**
	 * Handles three kinds of result: map coordinates, the preview closing, and everything else
	 * passed to the crop helper.
	 */
	@Override
	public
	 void onActivityResult(int requestCode, int resultCode, Intent data){
		 if(resultCode == RESULT_GET_SHOP_LOCATION){
			lat =  data.getDoubleExtra("lat", 0);
            lng =  data.getDoubleExtra("lng", 0);
            // Missing extras come back as 0, so only a pair with both values non-zero counts as
            // marked and is copied into shopBean, although lat and lng keep whatever came back.
            if(lat != 0 &&  lng != 0 ){
            	markMapText.setText("标注成功");
            	shopBean.ALat = lat;
            	shopBean.ALng = lng;
            }
		 }else if(requestCode == RESULTCODE_SHOW_PREVIEW && resultCode == RESULTCODE_SHOW_PREVIEW){
			 finish();
		 }else{
		 try {
			 
			 // capituredImage reports whether this result belongs to the crop helper; only request
			 // code 2 brings the crop, whose compressed bitmap goes to the slot that flags named
			 // when the pick started.
			 if (mPhotoFetcher.capituredImage(requestCode, resultCode, data)) {
                 Uri tempPhotoPath = mPhotoFetcher.getImageCaptureUriCutted();
                 // request code 2 delivers the cropped image
                 if (tempPhotoPath != null && requestCode == 2) {
                             //压缩图片
                             bitmap = BitmapHelper.compressImage(
                             		BitmapHelper.decodeUriAsBitmap(
                             				tempPhotoPath, mContext));
                             LogUtil.v("addshop", String.valueOf(flags));
                             if(bitmap!= null){
                            	 // flags 0 fills the logo slot and its path, and any other value
                            	 // fills the gallery slot.
                            	 if(flags == 0){
                            		 shopPic.setImageBitmap(bitmap);
                            		 logo = bitmap;
                            		 logoPath = tempPhotoPath.getPath();
                            	 }else{
                            		 shopGallery.setImageBitmap(bitmap);
                            		 photo = bitmap;
                            		 photoPath = tempPhotoPath.getPath();
                            	 }
                             }
                     }
                 
	            }
		 } catch (IOException e) {
          // A failed decode is logged and leaves the previous image and path in place.
          e.printStackTrace();
         }
		}
	}
}
