/*
 * Shows users found by a search in a list and opens a user's detail page when their avatar is
 * tapped. doRequest runs the query string given to the constructor through SFriendListFetch, shows
 * a waiting view until the handler fires, and appends the fetched FriendChatBean list to the
 * adapter. createItem inflates a row, initHolder caches the row's views in a UserViewHolder, and
 * setViewContent fills them from one bean. The nameText and remarkName fields are shared by all
 * rows and rebuilt on every bind.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.account.vip.VipShowManager;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SearchSomeOneAdapter extends BaseListViewAdapter<UserViewHolder, FriendChatBean>
{
	/**
	 * Keeps the query string for doRequest and replaces the default emoji size of 24 pixels with
	 * the d_13sp dimension.
	 */
	public SearchSomeOneAdapter(Context ctx,String SQLStr)
	{
		super(ctx);       
		mSql = SQLStr;
		emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}

	@Override
	protected void setViewContent(final UserViewHolder holder, final FriendChatBean bean, final int position) 
	{
			holder.name.setText(ParseMsgUtil.convetToHtml(nameText, context, emojiWi, emojiWi));
			// Builds the label as nickname plus UID in brackets, so a bean with Nickname "Tom" and
			// UID 1001 gives "Tom(1001)".
			nameText = bean.Nickname + "(" + bean.UID + ")";
			remarkName = bean.RemarkName + "(" + bean.UID + ")";
			// An empty RemarkName shows the nickname label; otherwise the remark label is shown.
			// Both pass through the emoji converter and VipShowManager with IsNianFei and
			// LevelCode.
			if(StringUtil.isEmpty(bean.RemarkName)){
				VipShowManager.setVipText(holder.name,
						ParseMsgUtil.convetToHtml(nameText, context, emojiWi, emojiWi),
						bean.IsNianFei, bean.LevelCode);
			}else{
				VipShowManager.setVipText(holder.name,
						ParseMsgUtil.convetToHtml(remarkName, context, emojiWi, emojiWi),
						bean.IsNianFei, bean.LevelCode);
			}
			// Only Sex 1 gets the boy icon; 0 or any other value shows the girl icon.
			if(bean.Sex==1)
			{
				holder.sex.setImageResource(R.drawable.boy);
			}else
			{
				holder.sex.setImageResource(R.drawable.girl);
			}
			                
			holder.icon.setTag(bean.IconPicUrl);
			imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
			// Search rows never show an unread chat count.
			holder.chatCount.setVisibility(View.GONE);

			holder.signature.setText(ParseMsgUtil.convetToHtml(StringUtil.getFilterString(bean.Signature), context, emojiWi, emojiWi));

			// A new listener is set on each bind, so a recycled row opens the bean and position it
			// was last bound to. The detail page is always told IsFriend is true.
			holder.icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(context,FriDetailInfoActivity.class);
					intent.putExtra("Position", position);
					intent.putExtra("UID", bean.UID);
					intent.putExtra("IsFriend", true);		//是好友关系
					context.startActivity(intent);			
				}			
			});
	}

	@Override
	protected View createItem() 
	{
		return View.inflate(context, R.layout.user_item, null);	
	}

	@Override
	protected UserViewHolder initHolder(View view) 
	{
		UserViewHolder holder = new UserViewHolder();
		holder.icon = (ImageView)view.findViewById(R.id.icon);
        holder.sex = (ImageView)view.findViewById(R.id.sex);
        holder.name = (TextView)view.findViewById(R.id.name);
        holder.signature = (TextView)view.findViewById(R.id.signature);
        holder.chatCount = (TextView)view.findViewById(R.id.chat_count);
        return holder;
	}
	
	@Override
	protected void doRequest() 
	{
		LogUtil.v("SearchSomeOne  doRequest", "do request");
		SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		// Shown before the request starts; the handler hides it for every result code.
		WaitingView.show(context);
		sfetcher.request(new Handler() 
    	{
    		@Override
    		public void handleMessage(Message msg) 
    		{ 
    			WaitingView.hide();
    			// Only code 0 appends rows; any other code hides the waiting view and shows no
    			// message.
    			if(msg.what == 0)
    			{		        		
    				appendData(sfetcher.getShopList());
    				// An empty result still calls appendData and then shows a "nothing found"
    				// toast.
    				if(sfetcher.getShopList().size() ==0)
    				{
    					ToastUtil.show(context, "暂时没有搜索到相关信息！", 0);
    				}
    			}			
                      
    		}
    	}
    	,mSql,null);				
	}
	
    /**
     * Empties the backing list without notifying the view, so a refresh is needed before the list
     * redraws.
     */
    public void clear()
    {
    	mBeanList.clear();
    }	
    
	@Override
	protected View createFooter() 
	{
		return null;
	}

	/**
	 * Public so that callers and the handler can read getShopList after a request completes.
	 */
	public SFriendListFetch sfetcher = new SFriendListFetch();
	String mSql = "";
	int emojiWi = 24;
	String nameText, remarkName;
}
