/*
 * Search entry screen for shops. It has a keyword box and a list of hot business circles for the
 * current zone, which SqHotCircleListFetch loads asynchronously and which are built as clickable
 * rows. A keyword search and a circle tap both open ShopFilterActivity. When the screen is started
 * with flag 123 it acts as a shop picker: it shows the manager tips panel, starts the filter for a
 * result, and relays result 333 to its own caller as 444 with the shop's name and ID. getSql and
 * getSearchResultCount count matching local shops for searchByType.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shop.ShopTable;
import waco.citylife.android.sqlite.shoptype.SqHotCircleListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

public class SearchDetailActivity extends BaseActivity {

    Button backButton;
    LinearLayout mTypeLinearLayout;
    LinearLayout mZoneLinearLayout;
    EditText mSearchContent;
    List<ShopTypeBean> mTypeList;
    List<ShopTypeBean> mShopGroupList;
    List<ShopTypeListBean> mZoneList;
    Button cleanBtn;
    int count = 0;
    /**
     * Intent extra, defaulting to -9; only the value 123 switches on picker mode.
     */
    private int flag;
    
    public SqHotCircleListFetch sfetcher = new SqHotCircleListFetch();
    
    /**
     * Query given to the fetcher, with the current zone ID as its single argument.
     */
    String sql = TableSQL.SEARCHE_HotCirCleLIST;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_detail);
        
        flag = getIntent().getIntExtra("flag", -9);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SearchDetailActivity.this.finish();
            }
        });
        
        LinearLayout mLy = (LinearLayout) findViewById(R.id.apply_shop_manager_tips);
        if (flag == 123) {
        	mLy.setVisibility(View.VISIBLE);
        }else {
        	mLy.setVisibility(View.GONE);
        }
        
        initSearch();
        initGroup();

    }
   

	/**
     * 初始化商圈
     */
	private void initGroup() {
        mZoneLinearLayout = (LinearLayout) findViewById(R.id.shop_zone_layout);
		// Shared by every circle row: full width and 45dp tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(SystemConst.appContext, 45));
        
        // Runs when the fetch completes and reads the list from the fetcher. Each circle adds a
        // row and then a divider image indented 10dp on the left; rows are appended after any
        // existing children.
        sfetcher.request(new Handler(){
            public void handleMessage(Message msg) {
                List<ShopTypeBean> shoptypeList = sfetcher.getHotCirCleList();
                if (shoptypeList==null||shoptypeList.size()<0) return;
                for (int i = 0; i < shoptypeList.size(); i++) {
                    TextView view = initZoneView(i, shoptypeList);
                    LinearLayout.LayoutParams img_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView img = new ImageView(mContext);
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_hr));
                    img_para.setMargins(DisplayUtil.dip2px(SystemConst.appContext, 10), 0, 0, 0);
                    mZoneLinearLayout.addView(view, params);
                    mZoneLinearLayout.addView(img, img_para);
                }
            }
        },sql,new String[]{String.valueOf(SystemConst.getCurrentZoneID())});
        
        
		
	}
	/**
	 * The row's view ID is set to the circle's TypeCode, so the click handler gets the circle ID
	 * back from v.getId() without holding the list. The explicit 15sp size is set after the style,
	 * so it overrides the style's size. Left padding is 10dp; the other sides are 10 raw pixels.
	 */
	private TextView initZoneView(int i, List<ShopTypeBean> shoptypeList) {
		TextView view = new TextView(mContext);
		view.setText(shoptypeList.get(i).TypeName);
		view.setPadding(DisplayUtil.dip2px(SystemConst.appContext, 10), 10, 10, 10);
		view.setTextAppearance(mContext, R.style.normalText_Big);
		view.setId(shoptypeList.get(i).TypeCode);
		view.setBackgroundResource(R.drawable.bg_item_click);
		view.setTextColor(getResources().getColor(R.color.color_8b98ad));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// Circle rows always open the filter with Parent false.
					searchByGroup(id,false);
				}
		});
		return view;
	}
	
	private void initSearch() {
        Button ib = (Button) findViewById(R.id.mSearchButton);
        ib.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                searchByKey();
            }
        });
        mSearchContent = (EditText) findViewById(R.id.search);
        cleanBtn = (Button)findViewById(R.id.clear_button);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		mSearchContent.setText("");
        		cleanBtn.setVisibility(View.INVISIBLE);
        	}
        });
        
		// The clear button shows only while the box has focus and holds non-blank text.
		mSearchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String eString = mSearchContent.getText().toString().trim();
        		if (hasFocus&&!StringUtil.isEmpty(eString)) {
    				cleanBtn.setVisibility(View.VISIBLE);
    			}else {
    				cleanBtn.setVisibility(View.INVISIBLE);
    			}
				
			}
		});
		
		mSearchContent.addTextChangedListener(new TextWatcher() {
			
			// On typing, visibility follows only whether the text is blank, whatever the focus.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String eString = mSearchContent.getText().toString().trim();
        		if (!StringUtil.isEmpty(eString)) {
    				cleanBtn.setVisibility(View.VISIBLE);
    			}else {
    				cleanBtn.setVisibility(View.INVISIBLE);
    			}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Sends the untrimmed text, the current zone and flag, and marks the search as by key. In
	 * picker mode it uses request code 111 so the choice can be relayed.
	 */
	private void searchByKey() {
	    
        Intent intent = new Intent(this, ShopFilterActivity.class);
        intent.putExtra("KEY", mSearchContent.getText().toString());
        intent.putExtra("title", "搜索结果");
        intent.putExtra("ZONE", SystemConst.getCurrentZoneID());
        intent.putExtra("flag", flag);
        intent.putExtra("SearchByKey", true);
        if (flag == 123) {
        	startActivityForResult(intent, 111);
        }else {
        	startActivity(intent);
        }
	    
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts to result 333 whatever the request code, and expects data to be non-null then. A
		// missing ID becomes -8. It forwards the pick as 444 and finishes, so the original caller
		// gets the shop directly.
		if (resultCode == 333) {
			String SHOP_NAME = data.getStringExtra("SHOP_NAME");
			int SHOP_ID = data.getIntExtra("SHOP_ID", -8);
			
			Intent intents = new Intent();
			intents.putExtra("SHOP_NAME", SHOP_NAME);
			intents.putExtra("SHOP_ID", SHOP_ID);
			setResult(444, intents  );
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private int getSearchResultCount(String mKey,String mZone,int mShopType,boolean fatherIsZone) {
	    return ShopTable.getShopSearchResultCount(mContext, getSql(mKey, mZone, mShopType, fatherIsZone));
	}
	
	
	/**
	 * With a non-null zone it returns only a condition fragment, not a SELECT: fatherIsZone picks
	 * a substring match on ZoneID rather than a comma-bounded match on GroupIDList. Otherwise it
	 * builds a full SELECT limited to the current zone prefix. The key is quoted and escaped by
	 * sqlEscapeString. When no filter is present, LIMIT ?,? placeholders are left for the caller
	 * to bind.
	 */
	protected String getSql(String mKey,String mZone,int mShopType,boolean fatherIsZone) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT * FROM t_shops ");
        String key = mKey!=null?" ShopName LIKE "+DatabaseUtils.sqlEscapeString("%"+mKey+"%"):"";
        if (mZone != null) {
            // with a zone only the zone condition is returned
            return fatherIsZone?" ZoneID LIKE "+DatabaseUtils.sqlEscapeString("%"+mZone+"%"):" GroupIDList LIKE "+DatabaseUtils.sqlEscapeString("%,"+mZone+",%");
        }
        String zone = "";
        // Commas on both sides make type 5 match ",5," but not ",15,". A value of 0 means no type
        // filter.
        String type = mShopType!=0?" ShopTypeIDList LIKE  '%,"+(mShopType)+",%' ":"";
        buffer.append(" WHERE");
        // Integer division keeps the wider zone prefix: zone 310105 gives '3101%'.
        buffer.append(" ZONEID LIKE '"+SystemConst.getCurrentZoneID()/100+"%'");
		
		if("".equals(key)&&"".equals(zone)&&"".equals(type)) {
		    buffer.append(" LIMIT ?,? ");
		}else {
		    buffer.append(" AND "+key);
		    if (!"".equals(key)&&!"".equals(zone)) {
		        buffer.append(" AND ");
            }
            buffer.append(zone);
		    // " AND " goes before the type only when some earlier condition is non-empty.
		    if ((!"".equals(key)||!"".equals(zone))&&!"".equals(type)) {
	            buffer.append(" AND ");
	        }
		    buffer.append(type);
		    LogUtil.v(TAG, buffer.toString());
		}
        return buffer.toString();
	
	}
    
    /**
     * Counts matching local shops first, with no key or zone, so the full WHERE path is used. The
     * filter opens only when the count is above 0; otherwise an empty-result alert is shown.
     */
    void searchByType(int typeId) {
        int count = getSearchResultCount(null, null, typeId,true);
        if(count>0) {
            Intent intent = new Intent(this, ShopFilterActivity.class);
            intent.putExtra("TYPE", typeId);
            intent.putExtra("Parent", true);
            startActivity(intent);
        }else {
            MMAlert.showNullShopAlert(mContext, null, null);
        }
    }
    
    /**
     * Opens the filter on one circle with an empty key. Picker mode requests a result with code
     * 111, as searchByKey does.
     */
    void searchByGroup(int hotId,boolean value) {
			Intent intent = new Intent(this, ShopFilterActivity.class);
			intent.putExtra("GROUP", hotId);
			intent.putExtra("KEY", "");
			intent.putExtra("Parent", value);
			intent.putExtra("flag", flag);
			if (flag == 123) {
				startActivityForResult(intent, 111);
			}else {
				startActivity(intent);
			}
    }
    
    /**
     * Uses the same convention as the circle rows: the clicked view's ID is the type ID.
     */
    View.OnClickListener searchByTypeListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int id = v.getId();
            searchByType(id);
        }
    };

}
