/*
 * Shows a report form for a video or a message. The launching intent supplies the target user,
 * object ID and report type. The user picks one of five reason buttons, may type extra text, and
 * presses submit to open a confirm dialog. Confirming maps the checked reason to a code and sends
 * everything through ReportPicFetch2. Its Handler reply either closes the page on success or shows
 * the error in a toast. The view fields are set in initView, which onCreate calls before any click
 * can reach doReportJob.
 */
package waco.citylife.hi.video.checkvideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brabetix.util.ClickUtil;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.fetch.ReportPicFetch2;

/**
 *
 * @ClassName: ReportVideoActivity.java
 * @Description: 视频举报页面
 *
 */
public class ReportVideoActivity extends BaseActivity {
    final int ACTION_REPORT_DYNAMIC = 4;

    /**
     * Target values are read from the launching intent in onCreate and passed unchanged to the
     * report request. ToUID defaults to 0 when absent.
     */
    int ToUID;
    String ObjectID;
    int ReportType;

    EditText reason_editview;
    RadioGroup rgs;
    RadioButton radio1;
    RadioButton radio2;
    RadioButton radio3;
    RadioButton radio4;
    RadioButton radio5;
    /**
     * Dialog title and message are chosen again from ReportType each time submit is pressed.
     */
    String titleText;
    String titleMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_reportvideo_page);

        // 视频UID
        ToUID = getIntent().getIntExtra("ToUID", 0);
        ObjectID = getIntent().getStringExtra("ObjectID");
        // ReportType defaults to 1, which selects the video wording in the confirm dialog; any
        // other value selects the message wording.
        ReportType = getIntent().getIntExtra("ReportType", 1);

        initView();
    }

    private void initView() {
        initTitle("举报");
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button commit_btn = (Button) findViewById(R.id.commit_btn);
        commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps that ClickUtil reports as a fast double click are ignored, so they don't
                // stack confirm dialogs.
                if (!ClickUtil.isFastDoubleClick())
                    ReportDynamic();
            }
        });

        reason_editview = (EditText) findViewById(R.id.reason_editview);
        rgs = (RadioGroup) findViewById(R.id.rgs);
        radio1 = (RadioButton) findViewById(R.id.tab1);
        radio2 = (RadioButton) findViewById(R.id.tab2);
        radio3 = (RadioButton) findViewById(R.id.tab3);
        radio4 = (RadioButton) findViewById(R.id.tab4);
        radio5 = (RadioButton) findViewById(R.id.tab5);

    }

    /**
     * Only asks for confirmation. The reason check and the network call happen in doReportJob
     * after the positive button, so the dialog appears even when no reason is selected yet.
     */
    private void ReportDynamic() {
        // 举报
        if (ReportType == 1) {
            titleText = "举报视频";
            titleMsg = "是否举报该视频？";
        } else {
            titleText = "举报消息";
            titleMsg = "是否举报该消息？";
        }

        new AlertDialog.Builder(mContext).setTitle(titleText).setMessage(titleMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doReportJob();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Radio buttons are tested in order 1 to 5 and mapped to the single-bit codes 1, 2, 4, 8 and
     * 16, so checking the third gives Type 4. With none checked it shows a toast and returns
     * without a request.
     */
    private void doReportJob() {
        int Type;
        if (radio1.isChecked()) {
            Type = 1;
        } else if (radio2.isChecked()) {
            Type = 2;
        } else if (radio3.isChecked()) {
            Type = 4;
        } else if (radio4.isChecked()) {
            Type = 8;
        } else if (radio5.isChecked()) {
            Type = 16;
        } else {
            // 强制要求选择
            ToastUtil.show(mContext, "请选择举报原因", Toast.LENGTH_SHORT);
            return;
        }

        final ReportPicFetch2 reportFetcher = new ReportPicFetch2();
        // The free-text reason is sent as typed and may be an empty string.
        reportFetcher.setParams(ToUID, ObjectID, ReportType, Type, reason_editview.getText().toString());
        reportFetcher.request(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // A what of 0 counts as success. Any other value shows the fetcher's error
                // description, and the + "" turns a null description into the text null.
                if (msg.what == 0) {
                    // 举报成功
                    ToastUtil.show(mContext, "举报成功", Toast.LENGTH_SHORT);
                    finish();

                } else {
                    // 提示失败原因
                    ToastUtil.show(mContext, reportFetcher.getErrorDes() + "", Toast.LENGTH_SHORT);

                }
            }
        });

    }

}
