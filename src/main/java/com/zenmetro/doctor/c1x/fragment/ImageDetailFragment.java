/*
 * Shows one image full screen with zoom, taken from a local path or from an http address cached
 * under PictureUtil's SD cache directory. onCreate picks the address. onActivityCreated then
 * decodes a local or already cached file at once, or starts DownloadTask, whose progress drives
 * the round progress bar and whose completion decodes the downloaded file. The decoded bitmap
 * lives in mBitmap, which the save action reads on a worker thread and onDestroy recycles. A long
 * press opens a bottom popup that dims the window and offers forwarding the image into the chat
 * screen, saving it, or cancelling.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.downloader.DownloadListener;
import cn.zenmetro.abl.downloader.Downloader;
import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.SDCardUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.im.activity.DocAndRoomActivity;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.select_image.PhotoViewAttacher;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.views.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ImageDetailFragment extends Fragment implements
        View.OnLongClickListener, View.OnClickListener {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private DownloadTask mDownloadTask = null;
    private Bitmap mBitmap;
    private RoundProgressBar progressBar;
    private WindowManager.LayoutParams lp;
    private PopupWindow popSelectPhoto;
    private ImageBean imageBean;
    /**
     * Static, so it is shared by every instance: the last newInstance call decides the type seen
     * by all of them. When it equals "file", showPop hides the save entry.
     */
    private static String types;
    /**
     * True while no download is running. onActivityCreated starts a download only when it is true
     * and otherwise stops the running one. DownloadTask.pause and a successful onPostExecute set
     * it back to true.
     */
    private boolean mIsPause = true;
    /**
     * Created on the main thread, so messages sent from saveImage's worker thread show the toast
     * on the UI thread. what == 1 means the save succeeded, and obj is the context to show it with.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText((Context) msg.obj, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The bean travels in the arguments bundle as a Serializable so it comes back with the
     * fragment, while the type goes into the static field rather than the bundle.
     */
    public static ImageDetailFragment newInstance(ImageBean imageBean, String type) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("imageBean", imageBean);
        types = type;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageBean = getArguments() != null ? (ImageBean) getArguments()
                .getSerializable("imageBean") : null;
        // A local path wins over a URL, so mImageUrl starts with "http" only when the path is
        // empty and the URL is used; onActivityCreated tests exactly that to choose between
        // decoding and downloading.
        if (!TextUtils.isEmpty(imageBean.getPicPath())) {
            mImageUrl = imageBean.getPicPath();
        } else if (!TextUtils.isEmpty(imageBean.getPicUrl())) {
            mImageUrl = imageBean.getPicUrl();
        }
        // This same attributes object is changed by showPop, its dismiss listener and
        // dissPopWindow to dim and restore the window.
        lp = getActivity().getWindow().getAttributes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the decoded image's pixel memory when the screen goes away; the null check covers
        // a download that never finished.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            System.gc();
            mBitmap = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail_layout, container,
                false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        // A single tap on the photo closes the hosting activity, while the long press registered
        // below opens the action popup.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                getActivity().finish();
            }
        });
        progressBar = (RoundProgressBar) v.findViewById(R.id.loading);
        mAttacher.setOnLongClickListener(this);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page "MainScreen" that onResume starts, so each visible span is
        // reported as a pair.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    /**
     * Stops the download through DownloadTask.pause, which also resets mIsPause, and drops the
     * reference so the next download builds a new task.
     */
    private void stop() {
        if (mDownloadTask != null) {
            mDownloadTask.pause();
            mDownloadTask = null;
        }
    }

    private void download() {
        // When free space on the card falls below 10, in whatever unit freeSpaceOnSd reports, the
        // whole image cache directory is emptied before downloading into it.
        if (SDCardUtil.freeSpaceOnSd() < 10) {
            FileUtil.delAllFile(PictureUtil.SD_FILE_CACEH_PATH);
        }
        mDownloadTask = new DownloadTask();
        // params[0] is the URL and params[1] the target directory, matching how doInBackground
        // reads them.
        mDownloadTask.execute(mImageUrl, PictureUtil.SD_FILE_CACEH_PATH);
    }

    private void setPictureDegreeZero(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 修正图片的旋转角度，设置其不旋转。这里也可以设置其旋转的角度，可以传值过去，
            // 例如旋转90度，传值ExifInterface.ORIENTATION_ROTATE_90，需要将这个值转换为String类型的
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recycles any bitmap left as the view's background before a new image is set.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView
                .getBackground();
        if (bitmapDrawable != null) {
            Bitmap hisBitmap = bitmapDrawable.getBitmap();
            if (!hisBitmap.isRecycled()) {
                hisBitmap.recycle();
            }
        }
        // An address not starting with "http" is treated as a local file and decoded at once, so
        // the progress bar is hidden and no download starts.
        if (!mImageUrl.startsWith("http")) {
            progressBar.setVisibility(View.GONE);
            mBitmap = PictureUtil.revitionImageSize(mImageUrl);
            mImageView.setImageDrawable(new BitmapDrawable(mBitmap));
            mAttacher.update();
        } else {
            // The name keeps its leading slash, e.g. ".../img/a.jpg" gives "/a.jpg"; onPostExecute
            // builds the same name again to find the downloaded file.
            String filename = mImageUrl.substring(mImageUrl.lastIndexOf("/"));
            if (filename == null) {
                Toast.makeText(getActivity(), "图片地址错误", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 本地文件缓存的路径
                File file = new File(PictureUtil.SD_FILE_CACEH_PATH + "/" + filename);
                if (file.exists()) {
                    progressBar.setVisibility(View.GONE);
                    // The rotation read from the file's metadata is applied to the decoded bitmap
                    // only when nonzero, so the image shows upright.
                    int degree = PictureUtil.readPictureDegree(file.getAbsolutePath());
                    mBitmap = PictureUtil.revitionImageSize(file.getAbsolutePath());
                    if (degree != 0) {
                        mBitmap = PictureUtil.rotaingImageView(degree, mBitmap);
                    }
                    mImageView.setImageDrawable(new BitmapDrawable(mBitmap));
                    mAttacher.update();
                } else if (mIsPause) {
                    // Downloads only when external storage is mounted; otherwise nothing happens
                    // here.
                    String state = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    } else {
                        download();
                        mIsPause = false;
                    }
                } else {
                    // Reached when a download is already marked as running: this call cancels it
                    // instead of starting another.
                    if (mDownloadTask != null) {
                        stop();
                        mIsPause = true;
                    }
                }

            }
        }
    }

    /**
     * Downloads mImageUrl into the cache directory, reports progress to the round progress bar on
     * the UI thread, then decodes the saved file in onPostExecute. Its result string serves only
     * as a success flag.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Downloader mmDownloader = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        protected String doInBackground(String... params) {
            // Created inside the background call, so pause has nothing to stop until
            // doInBackground has begun.
            mmDownloader = new Downloader(getActivity(), params[0], new File(params[1]), 4, true);

            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadSize(int totalSize, int downloadedSize) {
                    // The downloader calls this on the background thread; publishProgress hands
                    // the sizes to onProgressUpdate as values[0], the total, and values[1], the
                    // amount done.
                    publishProgress(totalSize, downloadedSize);
                }
            };
            String result = null;
            try {
                mmDownloader.download(downloadListener);
                result = "下载成功";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percentage received, e.g. a total of 2000 with 500 downloaded gives 25.
            float percent = ((float) values[1] / (float) values[0]) * 100;
            progressBar.setProgress((int) percent);
        }


        public void pause() {
            if (mmDownloader != null) {
                mmDownloader.stop();
                mIsPause = true;
                // After cancel(true), AsyncTask runs onCancelled instead of onPostExecute, so a
                // paused download never decodes the file.
                cancel(true);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                mIsPause = true;
            }
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            // Looks for the file whether or not the download reported success, so a file already
            // on disk is still shown after a failure.
            String filename = mImageUrl.substring(mImageUrl.lastIndexOf("/"));
            File file = new File(PictureUtil.SD_FILE_CACEH_PATH, filename);
            if (file.exists()) {
                mBitmap = PictureUtil.revitionImageSize(file.getAbsolutePath());
                int degree = PictureUtil.readPictureDegree(file.getAbsolutePath());
                if (degree != 0) {
                    mBitmap = PictureUtil.rotaingImageView(degree, mBitmap);
                }
                mImageView.setImageDrawable(new BitmapDrawable(mBitmap));
                mAttacher.update();
            }
        }
    }

    private void showPop() {
        // Dims the activity behind the popup to 45% opacity; the dismiss listener and
        // dissPopWindow set it back to fully opaque.
        lp.alpha = 0.45f;
        getActivity().getWindow().setAttributes(lp);
        LinearLayout llSelectPhoto = (LinearLayout) View.inflate(
                getActivity(),
                R.layout.pop_write_docinfo_select_photo, null);
        TextView tvCamera = (TextView) llSelectPhoto
                .findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) llSelectPhoto.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) llSelectPhoto
                .findViewById(R.id.tv_cancel);
        tvCamera.setText("转发");
        tvAlbum.setText("保存");
        // Saving is offered only when the type is not "file"; forward and cancel always show.
        if ("file".equals(types)) {
            tvAlbum.setVisibility(View.GONE);
        } else {
            tvAlbum.setVisibility(View.VISIBLE);
        }
        tvCancel.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        // The popup window and its dismiss listener are created once and reused on later long
        // presses.
        if (popSelectPhoto == null) {
            popSelectPhoto = new PopupWindow(
                    getActivity());
            popSelectPhoto.setContentView(llSelectPhoto);
            popSelectPhoto
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popSelectPhoto
                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popSelectPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.00f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }
        popSelectPhoto
                .setAnimationStyle(R.style.view_animation);
        // The color int -1 is opaque white, used as the popup's background.
        popSelectPhoto.setBackgroundDrawable(new ColorDrawable(-1));
        popSelectPhoto.setFocusable(true);
        popSelectPhoto.showAtLocation(getActivity().getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
        popSelectPhoto.update();
    }

    private void dissPopWindow(PopupWindow pop) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Restores full opacity here as well as in the dismiss listener, so the window is
            // undimmed right after an item is picked.
            lp.alpha = 1.00f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean onLongClick(View arg0) {
        showPop();
        // Returning true consumes the long press so it is not handled further.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera: {
                dissPopWindow(popSelectPhoto);
                // Builds a chat message that carries both the remote URL and the local path of
                // this image, then opens DocAndRoomActivity with its INTRANSIT_MESSAGE_ACTION so
                // the message can be forwarded.
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setAction(0);
                chatMessage.setMessageType(3);
                chatMessage.setFileUrl(imageBean.getPicUrl());
                chatMessage.setFilePath(imageBean.getPicPath());
                chatMessage.setIsfromme(1);
                Intent intent = new Intent(getActivity(), DocAndRoomActivity.class);
                intent.setAction(DocAndRoomActivity.INTRANSIT_MESSAGE_ACTION);
                intent.putExtra("chat", chatMessage);
                startActivity(intent);
            }
            break;

            case R.id.tv_album:
                saveImage();
                dissPopWindow(popSelectPhoto);
                break;
            case R.id.tv_cancel:
                dissPopWindow(popSelectPhoto);
                break;
            default:
                break;
        }
    }

    private void saveImage() {
        // Nothing is saved while no address is set. The worker also skips the save when no bitmap
        // has been decoded yet, and on failure no message is sent.
        if (!TextUtils.isEmpty(mImageUrl)) {
            // The application context outlives this screen, so a save that ends after the user left
            // still completes and is reported.
            final Context context = getActivity().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mBitmap != null && PictureUtil.saveBitmap(context,
                            String.valueOf(new Date().getTime()), mBitmap)) {
                        mHandler.obtainMessage(1, context).sendToTarget();
                    }
                }
            }).start();
        }
    }
}
