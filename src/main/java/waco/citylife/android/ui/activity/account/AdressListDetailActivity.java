/*
 * Detail page for one address book entry, passed as a serializable "bean" extra and shown in one
 * of two modes from the "flag" extra. With flag 1 the page shows name and phone, and the button
 * opens the SMS app with an invitation text. With flag 2 it shows nickname and UID, loads the
 * avatar through GetUserDetailInfo, and the button opens SendCheckInfoActivity. Other flag values
 * leave the texts unset, and the button does nothing.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.friend.SendCheckInfoActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class AdressListDetailActivity extends BaseActivity {

    /**
     * 1 for the SMS invitation mode, 2 for the add-friend mode; defaults to 0 when the extra is
     * absent.
     */
    private int flag;
    private AddressListDetailBean bean;
    private ImageView headview;
    private int mImageThumbSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addresslistdetail);
        initTitle("详细资料");
        bean = (AddressListDetailBean) getIntent().getSerializableExtra("bean");
        flag = getIntent().getIntExtra("flag", 0);
        Button backBtn = (Button) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intiview();
    }

    private void intiview() {
        TextView name = (TextView) findViewById(R.id.order_name);
        TextView number = (TextView) findViewById(R.id.order_time);
        TextView say = (TextView) findViewById(R.id.textView3);
        Button next_btn = (Button) findViewById(R.id.next_btn);
        headview = (ImageView) findViewById(R.id.imageView1);
        // Without a bean no text is filled, but the button listener is still attached.
        if (bean != null) {
            if (flag == 1) {
                next_btn.setText("发送邀请");
                name.setText(bean.Name);
                number.setText("手机号码：" + bean.Tel);
                say.setText(bean.Name + "还未开始夜都市");
            }
            if (flag == 2) {
                name.setText(bean.Nickname);
                next_btn.setText("添加好友");
                number.setText("DS号：" + bean.UID);
                intihead();
                if (!StringUtil.isEmpty(bean.UID + "")) {
                    headview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Tapping the avatar passes the UID and this activity to
                            // FriendUtil.isInFriendMap.
                            FriendUtil.isInFriendMap(bean.UID,
                                    AdressListDetailActivity.this);
                        }
                    });

                }
                say.setText(bean.Nickname + "还不是你的好友，添加为好友吗？");
            }

        }
        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag == 1) {

                    // The smsto URI prefills the recipient, and the sms_body extra prefills the
                    // message text.
                    Uri smsToUri = Uri.parse("smsto:" + bean.Tel);
                    String smsBody = "我在【夜都市】玩得停不下来啦！一秒知道今夜去哪玩，还有最撩人的互动娱乐。在这里你将被万众瞩目，在这里你将从人群中脱颖而出，众多妹子、空姐、阔少、男神，等你逐个击破！小伙伴们今晚我们在夜都市相聚吧！下载地址：http：//www.download.example/。";
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", smsBody);
                    startActivity(intent);
                }
                if (flag == 2) {
                    Intent intent = new Intent(mContext,
                            SendCheckInfoActivity.class);
                    // Passes the user's UID under the key "ID" and starts the screen with request
                    // code 1223.
                    intent.putExtra("ID", bean.UID);
                    startActivityForResult(intent, 1223);
                }
            }
        });
    }

    /**
     * Fetches the user's details for the avatar. A non-empty icon URL is loaded into headview by
     * imageLoader, an empty one falls back to a default drawable, and a failure shows the
     * fetcher's error.
     */
    private void intihead() {
        fetcher.setParams(bean.UID);// 获取该用户的资料
        fetcher.request(new Handler() {
            private UserDetailBean mbeanfri;

            @Override
            public void handleMessage(Message msg) {
                // Hides the waiting view first, for every result.
                WaitingView.hide();
                if (msg.what == 0) {
                    mbeanfri = fetcher.getUserDetailInfo();
                    if (!StringUtil.isEmpty(mbeanfri.IconPicUrl)) {

                        imageLoader.displayImage(
                                mbeanfri.IconPicUrl, headview);

                    } else {
                        headview.setBackgroundResource(R.drawable.adresshead);

                    }
                } else {
                    ToastUtil.show(mContext, fetcher.getErrorDes(), 0);
                }
            }
        });
    }

    /**
     * Initialized with the activity, so it already exists when onCreate reaches intihead through
     * intiview.
     */
    GetUserDetailInfo fetcher = new GetUserDetailInfo();

}
