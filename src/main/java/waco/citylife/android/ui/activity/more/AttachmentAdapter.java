/*
 * Shows each of the user's plugins as a list row with an on/off switch, and keeps the list sorted
 * and redrawn through one Handler. doRequest fetches the plugin list and appends the parsed beans
 * to mBeanList. Toggling a row's switch writes the new Status into that bean and sends it to the
 * server through ModStatus. Both fetch callbacks report back only by posting to mHandler, which
 * re-sorts mBeanList and calls notifyDataSetChanged, or toasts the text left in errorInfo. A row
 * shows a section label only where its Status differs from the row above.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.AttachmentBean;
import waco.citylife.android.fetch.GetUserAttachmentFetch;
import waco.citylife.android.fetch.UserPluginChangeStatusFetch;
import waco.citylife.android.ui.activity.newview.SlipSwitchBtn;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class AttachmentAdapter extends BaseListViewAdapter<AttachmentViewHolder,AttachmentBean>{

    /**
     * Starts true and is set false once the server has confirmed a status change.
     */
    boolean isFirst = true ;
    final int ACTION_TOAST_ERRORINFO = 6;
    /**
     * A fetch callback writes this just before it posts ACTION_TOAST_ERRORINFO, and the handler
     * reads it; a later failure overwrites it.
     */
    String errorInfo = "";
    Handler mHandler;

    public AttachmentAdapter(Context context) {
        super(context);
        // The Handler is bound to the looper of the thread that builds the adapter, so list
        // sorting and notifyDataSetChanged run there rather than inside the fetch callbacks.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // doRequest posts 7 after it parses the list response.
                if(msg.what == 7){
                    getSortBeanList();
                    notifyDataSetChanged();
                }
                if(msg.what == SECOND_REFRESH_MBEANLIST){
                    isFirst = false;
                    getSortBeanList();
                    notifyDataSetChanged();
                }
                if (msg.what == ACTION_TOAST_ERRORINFO) {
                    ToastUtil.show(AttachmentAdapter.this.context,errorInfo,Toast.LENGTH_SHORT);
                }
            }

        };
    }

    @Override
    protected void setViewContent(AttachmentViewHolder holder, final AttachmentBean bean, final int position) {
        holder.name.setText(bean.PluginName);
        // Status is expected to be non-null, and any value other than "Y" counts as off.
        if(bean.Status.equals("Y")){
            holder.slipBtn.setSwitchState(true);
        }else{
            holder.slipBtn.setSwitchState(false);
        }
        
        // Binding a row sets a new listener in place of the old one, so the captured position
        // always matches the row now shown.
        holder.slipBtn.setOnSwitchListener(new SlipSwitchBtn.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if(isSwitchOn){
                    // The bean is changed locally before the server answers; ModStatus then sends
                    // the new value.
                    mBeanList.get(position).Status = "Y";
                }else{
                    mBeanList.get(position).Status = "N";
                }
                ModStatus(mBeanList.get(position).Id, mBeanList.get(position).Status);
            }
        });
        
        String currentStr = bean.Status;
        String previewStr ;
        // The first row compares against a single space, which differs from "Y" and "N", so its
        // label is always shown.
        if(position -1 >= 0){
            previewStr = mBeanList.get(position -1).Status;
        }else{
            previewStr = " ";
        }

        if (currentStr.equals("Y")) {
            holder.indexTv.setText("已开启插件");
        }else{
            holder.indexTv.setText("未开启插件");
        }
        // Example: statuses Y, Y, N show the label on rows 0 and 2 and hide it on row 1. This
        // grouping works only when equal statuses sit next to each other.
        if(previewStr.equals(currentStr)){
            holder.indexTv.setVisibility(View.GONE);
        }else{
            holder.indexTv.setVisibility(View.VISIBLE);
        }

    }
    
    /**
     * Passes the request status on to the footer view held by the base adapter.
     */
    public void setRequestStatus(int status) {
        changeFooter(mFootView,status);
    }

    /**
     * Shows the waiting view, then sends pid and status. On success code 0 it posts
     * SECOND_REFRESH_MBEANLIST, so the list is re-sorted with the new status.
     */
    protected void ModStatus(final int pid ,String status){
        WaitingView.show(context);
        UserPluginChangeStatusFetch modFetcher = new UserPluginChangeStatusFetch(){
            @Override
            public void sendSuccessMessage(String data) {
                WaitingView.hide();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    // A missing Code field reads as -1 and so takes the error path.
                    int code = jsonObject
                            .optInt("Code", -1);
                    if (code != 0) {
                        errorInfo = jsonObject
                                .optString("ErrorDesc");
                        mHandler.sendEmptyMessage(ACTION_TOAST_ERRORINFO);
                    } else {
                        Message msg2Handler = mHandler.obtainMessage();
                        msg2Handler.what = SECOND_REFRESH_MBEANLIST;
                        mHandler.sendMessage(msg2Handler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        modFetcher.SetParams(pid,status);
        modFetcher.requestSync();
        
    }

    protected final static int SECOND_REFRESH_MBEANLIST = 10002;

    @Override
    protected AttachmentViewHolder initHolder(View view) {
        AttachmentViewHolder holder = new AttachmentViewHolder();
        holder.name = (TextView)view.findViewById(R.id.text_name);
        holder.rly = (RelativeLayout)view.findViewById(R.id.privacy_ly);     
        holder.slipBtn = (SlipSwitchBtn)view.findViewById(R.id.slip_btn);
        holder.indexTv = (TextView)view.findViewById(R.id.attchment_text);
        return holder;
    }

    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.slip_attachment_item,null);
    }

    @Override
    protected void doRequest() {
        GetUserAttachmentFetch fetcher = new GetUserAttachmentFetch(){

            @Override
            public void sendErrorMessage(Throwable error) {
            }

            @Override
            public void sendSuccessMessage(String data) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    int code = jsonObject
                            .optInt("Code", -1);
                    if (code != 0) {
                        errorInfo = jsonObject
                                .optString("ErrorDesc");
                        mHandler.sendEmptyMessage(ACTION_TOAST_ERRORINFO);
                    } else {
                        // getJSONArray throws when UserPluginList is absent, and that skips the
                        // refresh message below; any beans already added stay in the list.
                        JSONArray jsonArray = jsonObject.getJSONArray("UserPluginList");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonBean = jsonArray.getJSONObject(i);
                            AttachmentBean bean = AttachmentBean.get(jsonBean);
                            if(bean != null){
                                // Beans are appended, never replaced, so a repeated request adds
                                // the rows again unless clearn empties the list first. Null
                                // results from AttachmentBean.get are dropped.
                                mBeanList.add(bean);
                            }
                        }
                    }
                    // Posted after both a success code and an error code, so the list is sorted
                    // and redrawn either way.
                    Message msg2Handler = mHandler.obtainMessage();
                    msg2Handler.what = 7;
                    mHandler.sendMessage(msg2Handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        fetcher.requestSync();
        
    }

    protected List<AttachmentBean> getBeanList() {
        return mBeanList;
    }
    
    public void clearn(){
        mBeanList.clear();
    }

    /**
     * Sorts mBeanList in place with MyComparator and returns that same list, not a copy.
     */
    public List<AttachmentBean> getSortBeanList(){
        Collections.sort(mBeanList, new MyComparator());
        return mBeanList;
    }
}
