/*
 * Records a video through a preview surface and returns the file path to the caller. Clicking the
 * stop-or-play layout starts recording, swaps the start and stop buttons and starts a
 * once-per-second handler tick that updates the elapsed-time label and the round progress bar. A
 * second click stops the recorder, cancels the tick and finishes with RESULT_OK and a "videoPath"
 * extra. Back or cancel instead stops and resets the recorder, deletes the file at the recorder's
 * path and finishes with no result. The camera manager is created lazily, and the recorder shares
 * that same instance for preview, camera switching and flashlight.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.recordvideo.CameraManager;
import com.zenmetro.doctor.c1x.recordvideo.RecorderManager;
import com.zenmetro.doctor.c1x.views.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频录制类
 */
public class RecordVideoActivity extends Activity implements View.OnClickListener {
    private SurfaceView videoSurface = null;
    private RecorderManager recorderManager = null;
    private Runnable progressRunnable = null;
    /**
     * Created lazily by getCameraManager; onClick and onCameraSwitchPressed read this field
     * directly, so it must be set before any click arrives.
     */
    private CameraManager cameraManager;
    private TextView openOrCloseFlashLight = null;// 打开或关闭闪光灯
    /**
     * Local record of whether the flashlight was switched on, used to pick the next action and the
     * button label.
     */
    private boolean isOpen = false;
    private TextView videoTime = null;
    /**
     * Seconds since recording started; it drives both the time label and the progress bar, whose
     * maximum is 300.
     */
    private int time = 0;
    private TextView cancleBtn = null;// 取消按钮
    private ImageView startRecord = null;// 开始录像
    private RelativeLayout stopRecord = null;// 结束录像
    private RoundProgressBar progressView = null;// 进度条
    private ImageView changeCarmer = null;// 转换摄像头
    private FrameLayout stopOrPlayLayout = null;//结束或播放

    private static final int VIDEO_PREPARED = 1;

    /**
     * Message 1 is the recording tick, and 2 and 3 switch the start and stop buttons. Each tick
     * first shows the current count, then increments it and re-posts itself one second later. For
     * example, the first tick shows "00:00" and sets progress to 1, the next shows "00:01", and
     * the tick at time 75 shows "01:15". The loop continues until removeMessages(VIDEO_PREPARED)
     * is called.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VIDEO_PREPARED:
                    videoTime.setText(secToTime(time));
                    time++;
                    progressView.setProgress(time);
                    handler.sendEmptyMessageDelayed(VIDEO_PREPARED, 1000);

                    break;

                case 2:
                    startRecord.setVisibility(View.INVISIBLE);
                    stopRecord.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    startRecord.setVisibility(View.VISIBLE);
                    stopRecord.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_layout);
        initViews();
    }

    private void initViews() {
        openOrCloseFlashLight = (TextView) findViewById(R.id.record_video_open_or_close_flashlight_button);
        videoTime = (TextView) findViewById(R.id.record_video_time_text);
        changeCarmer = (ImageView) findViewById(R.id.record_video_change_carmer_button);
        cancleBtn = (TextView) findViewById(R.id.record_video_cancle_button);
        startRecord = (ImageView) findViewById(R.id.record_video_start_button);
        stopRecord = (RelativeLayout) findViewById(R.id.record_video_stop_button);
        videoSurface = (SurfaceView) findViewById(R.id.record_video_surfaceview);
        progressView = (RoundProgressBar) findViewById(R.id.record_video_play_progressbar);
        stopOrPlayLayout = (FrameLayout) findViewById(R.id.record_video_stop_or_play_layout);

        // Assigning the field first and then passing getCameraManager() hands the recorder the
        // same instance this activity uses for the flashlight and camera switching.
        cameraManager = getCameraManager();
        recorderManager = new RecorderManager(getCameraManager(), videoSurface, this);

        // At one progress step per second, a 300-second recording fills the ring.
        progressView.setMax(300);
        stopOrPlayLayout.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        changeCarmer.setOnClickListener(this);
        openOrCloseFlashLight.setOnClickListener(this);
    }

    public CameraManager getCameraManager() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * Zero or a negative value gives "00:00". Otherwise the value splits into minutes and seconds,
     * each zero-padded to two digits, so 125 gives "02:05". At 3600 or more the minute branch is
     * skipped and timeStr stays null.
     */
    private String secToTime(int time) {
        String timeStr = null;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads only 0 to 9 with a leading zero; values of 10 or more, and negative values, are
     * returned as they are.
     */
    private String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public void muteAll() {
        List<Integer> streams = new ArrayList<Integer>();// 将所有的声音通道加入到 stream 数组当中
        // 获取到所有的通道类型（可以通过反射获取到）
        Field[] fields = AudioManager.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith("STREAM_") && Modifier.isStatic(field.getModifiers())
                    && field.getType() == int.class) {
                try {
                    Integer stream = (Integer) field.get(null);
                    streams.add(stream);
                } catch (IllegalArgumentException | IllegalAccessException e) {

                }
            }
        }
    }

    /**
     * Does nothing unless the recorder has a non-empty file path. The ShareCaseActivity component
     * is not started here; setResult hands the intent, with its "videoPath" extra, back to
     * whichever activity started this one for a result.
     */
    private void startBackActivity() {
        if (!TextUtils.isEmpty(recorderManager.getFilePath())) {
            Intent intent = new Intent(RecordVideoActivity.this, ShareCaseActivity.class);
            intent.putExtra("videoPath", recorderManager.getFilePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_video_open_or_close_flashlight_button:
                // Each click toggles between opening and closing the light and flips the button
                // label to match the next action.
                if (!isOpen) {
                    cameraManager.openFlashLight();
                    isOpen = true;
                    openOrCloseFlashLight.setText("关闭");
                } else {
                    cameraManager.closeFlashLight();
                    isOpen = false;
                    openOrCloseFlashLight.setText("打开");
                }
                break;
            case R.id.record_video_change_carmer_button:
                onCameraSwitchPressed();
                break;
            case R.id.record_video_cancle_button:
                onBackPressed();
                break;
            case R.id.record_video_stop_or_play_layout:
                // The same layout both starts and stops recording, chosen by the recorder's
                // current state. The fast-double-click guard applies only to starting.
                if (!recorderManager.isStart()) {
                    if (!RuntimeUtil.isFastDoubleClick()) {
                        handler.sendEmptyMessage(2);
                        // Camera switching is hidden while recording; onBackPressed makes it
                        // visible again.
                        changeCarmer.setVisibility(View.INVISIBLE);
                        recorderManager.startRecord(true);
                        // Sent immediately, so the label shows "00:00" at once, and the tick then
                        // repeats every second.
                        handler.sendEmptyMessage(VIDEO_PREPARED);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                    //停止录像
                    recorderManager.stopRecord();
                    //移除handler
                    handler.removeMessages(VIDEO_PREPARED);
                    //结束界面
                    startBackActivity();
                }

                break;
            case R.id.record_video_stop_button:
                // Stops and cancels the tick only while recording. Any exception from stopping is
                // caught, so the activity still tries to return the file path.
                if (recorderManager.isStart()) {
                    try {
                        //停止录像
                        recorderManager.stopRecord();
                        //移除handler
                        handler.removeMessages(VIDEO_PREPARED);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    //结束界面
                    startBackActivity();
                }

                break;
        }
    }


    public void onCameraSwitchPressed() {
        // The camera is switched only while not recording; a press during recording is ignored.
        if (!(recorderManager.isStart())) {
            cameraManager.changeCamera(videoSurface.getHolder());
        }
    }

    @Override
    public void onBackPressed() {
        changeCarmer.setVisibility(View.VISIBLE);
        // Stops the recorder and the tick before resetting, so no further progress updates arrive
        // after the recorder is cleared.
        recorderManager.stopRecord();
        handler.removeMessages(VIDEO_PREPARED);
        recorderManager.reset();
        videoSurface.setVisibility(View.VISIBLE);
        // Removes the recorded output so a cancelled recording leaves no file behind. Because
        // setResult is never called here, the caller receives the default cancelled result.
        if (!TextUtils.isEmpty(recorderManager.getFilePath())) {
            FileUtil.deleteFoder(new File(recorderManager.getFilePath()));
        }
        finish();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page and session tracking, paired with the matching calls in onPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
