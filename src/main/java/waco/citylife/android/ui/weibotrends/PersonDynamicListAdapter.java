/*
 * Binds each dynamic to a list row: comment and like counts, a day and month date, text, the first
 * thumbnail and an optional shop link. Weibo items (Action 1) are handled apart from the app's own
 * dynamics. Paging comes from the base class, whose doRequest is empty here and filled in by the
 * activity's subclass. Tapping the like button on an own dynamic toggles it on the server through
 * likedynamic and updates the bean in place, or opens the login screen when logged out.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PersonDynamicListAdapter extends BaseListViewAdapter<PersonDynamicHolder, UserDynamicBean>{
	public final String TAG ="PersonDynamicListAdapter";
	int spacing = 0;
	/**
	 * Screen width comes from the "key_display_width" pref; its default of 1 makes spacing and
	 * itemwidth 0.
	 */
	int diswidth = 1;
	int unitDip2Pix = 0;
	int itemwidth = 2;
	LayoutInflater myInflater;
	int likesflag=0;
	private GetLoveDynamicForID likefetch = new GetLoveDynamicForID();
	public PersonDynamicListAdapter(Context ctx){
		super(ctx);
		myInflater = LayoutInflater.from(ctx);
		unitDip2Pix = context.getResources().getDimensionPixelSize(
				R.dimen.detail_image_unit_spacing);
		diswidth = SharePrefs.get(context, "key_display_width", 1);
		spacing = diswidth / 49;
		// Thumbnail side length: spacing is 1/49 of the width and six items share what is left
		// after seven gaps, e.g. width 1080 gives spacing 22 and itemwidth (1080-154)/6 = 154.
		itemwidth = (diswidth - spacing * 7) / 6;
	}
	/**
	 * 设置尾部加载状态
	 * @param status
	 */
	public void setRequestStatus(int status){
		changeFooter(mFootView, status);
	}
	@Override
	protected void doRequest() {
		
	}
	@Override
	protected void setViewContent(PersonDynamicHolder holder,
			final UserDynamicBean bean, final int position) {

		holder.commentsCounts.setText(String.valueOf(bean.ReviewNUm));//评论的数量
		holder.likeNum.setText(String.valueOf(bean.LoverNum));
		if(bean.LikeStatus == 1){
			holder.likeU.setSelected(true);
		}else{
			holder.likeU.setSelected(false);
		}
		
		// Weibo items cannot be liked here, so the button is hidden and the date comes from
		// SinaCreateTime parsed as a long.
		if(bean.Action==1){
			holder.likeU.setVisibility(View.GONE);
			holder.timeDay.setText(TimeUtil.getTimeStrDay(Long.valueOf(bean.SinaCreateTime) ));
			holder.timeMonth.setText(TimeUtil.getTimeStrMonths(Long.valueOf(bean.SinaCreateTime)));
		}else{
			if(UserSessionManager.isLogin()){
				// The selected background shows only when logged in and LikeStatus is non-zero;
				// logged out, every own item shows the normal one.
				if(mBeanList.get(position).LikeStatus != 0){
					holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_selected);
				}else{
					holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
				}
			}else{
				holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
			}
			holder.timeDay.setText(TimeUtil.getTimeStrDay(bean.CreateDate));
			holder.timeMonth.setText(TimeUtil.getTimeStrMonths(bean.CreateDate)+"月");
			holder.likeU.setVisibility(View.VISIBLE);									
			// The listener captures this row's position and is replaced each time the row is
			// rebound.
			holder.likeU.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//已登录则切换喜欢状态 未登录则跳转到登录页
					if(UserSessionManager.isLogin()){
						likedynamic(position);
					}else {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}
			});
		}
		
		// Msg is hidden when empty and shown again when it has text, so a recycled row is
		// restored.
		if(bean.Msg==null || bean.Msg.equals("")){
			holder.msg.setVisibility(View.GONE);
		}else{
			holder.msg.setVisibility(View.VISIBLE);
			holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
		}
		
		//有文字就显示文字 有图片就加载图片
		if (bean.PicList != null && !bean.PicList.isEmpty()){//如果图片不为空且大小大于0
			
			// Only the first picture is shown, as a square of itemwidth plus ten spacing units; a
			// missing small URL hides the image.
			PicBean picBean =  bean.PicList.get(0);//有就显示  
				if(!TextUtils.isEmpty(picBean.SmallPicUrl)){
					
					holder.image.setVisibility(View.VISIBLE);
				     imageLoader.displayImage(picBean.SmallPicUrl,holder.image);
					holder.image.getLayoutParams().height = itemwidth+unitDip2Pix * 10;
					holder.image.getLayoutParams().width = itemwidth+unitDip2Pix * 10;
				}else{
					holder.image.setVisibility(View.GONE);
				}
		}else{
			holder.image.setVisibility(View.GONE);
		}
		
		//有位置就显示位置 没有就不显示
        if(bean.ShopID!=0){
        	holder.shopLocLy.setVisibility(View.VISIBLE);
        	holder.shopLocName.setText(""+bean.ShopName);
        	holder.shopLocLy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", bean.ShopID);
					
					LogUtil.i("PersonDynamicListAdapter", "  ---bean.shopID"+bean.ShopID);
					context.startActivity(intent);
				}
			});
        }else{
        	holder.shopLocLy.setVisibility(View.GONE);
        }
		
	}
	
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.personal_trends_item, null);
	}
	@Override
	protected PersonDynamicHolder initHolder(View v) {
		PersonDynamicHolder holder =new PersonDynamicHolder();
		holder.msg=(TextView) v.findViewById(R.id.persoanl_msg_tv);
		holder.commentsCounts=(TextView) v.findViewById(R.id.personal_comment_counts);
		holder.timeDay=(TextView) v.findViewById(R.id.per_trend_day);
		holder.timeMonth=(TextView) v.findViewById(R.id.per_trend_month);
		holder.image=(ImageView) v.findViewById(R.id.personal_image);
		holder.likeNum=(TextView) v.findViewById(R.id.like_num);
		holder.likeU = (RelativeLayout) v.findViewById(R.id.like_you_ly);
		holder.shopLocName=(TextView) v.findViewById(R.id.shop_location);
		holder.shopLocLy=(RelativeLayout) v.findViewById(R.id.shop_location_ly);
		return holder;
	}
	
	public void clear(){
		mBeanList.clear();
	}
	
	public List<UserDynamicBean> getBeanList(){
		return mBeanList;
	}
	
	/**
	 * 清空并重新请求数据
	 */
	public void cleanAndRefresh(){
		clear();
		request();
		notifyDataSetChanged();
	}
	
	/**
	 * Sends 0 to unlike an item whose LikeStatus is 1 and 1 to like any other, then flips the bean
	 * only after the server reports success.
	 */
	private void likedynamic(final int position){
		final UserDynamicBean bean = mBeanList.get(position);
		if(mBeanList.get(position).LikeStatus == 1){
			likesflag=0;
		}else{
			likesflag=1;
			
		}
		
		// One shared fetch object is reused for every tap, with its parameters reset each time.
		likefetch.setParams(likesflag, String.valueOf(bean.ID));
		likefetch.request(new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					// The bean captured at tap time is updated, so the right item changes even if
					// rows moved; unliking never takes LoverNum below 0, e.g. 3 becomes 2 while 0
					// stays 0.
					if(bean.LikeStatus == 1){
						bean.LikeStatus=0;
						if(bean.LoverNum>0){
							bean.LoverNum--;
						}else{
							bean.LoverNum=0;
						}
					}else{
						bean.LikeStatus=1;
						bean.LoverNum++;
					}
					notifyDataSetChanged(); 
				}else{
					// On failure the server's error text is shown with a retry hint and the bean
					// is left unchanged.
					ToastUtil.show(context, (likefetch.getErrorDes()+"，请重试。"), 0);
				}
			}
		});
	}
}
