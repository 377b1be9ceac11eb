/*
 * Asks the server for the shop type list of one zone and keeps a reordered subset of it in the
 * local shop type table. setParams fills the shared mParam map, and request sends that map as
 * ReqMsg. The base class's default callback leads back to parse with the reply. parse hands the
 * ShopTypeList array to filterShopTypeList, which picks entries into mShopTypeList, and
 * resortShopTypeList then swaps two of them and inserts each one into ShopTypeTable.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopADBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.sqlite.shoptype.ShopTypeTable;

/**
 * 获取某个城市商店类别列表
 */
public class GetShopTypeListForCityFetch extends BaseFetch{

    ShopADBean shopad = new ShopADBean();
    List<ShopTypeBean> mShopTypeList = new ArrayList<ShopTypeBean>();

    /**
     * Must run before request, which serializes mParam; a null UpdateTime is sent as the text
     * "null".
     */
    public void setParams(int zoneid,String UpdateTime) {
        mParam.clear();
        mParam.put("ZoneID", String.valueOf(zoneid));
        mParam.put("UpdateTime", String.valueOf(UpdateTime));
    }

    @Override
    protected void parse(JSONObject object) throws Exception {
        JSONArray array = object.getJSONArray("ShopTypeList");
        object.getString("UpdateTime");
        
        for(int i=0; i<array.length(); i++){
            JSONObject temp = array.getJSONObject(i);
            ShopTypeBean.initDataFromJSONObject(temp);
        }
        
        filterShopTypeList(array);
    }


    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://citylife-api.example/API/");
        parse.appendRegion("Shop")
        .appendRegion("GetShopTypeListForCity");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }
    
    /**
     * Fewer than 8 types are all kept in server order; with 8 or more only positions 0, 1, 2, 5
     * and 7 are kept, so 10 types give [t0, t1, t2, t5, t7].
     */
    private void filterShopTypeList(JSONArray array){
        try{
            int count = array.length();
            if(count < 8){
                for(int i = 0; i < count; i ++){
                    JSONObject temp = array.getJSONObject(i);
                    ShopTypeBean bean = ShopTypeBean.initDataFromJSONObject(temp);
                    mShopTypeList.add(bean);
                }
                resortShopTypeList(mShopTypeList);
            }
            if(count >= 8){
                for(int i = 0; i < count; i ++){
                    JSONObject temp = array.getJSONObject(i);
                    ShopTypeBean bean = ShopTypeBean.initDataFromJSONObject(temp);
                    if(i < 3){
                        mShopTypeList.add(i, bean);
                    }
                    if(i == 5 || i == 7){
                        mShopTypeList.add(bean);
                    }
                }
                resortShopTypeList(mShopTypeList);
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop before resortShopTypeList, so nothing from this
            // reply reaches the table.
            e.printStackTrace();
        }
    }
    
    private void resortShopTypeList(List<ShopTypeBean> shoptypeList){
        // Lists of fewer than 4 entries are neither swapped nor written to the table.
        if(shoptypeList.size() >= 4){
            ShopTypeBean mBean = shoptypeList.get(2);
            ShopTypeBean mBean3 = shoptypeList.get(3);
            // Unless the third entry's name contains "音乐", it trades places with the fourth: [t0,
            // t1, t2, t5, t7] becomes [t0, t1, t5, t2, t7].
            if(!mBean.TypeName.contains("音乐")){
                shoptypeList.set(2, mBean3);            
                shoptypeList.set(3, mBean);
            }
            for(int i = 0; i < shoptypeList.size(); i ++){
                ShopTypeBean bean = shoptypeList.get(i);
                ShopTypeTable.insert(SystemConst.appContext, bean);
            }
        }
    }
}
