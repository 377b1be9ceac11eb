/*
 * Holds one user's profile and builds it from server JSON in two ways, or writes part of it back
 * out as JSON text. parseJSON takes the profile object plus separate hobby, honour and VIP inputs,
 * and it also fills medals. getEditInfoBean takes the profile as text and the hobbies as a JSON
 * array string. Both parsers treat some keys as required, via getInt and getString, and others as
 * optional, via optInt and optString; a missing required key, or any other JSONException, makes
 * the parser return null instead of a half-filled bean. toString writes only a subset of the
 * fields.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailBean{
    public static final String Tag = RegBean.class.getName();
    public int UID;
    public String Nickname;
    public String MaritalName;
    public String ProfessionName;
    public String SalaryName;
    public int Marital;
    public String IconPicUrl;
    public String BigPicUrl;
    /**
     * 认证信息
     */
    public String IsUserManager = "";
    public String BackgroundImageURL;
    public int IsOnline;
    public int RecommendedLevel;
    public String Signature;
    public int Constellation;
    public int ZoneID;
    public int Age;
    public int Mood;
    public int Sex;
    public int PopularityNum;
    public int PointsNum;
    public int WealthNum;
    public int GiftsNum;
    public int PicsNum;
    public int DynamicNum;
    public int LikeNum;
    public int LikeStatus;
    public int Profession;
    public int Salary;
    public String Tel;
    public int StarMark;
    public String RemarkName;
    public int HonnerTotal;

    public int PopularityLevel;
    public int PopularityMinNum;
    public int PopularityMaxNum;

    public int SendWealthNum;
    public int SendWealthMaxNum;
    public int SendWealthMinNum;
    public int SendWealthLevel;

    public UserDetailHobbyBean hobby;
    /**
     * Either parser fills this from its hobby array, in array order, and each entry needs both
     * UserInfoHobbyId and HobbyName.
     */
    public List<UserDetailHobbyBean> hobbies=new ArrayList<UserDetailHobbyBean>();
    /**
     * Only parseJSON fills this, from the UserMedalGainList array inside the honour object;
     * getEditInfoBean leaves it empty.
     */
    public List<UserMedalGainBean> medals=new ArrayList<UserMedalGainBean>();
    /**
     * VIP 信息
     */
    public int ISMember = 0;// 是否容VIP 0:非VIP 1：是VIP
    /**
     * Stays null unless parseJSON receives a non-null VIP object, in which case UserVipBean.get
     * builds it.
     */
    public UserVipBean uservipben;
    public int Integral=0;

    @Override
    public String toString(){
        // IsUserManager, LikeNum, HonnerTotal, medals, ISMember, uservipben and Integral are not
        // written, so this string does not carry the whole bean.
        JSONObject object=new JSONObject();
        try {
            object.put("UID", UID);
            object.put("Nickname", Nickname);
            object.put("IconPicUrl", IconPicUrl);
            object.put("BigPicUrl", BigPicUrl);
            object.put("BackgroundImageURL", BackgroundImageURL);
            object.put("IsOnline", IsOnline);
            object.put("RecommendedLevel", RecommendedLevel);
            object.put("Signature", Signature);
            object.put("Constellation", Constellation);
            object.put("ZoneID", ZoneID);
            object.put("Age", Age);
            object.put("Mood", Mood);
            object.put("Sex", Sex);
            object.put("PopularityNum", PopularityNum);
            object.put("PointsNum", PointsNum);
            object.put("WealthNum", WealthNum);
            object.put("GiftsNum", GiftsNum);
            object.put("PicsNum", PicsNum);
            object.put("DynamicNum", DynamicNum);
            object.put("LikeStatus", LikeStatus);
            // The hobbies list is written here and again under UserHobbies below, so the output
            // holds it under both keys.
            object.put("UserInfoHobby", hobbies);
            object.put("ProfessionName", ProfessionName);
            object.put("Profession", Profession);
            object.put("SalaryName", SalaryName);
            object.put("Salary", Salary);
            object.put("MaritalName", MaritalName);
            object.put("Marital", Marital);
            object.put("Tel", Tel);
            object.put("UserHobbies", hobbies);
            object.put("RemarkName", RemarkName);
            object.put("StarMark", StarMark);
            object.put("PopularityLevel", PopularityLevel);
            object.put("PopularityMinNum", PopularityMinNum);
            object.put("PopularityMaxNum", PopularityMaxNum);
            object.put("SendWealthNum", SendWealthNum);
            object.put("SendWealthMinNum", SendWealthMinNum);
            object.put("SendWealthMaxNum", SendWealthMaxNum);
            object.put("SendWealthLevel", SendWealthLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, and the object as built so far is still returned.
        return object.toString();
    }

    /**
     * JSONObject object其它用户详情,
     * @param ha;爱好
     * @param honnerObject ; 荣誉,徽章等
     * @param uservipbean VIP信息
     * @param isMenber;是否是VIP
     * @return UserDetailBean
     */
    public static UserDetailBean parseJSON(JSONObject object,JSONArray ha,
                                           JSONObject honnerObject,final JSONObject uservipbean,int isMenber) {
        // The catch block sets this back to null, so any JSONException, such as a missing required
        // key, yields null rather than a partly filled bean.
        UserDetailBean bean = null;
        try {
            bean = new UserDetailBean();
            // From here to MaritalName, keys read with getInt or getString are required: an absent
            // one throws JSONException and the method returns null. The opt calls give 0 or an
            // empty string instead.
            bean.UID = object.getInt("UID");
            bean.Nickname = object.getString("Nickname");
            bean.IconPicUrl = object.getString("IconPicUrl");
            bean.BigPicUrl = object.getString("BigPicUrl");
            bean.IsUserManager = object.optString("IsUserManager");
            bean.BackgroundImageURL = object.getString("BackgroundImageURL");
            bean.IsOnline = object.getInt("IsOnline");
            bean.RecommendedLevel = object.getInt("RecommendedLevel");
            bean.Signature = object.getString("Signature");

            bean.Constellation = object.getInt("Constellation");

            bean.Age = object.getInt("Age");
            bean.ZoneID = object.getInt("ZoneID");
            bean.Mood = object.getInt("Mood");

        bean.Sex = object.getInt("Sex");
        bean.PopularityNum = object.getInt("PopularityNum");
        bean.PointsNum = object.getInt("PointsNum");
        bean.WealthNum = object.getInt("WealthNum");
        bean.GiftsNum = object.getInt("GiftsNum");
        bean.PicsNum = object.getInt("PicsNum");
        bean.DynamicNum = object.getInt("DynamicNum");

        bean.LikeStatus = object.getInt("LikeStatus");
            // Optional here, read with optInt, so a profile without LikeNum gets 0;
            // getEditInfoBean requires it.
            bean.LikeNum = object.optInt("LikeNum");
        bean.ProfessionName = object.getString("ProfessionName");
        // The numeric codes beside each name are optional and default to 0, while the names
        // themselves are required.
        bean.Profession = object.optInt("Profession");
        bean.SalaryName = object.getString("SalaryName");
        bean.Salary = object.optInt("Salary");
        bean.MaritalName = object.getString("MaritalName");
        bean.Marital = object.optInt("Marital");
        bean.Tel = object.optString("Tel");
            bean.hobbies.clear();
            bean.medals.clear();
            bean.StarMark = object.optInt("StarMark");
            bean.RemarkName = object.optString("RemarkName");
            // The popularity and sent-wealth level, min, max and total values are all optional and
            // default to 0.
            bean.PopularityLevel = object.optInt("PopularityLevel");
            bean.PopularityMinNum = object.optInt("PopularityMinNum");
            bean.PopularityMaxNum = object.optInt("PopularityMaxNum");
            bean.SendWealthNum = object.optInt("SendWealthNum");
            bean.SendWealthLevel = object.optInt("SendWealthLevel");
            bean.SendWealthMinNum = object.optInt("SendWealthMinNum");
            bean.SendWealthMaxNum = object.optInt("SendWealthMaxNum");


            // A null or empty hobby array leaves hobbies empty; each element must be an object
            // with both keys, or the whole parse fails.
            if (ha!=null&&ha.length()!=0) {
                for (int i = 0; i < ha.length(); i++) {
                    UserDetailHobbyBean hobbybena=new UserDetailHobbyBean();
                    JSONObject o=ha.getJSONObject(i);
                    hobbybena.UserInfoHobbyId = o.getInt("UserInfoHobbyId");
                    hobbybena.HobbyName = o.getString("HobbyName");
                    bean.hobbies.add(hobbybena);
                }
            }
            bean.ISMember=isMenber;
            if (uservipbean!=null) {
                bean.uservipben=UserVipBean.get(uservipbean);
            }
                bean.HonnerTotal = honnerObject.optInt("HonnerTotal");
                // HonnerTotal is optional, but UserMedalGainList is required: getJSONArray throws
                // when it is absent, and the method then returns null even though the profile
                // itself parsed.
                final JSONArray array = honnerObject.getJSONArray("UserMedalGainList");
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject jsonObject = array.getJSONObject(i);
                        UserMedalGainBean mGainBean = new UserMedalGainBean();
                        // Every medal field is optional, so a medal object with no keys still
                        // yields an entry with 0 and empty strings.
                        mGainBean.MedalID =jsonObject.optInt("MedalID");
                        mGainBean.MedalName = jsonObject.optString("MedalName");
                        mGainBean.Icon = jsonObject.optString("Icon");
                        mGainBean.BigIcon = jsonObject.optString("BigIcon");
                        mGainBean.SmallIcon = jsonObject.optString("SmallIcon");
                        mGainBean.Usage = jsonObject.optString("Usage");
                        mGainBean.GainWay = jsonObject.optString("GainWay");
                        mGainBean.State = jsonObject.optString("State");
                        mGainBean.BeginDate = jsonObject.optString("BeginDate");
                        mGainBean.EndDate = jsonObject.optString("EndDate");
                        mGainBean.Amount = jsonObject.optInt("Amount");
                        bean.medals.add(mGainBean);

                    }
                }


        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;

        }
        return bean;

    }
    /**
     * @param info login返回的数据
     * @param hobbyinfo 爱好情况
     * @return UserDetailBean
     */
    public static UserDetailBean  getEditInfoBean(String info,String hobbyinfo) {
        // Set back to null in the catch block, so a parse failure of either string returns null.
        UserDetailBean bean=null;
        try {
            // info must be a JSON object string. Unlike parseJSON, it must also carry LikeNum,
            // while the Profession, Salary and Marital codes are not read at all and stay 0.
            final JSONObject object = new JSONObject(info);
            bean = new UserDetailBean();
            bean.UID = object.getInt("UID");
            bean.Nickname = object.getString("Nickname");
            bean.IconPicUrl = object.getString("IconPicUrl");
            bean.BigPicUrl = object.getString("BigPicUrl");
            bean.BackgroundImageURL = object.getString("BackgroundImageURL");
            bean.IsOnline = object.getInt("IsOnline");
            bean.RecommendedLevel = object.getInt("RecommendedLevel");
            bean.Signature = object.getString("Signature");

            bean.Constellation = object.getInt("Constellation");

            bean.Age = object.getInt("Age");
            bean.ZoneID = object.getInt("ZoneID");
            bean.Mood = object.getInt("Mood");

            bean.Sex = object.getInt("Sex");
            bean.PopularityNum = object.getInt("PopularityNum");
            bean.PointsNum = object.getInt("PointsNum");
            bean.WealthNum = object.getInt("WealthNum");
            bean.GiftsNum = object.getInt("GiftsNum");
            bean.PicsNum = object.getInt("PicsNum");
            bean.DynamicNum = object.getInt("DynamicNum");

            bean.LikeNum = object.getInt("LikeNum");
            bean.LikeStatus = object.getInt("LikeStatus");
            bean.ProfessionName = object.getString("ProfessionName");
            bean.SalaryName = object.getString("SalaryName");
            bean.MaritalName = object.getString("MaritalName");
            bean.Tel = object.optString("Tel");
            bean.hobbies.clear();
            bean.medals.clear();
            bean.StarMark = object.optInt("StarMark");
            bean.RemarkName = object.optString("RemarkName");
            // HonnerTotal comes from the profile object itself here, not from a separate honour
            // object, and no medals are read.
            bean.HonnerTotal = object.optInt("HonnerTotal");
            bean.PopularityLevel = object.optInt("PopularityLevel");
            bean.PopularityMinNum = object.optInt("PopularityMinNum");
            bean.PopularityMaxNum = object.optInt("PopularityMaxNum");
            bean.SendWealthNum = object.optInt("SendWealthNum");
            bean.SendWealthLevel = object.optInt("SendWealthLevel");
            bean.SendWealthMinNum = object.optInt("SendWealthMinNum");
            bean.SendWealthMaxNum = object.optInt("SendWealthMaxNum");

            // A null or empty hobbyinfo string, as StringUtil.isEmpty judges it, skips hobby
            // parsing; a non-empty string that is not a JSON array throws and the whole method
            // returns null.
            if (!StringUtil.isEmpty(hobbyinfo)) {
                final JSONArray arrayhobby = new JSONArray(hobbyinfo);
                if (arrayhobby.length() != 0) {
                    for (int i = 0; i < arrayhobby.length(); i++) {
                        UserDetailHobbyBean hobbybean = new UserDetailHobbyBean();
                        JSONObject object1 = arrayhobby.getJSONObject(i);
                        hobbybean.UserInfoHobbyId = object1.getInt("UserInfoHobbyId");
                        hobbybean.HobbyName = object1.getString("HobbyName");
                        bean.hobbies.add(hobbybean);
                    }
                }

        }
        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;

    }
}
