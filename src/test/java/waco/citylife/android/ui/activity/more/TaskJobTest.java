package waco.citylife.android.ui.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetTaskFetch;
import waco.citylife.android.fetch.RegisterFetch;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.shops.ShopAllContactActivity;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: the task hall lists a user's tasks (TaskListAdapter's fetch) and claiming one answers as TaskHallActivity reads it. */
public class TaskJobTest extends AppTest {

	@Test
	public void listAndClaim() throws Exception {
		loggedIn();
		GetTaskFetch tasks = new GetTaskFetch();
		// Tasks are asked for by device ID, not by user.
		tasks.setParams(SystemConst.getAndroidDeviceID());
		assertEquals(0, answer(tasks::request));
		assertFalse(tasks.getTaskBeanList().isEmpty());
		assertFalse(tasks.getTask5EveryDaysBeanList().isEmpty());
		TaskBean task = tasks.getTaskBeanList().get(0);
		assertFalse(task.TaskName.isEmpty());
		SubmitTaskFetch submit = new SubmitTaskFetch();
		// The same device ID is used to claim the first listed task.
		submit.setParams(SystemConst.getAndroidDeviceID(), task.TaskId);
		assertEquals(submit.getErrorDesc(), 0, answer(submit::request));
	}

	/** Located on the main screen, the user checks in at a nearby shop from the hall's check-in task, then is in that shop's check-in users list. */
	@Test
	@Config(qualifiers = "+w360dp-h640dp")
	public void checkInAtShop() throws Exception {
		// The location properties must be set before launch and the main screen so that the user
		// gets located.
		System.setProperty("amap.location.lat", "24.4554");
		System.setProperty("amap.location.lng", "118.0780");
		launch();
		RegisterFetch register = new RegisterFetch();
		// The nanoTime suffix gives a new e-mail each run; registering leaves the new user in the
		// session, read next.
		register.setParams("checkin" + System.nanoTime() + "@mail.example", "123456", "签到人", 1, "dev1", 0, null, null);
		assertEquals(register.getErrorDes(), 0, answer(register::request));
		UserBean me = UserSessionManager.getUserInfo();
		Robolectric.buildActivity(CityLifeActivity.class).setup();
		// The hall's check-in task needs a saved location, so the test waits for the main screen
		// to store it.
		await(() -> LocationTempBean.getSharePrefsLocation(RuntimeEnvironment.getApplication()) != null);

		TaskHallActivity hall = Robolectric.buildActivity(TaskHallActivity.class).setup().get();
		ListView tasks = hall.findViewById(R.id.list);
		// Rows appear only once the tasks have loaded; until then row() returns null.
		await(() -> row(tasks, R.id.task_name, "签到") != null);
		row(tasks, R.id.task_name, "签到").findViewById(R.id.task_get_tv).performClick();
		Intent detail = shadowOf(hall).getNextStartedActivity();
		TaskInfoDetailActivity task = Robolectric.buildActivity(TaskInfoDetailActivity.class, detail).setup().get();
		ListView shops = task.findViewById(R.id.list);
		await(() -> shops.getChildCount() > 0);
		// Checks in at the first shop listed; the user list below is read for that same shop.
		shops.getChildAt(0).findViewById(R.id.check_in_btn).performClick();
		Button gift = task.findViewById(R.id.get_gift_btn);
		// The button text changes only after the check-in succeeds.
		await(() -> "领取奖励".equals(gift.getText().toString()));
		assertEquals("签到成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		Intent intent = new Intent(task, ShopAllContactActivity.class).putExtra("ShopId", ((ShopBean) shops.getAdapter().getItem(0)).ShopID);
		ListView users = Robolectric.buildActivity(ShopAllContactActivity.class, intent).setup().get().findViewById(R.id.shop_detail_all_contanct_lv);
		await(() -> users.getAdapter().getItem(0) != null && users.getChildCount() > 1);
		// The newly checked-in user is expected first in the shop's list.
		assertEquals(me.UID, ((FriendBean) users.getAdapter().getItem(0)).UID);
		assertEquals("签到人", ((TextView) users.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());
		assertEquals(View.VISIBLE, users.getChildAt(0).findViewById(R.id.friend_location).getVisibility());
	}

	/**
	 * Searches only rows laid out on screen and returns the first whose text view matches; null if
	 * none does or the row lacks that view.
	 */
	static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null && text.equals(t.getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}
}
