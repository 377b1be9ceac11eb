/*
 * Fills a fixed six-cell category grid, "all" plus five shop types, each with a hard-coded icon
 * and label. The constructor starts an asynchronous SQLite query for the current zone's shop
 * types, and the handler stores the result in mShopTypeList. getTypeId turns a cell into a type
 * code from that list. When the list is shorter than the cell index, it falls back to finding the
 * cell's short name in ShopTypeTable for the current zone.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shoptype.ShopTypeTable;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.hi.R;

public class NearGridViewAdapter extends BaseAdapter {

	Context context;
	/**
	 * Null until the query's handler runs; until then getTypeId returns 0 for every cell.
	 */
	List<ShopTypeBean> mShopTypeList;
	 /**
	  * Replaced only by getShopTypeList's handler; the constructor's query leaves it empty.
	  */
	 HashMap<String, Integer> mHCodeMap = new HashMap<String, Integer>();
	 
	public NearGridViewAdapter(Context cxt){
		this.context = cxt;
		mShopTypeList = null;
		mHCodeMap.clear();
		getCurrentShopTypeList();
	}
	
	/**
	 * 获取GPS所在城市的商户分类数据
	 * */
	private void getShopTypeList() {
		
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST ;
		sfetcher.request (new Handler (){
			  @Override  
		        public void handleMessage(Message msg) {  
		        	// Reads results from the fetcher captured by the enclosing method, after the
		        	// request has completed.
		        	mShopTypeList = sfetcher.getShoptypeList();
		        	mHCodeMap = sfetcher.getShoptypeCodeMap();
		        	LogUtil.e("", "mShopTypeList size:"+mShopTypeList.size());
		        }
		}, sql, new String[]{ String.valueOf(CityTable.getCityCodeID(SystemConst.getGPSCityName())) });

	}
	
	/**
	 * 填充当前区域的所有分类
	 * */
	private void getCurrentShopTypeList(){
		
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST ;
		sfetcher.request (new Handler (){
			  @Override  
		        public void handleMessage(Message msg) {  
		            mShopTypeList = sfetcher.getShoptypeList();
		        	LogUtil.e("", "mShopTypeList size:"+mShopTypeList.size());
		        }
		}, sql, new String[]{ String.valueOf(SystemConst.getCurrentZoneID()) });
	}
	
	@Override
	public int getCount() {
		// Always six cells, whatever the list size, matching the six cases in getView.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	public int getTypeId(int position){
		// Cell 0 ("all") and an unloaded list both give 0; cell n otherwise uses list index n-1.
		if(position > 0 && mShopTypeList != null){
			position = position - 1;
			// Example: cell 3 with a two-item list gives index 2, which is at least the size, so
			// getCodeByThumbName(3) looks up cell 3's short name.
			if(position >= mShopTypeList.size()){
				return getCodeByThumbName(position+1);
			}else{
				ShopTypeBean bean = mShopTypeList.get(position);
				return bean.TypeCode;
			}
		}
		return 0;
	}
	
	public String getTypeName(int position){
		// Labels match those drawn in getView; positions outside 0–5 get the same label as cell 0.
		String typeName = "全部";
		switch(position){
		case 0:
			typeName = "全部";
			break;
		case 1:
			typeName = "酒吧";
			break;
		case 2:
			typeName = "KTV";
			break;
		case 3:
			typeName = "电影院";
			break;
		case 4:
			typeName = "足浴";
			break;
		case 5:
			typeName = "夜宵";
			break;
			
		}
		return typeName;
	}
	
	public int getCodeByThumbName(int pos){
		String typeName = getTypeThumbName(pos);
		// Looked up in the current zone, the same zone the constructor's query uses.
		return ShopTypeTable.getCityCodeID(SystemConst.getCurrentZoneID(), typeName);
	}
	
	private String getTypeThumbName(int position){
		// Short names differ from the display labels and are used only as ShopTypeTable lookup
		// keys.
		String typeName = "全部";
		switch(position){
		case 0:
			typeName = "全部";
			break;
		case 1:
			typeName = "酒";
			break;
		case 2:
			typeName = "KTV";
			break;
		case 3:
			typeName = "影";
			break;
		case 4:
			typeName = "足";
			break;
		case 5:
			typeName = "夜";
			break;
		}
		return typeName;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Created on every call, but discarded in favour of the tagged holder when a view is
		// recycled.
		NavHolder holder = new NavHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.near_grid_item,null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.gift_image);
			holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(holder);
		} else
			holder = (NavHolder) convertView.getTag();
		
		// Positions outside 0–5 would leave a recycled view's old icon and text, but getCount
		// keeps positions within range.
		switch(position){
		case 0:
			holder.mImage.setImageResource(R.drawable.near_nav_0);
			holder.typeName.setText("全部");
			break;
		case 1:
			holder.mImage.setImageResource(R.drawable.near_nav_1);
			holder.typeName.setText("酒吧");
			break;
		case 2:
			holder.mImage.setImageResource(R.drawable.near_nav_2);
			holder.typeName.setText("KTV");
			break;
		case 3:
			holder.mImage.setImageResource(R.drawable.near_nav_3);
			holder.typeName.setText("电影院");
			break;
		case 4:
			holder.mImage.setImageResource(R.drawable.near_nav_4);
			holder.typeName.setText("足浴");
			break;
		case 5:
			holder.mImage.setImageResource(R.drawable.near_nav_5);
			holder.typeName.setText("夜宵");
			break;
		}
		
		return convertView;
	}

	/**
	 * Caches the icon and label views on each cell so recycling skips findViewById.
	 */
	public class NavHolder {
		ImageView mImage;
		TextView typeName;
	}

}
