/*
 * Binds shop post beans into list rows and lets a logged-in user like or unlike a post from its
 * row. Row thumbnails are sized from a display width read from shared preferences, split into six
 * columns with seven gaps. A like tap sends the opposite of the bean's current LikeStatus through
 * one shared GetLoveDynamicForID fetcher. On success it flips the status, adjusts LoverNum and
 * redraws the list; on failure it shows the fetcher's error with a retry prompt.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.CollapsibleTextView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShopDynamicListAdapter extends BaseListViewAdapter<ShopDynamicHolder, UserDynamicBean> {
	int spacing = 0;
	int diswidth = 1;
	int unitDip2Pix = 0;
	int itemwidth = 2;
	/**
	 * Holds the flag of the latest tap: 1 to like, 0 to unlike.
	 */
	int likesflag = 0;
	private GetLoveDynamicForID likefetch = new GetLoveDynamicForID();
	private FragmentManager mFragmentManager;
	public ShopDynamicListAdapter(Context ctx) {
		super(ctx);
		myInflater = LayoutInflater.from(ctx);
		unitDip2Pix = context.getResources().getDimensionPixelSize(
				R.dimen.detail_image_unit_spacing);
		
		// With no stored width the default 1 gives spacing 0 and itemwidth 0.
		diswidth = SharePrefs.get(context,"key_display_width", 1);
		// Seven gaps and six columns fill the width: for 1080 pixels, spacing is 22 and itemwidth
		// is (1080 - 154) / 6 = 154.
		spacing = diswidth / 49;
		itemwidth = (diswidth - spacing * 7) / 6;
	}

	public void setRequestStatus(int staus) {
		changeFooter(mFootView, staus);
	}

	LayoutInflater myInflater;

	protected void setViewContent(ShopDynamicHolder holder, final UserDynamicBean bean, final int position) {
		holder.name.setText(bean.Nickname);
		// The avatar view is tagged with its URL before the loader displays into it.
		holder.head.setTag(bean.IconPicUrl);
		holder.commentsCounts.setText(String.valueOf(bean.ReviewNUm));
		
		holder.likeNum.setText(String.valueOf(bean.LoverNum));
		if(bean.LikeStatus == 1){//1 已喜欢
			holder.likeU.setSelected(true);
		}else{
			holder.likeU.setSelected(false);
		}
		if(bean.Action == 1){//动作1新浪分享，0普通分享
			holder.likeU.setVisibility(View.GONE);
			holder.time.setText(TimeUtil.getWeiboTimeFormStrOnlyHours(bean.SinaCreateTime));
			holder.from.setVisibility(View.VISIBLE);
			holder.from.setText("来自:新浪微博");
		}else{
			holder.time.setText(TimeUtil.getTimeStrSimple(bean.CreateDate));
			holder.from.setVisibility(View.GONE);
			holder.likeU.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled row acts on its current position.
			holder.likeU.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(UserSessionManager.isLogin()){
							likedynamic(position);
						}else{
							// Users who are not logged in are sent to the login screen instead of
							// liking.
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					}
			});
			
		}
		
		if(bean.Sex == 1){
			holder.sex.setImageResource(R.drawable.bg_male_s);
		}else{
			holder.sex.setImageResource(R.drawable.bg_famale_s);
		}
		if(StringUtil.isEmpty(bean.Msg)){
			 holder.msg.setVisibility(View.GONE);
			 // The text is cleared too, so a recycled row does not keep an older message.
			 holder.msg.setText("");
		}else{
			 holder.msg.setVisibility(View.VISIBLE);
			 holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg,context));
		}
		
		imageLoader.displayImage(bean.IconPicUrl,holder.head, options_head);
		//图片key处理
		if (null != bean.PicList && !bean.PicList.isEmpty()) {
			// Only the first picture is shown, as a square of itemwidth plus ten spacing units;
			// with itemwidth 154 and a 3 pixel unit that is 184 pixels a side.
			PicBean picBean = bean.PicList.get(0);
			if (!TextUtils.isEmpty(picBean.SmallPicUrl)) {
				holder.image.setVisibility(View.VISIBLE);
				imageLoader.displayImage(picBean.SmallPicUrl, holder.image,
						options_nopicRound);
				holder.image.getLayoutParams().height = itemwidth + unitDip2Pix * 10;
				holder.image.getLayoutParams().width = itemwidth + unitDip2Pix * 10;
			} else {
				// Hiding the image keeps a recycled row from showing another post's picture.
				holder.image.setVisibility(View.GONE);
			}
		} else {
			holder.image.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.shop_dynamic_item, null);
	}

	@Override
	protected ShopDynamicHolder initHolder(View view) {
		ShopDynamicHolder holder = new ShopDynamicHolder();
		holder.name = (TextView) view.findViewById(R.id.text_name);
		holder.msg  =(CollapsibleTextView) view.findViewById(R.id.text_msg);
		holder.commentsCounts = (TextView) view.findViewById(R.id.pop_num);
		holder.time = (TextView) view.findViewById(R.id.shop_dynamic_time);
		holder.head = (ImageView)view.findViewById(R.id.pic);
		holder.image = (ImageView)view.findViewById(R.id.image1);
		holder.likeNum = (TextView)view.findViewById(R.id.like_num);
		holder.from = (TextView)view.findViewById(R.id.from_tv);
		holder.sex = (ImageView)view.findViewById(R.id.user_sex);
		holder.likeU = (RelativeLayout)view.findViewById(R.id.like_you_ly);
		
		return holder;
	}

	@Override
	protected void doRequest() {
		
	}
	
	public void clear(){
		mBeanList.clear();
	}
	
	public List<UserDynamicBean > getBeanList() {
		return mBeanList;
	}
	
	/**
	 * Redraws straight away with the cleared list after calling request.
	 */
	public void cleanAndRefresh(){
		clear();
		request();
		notifyDataSetChanged();
	}
	
	private void likedynamic(int position){
		final UserDynamicBean bean = mBeanList.get(position);
		// A liked post sends 0; any other status sends 1.
		if(mBeanList.get(position).LikeStatus == 1){
			likesflag = 0;
		}else{
			likesflag = 1;
		}
		
		likefetch.setParams(likesflag,String.valueOf(bean.ID));
		likefetch.request(new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 0){
					// The bean captured at tap time is updated, and unliking never takes the count
					// below 0.
					if(bean.LikeStatus == 1){
						bean.LikeStatus = 0;
						if(bean.LoverNum>0)
							bean.LoverNum -=1;
						else
							bean.LoverNum =0;
					}else{
						bean.LikeStatus = 1;
						bean.LoverNum +=1;
					}
					notifyDataSetChanged();
				}else{
					// On failure the bean is left unchanged.
					ToastUtil.show(context, likefetch.getErrorDes()+"，请重试。", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
}
