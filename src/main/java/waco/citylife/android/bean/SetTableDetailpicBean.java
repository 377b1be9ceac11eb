/*
 * Holds one product picture entry with its original and small image URLs, description and cover
 * flag, read from JSON by get.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTableDetailpicBean {

    public int ProductPicID;// 商品图片关联ID
    public String PicUrl;// 原图
    public String SmallPicUrl;// 小图
    public String PicDes;// 描述
    public String IsCover;// 是否是封面 Y,N

    /**
     * A missing key ends reading, leaving that field and the later ones unset; a missing PicDes
     * leaves PicDes and IsCover null.
     */
    public static SetTableDetailpicBean get(JSONObject obj) {

        SetTableDetailpicBean bean = new SetTableDetailpicBean();

        try {
            bean.ProductPicID = obj.getInt("ProductPicID");
            bean.PicUrl = obj.getString("PicUrl");
            bean.SmallPicUrl = obj.getString("SmallPicUrl");
            bean.PicDes = obj.getString("PicDes");
            bean.IsCover = obj.getString("IsCover");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

}
