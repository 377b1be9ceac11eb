/*
 * Grid of extra chat actions shown inside the chat screen. Grid position selects the action:
 * faces, pick photo, take photo, send location or send gift. newInstance stores the recipient id
 * and name as arguments, and onCreate reads them back. onActivityCreated borrows the
 * ImageCropHelper from the hosting ChatActivity and then builds the grid. The location screen is
 * started from the hosting activity, so its result goes there and not to this fragment.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.ui.activity.friend.GiftsListActivity;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.hi.R;

public class ChatActionFragment extends Fragment {

	private final static String TAG = "ChatActionFragment";
	/**
	 * Same number that AddChatLocaMarkActivity sets as its result code.
	 */
	private final int GET_LOCATION_REQUEST_CODE = 12355;
	View view;
	Context mContext;
	ImageCropHelper mPicFetch;
	int toID = 0;
	String name = "";

	public ChatActionFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.chat_action_page, container, false);
		return view;
	}

	/**
	 * Build the fragment this way: onCreate reads getArguments() without a null check, and the
	 * plain constructor sets no arguments.
	 */
	public final static ChatActionFragment newInstance(int uid, String UserName) {
		ChatActionFragment f = new ChatActionFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("toUid", uid);
		bdl.putString("toUserName", UserName);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		toID = getArguments().getInt("toUid");
		name = getArguments().getString("toUserName");

	}

	private void initViews(View rootView) {
		LogUtil.v(TAG, "onCreateView");
		GridView mGridView = (GridView) view.findViewById(R.id.navigation_list);
		// Pixel size of each action image, read from a dimension resource.
		int disWidth = mContext.getResources().getDimensionPixelSize(R.dimen.chat_nav_image_hight);
		NavChatActionAdapter mAdapter = new NavChatActionAdapter(mContext, disWidth);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SetGridViewOnClickListener(parent, view, position, id);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.v(TAG, "onactivitycreated");
		// mPicFetch is only set when the host is a ChatActivity; positions 1 and 2 call it with no
		// null check.
		if (ChatActivity.class.isInstance(getActivity())) {
			mPicFetch = ((ChatActivity) getActivity()).getImageCropHelper();
		}
		initViews(view);
	}

	public void SetGridViewOnClickListener(AdapterView<?> parent, View view, int pos, long id) {
		// Positions 0 to 4 are handled; any other position does nothing.
		switch (pos) {
			case 0:
				initFaceFragment();
				break;
			case 1:
				mPicFetch.pickPhoto();
				break;
			case 2:
				mPicFetch.doTakePhoto();
				break;
			case 3:
				SendMyLocation();
				break;
			case 4:
				// 礼物
				SendGiftToSomeOne();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only logged here; location results go to the hosting activity instead.
		LogUtil.e(TAG, " 聊天的拓展功能result" + resultCode + " requestcode " + requestCode);
	}

	private void initFaceFragment() {
		// Looks up views in the host activity's layout to switch input from voice to text. It then
		// replaces the actionbar_ly container with the face panel.
		Button showVoBtn = (Button) this.getActivity().findViewById(R.id.show_vo_btn);
		Button mVoiceBtn = (Button) this.getActivity().findViewById(R.id.voice_button);
		RelativeLayout editVLy = (RelativeLayout) this.getActivity().findViewById(R.id.editv_ly);
		showVoBtn.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
		mVoiceBtn.setVisibility(View.GONE);
		editVLy.setVisibility(View.VISIBLE);
		Fragment newFragment = new ChatFaceFragment();
		FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.actionbar_ly, newFragment);
		// Unlike commit(), this does not throw if the host's state is already saved, but the
		// change can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	private void SendMyLocation() {
		Intent intent = new Intent(mContext, AddChatLocaMarkActivity.class);
		intent.putExtra("IS_USER_LOC", true);
		intent.putExtra("Title", "我的位置");
		// Started from the activity, so the 12355 result reaches the activity's onActivityResult.
		this.getActivity().startActivityForResult(intent, GET_LOCATION_REQUEST_CODE);
		// 返回地址信息
	}

	public void SendGiftToSomeOne() {
		Intent intent = new Intent(this.getActivity(), GiftsListActivity.class);
		// The gift list receives the recipient's id and name taken from this fragment's arguments.
		intent.putExtra("UID", toID);
		intent.putExtra("toUserName", name);
		this.getActivity().startActivity(intent);
	}
}
