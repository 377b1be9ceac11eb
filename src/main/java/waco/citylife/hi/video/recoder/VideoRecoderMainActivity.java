/*
 * Drives the video capture screen: it wires buttons to a MovieRecorderView, shows the network
 * type, and hands the finished clip to VideoEditActivity. Recording starts from the start or
 * restart button. It ends either when the view reports completion or when the stop button runs a
 * background stop, and both paths meet in jumpToEditView. The file picker and the editor are both
 * opened with the same request code. A result of choose_success from either one is passed up to
 * this activity's caller, which then closes.
 */
package waco.citylife.hi.video.recoder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.NetWUtil;
import com.brabetix.util.ThreadUtil;
import com.brabetix.util.ThreadUtil.ITasker;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.video.edit.VideoEditActivity;
import waco.citylife.hi.video.find.VideoFileGridActivity;
import waco.citylife.hi.video.recoder.MovieRecorderView.OnRecordFinishListener;

public class VideoRecoderMainActivity extends BaseActivity
{

	private MovieRecorderView movieRV;
	TextView net_tv;
	private ImageView startBtn, restart_btn, choose_video;
	private ImageView stopBtn;

	/**
	 * Request code used for both the file picker and the editor; onActivityResult does not check
	 * it.
	 */
	private final int next_choose = 100;
	/**
	 * Result code that, when a child returns it, makes this screen return the same code and
	 * finish.
	 */
	private final int choose_success = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_test_main);
		// Keeps the display awake during long recordings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initViews();
		initEvents();
	}

	private void initViews()
	{
		movieRV = (MovieRecorderView) findViewById(R.id.moive_rv);
		net_tv = (TextView) findViewById(R.id.net_tv);
		startBtn = (ImageView) findViewById(R.id.start_btn);
		stopBtn = (ImageView) findViewById(R.id.stop_btn);
		restart_btn = (ImageView) findViewById(R.id.restart_btn);
		choose_video = (ImageView) findViewById(R.id.choose_video);
		startBtn.setVisibility(View.VISIBLE);
		stopBtn.setVisibility(View.GONE);

		ImageView change_camera_img = (ImageView) findViewById(R.id.camera_img);
		change_camera_img.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				movieRV.ChangedCamera();
			}
		});

		ImageView close_img = (ImageView) findViewById(R.id.close_img);
		close_img.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ImageView movie_torch = (ImageView) findViewById(R.id.movie_torch);
		movie_torch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				movieRV.setCameraFLASH();
			}
		});
	}

	/**
	 * 同步网络状态显示
	 */
	private void setNetStatus(TextView tv)
	{
		// A null view is ignored. The status is read only once, from initEvents, so it is not
		// refreshed if the network changes later.
		if (tv != null)
		{
			int flag = NetWUtil.getNetworkState(mContext);
			// -1 hides the label and 0 shows Wifi; any other value is labelled as mobile data.
			if (flag == -1)
			{
				tv.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (flag == 0)
					tv.setText("Wifi");
				else
					tv.setText("2G/3G/4G");
				tv.setVisibility(View.VISIBLE);
			}

		}
	}

	private void initEvents()
	{
		setNetStatus(net_tv);
		// 开始录制
		startBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps that isFastDoubleClick1 reports as too quick are dropped, so one gesture
				// cannot start two recordings.
				if (!ClickUtil.isFastDoubleClick1())
				{
					startBtn.setVisibility(View.GONE);
					stopBtn.setVisibility(View.VISIBLE);
					// The listener fires when the recorder view decides the recording is over, for
					// example at a length limit, without the stop button being pressed.
					movieRV.record(new OnRecordFinishListener()
					{
						@Override
						public void onRecordFinish()
						{
							jumpToEditView();
						}
					});
				}
			}
		});
		// 完成录制
		stopBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick1())
				{
					// Clips below 6 on getTimeCount are refused, matching the six-second toast: a
					// count of 5 shows the toast, while 6 goes on to stop.
					if (movieRV.getTimeCount() < 6)
						ToastUtil.show(mContext, "视频录制必须6秒以上。", Toast.LENGTH_SHORT);
					else
						stopJumpToEidtView();
				}
			}
		});
		// 重新录制
		restart_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (!ClickUtil.isFastDoubleClick1())
				{

					startBtn.setVisibility(View.GONE);
					stopBtn.setVisibility(View.VISIBLE);

					// Same button swap as start, but reRecord is used instead of record.
					movieRV.reRecord(new OnRecordFinishListener()
					{
						@Override
						public void onRecordFinish()
						{
							jumpToEditView();
						}
					});
				}
			}
		});

		// 选择视频
		choose_video.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick1())
				{
					// Importing is blocked during capture. Otherwise the recorder is stopped and
					// reset and the start button is restored before the picker opens, so the
					// screen is idle when the user comes back.
					if (movieRV.isRecording())

						ToastUtil.show(mContext, "录制视频中暂时不能导入视频！", Toast.LENGTH_LONG);

					else
					{
						movieRV.stop();
						movieRV.restStatus();
						startBtn.setVisibility(View.VISIBLE);
						stopBtn.setVisibility(View.GONE);
						Intent intent = new Intent(mContext,
								VideoFileGridActivity.class);
						startActivityForResult(intent, next_choose);
					}

				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any child that returns choose_success closes this screen too and forwards that code to
		// its own caller.
		if (resultCode == choose_success)
		{
			setResult(choose_success);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set while a stop task is pending, so repeated stop taps queue only one task; onFinish clears
	 * it.
	 */
	boolean doStopJumpJob = false;

	public void stopJumpToEidtView()
	{
		if (!doStopJumpJob)
		{
			doStopJumpJob = true;
			new ThreadUtil().addTask(mContext, new ITasker()
			{

				@Override
				public Object onExcute()
				{
					try
					{
						// A thrown exception becomes false, and onFinish then shows a retry toast
						// instead of opening the editor.
						LogUtil.e(TAG, "movieRV STOP ");
						movieRV.stop();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return false;
					}
					return true;
				}

				@Override
				public void onFinish(Object result)
				{
					LogUtil.e(TAG, "DO STOP JOB");
					doStopJumpJob = false;
					// The result is cast to Boolean, so onExcute must keep returning a Boolean.
					boolean resultV = (Boolean) result;
					if (resultV)
						jumpToEditView();
					else
						ToastUtil.show(mContext, "操作失败，请重试。", 0);
				}
			});
		}
	}

	public void TestToJumpEditView()
	{
		// Opens the editor with a fixed file path and a Count of 8 instead of the recorder's
		// values, then closes this screen.
		Intent intent = new Intent(mContext, VideoEditActivity.class);
		intent.putExtra("FilePath",
				"/storage/emulated/0/RecordVideo/recording1696227380.mp4");
		intent.putExtra("Count", 8);
		mContext.startActivity(intent);
		finish();
	}

	public void jumpToEditView()
	{
		Intent intent = new Intent(mContext, VideoEditActivity.class);
		// Sends the recorded file's absolute path and the time count; VideoEditActivity reads them
		// under the keys FilePath and Count.
		intent.putExtra("FilePath", movieRV.getmVecordFile().getAbsolutePath());
		intent.putExtra("Count", movieRV.getTimeCount());
		startActivityForResult(intent, next_choose);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen stops any recording in progress.
		if (movieRV != null)
			movieRV.stopRecord();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (movieRV != null)
		{
			// Stops the recorder and drops the reference; onPause checks for null before using it.
			movieRV.stop();
			movieRV = null;
		}
	}

}
