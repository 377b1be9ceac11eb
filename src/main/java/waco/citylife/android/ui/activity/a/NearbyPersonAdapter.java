/*
 * Pages nearby users from GetNearUserListFetch into a list view, ten at a time, filtered by a
 * gender index. doRequest sends the current page, size and gender to the fetcher. Its callback
 * replaces the rows on page 0 and appends them otherwise, then posts to mHandler, which sets the
 * footer status, advances the page index and redraws. A failed fetch resets the footer and shows
 * the fetcher's error text, and the page index stays put. The footer click calls doRequest again,
 * so it retries the same page.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class NearbyPersonAdapter extends BaseListViewAdapter<NearbyPersonHolder, FriendBean> {
    final int MSG_ERROR_INFO = 1001;
    final int MSG_SUCESS_INFO = 1002;
    private static final String TAG = "NearbyPersonAdapter";

    /**
     * Runs the bookkeeping after a load, once the fetch callback has already added the rows.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUCESS_INFO) {
                // arg1 is the number of users in the page just received. A short page, e.g. 7 of
                // 10, sets footer status 5, and a full page sets status 3; the page index advances
                // in both cases.
                if (msg.arg1 < mPageSize) {
                    setRequestStatus(5);
                } else {
                    setRequestStatus(3);
                }
                mPageIndex++;
                notifyDataSetChanged();
            }

            if (msg.what == MSG_ERROR_INFO) {
                ResetListFootView();
                ToastUtil.show(context, mFetcher.getErrorDes(), 1);
            }
        }
    };

    int mPageSize = 10;
    /**
     * Zero-based: page 0 is the first page, and only a success reply moves it forward.
     */
    int mPageIndex = 0;
    int mGenderType = 0;
    GetNearUserListFetch mFetcher;

    public NearbyPersonAdapter(Context ctx, int type) {
        super(ctx);
        mFetcher = new GetNearUserListFetch();
        setRequestStatus(1);

        // Row avatars are cached on disc, scaled exactly and decoded as RGB_565, with the launcher
        // icon shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(0))
                .displayer(new RoundedBitmapDisplayer(7))
                .build();

        mGenderType = type;
    }

    @Override
    protected NearbyPersonHolder initHolder(View view) {
        NearbyPersonHolder holder = new NearbyPersonHolder();
        holder.nameTv = (TextView) view.findViewById(R.id.name);
        holder.signTv = (TextView) view.findViewById(R.id.keyword);
        holder.image = (ImageView) view.findViewById(R.id.icon);
        holder.genderIcon = (ImageView) view.findViewById(R.id.sex);
        holder.distanceTv = (TextView) view.findViewById(R.id.near_distance);
        holder.timeTv = (TextView) view.findViewById(R.id.time_tv);
        return holder;
    }

    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.nearby_person_item, null);
    }

    public void setGenderType(int type) {
        mGenderType = type;
    }

    /**
     * Going back to page 0 makes the next success reply clear the old rows before adding new ones,
     * so results of the previous filter do not remain.
     */
    public void resetGenderAndRequest(int type) {
        setGenderType(type);
        mPageIndex = 0;
        doRequest();
    }

    @Override
    public void doRequest() {
        mFetcher.setParams(mPageIndex, mPageSize, mGenderType);
        mFetcher.request(new Handler() {
                             @Override
                             public void handleMessage(Message msg) {
                                 if (msg.what == 0) {
                                     // Clearing happens inside the reply rather than before the
                                     // request, so the old rows stay visible until new data
                                     // arrives.
                                     if (mPageIndex == 0) {
                                         clearn();
                                     }
                                     // arg1 carries the fetcher's page size, not the adapter's
                                     // running total, so the short-page test in mHandler compares
                                     // one page against mPageSize.
                                     int size = mFetcher.getUserList().size();
                                     mBeanList.addAll(mFetcher.getUserList());

                                     Message message = mHandler.obtainMessage(MSG_SUCESS_INFO);
                                     message.arg1 = size;
                                     mHandler.sendMessage(message);

                                 } else {
                                     mHandler.sendEmptyMessage(MSG_ERROR_INFO);
                                 }
                             }
                         }
        );
    }

    public List<FriendBean> getBeanList() {
        return mBeanList;
    }

    public void clearn() {
        mBeanList.clear();
    }

    /**
     * Last status passed to setRequestStatus, which also shows it on the footer through
     * changeFooter.
     */
    public int mStatus = -1;
    public final static int STATUS_REQUEST_LOCATION = 4;

    public void setRequestStatus(int status) {
        mStatus = status;
        changeFooter(mFootView, status);
    }

    @Override
    protected View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequest();
            }
        };
    }

    @Override
    protected void setViewContent(NearbyPersonHolder holder, final FriendBean bean,
                                  int position) {
        holder.nameTv.setText(bean.Nickname);
        imageLoader.displayImage(bean.IconPicUrl, holder.image, options);
        holder.signTv.setText(bean.Signature);
        // Tapping the avatar passes the UID and icon URL to FriendUtil.isInFriendMap, the same
        // call the activity makes on a row tap.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FriendUtil.isInFriendMap(bean.UID, context, bean.IconPicUrl);
            }
        });

        holder.distanceTv.setText(NumberShowUtil.DistanceFormat(bean.Distance));
        holder.timeTv.setText(bean.AddDate);
        // Sex value 1 gets the male icon; every other value, including 0, gets the female icon.
        if (bean.Sex == 1) {
            holder.genderIcon.setImageResource(R.drawable.bg_male_small);
        } else {
            holder.genderIcon.setImageResource(R.drawable.bg_female_small);
        }
    }

}
