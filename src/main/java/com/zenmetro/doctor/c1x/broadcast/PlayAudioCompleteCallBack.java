/*
 * Relays audio-playback-completion broadcasts to one UI callback. The nested receiver handles
 * intents with action "play_audio_complete", copies their position and url extras into static
 * fields and passes them to the static listener. setCallBack, reached through the lazily created
 * singleton, installs or clears that listener. Because the listener and the last values are
 * static, every receiver instance shares them.
 */
package com.zenmetro.doctor.c1x.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PlayAudioCompleteCallBack {

    private static PlayAudioCompleteCallBack callBack;

    /**
     * Static, so only one listener exists at a time; each setCallBack() call replaces the previous one
     * for every receiver.
     */
    private static ICallBack listener;

    private static int position;
    private static String url;

    private PlayAudioCompleteCallBack(){}

    public static PlayAudioCompleteCallBack getInstance(){
        if (callBack == null){
            callBack = new PlayAudioCompleteCallBack();
        }
        return callBack;
    }

    /**
     * Passing null ends UI updates.
     */
    public void setCallBack(ICallBack callBack){
        listener = callBack;
    }

    public static class PlayAudioCompleteBroadcaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("play_audio_complete".equals(intent.getAction())){
                // A missing position extra yields -1.
                position = intent.getIntExtra("position",-1);
                url = intent.getStringExtra("url");

                if (listener != null){
                    // A null or empty url is passed on as "", so updateUI never receives null.
                    if (!TextUtils.isEmpty(url)){
                        listener.updateUI(position,url);
                    }else {
                        listener.updateUI(position,"");
                    }
                }
            }
        }
    }

    public interface ICallBack{
        void updateUI(int position, String url);
    }

}
