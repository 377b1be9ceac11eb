/*
 * Lists payment card types by name for buying gold. doRequest starts a BuyGoldCardTypeListFetch.
 * On success its callback replaces the adapter's bean list with the fetched entries, then posts
 * ACTION_TO_REFRESH_ADAPTER_LIST to mHandler, which calls notifyDataSetChanged. The other
 * overrides supply the base adapter with the row layout, the view holder lookup and per-row text
 * binding.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import waco.citylife.android.bean.PayTypeBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class BuyGoldAdapter extends BaseListViewAdapter<BuyGoldViewHolder, PayTypeBean> {

    /**
     * Message code that mHandler acts on; any other what value is ignored.
     */
    final int ACTION_TO_REFRESH_ADAPTER_LIST = 10001;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so the
     * refresh runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_TO_REFRESH_ADAPTER_LIST) {
                notifyDataSetChanged();
            }
        }
    };

    public BuyGoldAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected void setViewContent(BuyGoldViewHolder holder, PayTypeBean item, int position) {
        holder.typeName.setText(item.Name);
    }

    @Override
    protected View createItem() {
        // Inflated with a null parent, so the layout params of the pay_type_item root are not
        // resolved against any parent.
        return View.inflate(context, R.layout.pay_type_item, null);
    }

    @Override
    protected BuyGoldViewHolder initHolder(View parent) {
        BuyGoldViewHolder holder = new BuyGoldViewHolder();
        holder.typeName = (TextView) parent.findViewById(R.id.pay_type);
        holder.lyBg = (RelativeLayout) parent.findViewById(R.id.buy_gold_ly);
        return holder;
    }

    @Override
    protected void doRequest() {
        // A new fetch is made per request, and its own list is read back inside the callback.
        final BuyGoldCardTypeListFetch fetch = new BuyGoldCardTypeListFetch();
        fetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 0 means the fetch succeeded
                if (msg.what == 0) {
                    // Clearing before addAll makes a repeated request replace the rows instead of
                    // appending duplicates.
                    clear();
                    mBeanList.addAll(fetch.GetList());
                    // When what is not 0, none of this runs: the old rows stay and no refresh is
                    // posted.
                    Message popmsg = mHandler.obtainMessage();
                    popmsg.what = ACTION_TO_REFRESH_ADAPTER_LIST;
                    mHandler.sendMessage(popmsg);
                }
            }
        });
    }

    /**
     * Empties only the data list and does not notify, so the view keeps showing the old rows until
     * the next notifyDataSetChanged.
     */
    public void clear() {
        mBeanList.clear();
    }

}
