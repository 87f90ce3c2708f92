/*
 * Turns the chat message in the intent into the "url" and "thumb" extras before the parent's
 * initWidget reads them, so super.initWidget() has to stay last.
 */
package com.zenmetro.doctor.c1x.activity;

import android.text.TextUtils;

import com.zenmetro.doctor.c1x.im.bean.ChatMessage;

import java.io.File;

/**
 * 聊天视频和本地视频的播放：把 chatMessage 换成 PlayVideosActivity 读取的 url、thumb
 */
public class PlayerVideoActivity extends PlayVideosActivity {

    @Override
    public void initWidget() {
        ChatMessage chatMessage = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
        if (chatMessage != null) {
            String path = chatMessage.getFilePath();
            // 自己发的视频优先播本地文件
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                path = chatMessage.getFileUrl();
            }
            // Written into the activity's own intent, so the parent's later getIntent() calls see
            // these values.
            getIntent().putExtra("url", path);
            getIntent().putExtra("thumb", chatMessage.getFileThumbUrl());
        }
        super.initWidget();
    }
}
