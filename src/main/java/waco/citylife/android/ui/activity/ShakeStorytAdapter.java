/*
 * Adapter for the shake history list. doRequest runs SqShakeListFetch with the SEARCHE_SHAKELIST
 * query and the current user's uid, then replaces the shown rows with the result. setViewContent
 * fills each row the same way ShakeActivity fills its match panel, with a city-database lookup for
 * each row bound.
 */
package waco.citylife.android.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.io.File;
import java.util.List;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.friend.SqShakeListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class ShakeStorytAdapter extends BaseListViewAdapter<ShakeListHolder, FriendChatBean> {
	
	private List<FriendChatBean> shopList;
	int pageIndex = 1;
	int pageSize = 20;
	int count = 0;
	public SqShakeListFetch sfetcher = new SqShakeListFetch();
	public String sql =TableSQL.SEARCHE_SHAKELIST;
	private Context mconcext;
	private int uid;
	private File dbFile = new File("/data/data/waco.citylife.hi/databases/mycity.db");

	public ShakeStorytAdapter(Context ctx) {
		super(ctx);
		this.mconcext =ctx;
		// uid comes from preference key_user_uid, -1 when absent, and is the single bind argument
		// of the history query.
		uid= SharePrefs.get(mconcext, "key_user_uid",-1);
	}
	@Override
	protected void setViewContent(ShakeListHolder holder, FriendChatBean bean, int position) {
		imageLoader.displayImage(bean.IconPicUrl, holder.icon,options_head);
		holder.name.setText(bean.Nickname+"");
		holder.friend_sex_tv.setText(bean.Age+"");
		holder.address.setText(getCityName(bean.ZoneID)+"");
		
		if(bean.Sex==1) 
			holder.friend_sex_iv.setImageResource(R.drawable.bg_male);
		else 
			holder.friend_sex_iv.setImageResource(R.drawable.bg_famale);

		// Same thresholds as ShakeActivity: under 500, then below 1 km, then Distance/1000 with
		// km.
		if (bean.Distance < 500)
			holder.juli.setText("<500m");
		else if (bean.Distance/1000 < 1) {
			holder.juli.setText("1km以内");
		} else{
			holder.juli.setText("相距" + bean.Distance/1000  + "km");
		}
		
		if(StringUtil.isEmpty(bean.Signature)){
			holder.sign.setText("这家伙很懒，什么也没留下");
			} else {
			holder.sign.setText(bean.Signature);
		}
	}

	 /**
	  * Opens and closes the database on every call, so each bound row costs one query. It returns
	  * the last matching name, or an empty string.
	  */
	 public String getCityName(int zoneID) {
		SQLiteDatabase db1=SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor =db1.query("mycity", null,"city_num="+zoneID,null,null, null, null);
		String cityname="";
		while (cursor.moveToNext()) {
			cityname=(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		cursor.close();
		db1.close();
		return cityname;
	}
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.shake_list_item, null);
	}

	@Override
	protected ShakeListHolder initHolder(View view) {
		ShakeListHolder holder = new ShakeListHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.juli = (TextView) view.findViewById(R.id.juli);
		holder.friend_sex_tv=(TextView)view.findViewById(R.id.friend_sex_tv);
		holder.address = (TextView) view.findViewById(R.id.address);
		holder.sign = (TextView) view.findViewById(R.id.sign);
		holder.friend_sex_iv=(ImageView) view.findViewById(R.id.friend_sex_iv);
		return holder;
	}

	@Override
	public void doRequest() {
		
		sfetcher.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The shown list is cleared first, so a reload after a delete or a repeated
				// request replaces rows instead of appending them. When the result is empty,
				// notifyDataSetChanged makes the view drop the old rows.
				shopList = sfetcher.getShopList();
				mBeanList.clear();
				if (shopList.size() > 0) {
					appendData(shopList);
					changeFooter(mFootView, 5);
				} else {
					notifyDataSetChanged();
					changeFooter(mFootView, 5);
				}
			}
		}, sql, new String[]{uid+""});
		
	}
	
}
