/*
 * Fetches a user's received gifts from User/GetUserGiftsList. Either setParamters overload
 * replaces mParam, one with UID, ID and paging and the other with UID and an RNum count. request
 * packs mParam into the ReqMsg query value and hands the default callback to NetFetcherImp. parse
 * copies each usable GiftsList entry into a UserGiftsBean in mList for getList.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户礼物列表
 */
public class GetUserGiftsFetch extends BaseFetch {

    List<UserGiftsBean> mList = new ArrayList<UserGiftsBean>();

    public void setParamters(int UID, int ID, int PageIndex, int PageSize){
        mParam.clear();
        mParam.put("UID", String.valueOf(UID));
        mParam.put("ID", String.valueOf(ID));
        mParam.put("PageIndex", String.valueOf(PageIndex));
        mParam.put("PageSize", String.valueOf(PageSize));
    }
    /**
     * The Rum argument is sent under the key RNum.
     */
    public void setParamters(int UID, int Rum){
        mParam.clear();
        mParam.put("UID", String.valueOf(UID));
        mParam.put("RNum", String.valueOf(Rum));
    }
    @Override
    protected void parse(JSONObject object) throws Exception {

        // mList is appended to and not cleared, so every parse on the same instance adds after the
        // earlier gifts.
        JSONArray array =  object.getJSONArray("GiftsList");
        int count = array.length();
        for(int i = 0; i < count; i++){
            JSONObject obj = array.getJSONObject(i);
            UserGiftsBean bean = new UserGiftsBean();
            // Entries whose FromUID is missing or JSON null are skipped. For the rest, every field
            // is required: a missing key makes getInt, getString or getLong throw, which aborts
            // parse with the gifts read so far already in mList.
            if(!obj.isNull("FromUID")){
                bean.GiftsID = obj.getInt("GiftsID");
                bean.PicUrl = obj.getString("PicUrl");
                bean.UserPicUrl = obj.getString("UserPicUrl");
                bean.WealthNum = obj.getInt("WealthNum");
                bean.GiftsName = obj.getString("GiftsName");
                bean.PopularityNum = obj.getInt("PopularityNum");
                bean.PointsNum = obj.getInt("PointsNum");
                bean.FromNickName = obj.getString("FromNickName");
                bean.FromUID = obj.getInt("FromUID");
                bean.CreateTimeStamp = obj.getLong("CreateTimeStamp");
                bean.Message = obj.getString("Message");
                mList.add(bean);
            }
        }
    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://citylife-api.example/API/");
        parse.appendRegion("User").appendRegion("GetUserGiftsList");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }

    public List<UserGiftsBean> getList(){
        return mList;
    }
}
