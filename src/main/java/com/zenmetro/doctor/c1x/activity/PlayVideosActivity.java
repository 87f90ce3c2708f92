/*
 * Plays one video, either a local file or a path starting with "http" streamed by Uri, both read
 * from the "url" and "thumb" intent extras, and draws it into a SurfaceView. Playback follows the
 * surface lifecycle: surfaceCreated starts play at the saved position, and surfaceDestroyed saves
 * the position and releases the player. play builds a MediaPlayer that prepares asynchronously;
 * once prepared, a background thread posts the position each second to a Handler, which updates
 * the seek bar, the time text and currentPosition. The isPlaying flag is shared by that thread and
 * the callbacks, and setting it false ends the loop. A long press on the surface opens a bottom
 * popup whose forward item wraps the video in a chat message and opens the chat screen.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.DensityUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.activity.DocAndRoomActivity;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.RoundProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Listens for video size changes so it can resize the surface, and for long presses so it can open
 * the forward popup.
 */
public class PlayVideosActivity extends BaseActivity implements MediaPlayer.OnVideoSizeChangedListener, View.OnLongClickListener {

    private SurfaceView surfaceView;
    private SeekBar seekBar;
    private TextView maxTime, title, startTime;
    private ImageView playOrStop, centerPlay;
    private SimpleDraweeView thumbImageView;
    private RelativeLayout matchLayout;
    private Button back;
    private RoundProgressBar progressBar;

    /**
     * Comes from the "url" extra; play calls startsWith on it directly, so play needs it non-null.
     */
    private String path;
    private MediaPlayer mediaPlayer;
    /**
     * Loop flag for the progress thread: setCurrent sets it true, and completion, error, stop,
     * surface loss and onDestroy set it false.
     */
    private boolean isPlaying = false;

    /**
     * Last known position in ms. The handler refreshes it each second and surfaceDestroyed saves
     * it, surfaceCreated resumes from it, and completion resets it to 0.
     */
    private int currentPosition = 0;
    /**
     * The video size is recorded by onVideoSizeChanged; the screen size is filled once in
     * initWidget and used to size portrait video.
     */
    private int mVideoWidth, mVideoHeight, mScreenWidth, mScreenHeight;

    private String thumb;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_videos_player_layout);
    }

    /**
     * Created on the first long press and reused afterwards; it is null until then, which
     * dissPopWindow tolerates.
     */
    private PopupWindow popSelectPhoto;
    private WindowManager.LayoutParams lp;

    @Override
    public void initWidget() {
        // The same attributes object is kept so showPop and the dismiss paths can change its alpha
        // and write it back.
        lp = getWindow().getAttributes();
        path = getIntent().getStringExtra("url");
        AppLog.e("path ------------  " + path);
        thumb = getIntent().getStringExtra("thumb");

        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        playOrStop = (ImageView) findViewById(R.id.play_videos_start_or_stop_button);
        centerPlay = (ImageView) findViewById(R.id.play_videos_button);
        thumbImageView = (SimpleDraweeView) findViewById(R.id.play_videos_thumb_image);
        seekBar = (SeekBar) findViewById(R.id.play_videos_seekbar);
        startTime = (TextView) findViewById(R.id.play_videos_runtime_text);
        maxTime = (TextView) findViewById(R.id.play_videos_maxtime_text);
        surfaceView = (SurfaceView) findViewById(R.id.play_videos_SurfaceView);
        progressBar = (RoundProgressBar) findViewById(R.id.play_videos_loading);
        matchLayout = (RelativeLayout) findViewById(R.id.play_video_relativelayout);

        // The thumbnail stays visible until the player is prepared, when onPrepared hides it.
        if(!TextUtils.isEmpty(thumb)){
            thumbImageView.setImageURI(Uri.parse(thumb));
        }
        title.setText("视频");
        progressBar.setVisibility(View.GONE);
        back.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        playOrStop.setOnClickListener(this);
        centerPlay.setOnClickListener(this);
        surfaceView.setOnLongClickListener(this);
        // Playback starts from this callback rather than here, because setDisplay needs a surface
        // that exists.
        surfaceView.getHolder().addCallback(callback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        seekBar.setOnSeekBarChangeListener(change);
        //默认隐藏
        centerPlay.setVisibility(View.GONE);

        // Only the screen width is used later, as the portrait layout width in onVideoSizeChanged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

    }

    @Override
    public void widgetClick(View v) {
        // Every view that registered this activity as click listener lands here, including the
        // popup's text items.
        switch (v.getId()) {
            case R.id.play_videos_start_or_stop_button:
            case R.id.play_videos_button:
                // A null player means none was started or it was released after surface loss or an
                // error, so a new one is built from position 0; otherwise the click toggles pause
                // and resume.
                if (mediaPlayer == null) {
                    play(0); //重新开始播放
                    centerPlay.setVisibility(View.GONE);
                } else {
                    pause(); //暂停和继续操作
                }

                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            // Forward item: closes the popup and passes the video path and thumbnail, inside a
            // chat message, to the chat activity under its transit action.
            case R.id.tv_camera://转发
                dissPopWindow(popSelectPhoto);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setAction(0);
                chatMessage.setMessageType(2);
                chatMessage.setFileUrl(path);
                chatMessage.setFileThumbUrl(thumb);
                chatMessage.setIsfromme(1);

                Intent intent = new Intent(this, DocAndRoomActivity.class);
                intent.setAction(DocAndRoomActivity.INTRANSIT_MESSAGE_ACTION);
                intent.putExtra("chat", chatMessage);
                startActivity(intent);
                break;
            case R.id.tv_cancel:
                dissPopWindow(popSelectPhoto);
                break;
            default:
                break;
        }
    }


    /**
     * Ties the player's lifetime to the surface, so leaving and returning to the screen rebuilds
     * the player at the saved position.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLog.e("SurfaceHolder 被销毁");
            // The position is read only while playing; when paused, currentPosition still holds
            // the handler's last value.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                // Releasing and nulling here makes the next play click or surface creation build a
                // fresh player, and clearing isPlaying ends the progress thread.
                mediaPlayer.release();
                mediaPlayer = null;
                isPlaying = false;
            }

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLog.e("SurfaceHolder 被创建");
            // Resumes at the saved position and then clears it, so a later recreation starts at 0
            // unless a new position is saved. For example, a surface lost at 42000 ms resumes at
            // 42000 ms.
            if (currentPosition > 0) {
                if (!TextUtils.isEmpty(path))
                    play(currentPosition);
                currentPosition = 0;
            } else if (!TextUtils.isEmpty(path)) {
                play(0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            AppLog.e("SurfaceHolder 大小改变");
        }
    };

    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };

    /**
     * Built with no Looper argument, so it runs on the thread that constructs the activity, the
     * main thread, where it may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 carries the playback position in ms under the "current" bundle key,
                // posted by setCurrent's thread.
                case 1:
                    seekBar.setProgress(msg.getData().getInt("current"));
                    startTime.setText(msecToTime(msg.getData().getInt("current")));
                    currentPosition = msg.getData().getInt("current");
                    AppLog.e("currentPosition ----- " + currentPosition);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * The argument is in milliseconds: 125000 gives minute 2 and remainder 5000,
     * so "02:05". Zero or negative input gives "00:00".
     */
    private String msecToTime(int time) {
        String timeStr = null;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60000;
            if (minute < 60) {
                second = time % 60000;
                timeStr = unitFormat(minute) + ":" + unitFormat(second / 1000);
            } else {
                second = time % 60000;
                timeStr = unitFormat(minute / 60) + ":" + unitFormat(minute % 60) + ":" + unitFormat(second / 1000);
            }
        }
        return timeStr;
    }


    /**
     * Pads 0 to 9 to two digits, so 7 gives "07"; 10 and above and negatives are returned
     * unchanged.
     */
    private String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Acts only on a player that is playing; a paused player stays alive, and onDestroy releases
     * it.
     */
    protected void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }

    }

    protected void play(final int msec) {
        File file = null;
        // 设置需要播放的视频
        if (!path.startsWith("http")) {
            file = new File(path);
            if (!file.exists()) {
                Toast.makeText(this, "视频文件路径错误", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            // Loading dialog from the base class; onPrepared, the error listener or the catch
            // block dismisses it.
            customProgressDialog.show();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (file != null)
                mediaPlayer.setDataSource(file.getAbsolutePath());
            else {
                mediaPlayer.setDataSource(this, Uri.parse(path));
            }
            // 把视频画面输出到SurfaceView
            mediaPlayer.setDisplay(surfaceView.getHolder());

            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    customProgressDialog.dismiss();
                    thumbImageView.setVisibility(View.GONE);
                    mediaPlayer.start();
                    // 按照初始位置播放
                    mediaPlayer.seekTo(msec);
                    // 设置进度条的最大进度为视频流的最大播放时长
                    seekBar.setMax(mediaPlayer.getDuration());
                    maxTime.setText(msecToTime(mediaPlayer.getDuration()));
                    // 开始线程，更新进度条的刻度
                    setCurrent();
                    playOrStop.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is kept after completion, so the next play click goes to pause(),
                    // which sees progress 0 and restarts from the beginning.
                    playOrStop.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
                    centerPlay.setVisibility(View.VISIBLE);
                    seekBar.setProgress(0);
                    startTime.setText(msecToTime(0));
                    // Clearing the flag ends the progress thread's loop.
                    isPlaying = false;
                    currentPosition = 0;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(this);

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    customProgressDialog.dismiss();
                    // Releases the failed player and clears the field only if it still refers to
                    // that instance. Returning false means the platform also calls the completion
                    // listener, which resets the controls.
                    mp.release();
                    if (mediaPlayer == mp)
                        mediaPlayer = null;
                    isPlaying = false;
                    return false;
                }
            });

        } catch (Exception e) {
            // Catches setDataSource and setup failures: the loading dialog closes, a toast is
            // shown and any partly built player is released.
            e.printStackTrace();
            customProgressDialog.dismiss();
            Toast.makeText(this, "视频文件路径错误", Toast.LENGTH_SHORT).show();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    protected void replay() {
        // A playing player is just rewound; otherwise a new player starts from 0.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
            return;
        }
        isPlaying = false;
        play(0);
    }


    private void setCurrent() {
        // Each call starts a new thread that posts the position every 1000 ms until isPlaying
        // turns false. An exception from reading the player, such as after it is released, ends
        // the loop.
        new Thread() {
            public void run() {
                try {
                    isPlaying = true;
                    while (isPlaying) {
                        int current = mediaPlayer.getCurrentPosition();
                        android.os.Message message = new android.os.Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("current", current);
                        message.setData(bundle);
                        message.what = 1;
                        handler.sendMessage(message);
                        sleep(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }


    protected void pause() {
        // Playing: pauses and shows the centre play icon. isPlaying stays true, so the thread
        // keeps reporting the unchanged position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            centerPlay.setVisibility(View.VISIBLE);
            playOrStop.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Progress 0 is the state after completion, so the player is rewound before it starts
            // again.
            if (seekBar.getProgress() == 0) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else {
                mediaPlayer.start();
            }
            // Resuming starts another progress thread and refreshes the duration display.
            setCurrent();
            seekBar.setMax(mediaPlayer.getDuration());
            maxTime.setText(msecToTime(mediaPlayer.getDuration()));
            centerPlay.setVisibility(View.GONE);
            playOrStop.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() releases only a playing player; the check below also releases a paused one.
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    @Override
    public void onHSNSResume() {
        // Reports the page start and the session resume to the analytics agent.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onHSNSPause() {
        // Stops a player that is playing; a paused player is kept until the surface is destroyed
        // or the activity ends.
        stop(); //停止播放
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes come before the size is known and would divide by zero in the portrait branch
        // below.
        if (width == 0 || height == 0) {
            return;
        }
        mVideoHeight = height;
        mVideoWidth = width;

        AppLog.e("height  --------   " + height);
        AppLog.e("width  --------   " + width);
        AppLog.e("mSurfaceViewHeight  --------   " + mScreenHeight);

        // Landscape video gets a fixed 220dp height. Otherwise the height keeps the video's
        // proportions at the screen's width. Width always matches the parent.
        if (width > height) {
            height =DensityUtil.dip2px(mContext,220);
        } else if (width <= height) {
            // Width times height is computed before the division, so 720x1280 video on a 1080 px
            // wide screen gives 1080*1280/720 = 1920 px.
            height = mScreenWidth * height / width;
        }

        // This local lp hides the window-attributes field of the same name.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        surfaceView.setLayoutParams(lp);
    }


    private void showPop() {
        // Dims the window to 45%; the dismiss listener or dissPopWindow sets it back to full.
        lp.alpha = 0.45f;
        getWindow().setAttributes(lp);

        LinearLayout llSelectPhoto = (LinearLayout) View.inflate(this, R.layout.pop_write_docinfo_select_photo, null);
        TextView tvCamera = (TextView) llSelectPhoto.findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) llSelectPhoto.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) llSelectPhoto.findViewById(R.id.tv_cancel);
        tvCamera.setText("转发");
        tvAlbum.setText("保存");
        tvAlbum.setVisibility(View.GONE);
        tvCancel.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);

        // The popup's content, size and dismiss listener are set up only when it is first created.
        if (popSelectPhoto == null) {
            popSelectPhoto = new PopupWindow(this);
            popSelectPhoto.setContentView(llSelectPhoto);

            popSelectPhoto.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popSelectPhoto.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popSelectPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        popSelectPhoto.setAnimationStyle(R.style.view_animation);
        popSelectPhoto.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable lets a back press or an outside tap close the popup, and the dismiss
        // listener then restores the window's alpha.
        popSelectPhoto.setFocusable(true);
        popSelectPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popSelectPhoto.update();
    }

    private void dissPopWindow(PopupWindow pop) {
        // Does nothing if the popup was never created or is already hidden.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        showPop();
        // Returning true uses up the long press, so the surface's click listener does not also
        // fire.
        return true;
    }
}
