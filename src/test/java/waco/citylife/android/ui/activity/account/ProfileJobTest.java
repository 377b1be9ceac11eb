package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import android.graphics.Bitmap;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.fetch.UpLoadUserPic;
import waco.citylife.hi.AppTest;

/** Job: a user edits his profile, uploads an album picture and binds a phone as his profile screens do, and reads them back. */
public class ProfileJobTest extends AppTest {

	@Test
	public void editAlbumAndPhone() throws Exception {
		UserBean me = loggedIn();
		// MyDetailIndexFragment.saveInfo after picking profession 2, salary 3, marital 1
		EditInfoFetch edit = new EditInfoFetch();
		// 2, 3 and 1 are the profession, salary and marital IDs; their names are checked below.
		edit.addParams(me.Nickname, "夜跑", 1990, 310100, 1, 1, me.Sex, "1", 2, 3, 1);
		assertEquals(edit.getErrorDes(), 0, answer(edit::request));
		GetUserDetailInfo detail = new GetUserDetailInfo();
		detail.setParams(me.UID);
		assertEquals(0, answer(detail::request));
		UserDetailBean info = detail.getUserDetailInfo();
		assertEquals("IT/互联网", info.ProfessionName);
		assertEquals("10万-20万", info.SalaryName);
		assertEquals("单身", info.MaritalName);

		// DetailInfoActivity uploads, MyDetailGalleryFragment lists
		File file = File.createTempFile("album", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 8×8 JPEG, so the upload carries valid image bytes.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		UpLoadUserPic up = new UpLoadUserPic();
		up.addParams(file.getPath());
		assertEquals(0, answer(up::request));
		GetUserPicFetch pics = new GetUserPicFetch();
		pics.setParams(me.UID, 1, 9);
		assertEquals(0, answer(pics::request));
		// The newly uploaded picture is expected first in the list.
		UserPicBean pic = pics.getList().get(0);
		assertNotNull(pic);
		assertTrue(pic.SmallPicUrl.endsWith(".jpg"));

		// BindTelphoneActivity: code, then bind
		String tel = "139" + String.format("%08d", me.UID);
		GetBindTelCodeFetch code = new GetBindTelCodeFetch();
		code.setParams(tel, 0);
		assertEquals(0, answer(code::request));
		BindTelFetch bind = new BindTelFetch();
		// The code is read back from server.ApiServer for this number.
		bind.setParams(tel, server.ApiServer.smsCode(tel), 0);
		assertEquals(bind.getErrorDes(), 0, answer(bind::request));
		// Logging in by phone number proves the binding, and the UID check confirms it is the same
		// user.
		assertEquals(tel, login(tel).Tel);
		assertEquals(me.UID, UserSessionManager.getUserInfo().UID);
	}
}
