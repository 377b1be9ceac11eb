/*
 * Holds one hobby entry, its ID and name, and converts it to and from a JSON object string with
 * the same two keys, so get can read back what toString writes.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailHobbyBean {
    public int UserInfoHobbyId;
    public String HobbyName;
    public UserDetailHobbyBean() {
    }

    @Override
    public String toString(){
        JSONObject object=new JSONObject();
        try {
            object.put("HobbyName", HobbyName);
            object.put("UserInfoHobbyId", UserInfoHobbyId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Both keys are required; a missing key or an unparseable string returns null.
     */
    public static UserDetailHobbyBean  get(String info) {
        UserDetailHobbyBean bean = null;
        try {
            final JSONObject object = new JSONObject(info);
            bean = new UserDetailHobbyBean();
            bean.UserInfoHobbyId = object.getInt("UserInfoHobbyId");
            bean.HobbyName = object.getString("HobbyName");

        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;

    }



}
