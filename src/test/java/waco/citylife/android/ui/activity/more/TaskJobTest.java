package waco.citylife.android.ui.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetTaskFetch;
import waco.citylife.hi.AppTest;

/** Job: the task hall lists a user's tasks (TaskListAdapter's fetch) and claiming one answers as TaskHallActivity reads it. */
public class TaskJobTest extends AppTest {

	@Test
	public void listAndClaim() throws Exception {
		loggedIn();
		GetTaskFetch tasks = new GetTaskFetch();
		tasks.setParams(SystemConst.getAndroidDeviceID());
		assertEquals(0, answer(tasks::request));
		assertFalse(tasks.getTaskBeanList().isEmpty());
		assertFalse(tasks.getTask5EveryDaysBeanList().isEmpty());
		TaskBean task = tasks.getTaskBeanList().get(0);
		assertFalse(task.TaskName.isEmpty());
		SubmitTaskFetch submit = new SubmitTaskFetch();
		submit.setParams(SystemConst.getAndroidDeviceID(), task.TaskId);
		assertEquals(submit.getErrorDesc(), 0, answer(submit::request));
	}
}
