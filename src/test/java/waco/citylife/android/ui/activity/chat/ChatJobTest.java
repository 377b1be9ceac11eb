package waco.citylife.android.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user sends a chat text on the chat screen; the other user, logged in, gets it from the message fetch. */
public class ChatJobTest extends AppTest {

	@Test
	public void sendAndReceive() throws Exception {
		UserBean to = loggedIn();
		UserBean from = loggedIn();
		String text = "你好" + System.nanoTime();
		Intent intent = new Intent().putExtra("ID", to.UID).putExtra("NickName", to.Nickname).putExtra("Icon", to.IconPicUrl);
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.msg_content)).setText(text);
		screen.findViewById(R.id.send).performClick();
		ChatAdapter rows = (ChatAdapter) ((ListView) screen.findViewById(R.id.table)).getAdapter();
		await(() -> rows.GetBeanList().stream().anyMatch(m -> text.equals(m.Msg) && m.isSend == 0));

		login(to.Account);
		List<MsgBean> got = new ArrayList<MsgBean>();
		int[] code = { Integer.MIN_VALUE };
		// as MsgUtil asks for new messages
		new MsgFetch().requestAync((c, list) -> {
			code[0] = c;
			got.addAll(list);
		});
		assertEquals(0, code[0]);
		assertEquals(1, got.size());
		assertEquals(text, got.get(0).Msg);
		assertEquals(from.UID, got.get(0).FromUID);
		assertEquals(1, got.get(0).MsgType);
	}
}
