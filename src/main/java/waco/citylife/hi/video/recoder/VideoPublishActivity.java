/*
 * Lets the user caption a recorded video, optionally with emoticons, and hands the file to an
 * upload service. getBundleData reads the intent extras: path, duration, snapshot second, shop and
 * sync flags. It also measures the file and reads its rotation. A task then extracts a thumbnail
 * frame and records its size in imgWi/imgHi. Pressing done runs upJob, which checks the caption
 * and requests an upload token; the reply is relayed through mHandler to useQiNiuUp, which starts
 * and binds UpFileService and closes the page. Emoticons stay plain strings in the editor and are
 * drawn as ImageSpans found by a regex built from two parallel string arrays.
 */
package waco.citylife.hi.video.recoder;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.qiniu.android.http.ResponseInfo;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.NetWUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.emojipase.FaceGridAdapter;
import waco.citylife.android.ui.emojipase.FaceViewPagerAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.service.UpFileService;
import waco.citylife.hi.video.upvideo.GetQiNiuVideoUpTokenFetch;
import waco.citylife.hi.video.upvideo.QiNiuTokenBean;
import waco.citylife.hi.video.upvideo.QiNiuVideoUpCallBackFetch;

public class VideoPublishActivity extends BaseActivity {

    EditText mWeiboContext;
    LinearLayout mActionBar;
    TextView mShopName, net_tip;
    CheckBox is2Weibo, isSynchCb;
    ImageView inFace;
    String[] faceString = null;
    String[] faceDrawableNameString = null;
    private String mCircleType;
    /**
     * Comes from the "HavaPic" extra; when true, leaving by back or the back button always asks
     * for confirmation, even with an empty caption.
     */
    boolean mHavePic = false;
    Pattern mPattern;

    // 是否需要保存到草稿
    boolean needSave2Drafs = true;

    /**
     * Video path from the "FilePath" extra; it is used for the size, rotation and thumbnail, and
     * is finally passed to the upload service.
     */
    private String filePath;
    /**
     * Readable size text shown in the mobile-network notice; it is filled once in getBundleData.
     */
    String mUpSize = "";

    private int width;

    /**
     * Maps each emoticon string to its drawable id. initActionBar fills it and addSmileySpans
     * reads it, so the emoticon grid must be built before any span is created.
     */
    HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();

    String shopId;
    String shopName;
    private boolean mIsSynDynamic;
    private boolean falg_detail;
    double lat;
    double lng;

    /**
     * Starts from the "count" extra but is overwritten with the real duration in whole seconds
     * when the thumbnail is extracted, so the value upJob sends depends on whether that has
     * happened yet.
     */
    int mCount;// 视频长度
    int mMoment;// 截图时刻
    int mRotate;
    /**
     * Thumbnail size sent with the upload request; it stays 320x240 unless the thumbnail loads
     * before done is pressed.
     */
    int imgWi = 320, imgHi = 240;

    private final int GET_QINIU_TOKEN_SUCCESSS = 10001;
    private final int AFTER_QINIU_UP = 10002;

    StringBuilder msgBuidler = new StringBuilder();
    final int CODE_SEARCH_SHOP = 2;

    /**
     * Created on the UI thread without an explicit Looper, so handleMessage runs there and may
     * touch views. A message whose obj is null is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == AFTER_QINIU_UP) {
                ResponseInfo info = (ResponseInfo) msg.obj;
                if (info != null) {
                    upQiNiuVideoUpCallBack(info.statusCode, info.error);
                }

            } else if (msg.what == GET_QINIU_TOKEN_SUCCESSS) {
                QiNiuTokenBean bean = (QiNiuTokenBean) msg.obj;
                if (bean != null) {
                    useQiNiuUp(filePath, bean.getKey(), bean.getToken());
                }
            }

        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_publish_page);
        faceString = getResources().getStringArray(R.array.face_array);
        faceDrawableNameString = getResources().getStringArray(
                R.array.face_drawable_name_array);
        initTitle("发布视频");
        // Looked up before getBundleData, which writes the "TalkeTitle" extra into it.
        mWeiboContext = (EditText) findViewById(R.id.editText2);
        getBundleData();
        // buildPattern reads faceString, so the arrays above must be loaded first.
        mPattern = buildPattern();
        initView();
    }

    private void getBundleData() {
        LogUtil.e(TAG, "getBundleData()");
        falg_detail = getIntent().getBooleanExtra("falg_detail", false);
        shopId = getIntent().getStringExtra("ShopID");
        mCircleType = getIntent().getStringExtra("CircleType");
        mHavePic = getIntent().getBooleanExtra("HavaPic", false);

        width = DisplayUtil.getwidth(VideoPublishActivity.this);
        shopName = getIntent().getStringExtra("ShopName");
        mIsSynDynamic = getIntent().getBooleanExtra("IsSynDynamic", false);
        lat = getIntent().getDoubleExtra("LAT", 0.0);
        lng = getIntent().getDoubleExtra("LNG", 0.0);
        String talkTitle = getIntent().getStringExtra("TalkeTitle");
        mWeiboContext.setText(talkTitle);

        filePath = getIntent().getStringExtra("FilePath");
        mCount = getIntent().getIntExtra("count", 0);
        mMoment = getIntent().getIntExtra("Moment", 0);
        // For example, a 1,536-byte file gives "1.50K". A missing file has size 0 and gives
        // ".00B", because the "#.00" pattern prints no leading zero.
        mUpSize = FormetFileSize(getFileSize(filePath));
        // 得到旋转角度
        mRotate = getExifOrientation(filePath);
        LogUtil.e(TAG, "旋转角度" + mRotate);
    }

    public void setVideoImg(final String videoPath, final ImageView img,
            final int moment) {
        // onExcute produces the bitmap and onFinish applies it. Any exception from extraction
        // becomes a null result that is only logged, so the view keeps its layout image and the
        // default 320x240 size.
        new ThreadUtil().addTask(mContext, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                Bitmap bmp = null;
                try {
                    bmp = getBitmapsFromVideo(videoPath, moment);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return bmp;
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    Bitmap bmp = (Bitmap) result;
                    img.setImageBitmap(bmp);// 显示bitmap
                    // Records the real frame size so upJob sends it instead of the defaults.
                    imgWi = bmp.getWidth();
                    imgHi = bmp.getHeight();

                } else {
                    LogUtil.e(TAG, "获取图片失败");
                }
            }
        });
    }

    /**
     * The duration metadata in milliseconds is truncated to whole seconds. For example, 12,500 ms
     * becomes 12; pos 13 returns null, while pos 12 asks for the frame at 12,000,000 microseconds.
     */
    public Bitmap getBitmapsFromVideo(String dataPath, int pos) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // 根据文件路径获取缩略图
        retriever.setDataSource(dataPath);
        // If the duration key is absent, time is null and Integer.valueOf throws; setVideoImg
        // catches that.
        String time = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int realSeconds = 0;
        realSeconds = Integer.valueOf(time);
        realSeconds = realSeconds / 1000;
        mCount = realSeconds;
        LogUtil.e(TAG, "mCount:" + mCount + " pos:" + pos);
        int realTime = pos;
        // A pos equal to the duration still extracts a frame; only a larger pos gives null.
        if (realTime > realSeconds) {
            return null;
        } else {
            // 获得第pos秒的截图（getFrameAtTime 的时间单位为微秒）
            Bitmap bitmap = retriever.getFrameAtTime(realTime * 1000L * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return bitmap;
        }
    }

    /**
     * Returns 0 when no file exists at the path.
     */
    private long getFileSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            size = file.length();
            LogUtil.e(TAG, "FileSize:" + size);
        }
        return size;
    }

    /**
     * Each branch divides by the lower bound of the next unit, using powers of 1024. For example,
     * 5,242,880 bytes is not below 1048576, so it becomes 5242880/1048576 = "5.00M".
     */
    public String FormetFileSize(long fileS) {// 字节数转合适单位大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }

        return fileSizeString;
    }

    private void setNetStatus(TextView tv) {
        if (tv != null) {
            // States -1 and 0 clear the notice; any other state shows the data-usage warning built
            // from mUpSize.
            int falg = NetWUtil.getNetworkState(mContext);
            if (falg == -1) {

                tv.setText("");

            } else if (falg == 0) {

                tv.setText("");
            } else {

                tv.setText("您当前网络是2G/3G，上传该视频约需" + mUpSize + "流量");
            }
        }
    }

    private void initView() {
        LogUtil.e(TAG, "initView()");
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: ask before leaving if a picture flag is set or the
                // caption has text, otherwise close at once.
                if (mHavePic) {
                    showCacelAlertDlg();
                } else {
                    if (!StringUtil.isEmpty(mWeiboContext.getText().toString())) {
                        showCacelAlertDlg();
                    } else {
                        finish();
                    }
                }
            }
        });

        Button doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeat taps, so one press starts one token
                // request.
                if (!ClickUtil.isFastDoubleClick()) {
                    upJob(mCount, mWeiboContext.getText().toString()
                            .trim(), mMoment, imgWi, imgHi);
                }

            }
        });

        ImageView video_img = (ImageView) findViewById(R.id.video_img);
        setVideoImg(filePath, video_img, mMoment);

        net_tip = (TextView) findViewById(R.id.net_tip);
        setNetStatus(net_tip);
        is2Weibo = (CheckBox) findViewById(R.id.weibo_checkBox);
        isSynchCb = (CheckBox) findViewById(R.id.isSynchro_checkBox);

        // Initial state of the sync box comes from the "IsSynDynamic" extra.
        if (mIsSynDynamic) {
            isSynchCb.setChecked(true);
        } else {
            isSynchCb.setChecked(false);
        }

        is2Weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The box can only stay checked when a Sina Weibo account is bound and its access
                // token passes the check; otherwise it is forced back to unchecked.
                if (UserSessionManager.hasBindSinaWeibo() == false) {
                    is2Weibo.setChecked(false);
                    ToastUtil.show(VideoPublishActivity.this.mContext,
                            "未绑定微博，不能同步到新浪微博。", Toast.LENGTH_SHORT);
                } else {
                    // 检查token
                    if (!SinaWeiboCheckTool
                            .CheckAccessToken(VideoPublishActivity.this.mContext))
                    {
                        is2Weibo.setChecked(false);
                    } else {
                        is2Weibo.setChecked(arg1);
                    }
                }
            }
        });

        isSynchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                isSynchCb.setChecked(arg1);
            }
        });

        mShopName = (TextView) findViewById(R.id.textView_b);
        mShopName.setText("" + shopName);
        mActionBar = (LinearLayout) findViewById(R.id.actionbar_ly);

        mWeiboContext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "edit is onClick");
                // Tapping the text hides the emoticon panel and resets the toggle icon to the
                // emoticon picture.
                mActionBar.setVisibility(View.GONE);
                inFace.setImageResource(R.drawable.btn_em_normal);
            }
        });

        mWeiboContext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.e(TAG, "edit is OnFocusChangeListener: " + hasFocus);
                if (hasFocus) {
                    inFace.setImageResource(R.drawable.btn_em_normal);
                    mActionBar.setVisibility(View.GONE);
                }

            }

        });

        // inFace is looked up after the edit listeners that use it are attached; they only read it
        // when events fire, after initView has finished.
        inFace = (ImageView) findViewById(R.id.input_face);
        inFace.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Toggles between the emoticon panel and the keyboard: the visible panel is
                // swapped for a focused editor and keyboard, and otherwise the keyboard is hidden
                // and the panel shown.
                if (mActionBar.getVisibility() == View.VISIBLE) {
                    mActionBar.setVisibility(View.GONE);
                    inFace.setImageResource(R.drawable.btn_em_normal);
                    mWeiboContext.setFocusable(true);
                    mWeiboContext.setFocusableInTouchMode(true);
                    mWeiboContext.requestFocus();
                    mWeiboContext.findFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; the keyboard was hidden when the
                    // panel opened, so this shows it again.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    inFace.setImageResource(R.drawable.btn_keybord_normal);
                    mWeiboContext.clearFocus();
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mActionBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Must run during setup, since it fills mFaceIDMap, which span rendering depends on.
        initActionBar();
    }

    public String getString(String s) {
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i--) {
            char c = s.charAt(i);

        }
        return null;
    }

    public void upJob(int count, String msg, int mMoment, int imgWi, int imgHi) {

        // GB2312 uses one byte per ASCII character and two per Chinese character, so the limit is
        // 50 ASCII or 25 Chinese characters. If the encoding is unsupported, the length check is
        // skipped and the upload proceeds.
        if (StringUtil.isEmpty(msg)) {
            ToastUtil.show(mContext, "发布内容不能为空,请修改。", Toast.LENGTH_SHORT);
        } else {
            try {
                if (msg.getBytes("GB2312").length > 50) {
                    ToastUtil.show(mContext, "请输入1-50个字。", Toast.LENGTH_SHORT);
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The waiting view opens before the network request; the failure branch below and
            // upQiNiuVideoUpCallBack are where it is hidden.
            WaitingView.show(mContext, "视频上传中");

            final GetQiNiuVideoUpTokenFetch fetch = new GetQiNiuVideoUpTokenFetch();
            fetch.setParam(count, msg, mMoment, imgWi, imgHi, mRotate);
            // Only result 0 moves on to the upload. Any other result hides the waiting view and
            // shows an error.
            fetch.request(new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        // The bean is read from the same fetch object after result 0 and relayed
                        // to mHandler, which starts the file upload.
                        QiNiuTokenBean bean = fetch.getBean();
                        Message msg2Handler = mHandler.obtainMessage();
                        msg2Handler.what = GET_QINIU_TOKEN_SUCCESSS;
                        msg2Handler.obj = bean;
                        mHandler.sendMessage(msg2Handler);
                    } else {
                        WaitingView.hide();
                        ToastUtil.show(mContext, "上传失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            });
        }

    }

    /**
     * 返回相片所携带的方向信息。需要对和手机重力感应的方向进行合并后才能够知道最终显示的方向。
     */
    public static int getExifOrientation(String filepath) {
        // Maps the three rotation tags to degrees. An unreadable file, a missing tag (-1) or any
        // other orientation value gives 0.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            LogUtil.d(TAG, "cannot read exif" + ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                }
            }

        }
        return degree;
    }

    /**
     * The path, key and token travel as intent extras. startService keeps the service running
     * after this page finishes, and bindService with BIND_AUTO_CREATE attaches serviceConnection.
     * If any step throws, a failure toast is shown and the page stays open.
     */
    public void useQiNiuUp(String filePath, String key, String token) {
        try {
            Intent serviceIntent = new Intent(VideoPublishActivity.this,
                    UpFileService.class);
            serviceIntent.putExtra("filePath", filePath);
            serviceIntent.putExtra("key", key);
            serviceIntent.putExtra("token", token);
            startService(serviceIntent);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mContext, "上传失败，请重试。", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 七牛过来的状态回调
     */
    public void upQiNiuVideoUpCallBack(int statusCode, String respBody) {
        // Forwards the upload status code and error text from mHandler's AFTER_QINIU_UP branch to
        // the server. Only result 0 hides the waiting view, toasts success and closes the page;
        // other results change nothing.
        QiNiuVideoUpCallBackFetch mQiNiuVideoUpCallBackFetch = new QiNiuVideoUpCallBackFetch();
        mQiNiuVideoUpCallBackFetch.SetParam(statusCode, respBody);
        mQiNiuVideoUpCallBackFetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    WaitingView.hide();
                    ToastUtil.show(mContext, "上传成功", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        });
    }

    /**
     * Builds one alternation of every emoticon string, quoted so bracket characters match
     * literally. For example, faces "[a]" and "[b]" give (\Q[a]\E|\Q[b]\E).
     */
    private Pattern buildPattern() {
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        for (String s : faceString) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Swaps the trailing '|' left by the loop for the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(),
                ")");
        LogUtil.v(TAG, "Pattern to string:" + patternString.toString());
        return Pattern.compile(patternString.toString());
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpFileService.DownLoadServiceBinder binder = (UpFileService.DownLoadServiceBinder) service;
            UpFileService upLoadService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // 表情初始化
    private void initActionBar() {
        // Item height splits the face_layout_hight dimension into four rows, less 14 px each, and
        // is passed to every page adapter.
        int unitDipHight = mContext.getResources().getDimensionPixelOffset(
                R.dimen.face_layout_hight);
        int itemHight = unitDipHight / 4 - 14;

        ViewPager mPage;
        mPage = (ViewPager) findViewById(R.id.view_page);

        List<View> views = new ArrayList<View>();
        // Each grid page is the full width and a fixed 200 px tall.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
        int faceCount = faceString.length;

        List<FaceBean> tList = new ArrayList<FaceBean>();
        for (int i = 0; i < faceCount; i++) {
            FaceBean bean = new FaceBean();
            // Entries pair by index across the two arrays. getIdentifier returns 0 when no
            // drawable has that name, and the grid click handler skips faces whose id is 0.
            bean.FaceId = mContext.getResources().getIdentifier(
                    faceDrawableNameString[i], "drawable", "waco.citylife.hi");
            bean.FaceString = faceString[i];
            tList.add(bean);
            mFaceIDMap.put(bean.FaceString, bean.FaceId);
        }

        // Integer division truncates before ceil, so the check below adds a page for any
        // remainder. For example, 40 faces give 40/27 = 1, then 40/27.0 - 1 > 0 makes 2 pages,
        // while 54 faces give exactly 2.
        int PageCount = (int) Math.ceil(tList.size() / 27);
        if (tList.size() / 27.0 - PageCount > 0) {
            PageCount += 1;
            LogUtil.v(TAG, "over it");
        }

        for (int i = 0; i < PageCount; i++) {
            UnScrollGridView appPage = new UnScrollGridView(mContext);
            // Every page receives the whole list plus its page index, and the adapter picks that
            // page's faces.
            FaceGridAdapter mAdapter = new FaceGridAdapter(mContext, tList, i,
                    itemHight);
            appPage.setLayoutParams(mParams);
            appPage.setAdapter(mAdapter);
            appPage.setNumColumns(7);
            appPage.setVerticalSpacing(12);
            appPage.setHorizontalSpacing(25);
            appPage.setOnItemClickListener(gridViewListener(mAdapter));
            views.add(appPage);
        }

        FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
        mPage.setAdapter(pageAdapter);
    }

    // 将全角符号转为半角符号
    public static String ToDBC(String input) {
        // Maps each char to exactly one char, so the result has the input's length. spanText and
        // removeMSpan rely on this to use indices from the converted text on the original.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private AdapterView.OnItemClickListener gridViewListener(final FaceGridAdapter mAdapter2) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // Position 27 in a page acts as the delete key; every other position inserts its
                // face at the cursor, if its drawable was found.
                if (position != 27) {
                    if (mAdapter2.getItem(position).FaceId != 0) {
                        Drawable drawable = mContext.getResources().getDrawable(
                                mAdapter2.getItem(position).FaceId);
                        // spanText rebuilds the whole text from plain strings through
                        // addSmileySpans, which sizes faces by face_item_hight.
                        drawable.setBounds(0, 0, 24, 24);
                        ImageSpan span = new ImageSpan(drawable,
                                mAdapter2.getItem(position).FaceString);
                        spanText(
                                String.valueOf((mAdapter2
                                        .getItem(position)).FaceString), span,
                                mWeiboContext.getSelectionStart());
                    }
                } else {
                    removeMSpan(ToDBC(mWeiboContext.getText().toString()),
                            mWeiboContext.getSelectionStart());
                }

            }
        };
    }

    private void spanText(String spanStr, ImageSpan span, int selPosition) {
        // Splits the text at the cursor and inserts the face string. For example, "ab" with the
        // cursor at 1 and face "[x]" becomes "a[x]b", with the cursor moved to 4.
        int len = ToDBC(mWeiboContext.getText().toString()).length();

        String tempStr = ToDBC(mWeiboContext.getText().toString()).substring(0,
                selPosition);
        // The tail comes from the raw text and the head from the converted text; both have the
        // same length, so selPosition and len line up.
        String endStr = mWeiboContext.getText().toString()
                .substring(selPosition, len);
        String s = tempStr + spanStr + endStr;
        mWeiboContext.setText(addSmileySpans(s));
        mWeiboContext.setSelection(selPosition + spanStr.length());
    }

    /**
     * Re-scans the whole text on every call, so each emoticon string in the caption, typed or
     * picked, becomes an image. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside
     * the span.
     */
    public Spannable addSmileySpans(CharSequence text) {
        int faceHight = getResources().getDimensionPixelOffset(
                R.dimen.face_item_hight);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Pattern patternFaces = mPattern;
        Matcher matcher = patternFaces.matcher(text);
        while (matcher.find()) {
            LogUtil.v(TAG, "matcher.group():" + matcher.group());
            // Unboxing is not null here, because the pattern and the map are both built from
            // faceString, so every match is a key.
            int id = mFaceIDMap.get(matcher.group());
            Drawable drawable = mContext.getResources().getDrawable(id);
            drawable.setBounds(0, 0, faceHight, faceHight);
            ImageSpan span = new ImageSpan(drawable, matcher.group());
            builder.setSpan(span, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Works like backspace. For example, "hi[x]" with the cursor at 5 finds "[x]" ending at 5,
     * removes all three chars and puts the cursor at 2; with no face ending there, only the char
     * before the cursor is deleted.
     */
    public Spannable removeMSpan(CharSequence text, int selectPos) {

        // Edits go straight into the editor's own buffer, while matching runs on the converted
        // copy passed as text; the two share their indices.
        SpannableStringBuilder builder = (SpannableStringBuilder) mWeiboContext
                .getText();
        Pattern patternFaces = mPattern;
        Matcher matcher = patternFaces.matcher(text);
        boolean isRem = false;
        int newPos = 0;
        // With the cursor at 0, nothing is deleted and the cursor stays at 0.
        if (selectPos != 0) {
            while (matcher.find()) {
                LogUtil.v(TAG, "matcher.group():" + matcher.group());
                // Only a face ending exactly at the cursor is removed as a whole; a face further
                // left, or one the cursor sits inside, is not.
                if (matcher.end() == selectPos) {
                    builder.replace(matcher.start(), matcher.end(), "");
                    isRem = true;
                    newPos = selectPos - matcher.group().length();
                    break;
                }
            }

            if (!isRem) {
                if (selectPos >= 1) {
                    builder.delete(selectPos - 1, selectPos);
                }
                newPos = selectPos - 1;
            }

        }

        mWeiboContext.setText(builder);
        mWeiboContext.setSelection(newPos);
        return builder;

    }

    /**
     * Runs only while needSave2Drafs is set. Confirming stores the caption under "key_drafts" and
     * sets "key_has_draft" to true; cancelling sets it to false. Both close the page.
     */
    public void save2Djraft() {
        if (needSave2Drafs) {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("是否保存到草稿")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    SharePrefs.set(mContext, "key_has_draft",
                                            true);
                                    SharePrefs.set(mContext, "key_drafts",
                                            mWeiboContext.getText().toString());
                                    dialog.dismiss();
                                    VideoPublishActivity.this.finish();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    SharePrefs.set(mContext, "key_has_draft",
                                            false);
                                    dialog.dismiss();
                                    VideoPublishActivity.this.finish();

                                }
                            }).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.v(TAG, "onkeydown  back " + keyCode);
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHavePic) {
                showCacelAlertDlg();
            } else {
                if (!StringUtil.isEmpty(mWeiboContext.getText().toString())) {
                    showCacelAlertDlg();
                } else {
                    b = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;

    }

    /**
     * 显示 取消发布动态的提示框
     */
    private void showCacelAlertDlg() {
        // "放弃" dismisses and closes the page; "继续编辑" only dismisses the dialog, leaving the
        // caption as it was.
        MMAlert.showAlertInfo(mContext, "", "是否放弃发布动态？", "放弃",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, "继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "onActivityResult.requestCode:" + requestCode
                + " resultCode:" + resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister call is wrapped because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        System.gc();
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // The network receiver is registered on every start, so the data-usage notice follows
        // changes while the page is shown.
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS");
        mContext.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS")) {
                try {
                    LogUtil.i(TAG, "NetWork BroadCast Changed: ");
                    // Re-reads the network state and rewrites the notice; exceptions are only
                    // logged.
                    setNetStatus(net_tip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
