/*
 * Screen for requesting a refund on an order. It reads the order ID from the "OrderID" extra, lets
 * the user pick a preset reason or type one, optionally attaches a photo, and submits everything
 * with the current location through UserApplyRefundFetch. Location arrives through afterlocation
 * once the map set up by InitGaoDemap reports a fix, and submission is refused until then. Tapping
 * the picture starts cropHelper.doTakePhoto, and onActivityResult decodes, compresses and shows
 * the captured image. A successful reply sets result code 1000 and finishes the activity.
 */
package waco.citylife.android.ui.activity.indents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.brabetix.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * @see 申请退款界面
 */
public class IndentChargebackActivity extends BaseGaoDeMapActivity {

    final static public String TAG = "IndentChargebackActivity";

    /**
     * Defaults to 0 when the launching intent has no "OrderID" extra.
     */
    int ProductOrderID;
    ImageView mPic;

    LocationManager locationManager;

    Location mGLocation = null;
    /**
     * Stays null until a photo loads, and is passed to the fetch as is, so a refund can be sent
     * without a picture.
     */
    Bitmap bitmap;

    /**
     * Null means no location fix yet; afterlocation fills it and sendInfoToService checks it.
     */
    public LocationTempBean mLocationTempBean;
    public View popView;
    /**
     * A single fetch per activity, reused on each commit tap; its handler reads the reply text
     * from this instance.
     */
    UserApplyRefundFetch fetcher = new UserApplyRefundFetch();
    /**
     * Empty until a preset radio is chosen. For the "other" choice it is replaced by the text
     * field's contents at submit time.
     */
    String RefundReasons = "";
    EditText editText;
    private ImageCropHelper cropHelper;
    boolean isTypeRefundReasons = false;
    String tempPhotoPathNOCROP = "";
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chargeback_page);
        initTitle("申请退款");

        ProductOrderID = getIntent().getIntExtra("OrderID", 0);
        mPic = (ImageView) findViewById(R.id.pic);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.map);
        editText = (EditText) findViewById(R.id.content);
        // The map is initialised here so that location callbacks start and afterlocation can fill
        // mLocationTempBean.
        InitGaoDemap(mMapView, savedInstanceState, true);
        initializeBtnView();
    }

    private void initializeBtnView() {
        Button commitBtn = (Button) findViewById(R.id.commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInfoToService();
            }
        });

        cropHelper = new ImageCropHelper(this, false, "上传图片");

        mPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropHelper.doTakePhoto();
            }
        });
        final RadioGroup mLocRGroup = (RadioGroup) findViewById(R.id.radio_group);

        mLocRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two preset radios set a fixed reason and hide the text box and keyboard. The
                // other radio only reveals the box and leaves RefundReasons unchanged until
                // submit.
                if (checkedId == R.id.radio1) {
                    RefundReasons = "未安排座位";
                    isTypeRefundReasons = false;
                    editText.setVisibility(View.GONE);
                    HideKeyboard(editText);
                }
                if (checkedId == R.id.radio2) {
                    RefundReasons = "到店消费和夜都市上销售不符";
                    isTypeRefundReasons = false;
                    editText.setVisibility(View.GONE);
                    HideKeyboard(editText);
                }
                if (checkedId == R.id.other_radio) {
                    isTypeRefundReasons = true;
                    editText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void sendInfoToService() {
        if (isTypeRefundReasons) {
            // The trimmed text overrides any earlier preset reason, so typing only spaces counts
            // as empty.
            RefundReasons = editText.getText().toString().trim();
        }
        if (StringUtil.isEmpty(RefundReasons)) {
            ToastUtil.show(mContext, "请选择退款理由。", 0);
            return;
        } else {
            try {
                // The limit counts GB2312 bytes, not characters. For example, 60 Chinese
                // characters at 2 bytes each make 120 and pass, while 61 make 122 and are
                // rejected; 120 ASCII letters pass. If the encoding is unsupported, the check is
                // skipped and the submission continues.
                if (RefundReasons.getBytes("GB2312").length > 120) {
                    ToastUtil.show(mContext, "申请理由不得超过120个字,请修改。", 0);
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The reason is validated before location, so the reason toast takes priority when both
        // are missing.
        if (mLocationTempBean == null) {
            ToastUtil.show(mContext, "请等待定位成功！", 0);
            return;
        }

        // Shown before the request and hidden first thing in the handler, whatever the result
        // code.
        WaitingView.show(mContext);

        fetcher.addParams(ProductOrderID, mLocationTempBean.lat, mLocationTempBean.lng, RefundReasons,
                bitmap);

        fetcher.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                if (msg.what == 0) {
                    // Code 0 counts as success; the server's description is shown even then as the
                    // confirmation text.
                    ToastUtil.show(mContext, fetcher.getErrorDes(), 0);
                    setResult(1000);
                    finish();
                } else {
                    ToastUtil.show(mContext, fetcher.getErrorDes(), 0);
                    return;
                }

                // On success the result code is set and the activity finishes a second time
                // after the branch above.
                setResult(1000);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (cropHelper.capituredImage(requestCode, resultCode, data)) {// 判断是否有照片数据返回
                // The uncropped capture path is used. An empty path loads nothing and leaves
                // bitmap as it was.
                tempPhotoPathNOCROP = cropHelper.getImageCapturePath();
                if (!StringUtil.isEmpty(tempPhotoPathNOCROP)) {
                    // Decodes with a sample size to limit memory; a failed decode leaves bitmap
                    // null and shows a toast.
                    bitmap = BitmapCompUtil.getBitmapBySampleSize(tempPhotoPathNOCROP);
                    if (bitmap == null) {
                        ToastUtil.show(mContext, "获取图片失败!", 0);
                    } else {
                        // The compressed bitmap is both shown in mPic and later sent with the
                        // refund request.
                        bitmap = BitmapHelper.compressImage(bitmap);
                        mPic.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (IOException e) {
            // Read failures during loading only log and show a toast; earlier state is otherwise
            // kept.
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void afterlocation(AMapLocation location, String address) {
        // Each new fix replaces the bean, so a submission uses the latest known coordinates.
        mLocationTempBean = LocationTempBean.locationToBean(location
                .getLatitude(), location.getLongitude());
    }
}
