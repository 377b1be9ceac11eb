package waco.citylife.android.ui.weibotrends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user publishes a dynamic with a photo as DynamicPublishActivity does (the phone's native graphics), and reads it back in his dynamic list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicJobTest extends AppTest {

	@Test
	public void publishAndRead() throws Exception {
		UserBean me = loggedIn();
		String text = "夜跑" + System.nanoTime();
		SendUserDynamicFetch send = new SendUserDynamicFetch();
		// a photo from the gallery, read as DynamicPublishActivity reads it
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		send.addParams(BitmapCompUtil.getBitmapBySampleSize(photo.getPath()), text, null, 0, 0, 0, "N");
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		// PersonalDynamicFragment's list of one user's dynamics
		GetUserDynamicMsgListFetch list = new GetUserDynamicMsgListFetch();
		list.setParams(me.UID, 3, 0, 5, 0, 3);
		assertEquals(0, answer(list::request));
		UserDynamicBean got = list.GetFetchList().get(0);
		assertEquals(send.ID, got.ID);
		assertEquals(me.UID, got.UID);
		assertEquals(text, got.Msg);
		assertEquals(1, got.PicList.size());
	}

	/** A dynamic without a photo, published at a shop, shows in the shop's message board. */
	@Test
	public void textOnlyOnShopBoard() throws Exception {
		loggedIn();
		String text = "打卡" + System.nanoTime();
		SendUserDynamicFetch send = new SendUserDynamicFetch();
		send.addParams(null, text, "11", 0, 0, 1, "N");
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		// opened as ShopPlusInfoFragment opens it
		Intent open = new Intent().putExtra("ShopName", "江边小馆").putExtra("ShopID", 11).putExtra("PageSize", 10);
		ListView list = Robolectric.buildActivity(UserDynamicListActivity.class, open).setup().get().findViewById(R.id.listview);
		await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.text_msg) != null);
		ViewGroup msg = list.getChildAt(0).findViewById(R.id.text_msg);
		assertEquals(text, ((TextView) msg.getChildAt(0)).getText().toString());
	}

	/** The author deletes his own comment on his dynamic in its detail screen; the comment goes, the dynamic stays open. */
	@Test
	public void deleteOwnComment() throws Exception {
		UserBean me = loggedIn();
		SendUserDynamicFetch send = new SendUserDynamicFetch();
		send.addParams(null, "晨跑" + System.nanoTime(), null, 0, 0, 0, "N");
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		SendUserDynamicReviewFetch review = new SendUserDynamicReviewFetch();
		review.setParams(null, String.valueOf(send.ID), "自己顶一下");
		assertEquals(review.getErrorDes(), 0, answer(review::request));
		GetUserDynamicMsgListFetch mine = new GetUserDynamicMsgListFetch();
		mine.setParams(me.UID, 3, 0, 5, 0, 3);
		assertEquals(0, answer(mine::request));
		// opened as UserDynamicListActivity opens it
		Intent open = new Intent().putExtra("DynamicAction", 0).putExtra("JumpFlag", 2)
				.putExtra("DynamicData", mine.GetFetchList().get(0).toString()).putExtra("flag", 2);
		DynamicDetailActivity screen = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
		ListView list = screen.findViewById(R.id.table);
		ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> comments.getCount() == 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3); // 删除评论
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> screen.isFinishing() || comments.getCount() == 0);
		assertFalse("the detail closed as if the dynamic was deleted", screen.isFinishing());
	}
}
