/*
 * Checks sending gifts from two places: the system gift list, through fetch classes, and the
 * user's backpack screen. The first test sends a gift as a user who has just been created and has
 * no gold, expecting a refusal, then switches to a seeded account. It then checks that the
 * sender's gold dropped by the gift's price and that the receiver's gift list has the gift, the
 * sender and the message. The gold helper reads WealthNum from the user's detail info, and both
 * tests use it or the backpack fetch to confirm what the screens did.
 */
package waco.citylife.android.ui.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.fetch.GetGiftsListFetch;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.GetUserGiftsFetch;
import waco.citylife.android.fetch.SendGiftsFetch;
import waco.citylife.android.ui.activity.more.PersonalGiftActivity;
import waco.citylife.android.ui.activity.more.PersonalGiftFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/**
 * Job: a user picks a gift from the gift list and sends it (SystemGiftFragment): without gold it is refused, else its
 * price in gold is taken; it shows in the receiver's gifts (PersonalGiftFragment).
 */
public class GiftJobTest extends AppTest {

	@Test
	public void sendAndReceive() throws Exception {
		// The receiver is created first so that the second, new user without gold is the one who
		// tries to send.
		UserBean to = loggedIn();
		loggedIn();
		GetGiftsListFetch gifts = new GetGiftsListFetch();
		// The first gift of the returned list is the one sent in both attempts.
		gifts.setParamters(0, 0);
		assertEquals(0, answer(gifts::request));
		GiftBean gift = gifts.getList().get(0);
		SendGiftsFetch refused = new SendGiftsFetch();
		refused.setParams(to.UID, gift.GiftsID, "");
		// A new user has no gold, so any non-zero code is accepted and the exact reason is checked
		// through the error text.
		assertNotEquals(0, answer(refused::request));
		assertEquals("金币不足", refused.getErrorDes());

		UserBean me = login("bob");
		// Gold is read just before sending so the expected value is exact; for example 500 gold
		// and a gift priced 100 must leave 400.
		long gold = gold(me.UID);
		// The nanoTime suffix makes the message unique, so the received gift it appears in is this
		// send.
		String text = "生日快乐" + System.nanoTime();
		SendGiftsFetch send = new SendGiftsFetch();
		send.setParams(to.UID, gift.GiftsID, text);
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		assertEquals(gold - gift.WealthNum, gold(me.UID));
		GetUserGiftsFetch got = new GetUserGiftsFetch();
		got.setParamters(to.UID, 8);
		assertEquals(0, answer(got::request));
		// The first gift in the receiver's list is expected to be this one, which the unique
		// message confirms.
		UserGiftsBean g = got.getList().get(0);
		assertEquals(gift.GiftsID, g.GiftsID);
		assertEquals(gift.GiftsName, g.GiftsName);
		assertEquals(me.UID, g.FromUID);
		assertEquals(me.Nickname, g.FromNickName);
		assertEquals(text, g.Message);
	}

	/** A gift of the user's own backpack, sent from PersonalGiftActivity: it leaves the backpack and the list. */
	@Test
	public void sendFromBackpack() throws Exception {
		login("alice");
		// The extras name the recipient, user 2, and the name shown as the receiver.
		Intent open = new Intent().putExtra("UID", 2).putExtra("toUserName", "阿博");
		PersonalGiftActivity screen = Robolectric.buildActivity(PersonalGiftActivity.class, open).setup().get();
		GridView grid = screen.findViewById(R.id.grid);
		// The seeded backpack holds two gifts, and the grid fills asynchronously.
		await(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		ArrayList<View> send = new ArrayList<View>();
		// The send button of the dialog is found by its text "赠送" in the dialog's view tree, not
		// by an id.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(send, "赠送", View.FIND_VIEWS_WITH_TEXT);
		send.get(0).performClick();
		// The grid drops the sent gift, leaving one.
		await(() -> grid.getAdapter().getCount() == 1);
		PersonalGiftFetch backpack = new PersonalGiftFetch();
		backpack.setParams(0, 16);
		assertEquals(0, answer(backpack::request));
		// The server-side backpack also has one gift left, so the screen's change was not only a
		// view update.
		assertEquals(1, backpack.getList().size());
	}

	/** The user's gold as the detail screens read it. */
	static long gold(int uid) throws Exception {
		GetUserDetailInfo detail = new GetUserDetailInfo();
		detail.setParams(uid);
		assertEquals(0, answer(detail::request));
		// The value is read from the detail info, the same field the detail screens show.
		return detail.getUserDetailInfo().WealthNum;
	}
}
