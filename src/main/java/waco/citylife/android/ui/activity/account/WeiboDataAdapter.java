/*
 * Loads a Sina Weibo user's posts and shows them as list rows, each with an optional repost block
 * and an optional picture. doRequest shows a waiting view and starts a SinaWeiboGetUserWeiboUtil
 * request. Its success callback parses the JSON into the staging list mList, and both outcomes
 * post a message to mHandler. The handler then copies mList into the base adapter's mBeanList and
 * redraws, or shows a failure toast, and it hides the waiting view either way. initHolder binds a
 * row's views once, and setViewContent fills them for each bean.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.WeiboDataBean;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboGetUserWeiboUtil;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * @des:这个是用户微博数据的填充
 * 
 */
public class WeiboDataAdapter extends
		BaseListViewAdapter<WeiboViewHolder, WeiboDataBean> {

	//是我的页面
	boolean isSelf = true;
	/**
	 * Staging list filled by afterGetData. It reaches mBeanList only inside mHandler, so the
	 * displayed list is changed on the handler's thread and not in the request callback.
	 */
	List<WeiboDataBean> mList = new ArrayList<WeiboDataBean>();
	/**
	 * Message codes for mHandler: afterGetData posts 1001 after a full parse, while a request
	 * failure or a JSON error posts 1002.
	 */
	final int GET_WEIBOINFO_SUCCESS = 1001;
	final int GET_WEIBOINFO_FAILED = 1002;

	LayoutInflater myInflater;
	long mSinaUID;

	/**
	 * SinaUID and selfFlag are passed unchanged to getSelfWeiboList in doRequest.
	 */
	public WeiboDataAdapter(Context ctx, long SinaUID, boolean selfFlag) {
		super(ctx);
		myInflater = LayoutInflater.from(ctx);
		mSinaUID = SinaUID;
		isSelf = selfFlag;
	}

	public void setRequestStatus(int state) {
		changeFooter(mFootView, state);
	}

	@Override
	protected View createFooter() {
		return null;
	}

	/**
	 * Rows are reused, so each optional area is shown or hidden in both branches. Dropping an else
	 * would leave an earlier post's repost block or picture visible.
	 */
	@Override
    protected void setViewContent(final WeiboViewHolder holder, final WeiboDataBean bean,final int position) {
		holder.title.setText(bean.title);
		holder.time.setText(TimeUtil.getWeiboBJTimeFormStr(bean.createdTime));

		//转发微博
		if (bean.hasThumb) {
			holder.thumbLayout.setVisibility(View.VISIBLE);

			// A repost can have text but no picture: afterGetData leaves thumbPic null when
			// retweeted_status has no thumbnail_pic, so only the image view is hidden and the
			// repost text still shows.
			if (bean.thumbPic != null) {
				holder.thumbPic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bean.thumbPic, holder.thumbPic,
						options);
			} else {
				holder.thumbPic.setVisibility(View.GONE);
			}
	
			holder.thumbTitle.setText("" + bean.thumbTitle);
		} else {
			holder.thumbLayout.setVisibility(View.GONE);
		}

		//微博有原图的话,显示
		if (bean.hasImage) {
			imageLoader.displayImage(bean.normalPic, holder.weiboPic, options);
			holder.weiboPic.setVisibility(View.VISIBLE);
		} else {
			holder.weiboPic.setVisibility(View.GONE);
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.weibo_data_item, null);
	}

	@Override
	protected WeiboViewHolder initHolder(View view) {
		WeiboViewHolder holder = new WeiboViewHolder();
		holder.thumbLayout = (LinearLayout)view.findViewById(R.id.thum_pic_layout);
		holder.title = (TextView)view.findViewById(R.id.weibo_tiltle);
		holder.thumbTitle = (TextView)view.findViewById(R.id.thum_title);
		holder.time = (TextView)view.findViewById(R.id.weibo_time);
		holder.thumbPic = (ImageView)view.findViewById(R.id.thum_pic);
		holder.weiboPic = (ImageView)view.findViewById(R.id.weibo_image);
		return holder;
	}

	/**
	 * The waiting view shown here is hidden only in mHandler, so every way out of the request
	 * callbacks has to post one of the two messages.
	 */
	@Override
	protected void doRequest() {
		WaitingView.show(context);

		SinaWeiboGetUserWeiboUtil weiboUtil = new SinaWeiboGetUserWeiboUtil() {
			// 数据拉取成功
			@Override
			public void AfterSuccess(String stream) {
				super.AfterSuccess(stream);
				afterGetData(stream);
			}

			// 数据拉取失败
			@Override
			public void AfterFailed() {
				super.AfterFailed();
				Message toHandleMsg = mHandler.obtainMessage(GET_WEIBOINFO_FAILED);
				mHandler.sendMessage(toHandleMsg);
			}
		};

		weiboUtil.getSelfWeiboList(isSelf,mSinaUID,1,10);
	}

	/*新浪微博，数据请求成功*/
	private void afterGetData(String stream) {
		LogUtil.v("WeiboDataFetch", stream.toString());
		// Cleared first so that a repeated request replaces the previous batch instead of adding
		// to it.
		mList.clear();
		try {
			JSONObject object = new JSONObject(stream);
			JSONArray array = object.getJSONArray("statuses");
			int size = array.length();

			for (int i = 0; i < size; i++) {
				object = array.getJSONObject(i);
				WeiboDataBean bean = new WeiboDataBean();

				bean.title = object.getString("text");
				bean.createdTime = object.getString("created_at");

				// isNull is true both for a missing key and for a JSON null, so a post without a
				// repost keeps hasThumb false and its repost layout hidden.
				if(!object.isNull("retweeted_status")){//转发微博
					bean.hasThumb = true;
					JSONObject tObject = object.getJSONObject("retweeted_status");
					bean.thumbTitle = tObject.getString("text");
					if(!tObject.isNull("thumbnail_pic")){
						bean.thumbPic = tObject.getString("thumbnail_pic");
					}
				}
				
				if(!object.isNull("thumbnail_pic")){
					bean.hasImage = true;
					bean.normalPic = object.getString("thumbnail_pic");
				}
				 
				mList.add(bean);
			}

			Message toHandleMsg = mHandler.obtainMessage(GET_WEIBOINFO_SUCCESS);
			mHandler.sendMessage(toHandleMsg);
			
		} catch (JSONException e) {
			// A missing required key such as statuses, text or created_at aborts the whole batch.
			// mList may hold the beans parsed so far, but the failure message makes the handler
			// skip copying them.
			e.printStackTrace();
			Message toHandleMsg = mHandler.obtainMessage(GET_WEIBOINFO_FAILED);
			mHandler.sendMessage(toHandleMsg);
		}
		
	}

	/**
	 * Created while the adapter is built, so handleMessage runs on that thread's looper. That is
	 * the thread that may touch the list and the waiting view.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_WEIBOINFO_SUCCESS) {
				// Clearing before addAll makes each successful response replace the whole list: a
				// response with 3 posts leaves exactly those 3 rows.
				clear();// 前提没有错误
				mBeanList.addAll(mList);
				notifyDataSetChanged();
				WaitingView.hide();
			}

			if (msg.what == GET_WEIBOINFO_FAILED) {
				WaitingView.hide();
				ToastUtil.show(context, "获取失败!", 0);
			}
		}
	};

	public void clear() {
		mBeanList.clear();
	}

	public List<WeiboDataBean> getBeanList() {
		return mBeanList;
	}
}
