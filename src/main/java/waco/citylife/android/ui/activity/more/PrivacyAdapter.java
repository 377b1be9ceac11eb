/*
 * Adapter for the privacy toggle list. The constructor fills mBeanList from a long-lived cache or,
 * when there is none and a user is logged in, from a default list built from the user ID. The
 * first successful doRequest then replaces that list with the server's. Each bean keeps the server
 * value in Status and the shown choice in OldStatus, and checkbox changes write only OldStatus.
 * resetCacheData compares the two, sends a change request for each difference and writes the whole
 * list back to the cache.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PrivacyBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserPrivacyFetch;
import waco.citylife.android.fetch.UserPrivacyChangeStatusFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PrivacyAdapter extends BaseListViewAdapter<PrivacyHolder,PrivacyBean> {
    protected final String TAG = "PrivacyAdapter";
    /**
     * Both constructor branches set this true, so the first successful fetch always replaces the
     * list; it is then cleared, so later fetches leave the list alone.
     */
    boolean NeedSetDataNowAfterRequest=false;
    public PrivacyAdapter(Context ctx) {
        super(ctx);
        List<PrivacyBean> tempList = new LinkedList<PrivacyBean>();
        String cacheConfigString = CacheUtil.getUrlCache(
                CacheConfigUtil.UserPrivacyCache,
                CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
        if (!StringUtil.isEmpty(cacheConfigString)) {
            tempList.addAll(PrivacyBean.getListFormJSONArray(cacheConfigString));
            mBeanList.addAll(tempList);
            NeedSetDataNowAfterRequest=true;
        } else {
            if (UserSessionManager.isLogin()) {
                mBeanList.addAll(PrivacyBean.createBeanList(UserSessionManager.getUserID(SystemConst.appContext)));
            }
            NeedSetDataNowAfterRequest=true;
        }
        
    }
    @Override
    protected void setViewContent(final PrivacyHolder holder, final PrivacyBean bean,int position) {
        holder.name.setText(bean.PrivacyName);
        // The old listener is removed before setChecked so that a recycled row's previous listener
        // does not write into a different bean.
        holder.switchBtn.setOnCheckedChangeListener(null);
        // A pending choice wins over the server value. For example, Status "Y" with OldStatus null
        // shows checked, while Status "Y" with OldStatus "N" shows unchecked.
        if((bean.OldStatus != null ? bean.OldStatus : bean.Status).equals("Y")){
            holder.switchBtn.setChecked(true);
        }else{
            holder.switchBtn.setChecked(false);
        }
        holder.switchBtn.setTag(position);
        holder.switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bean.OldStatus="Y";
                } else {
                    bean.OldStatus="N";
                }
                
            }
        });
        // Binding sets the pending choice to the shown state, which matches the pending choice,
        // or Status when none is set yet, after setChecked above.
        if (holder.switchBtn.isChecked()) {
            bean.OldStatus="Y";
        } else {
            bean.OldStatus="N";
        }
    }
    
    public void resetCacheData(){
        // Serializing also sends the change requests, so calling this twice before Status is
        // updated would send them again.
        String data=ListToJSONArrayString(mBeanList);
        CacheUtil.setUrlCache(data,CacheConfigUtil.UserPrivacyCache);
    }
    // sends changed statuses to the server and serializes the list for the cache
    private String ListToJSONArrayString(List<PrivacyBean> tList){
        JSONArray mArray=new JSONArray();
        int count=tList.size();
        PrivacyBean mBean;
        for(int i=0;i<count;i++){
            mBean=tList.get(i);
            // For example, Status "Y" with OldStatus "N" sends "N" for that bean's Id.
            if (!mBean.OldStatus.equals(mBean.Status)) {
                LogUtil.e(TAG, "mBean.OldStatus: "+mBean.OldStatus + " mBean.Status: "+mBean.Status);
                ModStatus(mBean.Id, mBean.OldStatus);
            }
            JSONObject obj=mBean.toJObj();
            mArray.put(obj);
        }
        return mArray.toString();
    }
    
    /**
     * Runs as fire-and-forget: only a failure is reported, through a toast with the fetcher's
     * error text, and success does not update the bean's Status.
     */
    protected void ModStatus(int privacyId,String status){
        final UserPrivacyChangeStatusFetch modFetcher = new UserPrivacyChangeStatusFetch();
        modFetcher.setParams(privacyId, status);
        modFetcher.request(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    ToastUtil.show(context, modFetcher.getErrorDes(), 0);
                }
            }
        });
    }
    /**
     * Public route to the base class's changeFooter for callers outside this adapter.
     */
    public void setRequestStatus(int status){
        changeFooter(mFootView, status);
    }

    @Override
    protected PrivacyHolder initHolder(View view) {
        PrivacyHolder holder = new PrivacyHolder();
        holder.name = (TextView) view.findViewById(R.id.text_name);
        holder.rly = (RelativeLayout) view.findViewById(R.id.privacy_ly);
        holder.switchBtn = (CheckBox) view.findViewById(R.id.switch_btn);
        return holder;
    }

    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.slip_item, null);
    }
    @Override
    protected void doRequest() {
        // The waiting view is hidden at the end of the handler on both the success and the failure
        // path.
        WaitingView.show(context);
        final GetUserPrivacyFetch fetcher = new GetUserPrivacyFetch();
        fetcher.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if(NeedSetDataNowAfterRequest){
                        NeedSetDataNowAfterRequest=false;
                        // Clearing first makes the server list replace the cached or default rows
                        // instead of being added after them.
                        mBeanList.clear();
                        appendData(fetcher.getList());
                    }
                } else {
                    ToastUtil.show(context, fetcher.getErrorDes(), 0);
                }
                WaitingView.hide();
            }
        });
    }
    protected List<PrivacyBean> getBeanList(){
        return mBeanList;
    }
    public void clearn(){
        mBeanList.clear();
    }
}
