/*
 * Checks chat sending, receiving, deleting, push notifications and photo sending, mostly by
 * switching the logged-in user between sender and receiver. The user most recently created by
 * loggedIn, or named to login, is the one every fetch and screen acts as, so each send happens
 * before the switch to the receiver. Messages reach the receiver through MsgFetch, and push tests
 * send the push service's broadcast and then read the status-bar notification through the helpers
 * at the end. The delete test skips the server and writes rows straight into the local chat table.
 */
package waco.citylife.android.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.fetch.SendMsgFetch;
import waco.citylife.android.fetch.SendMsgFilePostFetch;
import waco.citylife.android.service.ZhiYouPushSetAliasService;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user sends a chat text on the chat screen and a voice message; the other user, logged in, gets both from the message fetch and sees the voice in his chat. */
public class ChatJobTest extends AppTest {

	@Test
	public void sendAndReceive() throws Exception {
		// The receiver is created first and the sender second, so the screen and the voice upload
		// run as the sender.
		UserBean to = loggedIn();
		UserBean from = loggedIn();
		// The nanoTime suffix makes the text unique, so the wait below cannot match a message left
		// over from another test.
		String text = "你好" + System.nanoTime();
		Intent intent = new Intent().putExtra("ID", to.UID).putExtra("NickName", to.Nickname).putExtra("Icon", to.IconPicUrl);
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.msg_content)).setText(text);
		screen.findViewById(R.id.send).performClick();
		ChatAdapter rows = (ChatAdapter) ((ListView) screen.findViewById(R.id.table)).getAdapter();
		// Rows are added asynchronously after the click, so the test polls the adapter's list
		// instead of checking it once.
		await(() -> rows.GetBeanList().stream().anyMatch(m -> text.equals(m.Msg) && m.isSend == 0));
		// a voice message, as ChatActivity.sendVoiceFile sends a recording
		File voice = new File(screen.getCacheDir(), "voice.amr");
		// The file holds only a header line, which is enough for the upload that follows.
		Files.write(voice.toPath(), "#!AMR\n".getBytes());
		SendMsgFilePostFetch send = new SendMsgFilePostFetch();
		// The 7 passed here is the type the receiver later sees as MsgType 7 on the voice message.
		send.addParams("", to.UID, 1, 7, 2, to.Nickname, to.IconPicUrl, voice.getPath(), voice.getPath(), false, 0, 0);
		assertEquals(send.getErrorDes(), 0, answer(send::request));

		login(to.Account);
		List<MsgBean> got = new ArrayList<MsgBean>();
		// Starting from MIN_VALUE means that, if the callback never ran, the check for 0 fails
		// instead of passing by default.
		int[] code = { Integer.MIN_VALUE };
		// as MsgUtil asks for new messages
		new MsgFetch().requestAync((c, list) -> {
			code[0] = c;
			got.addAll(list);
		});
		assertEquals(0, code[0]);
		// Exactly two messages are expected: the text sent on the screen and the voice.
		assertEquals(2, got.size());
		// newest first
		assertEquals(7, got.get(0).MsgType);
		// the voice is kept in the sender's folder under the app's voice folder
		assertEquals(new File(SystemConst.getAbsolutyFilePath(from.UID), got.get(0).MsgID + ".amr").getPath(), got.get(0).FileUrl);
		assertEquals(text, got.get(1).Msg);
		assertEquals(from.UID, got.get(1).FromUID);
		assertEquals(1, got.get(1).MsgType);
		// the receiver's chat with the sender shows the voice message
		Intent back = new Intent().putExtra("ID", from.UID).putExtra("NickName", from.Nickname).putExtra("Icon", from.IconPicUrl);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, back).setup().get();
		ChatAdapter heard = (ChatAdapter) ((ListView) chat.findViewById(R.id.table)).getAdapter();
		// The chat is opened as the receiver with the sender's extras, and the test polls until
		// the voice row from the sender appears.
		await(() -> heard.GetBeanList().stream().anyMatch(m -> m.MsgType == 7 && m.FromUID == from.UID));
	}

	/** In the chat's delete mode a user checks a message, deletes another by a long press, then deletes the checked one. */
	@Test
	public void deleteChecked() throws Exception {
		UserBean from = loggedIn();
		UserBean me = loggedIn();
		// three texts from him, as MsgFetch stores them
		String[] texts = { "一", "二", "三" };
		// The dates 100, 101 and 102 give the three texts a fixed order, so row indexes 0, 1 and 2
		// are "一", "二" and "三".
		for (int i = 0; i < texts.length; i++) {
			MsgBean msg = new MsgBean();
			msg.FromUID = from.UID;
			msg.ToUID = me.UID;
			msg.MsgType = 1;
			msg.Msg = texts[i];
			msg.CreateDate = 100 + i;
			ChatToSingleUserTable.insert(RuntimeEnvironment.getApplication(), msg);
		}
		Intent intent = new Intent().putExtra("ID", from.UID).putExtra("NickName", from.Nickname).putExtra("Icon", from.IconPicUrl);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ChatAdapter rows = (ChatAdapter) ((ListView) chat.findViewById(R.id.table)).getAdapter();
		assertEquals(3, rows.GetBeanList().size());
		// 删除聊天信息 turns on the delete mode; the user checks "二"
		rows.isDelState = true;
		// Index 1 is "二", the row marked for the delete-selected button.
		rows.delArrs.set(1, true);
		// a long press on "一", then 删除信息
		rows.getLongLst(0).onLongClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// After "一" has gone by the dialog and "二" by the checkbox, only "三" should be left in the
		// table.
		chat.findViewById(R.id.del_selected_chat_btn).performClick();
		// The table name is built from both UIDs, so it is the same table that the insert loop
		// filled.
		List<MsgBean> left = ChatToSingleUserTable.searchChat(chat, ChatToSingleUserTable.tableName(me.UID, from.UID));
		assertEquals(1, left.size());
		assertEquals("三", left.get(0).Msg);
	}

	/** A text push makes the app fetch the new chats and show them in the status bar, each push anew. */
	@Test
	public void pushShowsNewChats() throws Exception {
		UserBean to = loggedIn();
		UserBean from = loggedIn();
		// The sender was the last user created, so this message is sent as the sender.
		send(to);
		login(to.Account);
		push();
		// The count in the ticker is the number of unread messages, so it reads 1 after the first
		// push.
		await(() -> "您有1条新消息".equals(shown()));
		login(from.Account);
		send(to);
		login(to.Account);
		push();
		// The first message was never read, so after the second send and push the ticker counts 2,
		// which shows that each push fetches again.
		await(() -> "您有2条新消息".equals(shown()));
	}

	/** The push service failed to register, so XGPushReceiver started the alias service; a text push still shows the new chat. */
	@Test
	public void pushAfterFailedRegister() throws Exception {
		UserBean to = loggedIn();
		// The second user is only needed as the current session when the message is sent.
		loggedIn();
		send(to);
		login(to.Account);
		// A register push with a nonzero errorCode is what makes the receiver start the alias
		// service.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.ACTION_PUSH").putExtra("type", "register").putExtra("errorCode", 1));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		// as the system creates the started service
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<ZhiYouPushSetAliasService> alias = Robolectric.buildService(ZhiYouPushSetAliasService.class, started).create();
		try {
			push();
			await(() -> "您有1条新消息".equals(shown()));
		} finally {
			// Destroying the service in finally ensures it does not outlive the test even if the
			// wait fails.
			alias.destroy();
		}
	}

	/** A picture for the chat that cannot be read: the send button of the photo screen sends nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadablePhotoIsNotSent() throws Exception {
		UserBean to = loggedIn();
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
		Files.write(bad.toPath(), "no picture".getBytes());
		Intent intent = new Intent().putExtra("path", bad.getPath()).putExtra("ToUID", to.UID).putExtra("ToNick", to.Nickname);
		// Native graphics mode makes bitmap decoding real, so the text file with a .jpg name fails
		// to decode as a picture.
		CameraPhotoProcessActivity screen = Robolectric.buildActivity(CameraPhotoProcessActivity.class, intent).setup().get();
		screen.findViewById(R.id.finish_btn).performClick();
		// A null here means the send button started no screen for the unreadable file.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** Sends a chat text as ChatActivity does. */
	private static void send(UserBean to) throws InterruptedException {
		SendMsgFetch fetch = new SendMsgFetch();
		// Type 1 marks a text, matching the MsgType that the receive test expects for texts.
		fetch.setParams(to.UID, "在吗", to.Nickname, to.IconPicUrl, null, 0d, 0d, 1, false, 0, 0);
		assertEquals(fetch.getErrorDes(), 0, answer(fetch::request));
	}

	/** A pass-through message from the push service, as XGPushBaseReceiver takes it. */
	private static void push() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.ACTION_PUSH").putExtra("type", "text"));
	}

	/**
	 * Returns the ticker text of the notification posted under the id that MyReceiver uses for
	 * user messages, or null if none is posted.
	 */
	private static String shown() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// MyReceiver's id for a message from a user
		Notification shown = shadowOf(manager).getNotification(R.id.about);
		// Converting with String.valueOf lets the caller compare the CharSequence ticker against a
		// plain string.
		return shown == null ? null : String.valueOf(shown.tickerText);
	}
}
