/*
 * Plays the video whose path arrives in the launching Intent on a SurfaceView, with a play/pause
 * button, a seek bar and a horizontal strip of frame thumbnails for picking a moment. onCreate
 * reads the extras and wires the views, then runs init through ThreadUtil, so the MediaPlayer
 * exists before play is called in onFinish. The playback position is shared through isPlaying and
 * intPositionWhenPause: pausing, seek-bar dragging and the completion and error listeners write
 * it, and each play call re-prepares the player and seeks to it. A one-second Timer posts to
 * mHandler to advance the seek bar while playing, and the finish button hands path, count and
 * chosen moment to VideoPublishActivity.
 */
package waco.citylife.hi.video.edit;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.ThreadUtil;
import com.brabetix.util.view.HorizontalListView;

import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.video.recoder.VideoPublishActivity;

public class VideoEditActivity extends BaseActivity {
    private MediaPlayer player;
    private SeekBar seekBar;

    private SurfaceView playView;
    String filePath ;
    /**
     * Frame count read from the "Count" extra, 0 when absent, and forwarded unchanged to the
     * publish screen under "count".
     */
    int fileLen = 0;
    HorizontalListView hListView;
    VideoFramePicAdapter adapter;
    /**
     * Moment chosen in the thumbnail strip via adapter.getMomentBy; it stays 1 until the user taps
     * a thumbnail.
     */
    int mMoment = 1;
    ImageView play_btn ;
    /**
     * Result code the calling activity receives when the user goes on to publishing.
     */
    private final int choose_success = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit_page);
        // Order matters: the path must be read before initViews builds the adapter from it, and
        // the views must exist before init and play touch playView and play_btn.
        getBundleData();
        initViews();
        initEvents();
        doInitAndPlayJob();

    }

    /**
     * Keeps the surfaceHolder field in step with the surface lifecycle; play itself takes the
     * holder from playView directly.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
        }

        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
        }
    };


    /**
     * init runs in the task's onExcute and play only in onFinish, so the player created by init
     * exists before play uses it; with an empty path nothing plays.
     */
    public void doInitAndPlayJob() {
        new ThreadUtil().addTask(mContext, new ThreadUtil.ITasker() {


            @Override
            public Object onExcute() {
                init();
                return null;
            }

            @Override
            public void onFinish(Object object) {
                if (!StringUtil.isEmpty(filePath)) {
                    play();

                }
            }
        });
    }


    /**
     * Sets the result before finishing, so the starting activity receives choose_success (1001)
     * with no data Intent.
     */
    public void jumpToPublish(){
        Intent intent = new Intent(this,VideoPublishActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("count", fileLen);
        intent.putExtra("Moment", mMoment);
        startActivity(intent);
        setResult(choose_success);
        finish();
    }



    private void getBundleData(){
        filePath = getIntent().getStringExtra("FilePath");
        fileLen = getIntent().getIntExtra("Count", 0);

        LogUtil.e(TAG, "filePath:"+filePath +"\n Count:"+fileLen);
    }

    private void initViews() {

        playView = (SurfaceView) findViewById(R.id.play_surfaceV);


        TextView close_img = (TextView) findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

         // The adapter is built from filePath, so getBundleData must already have run.
         adapter = new VideoFramePicAdapter(this, filePath);
        hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
        hListView.setAdapter(adapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: if the adapter's key speed is 2000, tapping position 3 sets mMoment to
                // 6; the stored index then drives which item is highlighted on redraw.
                mMoment = adapter.getMomentBy(position);
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initEvents() {
        play_btn = (ImageView)findViewById(R.id.play_btn);
        play_btn.setImageResource(R.drawable.btn_play);
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing records the current position, because the next play call re-prepares
                // from scratch and seeks back to it.
                if (player.isPlaying()) {
                    player.pause();
                    isPlaying = false;
                    intPositionWhenPause = player.getCurrentPosition();
                    play_btn.setImageResource(R.drawable.btn_play);
                } else {

                    play();
                }
            }
        });

        TextView finish_btn = (TextView)findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                jumpToPublish();
            }
        });


        seekBar = (SeekBar)findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(change);
    }

    private void init() {
        player = new MediaPlayer();
        surfaceHolder = playView.getHolder();
        // Push-buffer surfaces let MediaPlayer render frames straight into the SurfaceView.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceHolderCallback);
    }

    private void play() {
        try {
            Log.d("play:", "");
            // reset returns the player to its idle state, so setDataSource can be called again on
            // a player that has already played or failed.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(filePath);
            Log.d("play:", filePath);
            player.setDisplay(playView.getHolder());//关联SurfaceHolder
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    isPlaying = true;
                    int max = player.getDuration();
                    // The seek bar range becomes the duration in milliseconds, so progress and
                    // positions share a unit; a 30000 ms clip gives max 30000.
                    seekBar.setMax(max);
                    // Resumes from the position saved by pausing or dragging the seek bar; it is 0
                    // on first play and after completion or error.
                    player.seekTo(intPositionWhenPause);
                    // Restarts the one-second progress timer for this playback.
                    setTimeTask();
                    play_btn.setImageResource(R.drawable.btn_pause);
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    intPositionWhenPause = 0;
                    play_btn.setImageResource(R.drawable.btn_play);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isPlaying = false;
                    intPositionWhenPause = 0;
                    play_btn.setImageResource(R.drawable.btn_play);

                    // Returning false makes MediaPlayer also invoke the completion listener.
                    return false;
                }
            });
        } catch (Exception e) {
            // A failure while setting up the player, such as a bad path or illegal state, leaves
            // the UI stopped and stops the progress timer.
            isPlaying = false;
            releaseTimeTask();
            intPositionWhenPause = 0;
            play_btn.setImageResource(R.drawable.btn_play);
        }
    }
    private final int UPDATE_SEEKBAR_PROGRESS = 0;

    /**
     * Runs on the Timer's thread, so it only posts a message; mHandler updates the seek bar on the
     * thread that created it.
     */
    private TimerTask getTimeTask() {
        return new TimerTask() {

            @Override
            public void run() {
                if (isPlaying) {
                    mHandler.obtainMessage(UPDATE_SEEKBAR_PROGRESS).sendToTarget();
                }
            }
        };
    }

    /**
     * Cancels and nulls both objects, so it can be called repeatedly, as onDestroy does right
     * after stopPlayer.
     */
    private void releaseTimeTask(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mtask != null) {
            mtask.cancel();
            mtask = null;
        }
    }

    private void setTimeTask(){

        // A cancelled Timer cannot be rescheduled, so the old one is dropped and a fresh Timer
        // ticks every 1000 ms starting at once, keeping a single ticker.
        releaseTimeTask();

        mTimer = new Timer();
        mtask = getTimeTask();

        mTimer.schedule(mtask, 0, 1000);
    }

    private void stopPlayer(){
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player was never prepared; catching
                // it still lets release run.
                player.stop();
            } catch (IllegalStateException e) {
                Log.d("stopPlayer:", "player not started");
            }
            player.release();
            player = null;
            isPlaying = false;
            play_btn.setImageResource(R.drawable.btn_play);
        }

        releaseTimeTask();
        intPositionWhenPause = 0;
    }

    /**
     * When something is playing, the current position is saved before stopping, so a later play
     * call can resume from it.
     */
    private void pausePlayer(){
        if(player.isPlaying()){
            intPositionWhenPause = player.getCurrentPosition();
            player.stop();
        }
        play_btn.setImageResource(R.drawable.btn_play);
    }

    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only while playing; otherwise onProgressChanged has already stored the dragged
            // position, and the next play call seeks to it.
            int progress = seekBar.getProgress();
            if (player != null && player.isPlaying()) {

                player.seekTo(progress);

            } else {
                // The toast asks the user to start the video first.
                ToastUtil.show(mContext, "请先播放视频", Toast.LENGTH_SHORT);

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps progress onto the clip duration; since onPrepared sets max to the duration,
            // progress 15000 of max 30000 on a 30000 ms clip stores 15000. A zero max, before any
            // prepare, is skipped to avoid dividing by zero.
            if (seekBar.getMax() != 0) {
                // computed in long so durations in milliseconds do not overflow
                intPositionWhenPause = (int) (((long) player.getDuration() * progress) / seekBar.getMax());
            }
        }
    };

    SurfaceHolder surfaceHolder;

    @Override
    protected void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopPlayer();
        releaseTimeTask();
        super.onDestroy();

    }
    TimerTask mtask;
    private Timer mTimer;
    boolean isPlaying = false;
    int intPositionWhenPause = 0;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the seek bar.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR_PROGRESS:
                    if (isPlaying) {
                        int position = player.getCurrentPosition();
                        int duration = player.getDuration();

                        // Skips zero or unknown durations to avoid dividing by zero; max 30000,
                        // position 12000 and duration 30000 give progress 12000, with the product
                        // taken in long so it cannot overflow int.
                        if (duration > 0) {
                            long pos = (long) seekBar.getMax()
                                    * position / duration;
                            seekBar.setProgress((int) pos);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };


}
