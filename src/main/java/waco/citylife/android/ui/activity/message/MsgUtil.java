/*
 * Checks for new messages and turns what the fetch reports into app-wide broadcasts. getMsg either
 * starts CLService or runs a SearchMsgAsync task. That task's background step asks the shared
 * MsgFetch for messages. The callback then reads the fetcher's chat, system and quiet counts to
 * pick which broadcasts to send. One MsgFetch is created per MsgUtil and reused by every task it
 * starts.
 */
package waco.citylife.android.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.List;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.service.CLService;
import waco.citylife.android.ui.activity.friend.FriActivity;

public class MsgUtil 
{
	private final String TAG = "MsgUtil";
	MsgFetch fetcher;
	Context mContext;
	public MsgUtil(Context context)
	{
		fetcher = new MsgFetch();
		mContext = context;
	}
	
	/**
	 * With the push flag on, work is handed to the message service. Otherwise a
	 * one-off background fetch runs.
	 */
	public void getMsg()
	{
		if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH) {
			mContext.startService(new Intent(mContext, CLService.class));
		} else {
			SearchMsgAsync mMsgTask = new SearchMsgAsync();
			mMsgTask.execute(0);
		}
	}
	
	/**
	 * 拉取新消息并广播消息数量的异步任务
	 */
	class SearchMsgAsync extends AsyncTask<Integer, Integer, String>
    {
		@Override
		protected String doInBackground(Integer... params) 
    	{
			fetcher.requestAync(new MsgFetch.FetchCallback() 
			{
				@Override
				public void callback(int status, List<MsgBean> list) 
				{
					// Any non-zero status is logged, but only -1 stops here. Other failure codes
					// still fall through to the count checks below.
					if (status != 0)
					{
						LogUtil.v("MyPushReceiver"," get msg from CLService: " +fetcher.getErrorDes());
						if (status == -1)
							return;
					}
					
					int i=0;
					Intent intent = new Intent();

					// Only the first list entry (i is 0) supplies the sender ID and icon, and that
					// ID is also written to the static FriActivity.mMsgId.
					if (fetcher.mChatMsgCount > 0)
					{
						 FriActivity.mMsgId = fetcher.getList().get(i).FromUID;
						 intent.putExtra("ID", fetcher.getList().get(i).FromUID);
						 intent.putExtra("IconUrl", fetcher.getList().get(i).IconPicUrl);
						 intent.putExtra("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT", fetcher.mChatMsgCount);	//	聊天消息的个数
						 SystemConst.appContext.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT"));
					}
					
					// The same Intent object is reused here. When both counts are positive, this
					// SYS broadcast also carries the ID, IconUrl and chat-count extras set above.
					if (fetcher.mSystemMsgCount > 0)
					{
						// A first entry of MsgType 0 also triggers a friend-list refresh
						// broadcast.
						if (fetcher.getList().get(i).MsgType == 0)
							SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
						
						intent.putExtra("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS", fetcher.mSystemMsgCount);	//	系统消息的个数
						intent.putExtra("NotifyMsgStr", fetcher.mNotifyMsgstr);
						SystemConst.appContext.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS"));
					}
					// The count-changed broadcast also fires for quiet messages, which send no
					// chat or system broadcast of their own.
					if(fetcher.mChatMsgCount > 0 || fetcher.mSystemMsgCount > 0 || fetcher.mQuietMsgCount > 0){
						SystemConst.appContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
					}
					i++;
				}
			});
			return "";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			LogUtil.v("MsgUtil", "onPostExcute: " + result);
			if (result.equals("y"))
			{
	         
			}
		}
    }// end of AsyncTask
}
