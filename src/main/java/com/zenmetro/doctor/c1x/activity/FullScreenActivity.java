/*
 * Reuses the video player screen with the window set to full screen. toActivity puts the video and
 * thumbnail URLs under the "url" and "thumb" extras.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

/**
 * 全屏播放网页和列表里的视频
 */
public class FullScreenActivity extends PlayVideosActivity {

    public static void toActivity(Context context, String videoUrl, String thumbUrl, String title) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("url", videoUrl);
        intent.putExtra("thumb", thumbUrl);
        // A context that is not an activity has no task to join, so it needs the new-task flag to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setContentLayout() {
        // The window is flagged full screen before the parent sets the content layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.setContentLayout();
    }
}
