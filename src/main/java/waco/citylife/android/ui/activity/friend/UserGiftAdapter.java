/*
 * Lists the gifts a user received, fetched by GetUserGiftsFetch with that user's UID and Rum. Type
 * decides the row layout: 1 gives a picture-only row whose holder has just the gift image. Any
 * other value gives the full row with sender, month-style time, gift name, price, popularity and a
 * return-gift button. doRequest empties both the adapter and fetch lists, then appends the fetched
 * gifts only when the reply code is 0.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserGiftsFetch;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.hi.R;

public class UserGiftAdapter extends BaseListAdapter<UserGiftsHolder, UserGiftsBean> {
	
	GetUserGiftsFetch fetch=new GetUserGiftsFetch();
	
	int UID;
	int Rum;
	int Type;
	public UserGiftAdapter(Context ctx,int UID,int rum,int type) {
		super(ctx);
		this.UID=UID;
		Rum=rum;
		Type=type;
	}
	public void setUID(int uID) {
		UID = uID;
	}
	@Override
	protected void setViewContent(UserGiftsHolder holder,
			final UserGiftsBean bean, int position) {
		holder.pic.setTag(bean.PicUrl);
        imageLoader.displayImage(bean.PicUrl, holder.pic);
        if(Type!=1){
        	holder.name.setText(bean.FromNickName);
    		holder.time.setText(""+TimeUtil.getTimeStrMonth(bean.CreateTimeStamp));
    		holder.giftName.setText(bean.GiftsName);
    		// A WealthNum of 0 or less is shown as free.
    		if (bean.WealthNum > 0)
    			holder.price.setText("价格:" + bean.WealthNum);
    		else
    			holder.price.setText("价格:免费");
    		holder.popularity.setText("人气:+" + bean.PopularityNum);
    		// For another user's gifts the button stays visible with empty text, and no listener
    		// is set here. Only on the logged-in user's own gifts does it read "回赠" and open
    		// GiftsListActivity aimed at the sender's UID and nickname.
    		if (UID!=UserSessionManager.getUserInfo().UID) {
    			holder.giftReturn.setVisibility(View.VISIBLE);
    			holder.giftReturn.setText("");
    		}
    		else {
    			holder.giftReturn.setVisibility(View.VISIBLE);
    			holder.giftReturn.setText("回赠");
    			holder.giftReturn.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Intent intent=new Intent(context,GiftsListActivity.class);
    					intent.putExtra("UID", bean.FromUID);
    					intent.putExtra("toUserName", bean.FromNickName);
    					context.startActivity(intent);
    				}
    			});
    		}
        }
	}

	@Override
	protected View createItem() {
		// Must agree with initHolder and setViewContent. For Type 1 only gift_image is looked up,
		// so the other holder fields stay null and setViewContent never touches them.
		if(Type==1)
			return View.inflate(context, R.layout.empty_imageview, null);
		else
			return View.inflate(context, R.layout.my_gift_item, null);
	}

	@Override
	protected UserGiftsHolder initHolder(View view) {
		UserGiftsHolder holder=new UserGiftsHolder();
		holder.pic=(ImageView) view.findViewById(R.id.gift_image);
		if(Type!=1){
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.time=(TextView) view.findViewById(R.id.time);
			holder.giftName=(TextView) view.findViewById(R.id.gift_name);
			holder.price=(TextView) view.findViewById(R.id.price);
			holder.popularity=(TextView) view.findViewById(R.id.popularity);
			holder.giftReturn=(Button) view.findViewById(R.id.gift_return_button);
		}
		return holder;
	}
	@Override
	public void doRequest(){
		// Both lists are cleared before each request, so calling this again reloads the data
		// rather than adding to it.
		mBeanList.clear();
		fetch.getList().clear();
		fetch.setParamters(UID,Rum);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					appendData(fetch.getList());
				}
			}
		});
	}
	
	
}
