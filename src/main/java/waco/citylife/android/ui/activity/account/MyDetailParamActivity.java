/*
 * Lets the user pick one profile value from a list chosen by the "Nature" extra: province,
 * profession, annual salary, marital status, or a city within a province. Province, profession,
 * salary and marital lists come from string-array resources, while city names are read from the
 * "mycity" table of a local SQLite file. Picking a province closes this screen and reopens it in
 * city mode with that province's row index, and Back in city mode goes back to province mode.
 * Profession, salary and marital picks go back as an activity result, but a city pick is written
 * to shared preferences instead.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.RecentVisitorBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class MyDetailParamActivity  extends BaseActivity implements View.OnClickListener {
	private final String TAG = "MyDetailParamActivity";
	public ListView listview;
	public ListAdapter mAdapter;
	/**
	 * Mode codes read from the "Nature" extra; PROFESSION, SALARY and MARITAL also serve as the
	 * result codes passed to setResult.
	 */
	public final int ZONE = 21 , PROFESSION =23,SALARY=24,MARITAL = 25,CITY = 32;//地区，职位，年薪，婚姻，城市
	public int mType;
	String[] mDataArr = null;
	private final int RENATURE = 272;
	/**
	 * Province row index handed over by the province screen and used as province_id in both city
	 * queries; it stays 0 outside city mode.
	 */
	private int mProvinceId = 0;
	private List<RecentVisitorBean> savebean = new ArrayList<RecentVisitorBean>();
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.mydetail_param_page);
		 mType = getIntent().getIntExtra("Nature", 0);
		 LogUtil.v(TAG, "---mType="+mType);
		 // City mode reuses the province title and also reads the province index; an unknown
		 // Nature value leaves the title unset.
		 switch (mType){
		 case ZONE:
			 initTitle("地区");
			 break;
		 case PROFESSION:
			 initTitle("职位");
			 break;
		 case SALARY:
			 initTitle("年薪");
			 break;
		 case MARITAL:
			 initTitle("婚姻");
			 break;
		 case CITY:
			 initTitle("地区");
			 mProvinceId = getIntent().getIntExtra("ProvinceID", 0);
			 break;
		 }
		 listview = (ListView) findViewById(R.id.table);
		 initView();
	 }
	 
	 public void initView(){
		 switch (mType){
		 case ZONE:
			 mDataArr = getResources().getStringArray(R.array.province);
			 break; 
		 case PROFESSION:
			 mDataArr = getResources().getStringArray(R.array.occupationals);
			 break;
		 case SALARY:
			 mDataArr = getResources().getStringArray(R.array.salarys);
			 break;
		 case MARITAL:
			 mDataArr = getResources().getStringArray(R.array.marital);
			 break;
		 case CITY:
			 mDataArr = getCityStrArr(mProvinceId);
			 break;
		 }
		 mAdapter = new ArrayAdapter<String>(MyDetailParamActivity.this, R.layout.mydetail_param_item, mDataArr);
		 listview.setAdapter(mAdapter);
		 Button back = (Button) findViewById(R.id.back_btn);
		 back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In city mode Back closes this screen and reopens province selection, so Back
					// steps up one level instead of leaving the picker.
					if(mType==CITY){
						finish();
						Intent zoneIntent=new Intent(mContext, MyDetailParamActivity.class);//返回到省份选择
						zoneIntent.putExtra("Nature", ZONE);
						startActivityForResult(zoneIntent, RENATURE);
					}else
					   finish();
				}
			}); 	 
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores negative positions and a position equal to the adapter's count.
				if (position >= 0 && position != mAdapter.getCount()) {
					switch (mType) {
					case ZONE:
						finish();
						Intent zoneIntent = new Intent();
						zoneIntent.setClass(mContext,
								MyDetailParamActivity.class);// 跳转市
						// The tapped row index becomes the province_id filter, so the order of the
						// province array has to line up with the ids in the mycity table.
						zoneIntent.putExtra("ProvinceID", position);
						zoneIntent.putExtra("Nature", CITY);
						startActivityForResult(zoneIntent, RENATURE);
						break;
					case PROFESSION:
						Intent profeIntent = new Intent();
						// Ids sent back are 1-based: tapping the third profession row (position 2)
						// returns ProfessionID 3 with result code 23.
						profeIntent.putExtra("ProfessionID", position + 1);
						MyDetailParamActivity.this.setResult(PROFESSION, profeIntent);
						finish();
						break;
					case SALARY:
						Intent salayIntent = new Intent();
						salayIntent.putExtra("SalaryID", position + 1);
						MyDetailParamActivity.this.setResult(SALARY, salayIntent);
						finish();
						break;
					case MARITAL:
						Intent maritalIntent = new Intent();
						maritalIntent.putExtra("MaritalID", position + 1);
						MyDetailParamActivity.this.setResult(MARITAL,maritalIntent);
						finish();
						break;
					case CITY:
						// When a province has more than one city, the shown array skips the first
						// database row, so the position is shifted to the matching cursor row.
						// With four rows, shown position 0 becomes row 1; with a single city,
						// position 0 stays row 0.
						if(cityStrArr.length>1)
						  position++;
						LogUtil.v(TAG, "-----cityid ="+getCityNum(position));
						SharePrefs.set(mContext, SharePrefs.CHOICECITYID, getCityNum(position));
						finish();
						break;						
					}// end switch
				}//end if
			}
		});
	 }
	 
	 protected List<String> getCitSet(int pro_id){
		 // The shared list is cleared so each call holds only this province's cities, ordered by
		 // city_num to match the cursor order in getCityNum.
		 citset.clear();
		 SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
		 Cursor cursor=db1.query("mycity",null,"province_id="+pro_id, null, null, null, "city_num");
		 while(cursor.moveToNext()){
			  String pro=cursor.getString(cursor.getColumnIndexOrThrow("name"));
			  citset.add(pro);
		 }
		 cursor.close();
		 db1.close();
		return citset;
	 }
	 String[] cityStrArr;
	 public String[] getCityStrArr(int pro_id){
		 List<String> citylist = getCitSet(pro_id);
		 int size = citylist.size();
	     // With several cities, the first row (lowest city_num) is left out and the rest shift
	     // down by one, so rows [A, B, C] give [B, C]; a single city is kept as it is.
	     if(size == 1){//只有一个市时
	    	 cityStrArr = new String[1];
	    	 cityStrArr[0] = citylist.get(0);
	     }else{
	       cityStrArr = new String[size-1];
	       for(int i=0;i<size;i++){
	    	   if(i!=0){
	    	      cityStrArr[i-1] = citylist.get(i);
	    	   }
	       }
	     }
		 return cityStrArr;
	 }
	 
	    /**
	     * Runs the same query and ordering as getCitSet, so a cursor position here points at the
	     * same row that was listed; city_num is read as text and parsed as a long before narrowing
	     * to int.
	     */
	    protected int getCityNum(int position){
			 SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
			 Cursor cursor=db1.query("mycity",null,"province_id="+mProvinceId, null, null, null, "city_num");
			 cursor.moveToPosition(position);
			 int citynum = (int)Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("city_num")));
			 cursor.close();
			 db1.close();
			 return citynum;
		 }

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
	
	@Override
    public void onStart() {
        super.onStart();
    }
	@Override
    public void onResume() {
        super.onResume();
    }
	
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};
    private List<String> citset = new ArrayList<String>();
    private File file=new File("/data/data/waco.citylife.hi/databases/mycity.db");
}
