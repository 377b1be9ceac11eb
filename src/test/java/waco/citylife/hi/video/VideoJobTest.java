package waco.citylife.hi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshGridView;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoDetailsCommentAdapter;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.details.GetVideoDeatailsFetch;
import waco.citylife.hi.fetch.GetVideoHotFetch;
import waco.citylife.hi.fetch.mine.GetVideoListFetch;
import waco.citylife.hi.service.UpFileService;
import waco.citylife.hi.video.checkvideo.CheckVideoActivity;
import waco.citylife.hi.video.recoder.VideoPublishActivity;

/**
 * Job: the hot video list loads (HotVideoFragment), a video's detail screen opens and loads its detail, and a
 * comment sent there is listed and its uploader liked; a video is published (VideoPublishActivity, UpFileService,
 * the qiniu SDK) and shows in its user's list, and a gift sent to it from its detail screen is counted in its
 * detail; the 视频 tab, the review screen and a video's guard list.
 */
public class VideoJobTest extends AppTest {

	@Test
	public void publish() throws Exception {
		UserBean me = loggedIn();
		File clip = File.createTempFile("clip", ".mp4");
		Files.write(clip.toPath(), new byte[4096]);
		String text = "江边夜景" + System.nanoTime() % 1000;
		// the upload service, whose binder a phone hands to the screen that binds it
		ServiceController<UpFileService> service = Robolectric.buildService(UpFileService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), UpFileService.class), service.get().onBind(null));
		// opened as VideoEditActivity opens it
		Intent open = new Intent().putExtra("FilePath", clip.getPath()).putExtra("count", 6).putExtra("Moment", 1);
		VideoPublishActivity screen = Robolectric.buildActivity(VideoPublishActivity.class, open).setup().get();
		((EditText) screen.findViewById(R.id.editText2)).setText(text);
		screen.findViewById(R.id.done).performClick();
		// with the upload token it hands the file to UpFileService and closes; the service uploads it
		await(screen::isFinishing);
		service.withIntent(shadowOf(screen).getNextStartedService()).startCommand(0, 1);
		// its notification shows the upload's progress until the upload host has answered
		NotificationManager notes = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(notes).size() == 0);
		GetVideoListFetch list = new GetVideoListFetch();
		list.setParams(0, UserSessionManager.getSessionID(), 3, me.UID, "");
		assertEquals(0, answer(list::request));
		VideoDetalis mine = list.getList().get(0);
		assertEquals(text, mine.getMsg());
		assertEquals(6, mine.getVideoTime());

		// another user sends it a gift from its detail screen's gift panel; its detail then counts the gift
		login("bob");
		Intent show = new Intent().putExtra("get_video_details", mine).putExtra("MsgUrl", "" + mine.getID());
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, show).setup().get();
		TextView gifts = (TextView) detail.findViewById(R.id.gift_num);
		await(() -> !"数量".equals(gifts.getText().toString()));
		detail.findViewById(R.id.gift_layout).performClick();
		ViewPager panel = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_page);
		await(() -> panel.getChildCount() > 0 && ((GridView) panel.getChildAt(0)).getCount() > 0);
		((GridView) panel.getChildAt(0)).performItemClick(null, 0, 0);
		Dialog waiting = ShadowDialog.getLatestDialog();
		await(() -> !waiting.isShowing());
		GetVideoDeatailsFetch count = new GetVideoDeatailsFetch();
		count.setParams(UserSessionManager.getSessionID(), mine.getID());
		assertEquals(0, answer(count::request));
		assertEquals(1, count.getVideoDetalis().getGiftNum());
	}

	@Test
	public void hotAndDetail() throws Exception {
		loggedIn();
		GetVideoHotFetch hot = new GetVideoHotFetch();
		hot.setParams(1, 10);
		assertEquals(0, answer(hot::request));
		VideoDetalis first = hot.getList().get(0);
		// the screen reads CreateDate as seconds (TimeUtil.getTimeHHSS)
		assertTrue(Long.parseLong(first.getCreateDate()) > 0);
		// opened as HotVideoFragment opens it; it asks for the detail (GetVideoDeatailsFetch) and shows it
		Intent open = new Intent().putExtra("get_video_details", first).putExtra("MsgUrl", "" + first.getID());
		VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
		TextView gifts = (TextView) screen.findViewById(R.id.gift_num);
		await(() -> !"数量".equals(gifts.getText().toString()));
		assertFalse(screen.isFinishing());
		assertEquals(first.getMsg(), ((TextView) screen.findViewById(R.id.desc)).getText().toString());
		String text = "好看" + System.nanoTime();
		((EditText) screen.findViewById(R.id.msg_content)).setText(text);
		screen.findViewById(R.id.send).performClick();
		ListView table = (ListView) screen.findViewById(R.id.table);
		VideoDetailsCommentAdapter comments = (VideoDetailsCommentAdapter) ((HeaderViewListAdapter) table.getAdapter()).getWrappedAdapter();
		await(() -> !comments.mBeanList.isEmpty() && text.equals(comments.getItem(0).getMsg()));
		// its uploader is liked there, then no longer liked; the two buttons follow each answer
		View like = screen.findViewById(R.id.no_attention), liked = screen.findViewById(R.id.is_attention);
		await(() -> like.getVisibility() == View.VISIBLE && liked.getVisibility() == View.GONE);
		like.performClick();
		await(() -> liked.getVisibility() == View.VISIBLE && like.getVisibility() == View.GONE);
		liked.performClick();
		await(() -> like.getVisibility() == View.VISIBLE && liked.getVisibility() == View.GONE);
	}

	/** The 视频 tab (VideoFragment) shows the hot videos again when the user comes back to it from another tab. */
	@Test
	public void videoTabAgain() throws Exception {
		loggedIn();
		CityLifeActivity main = Robolectric.buildActivity(CityLifeActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		for (int visit = 0; visit < 2; visit++) {
			tabs.setCurrentTab(0);
			tabs.setCurrentTab(1);
			shadowOf(Looper.getMainLooper()).idle();
			// the hot page, the first of the tab's pager as the user sees it
			View page = ((ViewGroup) main.findViewById(R.id.viewpage2)).findViewById(R.id.refresh_root);
			assertNotNull("visit " + visit, page);
			GridView grid = ((PullToRefreshGridView) page).getRefreshableView();
			await(() -> grid.getAdapter() != null && grid.getAdapter().getItem(0) != null);
		}
	}

	/** Review (CheckVideoActivity, opened from YedsMeFragment): leaving sends the video passed there, and no other. */
	@Test
	public void reviewPassOne() throws Exception {
		loggedIn();
		// two videos sent by an uploader wait for review; the newer, 2, is shown first
		List<JsonObject> videos = stored("video");
		List<JsonObject> waiting = new ArrayList<JsonObject>();
		for (int id = 1; id <= 2; id++) {
			JsonObject video = videos.get(0).deepCopy();
			video.addProperty("ID", id);
			video.addProperty("OwnerUID", video.get("UID").getAsInt());
			video.addProperty("CheckStatus", 1);
			waiting.add(video);
		}
		videos.addAll(waiting);
		try {
			ActivityController<CheckVideoActivity> review = Robolectric.buildActivity(CheckVideoActivity.class).setup();
			TextView name = (TextView) review.get().findViewById(R.id.user_name);
			await(() -> name.getText().toString().equals(waiting.get(1).get("NickName").getAsString()));
			review.get().findViewById(R.id.past_check).performClick();
			review.pause().stop().destroy();
			await(() -> waiting.get(1).get("CheckStatus").getAsInt() != 1);
			assertEquals(2, waiting.get(1).get("CheckStatus").getAsInt());
			assertEquals(1, waiting.get(0).get("CheckStatus").getAsInt());
		} finally {
			videos.removeAll(waiting);
		}
	}

	/** Review: a gift chosen in the gift panel of the video shown goes to that video. */
	@Test
	public void reviewGift() throws Exception {
		login("bob");
		List<JsonObject> videos = stored("video");
		JsonObject video = videos.get(0).deepCopy();
		video.addProperty("ID", 1);
		video.addProperty("UID", 1);
		video.addProperty("OwnerUID", 1);
		video.addProperty("CheckStatus", 1);
		video.addProperty("GiftNum", 0);
		videos.add(video);
		try {
			CheckVideoActivity review = Robolectric.buildActivity(CheckVideoActivity.class).setup().get();
			TextView name = (TextView) review.findViewById(R.id.user_name);
			await(() -> name.getText().toString().equals(video.get("NickName").getAsString()));
			review.findViewById(R.id.gift_layout).performClick();
			ViewPager panel = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_page);
			await(() -> panel.getChildCount() > 0 && ((GridView) panel.getChildAt(0)).getCount() > 0);
			((GridView) panel.getChildAt(0)).performItemClick(null, 0, 0);
			await(() -> video.get("GiftNum").getAsInt() == 1);
		} finally {
			videos.remove(video);
		}
	}

	/** A video's guards (VideoGuardListActivity, opened from its detail) come 20 a page; the footer loads the rest. */
	@Test
	public void guardsPaged() throws Exception {
		loggedIn();
		// 21 users have sent video 41 a gift
		List<JsonObject> users = stored("user"), gifts = stored("userGift"), added = new ArrayList<JsonObject>();
		for (int uid = 5001; uid <= 5021; uid++) {
			JsonObject user = users.get(1).deepCopy(), gift = new JsonObject();
			user.addProperty("UID", uid);
			user.addProperty("Account", "guard" + uid);
			gift.addProperty("UID", uid);
			gift.addProperty("ObjectID", 41);
			users.add(user);
			gifts.add(gift);
			added.add(user);
			added.add(gift);
		}
		try {
			VideoGuardListActivity screen = Robolectric.buildActivity(VideoGuardListActivity.class,
					new Intent().putExtra("DynamicID", 41L)).setup().get();
			HeaderViewListAdapter rows = (HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.people_lsit)).getAdapter();
			await(() -> rows.getWrappedAdapter().getCount() == 20);
			View foot = rows.getView(rows.getCount() - 1, null, null);
			assertTrue(foot.isClickable());
			foot.performClick();
			await(() -> rows.getWrappedAdapter().getCount() == 21);
		} finally {
			users.removeAll(added);
			gifts.removeAll(added);
		}
	}
}
