package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shoptype.CityDBHelper;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 * 选择城市：列出城市表（mycity）中的城市，表头为定位到的城市。
 * 选中后以结果码 1 返回，"CityName" 城市名，"CityChanged" 是否与当前城市不同。
 */
public class ChooseCityActivity extends BaseActivity {

	List<String> mCityList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city);
		initTitle("选择城市");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 定位城市
		View header = View.inflate(mContext, R.layout.choose_city_header, null);
		final String gpsCity = SystemConst.getGPSCityName();
		((TextView) header.findViewById(R.id.current_city_tv)).setText(gpsCity);

		// Reads every city name in the order the query returns. The cursor is closed after
		// copying, so the adapter holds plain strings.
		Cursor cursor = CityDBHelper.getInstance(SystemConst.appContext).getReadableDatabase()
				.query(CityTable.TABLE_NAME, new String[] { CityTable.FIELD_NAME }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			mCityList.add(cursor.getString(0));
		}
		cursor.close();

		ListView listView = (ListView) findViewById(R.id.listview);
		// The header is added before setAdapter because older ListView versions reject headers
		// afterwards.
		listView.addHeaderView(header);
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.city_item, R.id.city_name, mCityList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 项为表头（定位城市）
				if (position > 0) {
					// The header shifts list positions by one. An empty GPS city makes the header
					// do nothing.
					chooseCity(mCityList.get(position - 1));
				} else if (!StringUtil.isEmpty(gpsCity)) {
					chooseCity(gpsCity);
				}
			}
		});
	}

	private void chooseCity(String cityName) {
		Intent data = new Intent();
		data.putExtra("CityName", cityName);
		// An exact, case-sensitive comparison with the current city name.
		data.putExtra("CityChanged", !cityName.equals(SystemConst.getCurrentCityName(mContext)));
		// The result code is 1, not RESULT_OK, so callers must check for 1.
		setResult(1, data);
		finish();
	}
}
