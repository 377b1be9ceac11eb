package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.more.FeedbackActivity;
import waco.citylife.android.ui.activity.more.MoreMoreActivity;
import waco.citylife.android.ui.activity.more.RecentVisitorActivity;
import waco.citylife.android.ui.activity.more.SettingActivity;
import waco.citylife.hi.R;
import waco.citylife.hi.video.checkvideo.CheckVideoActivity;

/**
 * 我的Fragment：我的主页（未登录时为登录）、最近访客、审核视频、意见反馈、设置、更多
 */
public class YedsMeFragment extends Fragment implements View.OnClickListener {
	public static YedsMeFragment newinstance() {
		YedsMeFragment pf = new YedsMeFragment();
		Bundle bundle = new Bundle();
		// The arguments bundle is empty; nothing is read from it.
		pf.setArguments(bundle);
		return pf;
	}

	Context mContext;
	View page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		page = inflater.inflate(R.layout.yeds_me_page, null);
		// Every id here needs a case in onClick or it falls to default and opens login;
		// my_ly_unlogin relies on that default.
		int[] rows = { R.id.my_ly, R.id.my_ly_unlogin, R.id.more_visiter_ly, R.id.me_video_rly,
				R.id.my_more_feedback, R.id.me_setting_rly, R.id.more_ly };
		for (int id : rows) {
			page.findViewById(id).setOnClickListener(this);
		}
		return page;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录或退出后回到本页，显示对应的一行
		boolean login = UserSessionManager.isLogin();
		// Runs on every resume, after onCreateView has set page, so the row tracks login changes
		// made on other pages.
		page.findViewById(R.id.my_ly).setVisibility(login ? View.VISIBLE : View.GONE);
		page.findViewById(R.id.my_ly_unlogin).setVisibility(login ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Class<?> destination;
		switch (v.getId()) {
		case R.id.my_ly:
			destination = DetailInfoActivity.class;
			break;
		case R.id.more_visiter_ly:
			destination = RecentVisitorActivity.class;
			break;
		case R.id.me_video_rly:
			destination = CheckVideoActivity.class;
			break;
		case R.id.my_more_feedback:
			destination = FeedbackActivity.class;
			break;
		case R.id.me_setting_rly:
			// Settings and More open without a login check.
			startActivity(new Intent(mContext, SettingActivity.class));
			return;
		case R.id.more_ly:
			startActivity(new Intent(mContext, MoreMoreActivity.class));
			return;
		default:
			destination = LoginActivity.class;
			break;
		}
		// 需要用户的页面，未登录时先去登录
		if (UserSessionManager.isLogin()) {
			startActivity(new Intent(mContext, destination));
		} else {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
	}
}
