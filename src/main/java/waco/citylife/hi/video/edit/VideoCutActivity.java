/*
 * Lets the user pick a time range of a local video and trims it to a new file before moving to the
 * edit screen. onCreate reads the path and length, builds the views, creates the MediaPlayer and
 * starts playback. The RangeBar pins set startPos and endPos in whole seconds, and a one-second
 * Timer posts to mHandler, which stops playback when the current second equals endPos. Finish
 * checks the 6 to 180 second span, trims on a background task and swaps filePath and fileLen to
 * the trimmed file. It then opens VideoEditActivity for a result that is passed back up.
 */
package waco.citylife.hi.video.edit;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.ThreadUtil;
import com.brabetix.util.view.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 
 * @ClassName: VideoCutActivity.java
 * @Description: 视频剪切
 * 
 */
public class VideoCutActivity extends BaseActivity {
    /**
     * Output directory for trimmed videos. createNewVideoFile creates it if missing and places a
     * temporary recording*.mp4 in it.
     */
    public static String SDPATH = SystemConst.BASE_DIR + "/RecordVideo/";
    /**
     * Request code for VideoEditActivity. When that activity returns choose_success, the code is
     * forwarded to this activity's caller before finishing.
     */
    private final int next_choose = 100;
    private final int choose_success = 1001;

    VideoFramePicAdapter adapter;
    String filePath;
    int position;
    ImageView play_btn;
    HorizontalListView hListView;
    RangeBar rangebar;

    SurfaceHolder surfaceHolder;

    /**
     * Selected range in seconds, matching the RangeBar pin indices. getBundleData overwrites
     * endPos with the video length.
     */
    int startPos = 0;
    int endPos = 6;

    private final int UPDATE_SEEKBAR_PROGRESS = 0;

    /**
     * Created with the activity, so it handles the timer's messages on the main thread and keeps
     * player calls and icon updates off the Timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 播放到结束位置时停止
                case UPDATE_SEEKBAR_PROGRESS:
                    if (player != null && player.isPlaying()) {
                        int p = player.getCurrentPosition();
                        int dur = player.getDuration();

                        if (dur > 0) {
                            // Milliseconds are truncated to whole seconds so they can be compared
                            // with the tick-based endPos; for example, 12750 ms becomes 12,
                            // matching an endPos of 12.
                            long pos = p / 1000;

                            if (pos == endPos) {
                                // After stop, player.isPlaying() is false, so the next tap on
                                // play_btn goes through play(), which resets and prepares the
                                // source again.
                                player.stop();
                                play_btn.setImageResource(R.drawable.btn_play);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SurfaceView playView;
    private MediaPlayer player;
    boolean isPlaying = false;
    private Timer mTimer;
    TimerTask mtask;

    int fileLen = 0;
    int mMoment = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_cut_page);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getBundleData();
        initViews();
        initEvents();
        init();

        if (!StringUtil.isEmpty(filePath))
            play();
    }

    // 获取传递过来的数据
    private void getBundleData() {
        filePath = getIntent().getStringExtra("FilePath");
        // Count is the length in seconds supplied by the caller. A value of 0 or a missing extra
        // makes getVideoLen read the length from the file.
        fileLen = getIntent().getIntExtra("Count", 0);

        if (fileLen == 0) {
            try {
                fileLen = getVideoLen(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The range initially spans the whole video, so tapping finish at once trims from 0 to
        // fileLen.
        endPos = fileLen;

        LogUtil.e(TAG, "filePath:" + filePath + "\n Count:" + fileLen);
    }

    /**
     * Reads the duration metadata in milliseconds and truncates it to seconds, so 45900 gives 45.
     * Returns 0 for an empty path.
     */
    public int getVideoLen(String dataPath) {
        int mCount = 0;
        if (!StringUtil.isEmpty(dataPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(dataPath);

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int realSeconds = Integer.valueOf(time);
            int seconds = realSeconds / 1000;// 获取到的时长单位是毫秒，将其转换成秒
            mCount = seconds;
        }

        return mCount;
    }

    private void initViews() {
        playView = (SurfaceView) findViewById(R.id.play_surfaceV);
        TextView close_img = (TextView) findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rangebar = (RangeBar) findViewById(R.id.rangebar);

        try {
            // Any IllegalArgumentException from the tick bounds is caught so the page still opens.
            // play() sets the ticks again from the prepared player's duration.
            rangebar.setTickStart(0);
            rangebar.setTickEnd(fileLen);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                    String leftPinValue, String rightPinValue) {
                // Pin indices are taken directly as seconds, consistent with the tick range from 0
                // to fileLen set above.
                startPos = leftPinIndex;
                endPos = rightPinIndex;

                // Seeks only while playing. Otherwise the new range is still stored, but the user
                // is asked to start playback first.
                if (player != null && player.isPlaying()) {
                    position = startPos * 1000;
                    LogUtil.e(TAG, "position:" + position);
                    player.seekTo(position);
                } else {
                    ToastUtil.show(mContext, "请先播放视频", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Cancels the timer and the task and nulls both so setTimeTask can start fresh. Does nothing
     * when neither exists.
     */
    private void releaseTimeTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mtask != null) {
            mtask.cancel();
            mtask = null;
        }
    }

    /**
     * Releasing first keeps a single timer alive even when play() prepares the player repeatedly.
     */
    private void setTimeTask() {
        releaseTimeTask();

        mTimer = new Timer();
        mtask = getTimeTask();
        mTimer.schedule(mtask, 0, 1000);
    }

    private TimerTask getTimeTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread once a second, starting immediately. It only posts a
                // message and leaves all player access to mHandler.
                if (isPlaying) {
                    mHandler.obtainMessage(UPDATE_SEEKBAR_PROGRESS).sendToTarget();

                }

            }
        };
    }

    private void init() {

        // Must run before the first play() call, which onCreate makes right after init.
        player = new MediaPlayer();
        surfaceHolder = playView.getHolder();

    }

    private void initEvents() {
        play_btn = (ImageView) findViewById(R.id.play_btn);
        play_btn.setImageResource(R.drawable.btn_play);
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player.isPlaying()) {
                    Log.v("play:", "skx: pausePlayer");
                    pausePlayer();
                } else {
                    Log.v("play:", "skx: play");
                    play();
                }
            }
        });

        TextView finish_btn = (TextView) findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick()) {
                    // Span in seconds; pins at 10 and 40 give 30, which passes the 6 to 180 check.
                    int vPos = endPos - startPos;

                    // 剪切时长需在6~180秒之间
                    if (vPos >= 6 && vPos <= 180) {
                        doEditJob(filePath, startPos, endPos);
                    } else
                        ToastUtil.show(mContext, "视频长度需要在6~180s，当前视频长度是：" + String.valueOf(vPos) + "s",
                                Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * 播放视频
     * 
     */
    private void play() {

        try {
            // reset returns the player to the idle state so setDataSource can be called again
            // after an earlier prepare. It is skipped while playing.
            if (!player.isPlaying())
                player.reset();// 在播放之前重置player
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(filePath);
            player.prepareAsync();// 缓冲资源，一般请况下使用prepare就可以了，但如果播放网络视频建议使用prepareAsync
            // 当缓冲完毕后，该函数会回调我们注册onPreparedListener,在其中我们就可以调用start函数播放视频了
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.setDisplay(surfaceHolder);
                    player.start();
                    isPlaying = true;

                    int max = player.getDuration();
                    // The duration from the prepared player replaces fileLen and the RangeBar end;
                    // 95400 ms gives 95.
                    fileLen = max / 1000;

                    try {
                        rangebar.setTickStart(0);
                        rangebar.setTickEnd(fileLen);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // Playback starts from the left pin, so restarting after completion or a stop
                    // replays the chosen range.
                    player.seekTo(startPos * 1000);

                    // The timer starts only once playback is running, so the end-of-range check
                    // always sees a started player.
                    setTimeTask();

                    play_btn.setImageResource(R.drawable.btn_pause);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    position = startPos * 1000;

                    play_btn.setImageResource(R.drawable.btn_play);
                }
            });
            // 网络流未FTP之类的协议时的缓冲监听此处略过
            // 如果播放过程中发生了错误，交给我们处理
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    isPlaying = false;
                    position = 0;
                    play_btn.setImageResource(R.drawable.btn_play);
                    // Returning false makes MediaPlayer also invoke the completion listener.
                    return false;
                }
            });

        } catch (Exception e) {
            Log.v("playing", "skx:" + e.toString() + "；" + e.getStackTrace().toString());
            e.printStackTrace();
            // On any setup failure the timer is cancelled and the button is reset, and the player
            // is kept for the next attempt.
            isPlaying = false;
            releaseTimeTask();

            play_btn.setImageResource(R.drawable.btn_play);
        }
    }

    /**
     * Passes the current filePath and fileLen, which doEditJob has already switched to the trimmed
     * file.
     */
    public void jumpToPublish() {
        Intent intent = new Intent(mContext, VideoEditActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("Count", fileLen);
        LogUtil.v("TAG", "skx: fileLen:" + String.valueOf(fileLen));
        startActivityForResult(intent, next_choose);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result equal to choose_success closes this page and forwards the same code, whatever
        // the request code.
        if (resultCode == choose_success) {
            setResult(choose_success);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the directory tree only when the path is neither an existing file nor an existing
     * directory.
     */
    private static void CreateFolder(String folderPath) {
        File f = new File(folderPath);
        if (!f.isFile()) {
            if (!f.exists()) {
                LogUtil.v("TAG", "Make a dir.:" + folderPath);
                f.mkdirs();
                LogUtil.v("TAG", "Make a dir success? :" + f.mkdirs());
            }
        }
    }

    /**
     * Returns null if the temp file can't be created, and doEditJob checks for that before
     * starting work.
     */
    private File createNewVideoFile() {
        File mVecordFile = null;
        CreateFolder(SDPATH);
        File vecordDir = new File(SDPATH);
        try {
            // 创建临时文件
            mVecordFile = File.createTempFile("recording", ".mp4", vecordDir);
            Log.d("Path:", "skx:" + mVecordFile.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.v("TAG", "skx: createNewVideoFile: " + e.getMessage());
        }
        return mVecordFile;
    }

    /**
     * Prevents overlapping trims. It is set before the background task starts and cleared in
     * onFinish on both success and failure.
     */
    boolean doEditJob = false;

    public void doEditJob(final String srcFilePath, final int startMs, final int endMs) {
        if (doEditJob == true)
            return;

        final File file = createNewVideoFile();

        if (file == null) {
            ToastUtil.show(mContext, "异常，请重新操作", Toast.LENGTH_SHORT);
            return;
        }

        doEditJob = true;

        WaitingView.show(mContext);

        new ThreadUtil().addTask(mContext, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    Log.d("Path:", "skx: VideoEditHelper.startTrim2: startMs=" + String.valueOf(startMs) + " endMs="
                            + String.valueOf(endMs));
                    // Trims on a worker thread using startPos and endPos from the finish button,
                    // which are in seconds. An IOException makes onExcute return null, and
                    // onFinish reports that as a failure.
                    VideoEditHelper.startTrim2(new File(filePath), file.getAbsolutePath(), startMs, endMs);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return true;
            }

            @Override
            public void onFinish(Object result) {
                WaitingView.hide();
                doEditJob = false;

                if (result == null)
                    ToastUtil.show(mContext, "异常，请重新操作", Toast.LENGTH_SHORT);
                else {
                    // 剪切结束，记得把文件路径改变，不然传的还是切割前的文件
                    filePath = file.getAbsolutePath();
                    // 修改文件长度
                    fileLen = endMs - startMs;

                    jumpToPublish();
                }
            }
        });
    }

    /**
     * stop is wrapped because it throws IllegalStateException if the player was never started, and
     * the catch lets release still run. Setting player to null makes later handler ticks skip it.
     */
    private void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Log.d("stopPlayer:", "player not started");
            }
            player.release();
            player = null;
            isPlaying = false;
            play_btn.setImageResource(R.drawable.btn_play);
        }
        position = 0;
    }

    private void pausePlayer() {
        // The position is saved only when actually playing, but the button icon is reset either
        // way.
        if (player.isPlaying()) {
            position = player.getCurrentPosition();
            player.pause();
        }
        play_btn.setImageResource(R.drawable.btn_play);
    }

    @Override
    protected void onPause() {
        // While the page is hidden the timer keeps posting, but the handler ignores those messages
        // because the player is no longer playing.
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the timer is cancelled, so any handler tick arriving in
        // between sees a null player and does nothing.
        stopPlayer();
        releaseTimeTask();
        super.onDestroy();
    }

}
