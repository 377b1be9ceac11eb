/*
 * Opens every activity in several packages through ActivitiesTest.openAll, giving each the intent
 * that extras() builds for its full class name. Before each test, login registers a friend, logs
 * in, sends that friend a request and writes a JPEG into the cache directory, then places it in
 * Bimp's static list and map as the chosen picture. extras refers to these two user ids and to the
 * photo path. Other tests check the wealth ranking against its cache, the leaderboard pages, and
 * that the waiting dialog closes when the favourites fail to load.
 */
package waco.citylife.android.ui.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import waco.citylife.android.bean.ChatLocationBean;
import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.FindFriBean;
import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.GiftBeanByclass;
import waco.citylife.android.bean.RichBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddFriFetch;
import waco.citylife.android.ui.activity.attention.AttentionActivity;
import waco.citylife.android.ui.activity.findphotofile.Bimp;
import waco.citylife.android.ui.activity.findphotofile.BmpTempBean;
import waco.citylife.android.ui.activity.findphotofile.ImageItem;
import waco.citylife.android.ui.activity.findphotofile.PicListActivity;
import waco.citylife.android.ui.activity.friend.topbroad.GetRichListFetch;
import waco.citylife.android.ui.activity.friend.topbroad.NewTopPopuActivity;
import waco.citylife.android.ui.activity.friend.topbroad.PopuListFragment;
import waco.citylife.android.ui.activity.friend.topbroad.RichListActivity;
import waco.citylife.android.ui.activity.lookphoto.ImagePagerActivity;
import waco.citylife.android.ui.activity.lookphoto.ImagePagerActivity1;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.hi.ActivitiesTest;
import waco.citylife.hi.R;

/**
 * Opens the friend, chat, message, attention and photo screens, with a user logged in as the app
 * does it and the extras their callers give.
 */
public class FriendActivitiesTest extends ActivitiesTest {

	/**
	 * put prepends this prefix to short class names, and the tests join it with a subpackage name
	 * for openAll.
	 */
	private static final String PKG = "waco.citylife.android.ui.activity.";

	private int me;
	private int friend;
	private String photo;

	@Before
	public void login() throws Exception {
		launch();

		// The last eight digits of nanoTime serve only to name the picture file, so runs do not
		// share one file.
		long run = System.nanoTime() % 100000000;
		friend = register().UID;
		me = loggedIn().UID;
		// The friend request from me to friend must come back with code 0.
		AddFriFetch add = new AddFriFetch();
		add.addParams(friend, "你好");
		assertEquals(0, answer(add::request));

		// A picture as the camera or the gallery gives it, chosen for publishing as ImageGridActivity does.
		File file = new File(SystemConst.appContext.getCacheDir(), "IMG_" + run + ".jpg");
		// A 200 by 150 bitmap filled with blue is written to the file as a JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		photo = file.getPath();
		// Bimp's list and map are static, so they are cleared before the one chosen picture is
		// added.
		Bimp.list.clear();
		Bimp.map.clear();
		BmpTempBean chosen = new BmpTempBean();
		chosen.path = photo;
		// path and newPath name the same file, and thubBmp and the map entry share the one bitmap.
		chosen.newPath = photo;
		chosen.thubBmp = bitmap;
		Bimp.list.add(chosen);
		Bimp.map.put(photo, bitmap);
	}

	private static Intent put(Map<String, Intent> m, String name) {
		// A fresh Intent is stored under the full class name and returned, so each putExtra
		// chained on the return value lands in the map.
		Intent intent = new Intent();
		m.put(PKG + name, intent);
		return intent;
	}

	/**
	 * Each call builds a new bean, so every circle screen gets its own copy; the circle belongs to
	 * me with RoleType 1.
	 */
	private CircleInfoBean circle() {
		CircleInfoBean bean = new CircleInfoBean();
		bean.ID = 1;
		bean.UID = me;
		bean.QName = "走走圈";
		bean.Nickname = "走走";
		bean.PicUrl = "";
		bean.Remark = "圈子简介";
		bean.QuanUsers = 2;
		bean.DynamicNum = 1;
		bean.RoleType = 1;
		return bean;
	}

	/**
	 * Maps each full class name to the intent that openAll starts it with; each extra mirrors what
	 * that screen's callers pass.
	 */
	private Map<String, Intent> extras() {
		Map<String, Intent> m = new HashMap<String, Intent>();
		// chat
		put(m, "chat.AddChatLocaMarkActivity").putExtra("IS_USER_LOC", true).putExtra("Title", "我的位置");
		put(m, "chat.CameraPhotoProcessActivity").putExtra("path", photo).putExtra("ToUID", friend)
				.putExtra("ToNick", "朋友").putExtra("ToIcon", "");
		put(m, "chat.ChatActivity").putExtra("ID", friend).putExtra("Icon", "").putExtra("NickName", "朋友")
				.putExtra("isFriend", false);
		put(m, "chat.ChatPhotoGalleryActivity").putExtra("FromID", friend).putExtra("pos", 0);
		put(m, "chat.PhotoProcessActivity").putExtra("path", photo).putExtra("ToUID", friend)
				.putExtra("ToNick", "朋友").putExtra("ToIcon", "").putExtra("hasBitmapData", false);
		ChatLocationBean loc = new ChatLocationBean();
		loc.ALat = 22.54;
		loc.ALng = 114.06;
		loc.LocDesc = "深圳市福田区";
		// The location travels as its toString text under Info.
		put(m, "chat.UserLocationActivity").putExtra("Info", loc.toString());
		// findphotofile
		ImageItem item = new ImageItem();
		item.imageId = "1";
		item.thumbnailPath = photo;
		item.imagePath = photo;
		// The grid gets a one-item list whose thumbnail and image are both the test photo.
		put(m, "findphotofile.ImageGridActivity")
				.putExtra(PicListActivity.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(Arrays.asList(item)))
				.putExtra("name", "Camera").putExtra("more_pic", true);
		put(m, "findphotofile.PhotoPriviewActivity").putExtra("isFromPublish", true).putExtra("ID", 0)
				.putExtra("flag", 1);
		put(m, "findphotofile.PicListActivity").putExtra("flag", 2);
		// friend
		FindFriBean find = new FindFriBean();
		find.Sex = 2;
		// The search criteria travel as the bean's toString text, with only Sex set.
		put(m, "friend.FindResultActivity").putExtra("FindFriBean", find.toString()).putExtra("editText", "");
		put(m, "friend.FriActivity").putExtra("frompos", "friend");
		put(m, "friend.FriDetailInfoActivity").putExtra("UID", friend).putExtra("isFriend", false)
				.putExtra("IconUrl", "");
		put(m, "friend.FriendLikeListActivity").putExtra("ActionType", 0);
		put(m, "friend.FriphotoActivity").putExtra("ID", friend).putExtra("NickName", "朋友");
		put(m, "friend.GetGoldIconActivity").putExtra("PayType", 1);
		put(m, "friend.GiftsListActivity").putExtra("UID", friend).putExtra("toUserName", "朋友");
		put(m, "friend.ManagerDetailInfoActivity").putExtra("mUID", me).putExtra("IsFromDetailInfo", true);
		put(m, "friend.SearchSomeOneActivity").putExtra("KEY", "朋友");
		put(m, "friend.SendCheckInfoActivity").putExtra("ID", friend);
		GiftBeanByclass gift = new GiftBeanByclass();
		gift.GiftsID = 1;
		gift.GiftsUrl = "";
		gift.GiftsCount = 1;
		gift.Gname = "玫瑰";
		put(m, "friend.ShowGiftByTypeActivity").putExtra("UID", me).putExtra("bean", gift);
		put(m, "friend.ToPayGoldActivity").putExtra("CardType", "000002");
		put(m, "friend.TrendFragmentActivity").putExtra("typedynamic", 6);
		put(m, "friend.UserGiftsActivity").putExtra("ID", friend);
		UserDynamicBean dynamic = new UserDynamicBean();
		dynamic.ID = 1;
		dynamic.UID = friend;
		dynamic.Nickname = "朋友";
		dynamic.IconPicUrl = "";
		dynamic.Msg = "今天天气好";
		dynamic.CreateDate = System.currentTimeMillis();
		dynamic.QuanID = 1;
		dynamic.QuanName = "走走圈";
		// The dynamic travels as toString text, tied to circle 1 and written by the friend.
		put(m, "friend.quanzi.CircleDetailActivity").putExtra("DynamicData", dynamic.toString())
				.putExtra("QuanIcon", "").putExtra("Role", 1);
		put(m, "friend.quanzi.CircleMembersActivity").putExtra("QuanInfo", circle());
		put(m, "friend.quanzi.CirclePicVoicPublishActivity").putExtra("IsSynDynamic", false).putExtra("path", photo)
				.putExtra("HavaPic", true).putExtra("ShopID", String.valueOf(me)).putExtra("CircleType", "1");
		put(m, "friend.quanzi.CirclePublishActivity").putExtra("HavaPic", true).putExtra("IsSynDynamic", false)
				.putExtra("ShopID", String.valueOf(me)).putExtra("CircleType", "1");
		put(m, "friend.quanzi.CircleReQuanNameActivity").putExtra("QuanInfo", circle());
		put(m, "friend.quanzi.CircleRenameActivity").putExtra("QuanInfo", circle());
		put(m, "friend.quanzi.CircleSettingActivity").putExtra("DynamicType", 0).putExtra("QuanInfo", circle());
		put(m, "friend.quanzi.CircleThemeActivity").putExtra("CircleType", 1);
		put(m, "friend.topbroad.PopularityListActivity").putExtra("PopularityType", 0);
		// lookphoto
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://api.example/pic/1.jpg"));
		put(m, "lookphoto.ImagePagerActivity").putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls)
				.putExtra(ImagePagerActivity.EXTRA_SMALLIMAGE_URLS, urls).putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
		put(m, "lookphoto.ImagePagerActivity1").putExtra(ImagePagerActivity1.EXTRA_IMAGE_URLS, urls.get(0));
		// message
		put(m, "message.ShowLikeImageActivity").putExtra("PicID", 1);
		put(m, "message.SystemMsgActivity").putExtra("Type", 1);
		return m;
	}

	@Test
	public void friend() throws Exception {
		// Opens the activities under the friend subpackage.
		openAll(PKG + "friend", extras());
	}

	/** The wealth ranking shows the cached ranking first; the server's ranking then takes the list over from its fourth entry on. */
	@Test
	public void richListReplacesCachedRanking() throws Exception {
		// The live ranking is fetched first, 30 entries, to compare with what the screen shows.
		GetRichListFetch now = new GetRichListFetch();
		now.setParams(30);
		assertEquals(0, answer(now::request));
		// Eleven cached entries are written before the screen opens: UIDs 90001 to 90011, with
		// WealthNum from 99 down to 89.
		StringBuilder cached = new StringBuilder("[");
		for (int i = 1; i <= 11; i++) {
			cached.append(i > 1 ? "," : "").append("{UID:").append(90000 + i).append(",Nickname:'旧").append(i).append("',WealthNum:").append(100 - i).append("}");
		}
		CacheUtil.setUrlCache(cached.append("]").toString(), CacheConfigUtil.RichListCache);
		RichListActivity rich = Robolectric.buildActivity(RichListActivity.class).setup().get();
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) rich.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
		int fourth = now.getList().get(3).UID;
		// The list holds the entries below the top three, so its row 0 becomes the live ranking's
		// index 3 once the server answer replaces the cache.
		await(() -> rows.getCount() > 0 && ((RichBean) rows.getItem(0)).UID == fourth);
		for (int i = 0; i < rows.getCount(); i++) {
			// Row i matches live entry i + 3; for example, row 2 is entry 5.
			assertEquals(now.getList().get(i + 3).UID, ((RichBean) rows.getItem(i)).UID);
		}
	}

	/** A leaderboard page made by newinstance with flag 1 asks for the current zone's list, as the day tab does. */
	@Test
	public void popuListFlagIsItsType() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The page is made with zone id me, name 我, flag 1 and 0, and added into the content view.
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, PopuListFragment.newinstance(me, "我", 1, 0)).commitNow();
		String asked = "/User/GetUserPopularitybyDate?";
		await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(asked)));
		// The request line in the log must carry ZoneID as well as the path.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(asked) && l.msg.contains("ZoneID")));
	}

	/** Back on a leaderboard tab after another one, the list again starts at the fourth entry, with its first page. */
	@Test
	public void popuListTabShowsItsRowsAgain() throws Exception {
		// Ten extra users give the leaderboard rows beyond its top three.
		for (int i = 0; i < 10; i++) {
			register();
		}
		NewTopPopuActivity top = Robolectric.buildActivity(NewTopPopuActivity.class).setup().get();
		FragmentTabHost tabs = top.findViewById(android.R.id.tabhost);
		ListAdapter first = rows(top, "day");
		await(() -> first.getCount() > 0);
		int count = first.getCount(), fourth = ((FriendBean) first.getItem(0)).UID;
		// The test moves to the week tab, waits for its rows, then returns to the day tab.
		tabs.setCurrentTab(1);
		await(() -> rows(top, "week") != null && rows(top, "week").getCount() > 0);
		tabs.setCurrentTab(0);
		// Requiring a new adapter for the day tab shows the page was rebuilt, not kept.
		await(() -> rows(top, "day") != null && rows(top, "day") != first && rows(top, "day").getCount() > 0);
		ListAdapter again = rows(top, "day");
		// The rebuilt page must show the same number of rows, starting with the same UID.
		assertEquals(count, again.getCount());
		assertEquals(fourth, ((FriendBean) again.getItem(0)).UID);
	}

	/** The rows below the top three on the leaderboard tab of that tag, while it is shown. */
	private static ListAdapter rows(NewTopPopuActivity top, String tab) {
		Fragment page = top.getSupportFragmentManager().findFragmentByTag(tab);
		// Returns null while the tab's fragment is not added or has no view, which the awaits
		// treat as not ready yet.
		if (page == null || page.getView() == null) {
			return null;
		}
		ListView list = page.getView().findViewById(R.id.list);
		// The list's adapter wraps the rows behind its header, so the wrapped adapter is returned.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void chat() throws Exception {
		openAll(PKG + "chat", extras());
	}

	@Test
	public void message() throws Exception {
		openAll(PKG + "message", extras());
	}

	@Test
	public void attention() throws Exception {
		openAll(PKG + "attention", extras());
	}

	/** When the favourite shops cannot be loaded (the session has run out), their waiting view goes away. */
	@Test
	public void attentionFailureHidesWaiting() throws Exception {
		// The session id alone is replaced with one the server rejects.
		UserSessionManager.setSessionID("expired");
		Robolectric.buildActivity(AttentionActivity.class).setup();
		// The latest dialog is the waiting view shown while the screen was set up.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertNotNull(waiting);
		await(() -> !waiting.isShowing());
	}

	@Test
	public void lookphoto() throws Exception {
		openAll(PKG + "lookphoto", extras());
	}

	@Test
	public void findphotofile() throws Exception {
		openAll(PKG + "findphotofile", extras());
	}
}
