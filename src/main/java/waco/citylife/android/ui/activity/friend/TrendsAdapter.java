/*
 * Fills a list of user trend entries, each showing an avatar, nickname, time, like count, a like
 * button and up to three picture thumbnails. doRequest fetches one page through fetcher using
 * flag, PageIndex and PageSize, and replaces mBeanList with the result. When the user is logged
 * in, it also joins the entries' UIDs into str for GetLikeList, which writes each entry's
 * LikeStatus back by position. The footer click listener advances PageIndex up to 4 and calls
 * request() again, while cleanAndRefresh goes back to page 0. Tapping a thumbnail opens a gallery
 * of at most three of that entry's pictures.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserTrendsBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.fetch.PopularityLikeYouFetch;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class TrendsAdapter extends BaseListViewAdapter<TrendsViewHolder, UserTrendsBean> {

	/**
	 * Every likeU call reuses this one fetch, and its getErrorDes() text is shown as a toast
	 * whether the like succeeds or not.
	 */
	PopularityLikeYouFetch mFetch=new PopularityLikeYouFetch();
	public TrandsFetch fetcher = new TrandsFetch();
	public int flag=0;
	public int PageIndex=0;
	public int PageSize=10;
	private FragmentManager mFragmentManager;
	/**
	 * Holds the comma-joined UIDs of the last page loaded; doRequest builds it and GetLikeList
	 * sends it.
	 */
	String str="";
	LayoutInflater myInflater;
	
	public TrendsAdapter(Context ctx) {
		super(ctx);
		myInflater = LayoutInflater.from(ctx);
	}
	
	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}
	public void likeU(final int position){
		// position indexes mBeanList both here and again inside the callback.
		final int UID=mBeanList.get(position).UID;
		final int mID=UserSessionManager.getUserInfo().UID;
		mFetch.setParamters(UID);
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Success is recognised when the reply code equals the logged-in user's UID. The
				// entry then gets LikeNum raised by one and LikeStatus set to 1, and the list is
				// redrawn.
				if (msg.what == mID) {
					ToastUtil.show(context, ""+mFetch.getErrorDes(), 0);
					mBeanList.get(position).LikeNum++;
					mBeanList.get(position).LikeStatus=1;
					notifyDataSetChanged();
				} else {
					ToastUtil.show(context, ""+mFetch.getErrorDes(), 0);
				}
			}
		});
	}
	
	@Override
	protected void setViewContent(final TrendsViewHolder holder,
			final UserTrendsBean bean,final int position) {
		// The stored display width (120 if unset) is split five ways. At 720 each thumbnail is 144
		// px square and the avatar 129 px; at the default 120 they are 24 and 9.
		int height=SharePrefs.get(context, "key_display_width", 120);
		int imageWidth=height/5;
		holder.icon.getLayoutParams().width = imageWidth-15;
		holder.icon.getLayoutParams().height = imageWidth-15;
		holder.image1.getLayoutParams().height = imageWidth;
		holder.image2.getLayoutParams().height = imageWidth;
		holder.image3.getLayoutParams().height = imageWidth;
		holder.image1.getLayoutParams().width = imageWidth;
		holder.image2.getLayoutParams().width = imageWidth;
		holder.image3.getLayoutParams().width = imageWidth;
		holder.name.setText(bean.Nickname);
		holder.time.setText(""+TimeUtil.getTimeStrSimple(bean.ModDate));
		holder.icon.setTag(bean.IconPicUrl);
		holder.likeNum.setText(String.valueOf(bean.LikeNum));
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		// The pressed icon shows only for a logged-in user whose entry has a nonzero LikeStatus;
		// when logged out, the default icon always shows.
		if(UserSessionManager.isLogin()){
			if(bean.LikeStatus!=0){
				holder.likeU.setImageResource(R.drawable.like_u_press);
			}
			else{
				holder.likeU.setImageResource(R.drawable.like_u_default);
			}
		}
		else{
			holder.likeU.setImageResource(R.drawable.like_u_default);
		}
		holder.likeU.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged out, the tap opens the login screen, and on one's own entry a toast
				// refuses the like. Otherwise the icon switches to pressed at once, before the
				// server answers, and likeU sends the request.
				if(UserSessionManager.isLogin()){
					if(UserSessionManager.getUserInfo().UID!=bean.UID){
						holder.likeU.setImageResource(R.drawable.like_u_press);
						likeU(position);
					}else{
						ToastUtil.show(context, "不能评价自己。", 0);
					}
				}else{
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		HolderInitImage(holder, bean);
	}
	
	/**
	 * PicList must hold at least one picture, because get(0) is read before the count is checked.
	 * With one picture, slots 2 and 3 are hidden; with two, only slot 3 is hidden; with three or
	 * more, the first three are shown. setHolderImage first makes all three visible, so a hidden
	 * state set for an earlier entry does not carry over.
	 */
	public void HolderInitImage(final TrendsViewHolder holder,
			final UserTrendsBean bean) {
		int count = bean.PicList.size();
		holder.image1.setTag(bean.PicList.get(0).SmallPicUrl);
		imageLoader.displayImage(bean.PicList.get(0).SmallPicUrl, holder.image1);
		holder.image1.setOnClickListener(getOnClickListener(bean.PicList, 0));
		if (count == 1) {
			setHolderImage(holder);
			holder.image2.setVisibility(View.INVISIBLE);
			holder.image3.setVisibility(View.INVISIBLE);
		}
		if (count == 2) {
			setHolderImage(holder);
			holder.image3.setVisibility(View.INVISIBLE);
			holder.image2.setTag(bean.PicList.get(1).SmallPicUrl);
			imageLoader.displayImage(bean.PicList.get(1).SmallPicUrl,
					holder.image2);
			holder.image2.setOnClickListener(getOnClickListener(bean.PicList,
					1));
		}
		if (count >= 3) {

			setHolderImage(holder);
			imageLoader.displayImage(bean.PicList.get(1).SmallPicUrl,
					holder.image2);
			holder.image2.setOnClickListener(getOnClickListener(bean.PicList,
					1));
			holder.image3.setTag(bean.PicList.get(2).SmallPicUrl);
			imageLoader.displayImage(bean.PicList.get(2).SmallPicUrl,
					holder.image3);
			holder.image3.setOnClickListener(getOnClickListener(bean.PicList,
					2));
		}
	}

	protected void setHolderImage(TrendsViewHolder holder) {
		holder.image1.setVisibility(View.VISIBLE);
		holder.image2.setVisibility(View.VISIBLE);
		holder.image3.setVisibility(View.VISIBLE);

	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.trends_item, null);
	}

	@Override
	protected TrendsViewHolder initHolder(View view) {
		TrendsViewHolder holder;
		holder = new TrendsViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.head);
		holder.name = (TextView) view.findViewById(R.id.user_name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.likeNum=(TextView) view.findViewById(R.id.like_num);
		holder.image1 = (ImageView) view.findViewById(R.id.trends_imageView1);
		holder.image2 = (ImageView) view.findViewById(R.id.trends_imageView2);
		holder.image3 = (ImageView) view.findViewById(R.id.trends_imageView3);
		holder.likeU=(ImageView) view.findViewById(R.id.like_you_btn);
		return holder;
	}

	@Override
	protected void doRequest() {
		// The waiting overlay shows only for the first page. It is hidden on failure, when logged
		// out, or once the like list has answered.
		if (PageIndex == 0)
			WaitingView.show(context);
		fetcher.setParams(flag,PageIndex,PageSize);
		fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Each successful page replaces the adapter's entries instead of adding to
					// them.
					if (mBeanList.size() != 0) {

						mBeanList.clear();
					}
					StringBuffer buffer = new StringBuffer();
		            //拼接用户ID
		            int fetcherListSize = fetcher.getList().size();
		            // For UIDs 12, 34 and 56 this loop builds "12,34,56", with no trailing comma.
		            for(int i=0; i<fetcherListSize; i++) {
		                int child = fetcher.getList().get(i).UID;
		                buffer.append(String.valueOf(child));
		                if(i!=(fetcherListSize-1))
		                	buffer.append(",");
		            }	            
		            str=buffer.toString();
					appendData(fetcher.getList());
					if(!UserSessionManager.isLogin()){
						WaitingView.hide();
					}else
						GetLikeList();
					// After page index 4 the footer is given status 5. The footer click listener
					// also stops advancing at 4, so at most five pages, 0 to 4, are requested.
					if (PageIndex == 4)
						setRequestStatus(5);
				} else {
					WaitingView.hide();
				}
					
				
				
			}
		});
	}

	@Override
	protected OnClickListener getOnClickListener() {
		
		return new OnClickListener() {
			public void onClick(View v) {
				
				if(PageIndex<4){
					PageIndex++;
					request();
				}
			}
		};
	}
	public void GetLikeList(){
		if(UserSessionManager.isLogin()){
			final GetLikeListFetch likeFetch=new GetLikeListFetch();
			// str must already hold the current page's UIDs, which is why this runs after
			// doRequest succeeds.
			likeFetch.setParams(1,str);
			likeFetch.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==0){
						int mFetcherSize=likeFetch.getList().size();
						// Statuses are assigned by index, so the i-th reply value is applied to
						// the i-th entry, in the same order the UIDs were joined into str.
						for(int i=0;i<mFetcherSize;i++){
							mBeanList.get(i).LikeStatus=likeFetch.getList().get(i);
						}
						notifyDataSetChanged();
						WaitingView.hide();
					}else{WaitingView.hide();}
				}
			});
		}else{
			notifyDataSetChanged();
		}
	}
	/**
	 * Empties both the adapter's entries and the fetcher's own list.
	 */
	public void clear() {
		mBeanList.clear();
		fetcher.getList().clear();
	}

	public List<UserTrendsBean> getBeanList() {

		return mBeanList;
	}

	private OnClickListener getOnClickListener(final ArrayList<PicBean> list,
			final int position) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				addDialog(list, position);

			}
		};
	}

	/**
	 * Resets to page 0 with size 10, empties the data and starts a new load through request().
	 */
	public void cleanAndRefresh() {
		PageIndex = 0;
		PageSize=10;
		clear();
		request();
		notifyDataSetChanged();
	}    
	
	
	
	protected void addDialog(final ArrayList<PicBean> list, int position) {
		ArrayList<PicBean> newList = new ArrayList<PicBean>();
		PicBean mBean;
		int count = list.size();
		// The gallery gets at most the first three pictures, the same ones the row shows, and
		// position picks the one it opens on.
		if (count > 3) {
			for (int i = 0; i < 3; i++) {
				mBean = list.get(i);
				newList.add(mBean);
			}
		} else {
			newList.addAll(list);
		}
		MMAlert.showGalleryAlert(context, newList, position, mFragmentManager);
	}

}
