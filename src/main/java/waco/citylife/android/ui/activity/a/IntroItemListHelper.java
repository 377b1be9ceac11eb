/*
 * Keeps one process-wide map from item ID to NewTypeIndexBean, filled once from a JSON array
 * cached in shared preferences under key_shop_intro_typeindex_cache. getInstance creates the
 * instance on first call and the private constructor loads the cache, so getMap afterwards returns
 * that loaded map itself, not a copy.
 */
package waco.citylife.android.ui.activity.a;

import com.brabetix.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.util.SharePrefs;

public class IntroItemListHelper
{
    static IntroItemListHelper instance;
    HashMap<Integer, NewTypeIndexBean> mHashMap = new HashMap<Integer, NewTypeIndexBean>();

    public static IntroItemListHelper getInstance()
    {
        if (instance == null)
        {
            instance = new IntroItemListHelper();
        }
        return instance;
    }

    private IntroItemListHelper()
    {
        getCacheHashMap();
    }

    public HashMap<Integer, NewTypeIndexBean> getMap()
    {
        return mHashMap;
    }

    private HashMap<Integer, NewTypeIndexBean> getCacheHashMap()
    {
        // Rebuilds only when the map is null or empty; since the constructor is the only caller,
        // the field is then a fresh empty map, so the cache is always read. An empty preference
        // string leaves the map empty.
        if (mHashMap == null || mHashMap.size() <= 0)
        {
            mHashMap = new HashMap<Integer, NewTypeIndexBean>();
            String listInfo = SharePrefs.get(SystemConst.appContext, "key_shop_intro_typeindex_cache", "");
            if (!StringUtil.isEmpty(listInfo))
            {
                try
                {
                    JSONArray array = new JSONArray(listInfo);

                    JSONObject obj;
                    NewTypeIndexBean bean;
                    int size = array.length();
                    for (int i = 0; i < size; i++)
                    {
                        obj = array.getJSONObject(i);
                        bean = NewTypeIndexBean.getData(obj);
                        // Keyed by ItemID, so a later array entry with the same ID replaces the
                        // earlier one.
                        mHashMap.put(bean.ItemID, bean);
                    }
                } catch (Exception e)
                {
                    // A malformed cache is only logged, and entries put before the bad element
                    // stay in the map.
                    e.printStackTrace();
                }
            }
        }
        return mHashMap;
    }

}
