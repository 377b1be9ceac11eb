package waco.citylife.android.ui.shops;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.manifest.ActivityData;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.findphotofile.ImageItem;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.hi.ActivitiesTest;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.video.edit.VideoCutActivity;
import waco.citylife.hi.video.find.VideoFileGridActivity;

/**
 * Opens the shop, map, trends, video, QQ and loose screens with the extras their callers give,
 * with a user logged in as the app does it.
 */
public class ShopActivitiesTest extends ActivitiesTest {

	/**
	 * Package prefixes of fully qualified activity names, as the manifest and the extras map both
	 * use them.
	 */
	private static final String ACT = "waco.citylife.android.ui.activity.";
	private static final String SHOPS = "waco.citylife.android.ui.shops.";
	private static final String TRENDS = "waco.citylife.android.ui.weibotrends.";
	private static final String VIDEO = "waco.citylife.hi.video.";

	/**
	 * launch installs the city database before a fresh user is registered and logged in.
	 */
	@Before
	public void login() throws Exception {
		launch();
		loggedIn();
	}

	/** A shop as the shop fetches give it (the server's first shop). */
	private static ShopBean shop() {
		// ALat and ALng of this shop are reused as coordinates by the map, nearby and publish
		// screens below.
		return ShopBean.get("{\"ShopID\":11,\"ShopType\":1,\"ShopName\":\"江边小馆\",\"Address\":\"外滩中山东一路 1 号\","
				+ "\"ShopTypeIDList\":\"1\",\"StarNum\":4,\"HotNum\":120,\"AvgPrice\":88,\"Tel\":\"021-60000011\","
				+ "\"ZoneID\":310100,\"ALat\":31.2397,\"ALng\":121.4905,\"Keyword\":\"本帮菜\",\"ShopHours\":\"10:00-22:00\"}");
	}

	/**
	 * Maps an activity's full class name to a new Intent and returns it so extras can be chained;
	 * a second put for the same name replaces the first.
	 */
	private static Intent put(Map<String, Intent> m, String name) {
		Intent i = new Intent();
		m.put(name, i);
		return i;
	}

	private Map<String, Intent> extras() throws Exception {
		Map<String, Intent> m = new HashMap<String, Intent>();
		ShopBean shop = shop();
		// The logged-in user's ID, passed as ShopID to PersonDynamicListActivity below.
		int me = UserSessionManager.getUserID(RuntimeEnvironment.getApplication());

		// 地图
		put(m, "waco.citylife.android.gaodemap.ShopLocationRountActivity").putExtra("shopbean", shop).putExtra("type", 3);
		// A walk path of one step; endPoint is the shop's own coordinates.
		put(m, "waco.citylife.android.gaodemap.ShopLocationRounItemActivity")
				.putExtra("Path", new WalkPath(1200f, 900L, new ArrayList<WalkStep>(Arrays.asList(new WalkStep("中山东一路")))))
				.putExtra("type", 3).putExtra("startPoint", new LatLonPoint(31.2304, 121.4737))
				.putExtra("endPoint", new LatLonPoint(shop.ALat, shop.ALng));
		// returnUrl carries its key=value pairs after '#', each ended by '&'.
		put(m, "waco.citylife.android.qqlog.QQReturnActivity").putExtra("returnUrl",
				"anyeds://qq.com#access_token=A1B2C3&expires_in=7776000&openid=O1&");

		// ui.activity
		put(m, ACT + "ShopListByTypeActivity").putExtra("TYPE", 5).putExtra("title", "本地特色");
		put(m, ACT + "TextShowActivity").putExtra("ToTitle", "产品介绍").putExtra("ShopDesc", "城市生活指南");
		// times is in seconds: milliseconds divided by 1000.
		put(m, ACT + "Time2Activity").putExtra("flag", 1).putExtra("times", System.currentTimeMillis() / 1000);
		put(m, ACT + "a.OrderCommentActivity").putExtra("UID", 2);
		put(m, ACT + "webpager.WebViewActivity").putExtra("mUrl", "http://app.example/manager/vipintro.html")
				.putExtra("Title", "会员中心");

		// 商户
		put(m, SHOPS + "AddShopImpressActivity").putExtra("ShopID", 11).putExtra("ShopType", 1);
		put(m, SHOPS + "FuzzySearchShopActivity").putExtra("flag", 123);
		put(m, SHOPS + "FuzzyShopFilterActivity").putExtra("KEY", "小馆").putExtra("title", "搜索结果")
				.putExtra("ZONE", 310100).putExtra("flag", 123).putExtra("SearchByKey", true);
		put(m, SHOPS + "MyFeelingActivity").putExtra("ShopID", 11);
		put(m, SHOPS + "NearLocationMapActivity").putExtra("Title", "附近商户");
		put(m, SHOPS + "NearShopActivity").putExtra("ALat", shop.ALat).putExtra("ALng", shop.ALng).putExtra("ShopID", 11);
		put(m, SHOPS + "PhotoGalleryActivity").putExtra("SHOP_ID", 11).putExtra("PositionId", 0);
		ShopBean preview = new ShopBean();
		preview.ShopName = "新开小店";
		preview.Address = "徐汇区衡山路 20 号";
		preview.Tel = "021-60000099";
		preview.ShopDesc = "小店";
		preview.ShopType = 1;
		preview.ZoneID = 310100;
		preview.startTime = "09:00";
		preview.endTime = "21:00";
		preview.isPreView = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable("PreViewData", preview);
		// PreviewShopDetailActivity takes the shop as a Serializable in a bundle under
		// PreViewData; isPreView = 1 marks it as a preview.
		put(m, SHOPS + "PreviewShopDetailActivity").putExtras(bundle);
		put(m, SHOPS + "ShopAllContactActivity").putExtra("ShopId", 11);
		put(m, SHOPS + "ShopContributionActivity").putExtra("shopid", 11);
		put(m, SHOPS + "ShopDesActivity").putExtra("ToTitle", "商户简介").putExtra("ShopID", 11).putExtra("ShopType", 1);
		put(m, SHOPS + "ShopDetailActivity").putExtra("SHOP_ID", 11);
		put(m, SHOPS + "ShopFilterActivity").putExtra("TYPE", 1).putExtra("title", "美食").putExtra("Parent", true)
				.putExtra("KEY", "");
		put(m, SHOPS + "ShopFilterMapActivity").putExtra("mKey", "").putExtra("mZone", 310100).putExtra("mShopType", 1)
				.putExtra("ChildTypeTag", 0).putExtra("mOrder", 0).putExtra("mOrderString", "").putExtra("haveRequestPage", 1)
				.putExtra("groupID", 0);
		put(m, SHOPS + "ShopPhotoActivity").putExtra("ID", 11);
		// 由列表或详情页放进内存池，再打开的页面
		CacheDataPools.put(ShopFilterMapActivity.class.getSimpleName(), new ArrayList<ShopBean>(Arrays.asList(shop)));
		CacheDataPools.put(ShopLocationActivity.class.getSimpleName(), new ArrayList<ShopBean>(Arrays.asList(shop)));
		CacheDataPools.put(ReportCorrLbsWithShopActivity.class.getSimpleName(), shop);

		// 动态
		UserDynamicBean dynamic = new UserDynamicBean();
		dynamic.ID = 5001;
		dynamic.UID = 2;
		dynamic.Nickname = "阿博";
		dynamic.Msg = "外滩夜跑";
		dynamic.ShopID = 11;
		dynamic.ShopName = shop.ShopName;
		dynamic.Address = shop.Address;
		dynamic.CreateDate = System.currentTimeMillis();
		dynamic.longID = 5001L;
		// DynamicData, and info at WeiboUserDetailInfoActivity, carry the bean's toString form,
		// not the bean.
		put(m, TRENDS + "DynamicDetailActivity").putExtra("DynamicAction", 0).putExtra("DynamicData", dynamic.toString())
				.putExtra("flag", 4);
		put(m, TRENDS + "DynamicGetLovePeopleActivity").putExtra("dynamicid", 5001).putExtra("MisQuan", true);
		// ShopID goes as a String here, as ZONE does for SearchShop2ActionActivity; elsewhere both
		// are ints. An extra keeps the type it was put with.
		put(m, TRENDS + "DynamicPublishActivity").putExtra("hasBitmapData", false).putExtra("ShopID", "11")
				.putExtra("ShopName", shop.ShopName).putExtra("isComeFromShop", true).putExtra("SaveShopPic", 0)
				.putExtra("ForceUpload", "N").putExtra("LAT", shop.ALat).putExtra("LNG", shop.ALng);
		put(m, TRENDS + "PersonDynamicListActivity").putExtra("DynamicType", 3).putExtra("ShopID", me).putExtra("PageSize", 5);
		put(m, TRENDS + "SearchShop2ActionActivity").putExtra("KEY", "").putExtra("ZONE", "310100").putExtra("TYPE", 1)
				.putExtra("Parent", true);
		put(m, TRENDS + "UserDynamicListActivity").putExtra("ShopName", shop.ShopName).putExtra("ShopID", 11)
				.putExtra("PageSize", 10);
		put(m, TRENDS + "WeiboUserDetailInfoActivity").putExtra("info", dynamic.toString());
		put(m, TRENDS + "ZoomGalleryActivity").putExtra("Url", "http://api.example/File/shop11.jpg");

		// 视频：录好的一段视频文件
		File dir = new File(VideoCutActivity.SDPATH);
		dir.mkdirs();
		// The timestamp gives each run its own file name in SDPATH.
		File video = new File(dir, "recording" + System.currentTimeMillis() + ".mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[2048]);
		}
		// Robolectric decodes no media: its retriever and player are told the file's length and frames
		String path = video.getAbsolutePath();
		// Duration 8000 ms; frames at every whole second from 0 to 8 s, in microseconds: 9 frames,
		// the last at 8,000,000.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
		Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.RGB_565);
		for (long s = 0; s <= 8; s++) {
			ShadowMediaMetadataRetriever.addFrame(path, s * 1000 * 1000, frame);
		}
		// The player gets the same 8000 ms duration, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
		VideoDetalis details = new VideoDetalis();
		details.setID(41);
		details.setUID(2);
		details.setNickName("阿博");
		details.setMsg("夜跑外滩");
		details.setVideoUrl("http://api.example/File/v41.mp4");
		details.setVideoCoverUrl("http://api.example/File/v41.jpg");
		details.setVideoTime(12);
		details.setCreateDate(String.valueOf(System.currentTimeMillis()));
		details.setPicWidth("480");
		details.setPicHeight("480");
		details.setPlayNum(9);
		Bundle videoBundle = new Bundle();
		videoBundle.putSerializable("get_video_details", details);
		put(m, VIDEO + "VideoDetailActivity").putExtra("MsgUrl", "41").putExtras(videoBundle);
		put(m, VIDEO + "VideoGuardListActivity").putExtra("DynamicID", 41L);
		put(m, VIDEO + "VideoListActivity").putExtra("ActionType", 5).putExtra("Title", "热门");
		put(m, VIDEO + "checkvideo.ReportVideoActivity").putExtra("ToUID", 2).putExtra("ReportType", 1).putExtra("ObjectID", "41");
		put(m, VIDEO + "edit.VideoCutActivity").putExtra("FilePath", path);
		// Count 8 matches the 8 s length given to the retriever and player; VideoPublishActivity
		// below gets the same.
		put(m, VIDEO + "edit.VideoEditActivity").putExtra("FilePath", path).putExtra("Count", 8);
		ImageItem item = new ImageItem();
		item.imageId = "1";
		item.imagePath = path;
		item.duration = 8000;
		// The null extras are cast to String to pick the String overload of putExtra, because a
		// bare null is ambiguous there.
		put(m, VIDEO + "find.VideoOfImageGridActivity").putExtra("HavaPic", true).putExtra("ShopID", (String) null)
				.putExtra("CircleType", (String) null)
				.putExtra(VideoFileGridActivity.EXTRA_IMAGE_LIST, (Serializable) new ArrayList<ImageItem>(Arrays.asList(item)));
		put(m, VIDEO + "minevideo.MineVideoActivity").putExtra("UID", 2).putExtra("mVideoUID", 2)
				.putExtra("mVideoNickName", "阿博");
		put(m, VIDEO + "recoder.VideoPublishActivity").putExtra("FilePath", path).putExtra("count", 8)
				.putExtra("Moment", 0);
		return m;
	}

	@Test
	public void openShopScreens() throws Exception {
		Map<String, Intent> extras = extras();
		// Each prefix is opened on its own, so one failing group does not hide the others.
		List<String> prefixes = new ArrayList<String>(Arrays.asList(SHOPS, "waco.citylife.android.gaodemap.", TRENDS,
				"waco.citylife.hi.", "waco.citylife.android.qqlog.", ACT + "a.", "waco.citylife.android.table.",
				ACT + "shopmanager.", ACT + "webpager."));
		// the activities directly in ui.activity, but LoadingActivity and CityLifeActivity (the lead's)
		AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
		// Every activity directly in ui.activity becomes its own prefix: no '.' after ACT means no
		// subpackage, and a bare ACT prefix would also match all the subpackages.
		for (ActivityData data : manifest.getActivityDatas().values()) {
			String name = data.getName();
			if (name.startsWith(ACT) && name.indexOf('.', ACT.length()) < 0 && !name.equals(ACT + "LoadingActivity")
					&& !name.equals(ACT + "CityLifeActivity")) {
				prefixes.add(name);
			}
		}
		List<String> failed = new ArrayList<String>();
		// An AssertionError from one prefix is kept so the remaining prefixes still run; the final
		// assertion lists every failure.
		for (String prefix : prefixes) {
			try {
				openAll(prefix, extras);
			} catch (AssertionError e) {
				failed.add(e.getMessage());
			}
		}
		assertTrue(String.join("\n", failed), failed.isEmpty());
	}
}
