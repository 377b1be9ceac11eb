/*
 * Shows paged comments for one user id. Each row has an author, emoji-parsed text, a relative
 * time, a coloured verdict label, an optional reply block and a grid of photo thumbnails.
 * doRequest asks GetEvaluationFetch for the current page and appends what comes back; the page
 * index starts at 1 and moves on only after a full page of ten. The thumbnail side is computed
 * once in the constructor from a stored display width. It is passed to CreateGiftTable, which
 * rebuilds a four-column table for each bound row.
 */
package waco.citylife.android.ui.activity.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.EvaluationBean;
import waco.citylife.android.bean.PicBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class OrderCommentAdapter extends BaseListViewAdapter<OrderCommentViewHold, EvaluationBean> {

    public final String TAG = "OrderCommentAdapter";
    GetEvaluationFetch mFetcher = new GetEvaluationFetch();
    public int pageIndex = 1;
    public int pageSize = 10;
    int mUID = 0;

    public OrderCommentAdapter(Context ctx, int UID) {
        super(ctx);
        mUID = UID;
        greenColor = Color.parseColor("#41b739");
        redColor = Color.parseColor("#eb4847");

        // Reads the width stored under "key_display_width", default 120. Each known width
        // subtracts its own margin before dividing by four columns: 1080 gives (1080 - 265) / 4 =
        // 203, 720 gives 140, and 480 falls to the last branch, giving 87.
        height = SharePrefs.get(context, "key_display_width", 120);
        if (height == 1080) {
            imagewithtable = (height - 265) / 4;
        } else if (height == 720) {
            imagewithtable = (height - 160) / 4;
        } else {
            imagewithtable = (height - 130) / 4;
        }
    }

    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.order_commont_item, null);
    }

    @Override
    protected void doRequest() {
        mFetcher.setParams(mUID, pageIndex, pageSize, 0);
        mFetcher.request(new Handler() {
                             @Override
                             public void handleMessage(Message msg) {
                                 appendData(mFetcher.getList());
                                 // The same steps run for every reply: rows are appended first,
                                 // then the page is checked. A page shorter than ten sets footer
                                 // status 5 and keeps pageIndex, while a full page advances it for
                                 // the next call; 10 rows move pageIndex from 1 to 2, 6 rows leave
                                 // it at 1.
                                 if (mFetcher.getList().size() < 10) {
                                     changeFooter(mFootView, 5);
                                 } else {
                                     //还有数据
                                     pageIndex += 1;
                                 }
                                 // When the whole list holds fewer than ten rows the footer is
                                 // hidden entirely, e.g. after a single short first page.
                                 if (mBeanList.size() < 10) {
                                     setFootViewGone();
                                 }
                                 notifyDataSetChanged();
                             }
                         }
        );
    }

    @Override
    protected OrderCommentViewHold initHolder(View view) {
        OrderCommentViewHold holder = new OrderCommentViewHold();
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.toReviewText = (TextView) view.findViewById(R.id.to_review_text);
        holder.exTime = (TextView) view.findViewById(R.id.ex_time);
        holder.evaStateTv = (TextView) view.findViewById(R.id.eva_state_tv);
        holder.exly = (LinearLayout) view.findViewById(R.id.to_review_msg_ly);
        holder.TableLayout01 = (TableLayout) view.findViewById(R.id.TableLayout01);
        return holder;
    }

    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private int imagewithtable;

    @Override
    protected void setViewContent(OrderCommentViewHold holder, EvaluationBean bean, int position) {
        holder.name.setText(bean.BuyerName);
        holder.content.setText(ParseMsgUtil.MsgConvetToHtml(bean.EvaluationContent, context));
        holder.time.setText(TimeUtil.getTimediffence(bean.AddDate));
        holder.evaStateTv.setText(bean.EvaluationDesc);
        // Evaluation 1 colours the verdict label green; every other value colours it red.
        if (bean.Evaluation == 1) {
            holder.evaStateTv.setTextColor(greenColor);
        } else {
            holder.evaStateTv.setTextColor(redColor);
        }
        // Rows are recycled, so visibility is set on both branches to keep a previous comment's
        // reply block from showing.
        if (bean.mExBean == null) {
            holder.exly.setVisibility(View.GONE);
        } else {
            holder.exly.setVisibility(View.VISIBLE);
            holder.exTime.setText(TimeUtil.getTimediffence(bean.mExBean.AddDate));
            holder.toReviewText.setText(bean.mExBean.ReviewContent);
        }
        int imagecount = bean.PicList.size();
        // For the same reason the table is hidden when there are no photos, so an old grid does
        // not stay on a reused row.
        if (imagecount > 0) {
            CreateGiftTable(bean.PicList, holder.TableLayout01, 4, imagewithtable);
            holder.TableLayout01.setVisibility(View.VISIBLE);
        } else {
            holder.TableLayout01.setVisibility(View.GONE);
        }
    }

    int greenColor;
    int redColor;
    private int height;


    /**
     * Builds rows of RowItemCount square cells of side itemWidth. The row count is the integer
     * quotient listSize / RowItemCount plus one row for any remainder: 5 photos at 4 per row give
     * 5 / 4 = 1, and remainder 1 raises it to 2 rows.
     */
    private void CreateGiftTable(ArrayList<PicBean> list, TableLayout tablayout, int RowItemCount, int itemWidth) {
        tablayout.setStretchAllColumns(true);
        // Old rows are removed first because the table belongs to a recycled item view and would
        // otherwise keep the previous comment's photos.
        tablayout.removeAllViews();
        int listSize = list.size();
        int mROW = (int) Math.ceil(listSize / RowItemCount);
        if (listSize / RowItemCount - mROW >= 0) {
            if ((listSize % RowItemCount) > 0) {
                mROW++;
            }
        }
        if (listSize > 0 && mROW == 0 && listSize <= 3) {
            mROW = 1;
        }
        for (int i = 0; i < mROW; i++) {
            TableRow tempRow = new TableRow(context);
            View createView;
            for (int j = 0; j < RowItemCount; j++) {
                int index = i * RowItemCount + j;
                if (index >= 0 && index < listSize) {
                    PicBean bean = list.get(index);
                    createView = CreateItemView(list, bean, itemWidth, index);
                } else {
                    createView = CreateEmptyItemView(itemWidth);
                }
                tempRow.addView(createView, new TableRow.LayoutParams(itemWidth, itemWidth));
            }
            tablayout.addView(tempRow, new TableLayout.LayoutParams(FP, FP));
        }
    }

    private View CreateEmptyItemView(int itemWidth) {
        View convertView = View.inflate(context, R.layout.empty_lnearly, null);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        convertView.setLayoutParams(mlp);
        return convertView;
    }

    @SuppressLint("InflateParams")
    private View CreateItemView(final ArrayList<PicBean> list, final PicBean bean, int itemWidth, int index) {
        View convertView = View.inflate(context, R.layout.my_circle_photo_item, null);
        ImageView image = (ImageView) convertView.findViewById(R.id.image_item);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // The inflated layout's image size is overwritten so the thumbnail matches the computed
        // cell side.
        image.getLayoutParams().width = itemWidth;
        image.getLayoutParams().height = itemWidth;
        imageLoader.displayImage(bean.SmallPicUrl, image, options);
        return convertView;
    }

    /**
     * Only empties the backing list; the view redraws after notifyDataSetChanged is called.
     */
    public void clear() {
        mBeanList.clear();
    }

}
