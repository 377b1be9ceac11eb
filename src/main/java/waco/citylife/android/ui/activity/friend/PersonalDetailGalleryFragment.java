/*
 * Shows up to nine of a user's photos as a three-column table on a profile page, loading them only
 * when the creation flag is true. onCreate reads the arguments and computes the cell size.
 * onCreateView inflates the layout and hands off to initview, which wires the footer and, if
 * enabled, starts the fetch. The fetch callback toggles the empty view and rebuilds the table.
 * Both the footer and any photo open FriphotoActivity with the same uid and nickname.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;

import java.util.List;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class PersonalDetailGalleryFragment extends BaseFrament{
	private String TAG;
	private Context mContext;
	private int muid;
	private String mnickname;
	View photoview;
	private View empytview;
	private int imageWidth = 0;
	boolean isShowGift = false;
	
	public PersonalDetailGalleryFragment(){
		
	}
	
	/**
	 * flag becomes isShowGift, which decides whether photos are fetched at all.
	 */
	public static PersonalDetailGalleryFragment newinstance(int uid, String name,boolean flag){
		PersonalDetailGalleryFragment pf = new PersonalDetailGalleryFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		bd.putString("username", name);
		bd.putBoolean("flag", flag);
		pf.setArguments(bd);
		return pf;
	}
	int disWidth = 0;
	String AlertMsg  = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		TAG = getClass().getSimpleName();
		muid = this.getArguments().getInt("uid");
		isShowGift = this.getArguments().getBoolean("flag");
		LogUtil.v(TAG, "oncreate uid"+muid);
		mnickname = this.getArguments().getString("username");
		disWidth = DisplayUtil.getwidth(getActivity());
		int padingWidth = getResources().getDimensionPixelSize(waco.citylife.hi.R.dimen.five_dimen_hight);
		// For example, a 1080 px width with 10 px padding gives (1080 - 60) / 3 - 10 = 330 px per
		// cell.
		imageWidth=(disWidth-60)/3-padingWidth;
		// disWidth is replaced by the stored preference (default 100) after imageWidth is fixed;
		// from here on it only sizes item containers in CreateItemView.
		disWidth =  SharePrefs.get(mContext, "key_display_width", 100);;
	}
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		photoview = inflater.inflate(waco.citylife.hi.R.layout.personal_friendgallery_fragment, container, false);
		AlertMsg  = getActivity().getResources().getString(waco.citylife.hi.R.string.no_pic);
		empytview = (RelativeLayout) photoview.findViewById(waco.citylife.hi.R.id.list_empty);
		emptyMsgTv = (TextView) photoview.findViewById(waco.citylife.hi.R.id.empty_msg_tv);
		
		initview(photoview);
		return photoview;
	}
	
	TextView emptyMsgTv;
	LinearLayout footer;
	private void initview(View v) {
		footer = (LinearLayout) v.findViewById(waco.citylife.hi.R.id.foot_ly);
		TextView text = (TextView) footer.findViewById(waco.citylife.hi.R.id.textView_b);
		text.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FriphotoActivity.class);
				intent.putExtra("ID", muid);
				intent.putExtra("NickName", mnickname);
				mContext.startActivity(intent);
			}
		});
		
		// Without the flag nothing is fetched, and the empty view keeps its layout state.
		if(isShowGift){
			initGiftTable();
		}
	}

	private void initGiftTable() {
		emptyMsgTv.setText("加载中...");
		final GetUserPicFetch picfetcher= new GetUserPicFetch();
		// Nine matches the count that shows the footer in CreateGiftTable.
		picfetcher.setParams(muid, 0, 9);
		picfetcher.request(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only what 0 is handled, so on failure the loading text stays.
				if(msg.what==0){
					int count = picfetcher.getList().size();
					if(count<=0){
						empytview.setVisibility(View.VISIBLE);
						emptyMsgTv.setText(AlertMsg);
					}else{
						empytview.setVisibility(View.GONE);
					}
					// The table is rebuilt even for an empty list, which clears any old rows.
					CreateGiftTable(picfetcher.getList());
				}
			};
		});
	}
	
	private void CreateGiftTable(List<UserPicBean> list){
		int itemWidth = imageWidth;
		TableLayout tableLayout = (TableLayout) photoview.findViewById(waco.citylife.hi.R.id.TableLayout01);
		tableLayout.setStretchAllColumns(true);
		tableLayout.removeAllViews();
		int listSize = list.size();
		int RowItemCount = 3;
		// For example, 7 photos give ceil(7 / 3) = 3 rows, or 9 cells, and indexes 7 and 8 become
		// empty cells; 0 photos give 0 rows.
		int mROW=(int) Math.ceil(listSize/(double) RowItemCount);
		int tempRow = listSize/RowItemCount; 
		tempRow = listSize/RowItemCount - mROW;
		if(tempRow>0)mROW=mROW+1;
		if(listSize>0&&mROW==0)mROW=1;
		for(int row = 0; row<mROW;row++){
			TableRow tableRow = new TableRow(mContext);
			for(int col = 0; col<RowItemCount;col++){
				int index = row*RowItemCount+col;
				View item;
				// Padding cells keep the last row's columns aligned, since all columns are
				// stretched.
				if(index<0||index>=listSize){
					item = CreateEmptyItemView(itemWidth);
				}else{
					final UserPicBean bean= list.get(index);
					item = CreateItemView(bean,itemWidth);
				}
				tableRow.addView(item,new TableRow.LayoutParams(itemWidth,WC));
			}
			tableLayout.addView(tableRow,new TableLayout.LayoutParams(FP, WC));
		}
		
		// Exactly nine results suggests there may be more, so the footer link to the full gallery
		// is shown; fewer hides it.
		if(listSize==9){
			footer.setVisibility(View.VISIBLE);
		}else{
			footer.setVisibility(View.GONE);
		}
	}
	/**
	 * An empty square of itemWidth on each side that only takes up a cell.
	 */
	private View CreateEmptyItemView(int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(waco.citylife.hi.R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);
		return convertView;
	}

	private View CreateItemView(final UserPicBean bean, int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(waco.citylife.hi.R.layout.my_detail_photo_item, null);
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) convertView.findViewById(waco.citylife.hi.R.id.image_item);
		imageLoader.displayImage(bean.SmallPicUrl, holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FriphotoActivity.class);
				intent.putExtra("ID", muid);
				intent.putExtra("NickName", mnickname);
				mContext.startActivity(intent);
			}
		});
		// The image is forced square at itemWidth. The container is disWidth / 3 wide and 100 px
		// taller; with the default of 100 that is 33 by 133.
		holder.image.getLayoutParams().width=itemWidth;
		holder.image.getLayoutParams().height=itemWidth;
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(disWidth / 3, disWidth / 3 + 100);
		convertView.setLayoutParams(mlp);
		return convertView;
	}
	 /**
	  * Each holder is created and used only inside CreateItemView, one per cell.
	  */
	 public class ViewHolder {
		 ImageView image;
	 }
}
