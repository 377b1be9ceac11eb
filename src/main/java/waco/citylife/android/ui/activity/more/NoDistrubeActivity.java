/*
 * Screen for a user's do-not-disturb hours. It loads the status and hour range from the server,
 * shows them beside an on/off switch, and lets the user pick start and end hours from a list
 * dialog. Changes go back to the server when the switch is slid or the back button is pressed, and
 * each save is also written to SharePrefs. UI changes are routed through mHandler by message code,
 * and the start and end hours are kept as ints from which the labels are rebuilt.
 */
package waco.citylife.android.ui.activity.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.UserNofazeBean;
import waco.citylife.android.fetch.GetUserNoFazeByUserIdFetch;
import waco.citylife.android.fetch.UserNoFazeChangeStatusFatch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.newview.SlipSwitchBtn;
import waco.citylife.android.ui.activity.newview.SlipSwitchBtn.OnSwitchListener;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class NoDistrubeActivity extends BaseActivity {
	LinearLayout timeLy;
	TextView startTime;
	TextView endTime;
	TextView atituText;
	SlipSwitchBtn mSlipBtn;
	RelativeLayout slipLy;
	UserNoFazeChangeStatusFatch mModFetch;
	UserNofazeBean mBean;
	Dialog dlg;
	/**
	 * Current switch state; modifyStatus sends it as "Y" or "N", and setNoDistrubPrefs stores it.
	 */
	boolean nSlipStatus = false;
	
	/**Handler msg filed*/
	final int ACTION_PICK_START_TIME = 1;//点击开始时间后 获取数据展示数据选择器
	final int ACTION_PICK_END_TIME = 2;//点击结束时间后 获取数据展示数据选择器
	final int ACTION_REFSH_VIEW = 3;//获取状态后刷新视图
	/**
	 * Only this action makes slipCtrlLinearLayout push the new state to the server; the first-load
	 * action updates the view without a server call.
	 */
	final int ACTION_SLIP_SLIPBTN = 4;//滑动滑动按钮后，刷新视图 需要和云端同步
	final int ACTION_FIRST_LOAD_SET_SLIPBTN_STATUS = 5;//页面第一次加载完成 根据获取状态setslip
	final int ACTION_TOAST_ERRORINFO = 6;//提示异常信息
	
	String errorInfo = "";
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// When a time is picked, the label takes the preformatted mStartTime or mEndTime
			// string; when status arrives, the labels are rebuilt from the int hours instead.
			switch (msg.what) {
			case ACTION_PICK_START_TIME:
				startTime.setText(mStartTime);
				break;
			case ACTION_PICK_END_TIME:
				endTime.setText(mEndTime);
				break;
			case ACTION_REFSH_VIEW://修改时间按钮2端的显示
				// Any Status other than "Y" turns the switch off and leaves the hours at their
				// defaults or last picks, so only the off flag reaches the prefs.
				if (mBean.Status.equals("Y")) {
					mSlipBtn.setSwitchState(true);
					slipCtrlLinearLayout(true, ACTION_FIRST_LOAD_SET_SLIPBTN_STATUS);
					
					mIntStartTime = mBean.StartTime;
					mIntEndTime = mBean.EndTime;
					startTime.setText(mIntStartTime + ":00");
					
					// A start at or after the end means the range crosses midnight, e.g. 23 to 8
					// shows "次日:8:00".
					if (mIntStartTime >= mIntEndTime) {
						endTime.setText("次日:" + mIntEndTime + ":00");
					}else {
						endTime.setText(mIntEndTime + ":00");
					}
					
				}else {
					mSlipBtn.setSwitchState(false);
					slipCtrlLinearLayout(false, ACTION_FIRST_LOAD_SET_SLIPBTN_STATUS);
				}
				setNoDistrubPrefs(nSlipStatus, mIntStartTime, mIntEndTime);
				break;
			case ACTION_TOAST_ERRORINFO:
				ToastUtil.show(mContext, errorInfo, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};
	/**Handler msg filed ended*/
	
	int mIntStartTime = 23;
	int mIntEndTime = 8;
	String mStartTime = "";
	String mEndTime = "";
	String dateYear;
	String dateHour;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_distrub_page);
		initTitle("勿扰时段");
		initViews();
	}
	/**
	 * 初始化页面
	 */
	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current switch state and hours are sent before closing, so hours picked
				// without sliding the switch are still saved.
				modifyStatus();
				finish();
			}
		});
		
		slipLy = (RelativeLayout) findViewById(R.id.slip_ly);
		mSlipBtn = (SlipSwitchBtn) findViewById(R.id.slip_btn);
		mSlipBtn.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				NoDistrubeActivity.this.slipCtrlLinearLayout(isSwitchOn, ACTION_SLIP_SLIPBTN);
			}
		});
		timeLy = (LinearLayout) findViewById(R.id.time_ly);
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		atituText = (TextView) findViewById(R.id.atitu_text);
		
		/**下拉框处理*/
		RelativeLayout startLy = (RelativeLayout) findViewById(R.id.start_rly);
		startLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoDistrubeActivity.this.pickTime(ACTION_PICK_START_TIME);
			}
		});
		RelativeLayout endLy = (RelativeLayout) findViewById(R.id.end_rly);
		endLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoDistrubeActivity.this.pickTime(ACTION_PICK_END_TIME);
			}
		});
		//获取勿扰状态
		getStatus();
		//创建状态修改的Fetcher
		createModFetcher();
	}
	
	/**
	 * 根据勿扰状态来改变提示文字和时间的显示
	 * @param isSwitchOn 当前是否打开
	 */
	private void slipCtrlLinearLayout(boolean isSwitchOn, int Action){
		// Text and visibility follow the given state; only a user slide (ACTION_SLIP_SLIPBTN)
		// syncs to the server, which keeps the server-driven refresh from echoing its own value
		// back.
		nSlipStatus = isSwitchOn;
		if (isSwitchOn) {
			atituText.setText("已开启免打扰");
			startTime.setVisibility(View.VISIBLE);
			endTime.setVisibility(View.VISIBLE);
		}else {
			atituText.setText("已关闭免打扰");
			startTime.setVisibility(View.INVISIBLE);
			endTime.setVisibility(View.INVISIBLE);
		}
		/** 要和服务器端交换数据*/
		if (Action == ACTION_SLIP_SLIPBTN) {
			modifyStatus();
		}
	}
	
	/**
	 * 设置Prefs 打开勿扰 时间段
	 */
	private void setNoDistrubPrefs(boolean status, int startT, int endT){
		// The on/off flag is always written, but the hours only when it is on, so turning it off
		// keeps the last stored hours.
		SharePrefs.set(mContext, "key_not_distrub_action", status);
		if (status) {
			SharePrefs.set(mContext, "key_not_distrub_starttime", startT);
			SharePrefs.set(mContext, "key_not_distrub_endtime", endT);
		}
	}
	
	/**
	 * 修改勿扰时间 fetcher
	 */
	private void createModFetcher(){
		mModFetch = new UserNoFazeChangeStatusFatch() {
			@Override
			public void sendSuccessMessage(String data) {
				WaitingView.hide();
				try {
					JSONObject object = new JSONObject(data);
					// A missing Code becomes -1, so a reply without a code is also treated as an
					// error; the toast is posted through mHandler.
					int code = object.optInt("Code", -1);
					if (code != 0) {
						errorInfo = object.optString("ErrorDesc");
						mHandler.sendEmptyMessage(ACTION_TOAST_ERRORINFO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * 转换状态 修改勿扰时段
	 */
	private void modifyStatus(){
		String m2FetchSatus;
		if (nSlipStatus) {
			m2FetchSatus = "Y";
		}else {
			m2FetchSatus = "N";
		}
		// Labels are rebuilt from the int hours because picking the start hour does not recompute
		// the end label's "次日" prefix.
		startTime.setText(mIntStartTime + ":00");
		
		if (mIntStartTime >= mIntEndTime) {
			endTime.setText("次日:" + mIntEndTime + ":00");
		}else {
			endTime.setText(mIntEndTime + ":00");
		}
		
		mModFetch.setParams(mIntStartTime, mIntEndTime, m2FetchSatus);
		// This runs only after createModFetcher in initViews has set mModFetch.
		mModFetch.requestSync();
		
		// Prefs are written right after the request is issued, whatever the server replies.
		setNoDistrubPrefs(nSlipStatus, mIntStartTime, mIntEndTime);
	}
	
	/**
	 * 获取勿扰时间的状态
	 */
	private void getStatus(){
		final GetUserNoFazeByUserIdFetch fetch = new GetUserNoFazeByUserIdFetch();
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 0 means the fetch succeeded; the bean is kept in mBean for the refresh
				// handler, while a failure shows the fetch's error text.
				if (msg.what == 0) {
					mBean = fetch.getBean();
					mHandler.sendEmptyMessage(ACTION_REFSH_VIEW);
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * 弹出时间选择窗口
	 * @param action ACTION_PICK_START_TIME 或 ACTION_PICK_END_TIME
	 */
	private void pickTime(final int action){
		// dlg is assigned here so the item listener can dismiss the same dialog.
		dlg = MMAlert.showDataPickerAlert(mContext,
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						if (action == ACTION_PICK_START_TIME) {
							// The list position is used directly as the hour, e.g. position 7
							// becomes 7 and "7:00".
							mStartTime = position + ":00";
							mIntStartTime = position;
						}else {
							mIntEndTime = position;
							// An end equal to the start also counts as next day, e.g. start 8, end
							// 8 gives "次日:8:00".
							if (mIntEndTime <= mIntStartTime) {
								mEndTime = "次日:" + String.valueOf(position) + ":00";
							}else {
								mEndTime = position + ":00";
							}
							//若选择<=开始时间 则在endTime前面添加一个 “次日”的字眼
						}
						
						Message msg2Handler = mHandler.obtainMessage();
						msg2Handler.what = action;
						// The action code doubles as the message code, so the handler updates the
						// matching label.
						mHandler.sendMessage(msg2Handler);
						dlg.dismiss();
					}
		});
	}
}
