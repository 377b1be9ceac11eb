/*
 * Shows a four-column grid of gifts and sends the tapped gift, with a typed message, to one user.
 * newinstance stores the target uid, nickname and a flag in the arguments, and onCreate reads them
 * back. Only flag 1 loads the grid when the view is built; any other value waits for
 * ReSetAdapterData to pick a gift type and load it. Tapping a gift opens a dialog, and its button
 * sends the request and closes the dialog straight away; a toast reports the result.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.brabetix.util.ClickUtil;

import java.util.List;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.fetch.SendGiftsFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.tools.EditContentDailog;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SystemGiftFragment extends BaseFrament {

	View mView;

	GiftFragmentAdapter mAdapter;
	private int UID;
	Dialog dlg;
	private Context mContext;
	int displayHight;
	Button backButton;
	Button mButton;
	EditContentDailog mEditDialog;

	String toUserName = "";
	int mFlag = 0;// 第一次默认为0

	/**
	 * Arguments are used so the values survive the fragment being recreated.
	 */
	public static SystemGiftFragment newinstance(int uid, String nickname,
			int flag) {
		SystemGiftFragment gf = new SystemGiftFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		bd.putInt("flag", flag);
		bd.putString("nickname", nickname);
		gf.setArguments(bd);
		return gf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		UID = getArguments().getInt("uid");
		mFlag = getArguments().getInt("flag");
		toUserName = getArguments().getString("nickname");
		int unidDip = getResources().getDimensionPixelSize(
				R.dimen.image_detail_pager_margin);
		// Gives a cell height of a quarter of the screen height minus the margin, less 12. For
		// example, a height of 1280 and a margin of 80 give 1200 / 4 - 12 = 288.
		displayHight = (getActivity().getWindowManager().getDefaultDisplay()
				.getHeight() - unidDip) / 4 - 12;
		mAdapter = new GiftFragmentAdapter(getActivity(), displayHight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.sys_gift_fragment_page,
				container, false);
		initGridView(mView);
		return mView;
	}

	/**
	 * Relies on onCreate having created mAdapter; it changes the gift type and reloads.
	 */
	public void ReSetAdapterData(int giftType) {
		mAdapter.ResetGiftType(giftType);
		mAdapter.doRequest();
	}

	public void initGridView(View view) {
		GridView appPage;

		appPage = (GridView) view.findViewById(R.id.gifts_gridview);
		appPage.setAdapter(mAdapter);
		appPage.setNumColumns(4);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Ignores a tap that comes too soon after the last one, so a fast double tap opens
				// a single dialog.
				if (!ClickUtil.isFastDoubleClick()) {
					SendGift(mAdapter.getList().get(position),
							mAdapter.getList().get(position).GiftsName);

				}

			}
		});
		// With any flag other than 1 the grid stays empty until ReSetAdapterData is called.
		if (mFlag == 1) {
			mAdapter.doRequest();
		}

	}

	private void SendGift(final GiftBean bean, String GiftName) {
		String dlgMsg = "你想对" + toUserName + "说:";
		dlg = MMAlert.showSendGiftAlert(mContext, dlgMsg, bean, imageLoader,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message field is looked up in the dialog when the button is tapped,
						// and its text may be empty.
						EditText mEdit = (EditText) dlg
								.findViewById(R.id.editText1);
						String msg = mEdit.getText().toString();
						msg.equals("");
						final SendGiftsFetch sendGiftFetch = new SendGiftsFetch();
						sendGiftFetch.setParams(UID, bean.GiftsID, msg);
						sendGiftFetch.request(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Code 0 and unlisted codes both show the server's description;
								// code -5 shows a fixed prompt instead.
								if (msg.what == 0) {

									ToastUtil.show(mContext, "" + sendGiftFetch.getErrorDes(), 0);
								} else if (msg.what == -5) {
									ToastUtil.show(mContext, "喜欢？那就支持Ta的视频吧！", 0);
								}else {
									ToastUtil.show(mContext,
											"" + sendGiftFetch.getErrorDes(), 0);
								}
							}
						});
						// Dismissed without waiting for the reply; the toast appears later when
						// the handler runs.
						dlg.dismiss();
					}
				});
	}

	/**
	 * A simple pager over a fixed list of views, where each page's key object is its own view.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<View> views;

		public ViewPagerAdapter(List<View> views2) {
			this.views = views2;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so pager state is not restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
