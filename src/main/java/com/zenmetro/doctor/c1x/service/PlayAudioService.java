/*
 * Plays one voice clip at a time for clients bound in this process and announces the end of each
 * clip with a play_audio_complete broadcast carrying position and url. openAudio replaces any
 * current player and prepares asynchronously; start plays at once if ready, otherwise sets
 * startWhenPrepared so onPrepared starts it. Completion, errors, failed opens and switching to
 * another clip release the player and broadcast; stop releases without broadcasting. Callbacks
 * from a player that has already been replaced are ignored by comparing it with the current one.
 */
package com.zenmetro.doctor.c1x.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenmetro.doctor.c1x.utils.AppLog;

/**
 * 语音播放服务（action com.zenmetro.doctor.c1x.PlayAudio）：一次播放一段语音，
 * 播放结束时发送 play_audio_complete 广播（position、url）
 */
public class PlayAudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    private String url;
    /**
     * Stays -1 until the first openAudio and keeps the last position after release.
     */
    private int position = -1;
    private boolean prepared = false;
    private boolean startWhenPrepared = false;

    private final IPlayAudioService.Stub binder = new IPlayAudioService.Stub() {
        @Override
        public void openAudio(String url, int position) throws RemoteException {
            open(url, position);
        }

        @Override
        public void start() throws RemoteException {
            play();
        }

        @Override
        public void stop() throws RemoteException {
            release();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            // A clip that is waiting to finish preparing with start already asked for counts as
            // playing.
            return startWhenPrepared || (mediaPlayer != null && prepared && mediaPlayer.isPlaying());
        }

        @Override
        public int getCurrentPlayAudioPosition() throws RemoteException {
            return position;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private synchronized void open(String url, int position) {
        // 切换到另一段语音时，原来那段视为播放结束
        if (mediaPlayer != null && this.url != null) {
            sendComplete(this.position, this.url);
        }
        // Releasing first ensures that at most one MediaPlayer exists.
        release();
        this.url = url;
        this.position = position;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppLog.e("openAudio failed: " + e);
            // A source that cannot be set is reported as finished at once, so the client can reset
            // that item.
            release();
            sendComplete(position, url);
        }
    }

    private synchronized void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
        } else {
            // start before preparation completes is deferred instead of calling MediaPlayer.start
            // in the wrong state.
            startWhenPrepared = true;
        }
    }

    private synchronized void release() {
        startWhenPrepared = false;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // Ignores a player that was released and replaced while preparing.
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (startWhenPrepared) {
            startWhenPrepared = false;
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.e("play audio error " + what + "/" + extra);
        finish(mp);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private synchronized void finish(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        release();
        sendComplete(position, url);
    }

    private void sendComplete(int position, String url) {
        Intent intent = new Intent("play_audio_complete");
        // Limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra("position", position);
        intent.putExtra("url", url);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
