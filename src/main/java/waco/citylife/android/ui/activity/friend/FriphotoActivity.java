/*
 * Shows one user's album as a grid, 18 photos per page. onCreate reads the ID and NickName extras
 * and computes the thumbnail size. initGridView builds an anonymous adapter whose doRequest
 * fetches the next page and shows the footer only after a full page; tapping the footer loads
 * more. The owner gets an upload button and a delete/view dialog, while other users open the
 * gallery. Uploads go from ImageCropHelper through onActivityResult to UpLoadUserPic and then
 * reload from page 0. A deletion sets result code 5000, which finish sets again.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetix.util.DisplayUtil;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.DelePhotoFetch;
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.fetch.UpLoadUserPic;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.shops.PhotoGalleryActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FriphotoActivity extends BaseActivity{
	private String nickName;
	private int userId;
	
	int  imageWidth = 0;
	FriendPicThumbPagingAdapter mAdapter;
	LinearLayout footer;
	int PageIndex = 0;
	int PageSize = 18;
	Button mBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(UserSessionManager.isLogin()){
			
		}
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_thumb_pic_page);
        // Falls back to user 1 when the ID extra is missing.
        userId = getIntent().getIntExtra("ID", 1);
        nickName = getIntent().getStringExtra("NickName");
        mPicFetch = new ImageCropHelper(this, true , "上传照片");
        initTitle(nickName + "的相册");
    	int disWidth = DisplayUtil.getwidth(this);
    	int padingWidth = getResources().getDimensionPixelSize(R.dimen.LargeTextSize);  	
    	// Three columns, each reduced by 20 px spacing and by the LargeTextSize padding. For
    	// example, a 720 px screen with 30 px padding gives (720 - 60) / 3 - 30 = 190.
    	imageWidth = (disWidth - 20*3) / 3 - padingWidth;
		Button backButton = (Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriphotoActivity.this.finish();		
			}
		});
		initGridView();
	}
	ImageCropHelper mPicFetch;
	private void initGridView(){	
		mBtn = (Button)findViewById(R.id.take_myphoto_btn);
		// Only the album owner sees the upload button.
		if(userId == UserSessionManager.getUserInfo().UID){
			mBtn.setVisibility(View.VISIBLE);
			mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPicFetch.take();
				}
			});			
		}
		UnScrollGridView view = (UnScrollGridView)findViewById(R.id.grid);
		// Overrides doRequest so that paging reads and advances the activity's PageIndex, which
		// the upload callback can reset.
		mAdapter = new FriendPicThumbPagingAdapter(mContext, imageWidth){

			@Override
			protected void doRequest() {
				final GetUserPicFetch picfetcher = new GetUserPicFetch();
				picfetcher.setParams(userId, PageIndex, PageSize);
        		picfetcher.request(new Handler(){
        			@Override
        			public void handleMessage(Message msg){
        				if(msg.what == 0){
        					PageIndex ++ ;
        					int count = picfetcher.getList().size();
        					mAdapter.appendData(picfetcher.getList());
        					mAdapter.notifyDataSetChanged();
        					// A full page of 18 suggests more exist, so the footer is shown; any
        					// shorter page hides it.
        					if(count == PageSize){
        						footer.setVisibility(View.VISIBLE);
        					}else{
        						footer.setVisibility(View.GONE);
        					}
        				}
        			}
        		});
			}
			
		};
		view.setAdapter(mAdapter);
		mAdapter.doRequest();
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Saved for DeleteMyPhoto, which looks up the photo's server ID by this position.
				photoPosition = position;
				if(userId == UserSessionManager.getUserInfo().UID){
					ManagerMyPhoto(position);
				}else{
					Intent intent = new Intent(FriphotoActivity.this, PhotoGalleryActivity.class);
					intent.putExtra("User_ID", userId);
					// The total passed on is the number of photos loaded so far.
					intent.putExtra("UserTotalPage", mAdapter.getCount());	
					intent.putExtra("UPositionId", position);	
					intent.putExtra("NickName", nickName);	
					startActivity(intent);
				}
			}
		});
		footer = (LinearLayout)findViewById(R.id.foot_ly);
		TextView tv = ((TextView)footer.findViewById(R.id.textView_b));
		tv.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.doRequest();
			}
		});
	}
	UpLoadUserPic up = new UpLoadUserPic();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The helper decides whether this result belongs to it; an upload starts only for
			// request code 2 with a cropped URI.
			if(mPicFetch.capituredImage(requestCode, resultCode, data)){
				Uri UriMy = mPicFetch.getImageCaptureUriCutted();
				if(UriMy != null && requestCode == 2){
					String myPath = UriMy.getPath();
					up.addParams(myPath);
					ToastUtil.show(mContext, "照片上传中", 0);
					WaitingView.show(mContext);
					up.request(new Handler(){
						@Override
						public void handleMessage(Message msg){
							WaitingView.hide();
							if(msg.what == 0){
								ToastUtil.show(mContext, ""+up.getErrorDes(), 0);
								mAdapter.clear();
								// The list is cleared and paging restarts at 0, so the reload
								// includes the new photo from the first page.
								PageIndex = 0;
								mAdapter.doRequest();
								mAdapter.notifyDataSetChanged();
							}else{
								ToastUtil.show(mContext, up.getErrorDes(), 0);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// Any exception in capture or upload setup is only printed; the activity stays open.
			e.printStackTrace();
		}
	}
	protected int photoPosition = 0;
	protected void ManagerMyPhoto(int id){
		final int picId = id;
		// Index 0 deletes the photo and index 1 opens it in the gallery, matching the switch cases
		// below.
		String[] items = {"删除图片", "查看大图"};
		MMAlert.showAlert(mContext, "相册管理", items, null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					DeleteMyPhoto(picId);
					break;
				case 1:
					Intent intent = new Intent(FriphotoActivity.this, PhotoGalleryActivity.class);
					intent.putExtra("User_ID", userId);
					intent.putExtra("UPositionId", picId);	
					startActivity(intent);
				default:
					break;
				}
			}
		}, 0, -1000);
	}
	
	DelePhotoFetch deleFetcher = new DelePhotoFetch();
	protected void DeleteMyPhoto(int id){
		 final int picId = id;
		 // The server ID comes from photoPosition, while picId is the list index removed on
		 // success; both hold the tapped position.
		 deleFetcher.addParams(mAdapter.getItem(photoPosition).ID);
		 deleFetcher.request(new Handler(){
			 @Override
			 public void handleMessage(Message msg){
				 if(msg.what == 0){
					 mAdapter.getBeanList().remove(picId);
					 Intent intent = new Intent(FriphotoActivity.this, DetailInfoActivity.class);
					 // Result code 5000 tells the caller that a photo was deleted.
					 deletcode = 5000;
					 setResult(deletcode , intent);
					 mAdapter.notifyDataSetChanged();
					 ToastUtil.show(mContext, "删除成功", 0);
				 }
				 else if(msg.what == -1){
					 	ToastUtil.show(mContext, deleFetcher.getErrorCode() + ",请重试。" , 0);
				 }else{
					 ToastUtil.show(mContext,deleFetcher.getErrorDes() , 0);
				 }
			 }
		 });
	}
	
    int deletcode = 0;
	
	@Override
	public void finish() {
		// The result must be set before super.finish to reach the caller, so it is set again
		// whenever any deletion happened.
		if(deletcode != 0){
			Intent intent = new Intent(this, DetailInfoActivity.class);
			deletcode = 5000;
			setResult(deletcode , intent);
		}
		super.finish();
	}

}
