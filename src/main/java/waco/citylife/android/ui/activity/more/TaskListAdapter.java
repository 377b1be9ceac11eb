package waco.citylife.android.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.bean.TaskEveryDaysBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetTaskFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.hi.R;

/**
 * 任务大厅列表。点击“详情”进入任务详情；带有任务ID进入时，加载完成后直接打开该任务的详情。
 */
public class TaskListAdapter extends BaseListViewAdapter<TaskHolder, TaskBean> {

	/**
	 * Items open their detail through this activity, so results come back to its onActivityResult.
	 */
	Activity mActivity;
	/**
	 * 0 means there is no task to open automatically.
	 */
	int mTaskId;
	GetTaskFetch mFetch = new GetTaskFetch();

	public TaskListAdapter(Activity activity, int taskId) {
		super(activity);
		mActivity = activity;
		mTaskId = taskId;
	}

	@Override
	protected void setViewContent(TaskHolder holder, TaskBean bean, final int position) {
		holder.TaskName.setText(bean.TaskName);
		holder.TaskGet.setText(bean.ButtonText);
		imageLoader.displayImage(bean.TaskIconUrl, holder.pic, options);
		holder.TaskGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound and indexes mBeanList.
				toTaskDetail(position);
			}
		});
	}

	/**
	 * 打开任务详情，领取成功后详情页以结果码123返回pos
	 */
	private void toTaskDetail(int position) {
		Intent intent = new Intent(mActivity, TaskInfoDetailActivity.class);
		intent.putExtra("pos", position);
		intent.putExtra("TaskData", mBeanList.get(position));
		// These hold whatever the most recent fetch parsed.
		intent.putExtra("list1", mFetch.getTask5JString());
		intent.putExtra("list2", mFetch.getTask12JString());
		// Passes on the flag from the hosting activity's own intent.
		intent.putExtra("FromPerGift", mActivity.getIntent().getBooleanExtra("FromPerGift", false));
		mActivity.startActivityForResult(intent, TaskHallActivity.task_detail_request_code);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.task_list_item, null);
	}

	@Override
	protected TaskHolder initHolder(View view) {
		TaskHolder holder = new TaskHolder();
		holder.TaskName = (TextView) view.findViewById(R.id.task_name);
		holder.TaskGet = (TextView) view.findViewById(R.id.task_get_tv);
		holder.pic = (ImageView) view.findViewById(R.id.pic);
		return holder;
	}

	@Override
	protected void doRequest() {
		WaitingView.show(context);
		mFetch.setParams(SystemConst.getAndroidDeviceID());
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					// Success replaces the whole list. On failure the old list is kept and nothing
					// is shown.
					mBeanList.clear();
					appendData(mFetch.getTaskBeanList());
					for (int i = 0; i < mBeanList.size(); i++) {
						// mTaskId is reset before opening, so later refreshes do not reopen the
						// detail. Only the first matching task is opened.
						if (mTaskId != 0 && mBeanList.get(i).TaskId == mTaskId) {
							mTaskId = 0;
							toTaskDetail(i);
							break;
						}
					}
				}
			}
		});
	}

	public List<TaskBean> getList() {
		return mBeanList;
	}

	public List<TaskEveryDaysBean> getEveryFetchListTask12() {
		return mFetch.getTask12EveryDaysBeanList();
	}
}
