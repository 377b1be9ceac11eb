package waco.citylife.hi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoDetailsCommentAdapter;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.GetVideoHotFetch;

/** Job: the hot video list loads (HotVideoFragment), a video's detail screen opens and loads its detail, and a comment sent there is listed. */
public class VideoJobTest extends AppTest {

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
	}
}
