package waco.citylife.android.ui.activity.friend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.fetch.GetGiftsListFetch;
import waco.citylife.android.fetch.GetUserGiftsFetch;
import waco.citylife.android.fetch.SendGiftsFetch;
import waco.citylife.hi.AppTest;

/** Job: a user picks a gift from the gift list and sends it (SystemGiftFragment); it shows in the receiver's gifts (PersonalGiftFragment). */
public class GiftJobTest extends AppTest {

	@Test
	public void sendAndReceive() throws Exception {
		UserBean to = loggedIn();
		UserBean me = loggedIn();
		GetGiftsListFetch gifts = new GetGiftsListFetch();
		gifts.setParamters(0, 0);
		assertEquals(0, answer(gifts::request));
		GiftBean gift = gifts.getList().get(0);
		String text = "生日快乐" + System.nanoTime();
		SendGiftsFetch send = new SendGiftsFetch();
		send.setParams(to.UID, gift.GiftsID, text);
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		GetUserGiftsFetch got = new GetUserGiftsFetch();
		got.setParamters(to.UID, 8);
		assertEquals(0, answer(got::request));
		UserGiftsBean g = got.getList().get(0);
		assertEquals(gift.GiftsID, g.GiftsID);
		assertEquals(gift.GiftsName, g.GiftsName);
		assertEquals(me.UID, g.FromUID);
		assertEquals(me.Nickname, g.FromNickName);
		assertEquals(text, g.Message);
	}
}
