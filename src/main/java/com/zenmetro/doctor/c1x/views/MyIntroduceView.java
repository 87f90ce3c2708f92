/*
 * Shows one introduction entry: a title, optional body text, and one kind of attached media, which
 * is a single picture, a three-column picture grid, a video thumbnail or an audio control. Callers
 * fill it through setters and then choose which attachment area shows with
 * setContentAppendVisiable. One shared click listener sends taps to the image viewer, the video
 * player, the audio toggle, or an edit and delete popup. Audio goes through an IPlayAudioService
 * that the caller supplies. The position field marks which list item owns the current track, so
 * only the matching item changes its play icon.
 */
package com.zenmetro.doctor.c1x.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.PlayVideosActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.broadcast.PlayAudioCompleteCallBack;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyIntroduceView extends LinearLayout {
    private Context ctx;
    private View v;
    /** 标题 */
    private TextView tv_title;
    /** 收缩阀 */
    private ImageView iv_shrinkage;
    /** 内容 */
    private TextView tv_content;
    /** 附加内容Frame */
    private FrameLayout fl_content_append;
    /** 单图 */
    private SimpleDraweeView riv_single_pic;
    /** 九宫格图 */
    private MyGridView gv_group_pics;
    /** 单视频 */
    private RelativeLayout rl_single_video;
    /** 视频图片 */
    private SimpleDraweeView riv_single_video;
    /** 音频图片 */
    private ImageView iv_single_audio_image;
    /** 单音频 */
    private RelativeLayout rl_single_audio;

    /** 收缩阀上的pop */
    private PopupWindow editOrDelPop;

    /**
     * Entry currently shown. It is forwarded to ShareCaseActivity on edit and handed to the delete
     * listener on delete.
     */
    private IntroduceBean introduceBean;
    private OnDeleteInfoListener onDeleteInfoListener;
    /** 单图的原图地址 */
    private String singlePicUrl;
    /** 播放音频所在的位置*/
    private int position;
    /**
     * Grid adapter, created on the first setPicsUris call and reused afterwards by swapping in a
     * new URL list.
     */
    private ShareItemGridviewAdapter shareItemGridviewAdapter;
    /** 播放音频的接口 */
    private IPlayAudioService service;
    /** 压缩图片的路径 */
    private String thumbUrl;
    /** 播放视频的图片保存的路径 */
    private String mVideoThumbUrl;
    /**
     * Video address set by setVideoDataSource. playVideo reads this field when it builds the
     * player intent.
     */
    private String mVideoUri;
    /** 播放音频 */
    private ImageView playOrStopView;

    /**
     * 视图窗口参数
     */
    private WindowManager.LayoutParams lp;

    /**
     * 显示的视图即PopupWindow的视图
     */
    private View showView = null;

    /** 窗口宽度 */
    private int windowWidth;

    /** 音频资源 */
    private String uri;

    /**
     * Stored only so the edit intent can carry it to ShareCaseActivity.
     */
    private int userType;

    /**
     * A single listener serves both the inline views and the popup's edit and delete entries,
     * which showPopwindow attaches on every show. Cases are chosen by view id.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            Intent editintent;
            switch (v.getId()) {
            case R.id.iv_shrinkage:
                //弹出pop
                showPopwindow(editOrDelPop, v);
                break;
            case R.id.riv_single_pic:
                //查看大图
                imageBrower(0, null, singlePicUrl);
                break;
            case R.id.rl_single_video:
                //播放视频
                playVideo(mVideoUri, mVideoThumbUrl);
                break;
            case R.id.rl_single_audio:
                //播放音频
                startOrStopAudio(uri, position, playOrStopView);
                break;
            // Edit sends the title and content as currently displayed, not as held in the bean,
            // together with the bean itself and userType. The popup is then dismissed.
            case R.id.pop_edit_doc_info_text:
                editintent = new Intent(ctx, ShareCaseActivity.class);
                editintent.setAction("my_fragment_edit_myinfo_to_this_action");
                editintent.putExtra("title", tv_title.getText().toString());
                editintent.putExtra("content", tv_content.getText().toString());
                editintent.putExtra("introduce", introduceBean);
                editintent.putExtra("userType", userType);
                ctx.startActivity(editintent);
                if (editOrDelPop != null)
                    editOrDelPop.dismiss();
                break;
            // The popup is dismissed only when a delete listener is set, so without one the tap
            // does nothing and the popup stays open.
            case R.id.pop_delete_doc_info_text:
                if (onDeleteInfoListener != null) {
                    onDeleteInfoListener.deleteInfo(introduceBean);
                    if (editOrDelPop != null)
                        editOrDelPop.dismiss();
                }
                break;

            default:
                break;
            }
        }
    };

    public MyIntroduceView(Context context) {
        this(context, null);
    }

    public MyIntroduceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because initView casts it to read window attributes. Any
     * other context fails with ClassCastException.
     */
    public MyIntroduceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;
        initView();
    }

    private void initView() {
        v = View.inflate(ctx, R.layout.my_tab_introduce_list_item, this);
        //获取当前页面的视图窗口参数
        lp = ((Activity) ctx).getWindow()
                .getAttributes();
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        iv_shrinkage = (ImageView) v.findViewById(R.id.iv_shrinkage);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        fl_content_append = (FrameLayout) v.findViewById(R.id.fl_content_append);
        riv_single_pic = (SimpleDraweeView) v.findViewById(R.id.riv_single_pic);
        gv_group_pics = (MyGridView) v.findViewById(R.id.gv_group_pics);
        rl_single_video = (RelativeLayout) v.findViewById(R.id.rl_single_video);
        riv_single_video = (SimpleDraweeView) v.findViewById(R.id.riv_single_video);
        iv_single_audio_image = (ImageView) v.findViewById(R.id.iv_single_audio_image);
        rl_single_audio = (RelativeLayout) v.findViewById(R.id.rl_single_audio);
        // The audio icon is looked up a second time into playOrStopView, which startOrStopAudio
        // updates. stopAudio updates iv_single_audio_image, which is the same view.
        playOrStopView = (ImageView) v.findViewById(R.id.iv_single_audio_image);
        //监听
        setListener();
        //当播放完毕的回调
        PlayAudioCompleteCallBack.getInstance()
                .setCallBack(new PlayAudioCompleteCallBack.ICallBack() {
                    @Override
                    public void updateUI(int playingPosition, String url) {
                        AppLog.e("播放玩啦");
                        // The completion callback carries the finished item's position. Only the
                        // view whose stored position matches resets its icon to "play", so other
                        // rows keep their state.
                        if (position == playingPosition) {
                            stopAudio();
                        }
                    }
                });
        // Takes the first element of ScreenUtil.getScreenPx as the width. setSinglePicUri passes
        // it on to BitmapUitls.
        windowWidth = ScreenUtil.getScreenPx(ctx)[0];
    }

    /**
     * Must be set before audio or video taps have any effect on playback. While it is null, audio
     * taps do nothing, and video still opens but nothing is stopped first.
     */
    public void setService(IPlayAudioService s) {
        service = s;
        Log.d("Introduce", "接收服务");
    }

    /**
     * Only swaps the icon back to "play". It does not touch the service.
     */
    public void stopAudio() {
        iv_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
    }

    public void setEditInfo(boolean isEdit) {
        iv_shrinkage.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    private void setListener() {
        riv_single_pic.setOnClickListener(mOnClickListener);
        rl_single_video.setOnClickListener(mOnClickListener);
        iv_shrinkage.setOnClickListener(mOnClickListener);
        rl_single_audio.setOnClickListener(mOnClickListener);
    }

    /**
     * 显示popupwindow
     * @param pop
     * @param partentView
     */
    public void showPopwindow(PopupWindow pop, View partentView) {
        if (pop == null) {
            //获取弹出pop的视图
            showView = LayoutInflater.from(ctx)
                    .inflate(R.layout.pop_edit_or_delete_layout, null);
            pop = new PopupWindow(showView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            editOrDelPop = pop;
        }
        TextView editView = (TextView) showView.findViewById(R.id.pop_edit_doc_info_text);
        TextView delView = (TextView) showView.findViewById(R.id.pop_delete_doc_info_text);
        editView.setOnClickListener(mOnClickListener);
        delView.setOnClickListener(mOnClickListener);

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(partentView);
        pop.update();
    }

    /**
     * 接口回调删除信息
     * @param listener
     */
    public void setOnDeleteInfoListener(OnDeleteInfoListener listener) {

        this.onDeleteInfoListener = listener;
    }

    /**
     * 删除信息监听器
     */
    public interface OnDeleteInfoListener {
        void deleteInfo(IntroduceBean bean);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content) {
        // A null or empty string hides the text view entirely instead of showing a blank line.
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
    }

    public void setIntroduce(IntroduceBean introduceBean) {
        if (this.introduceBean != null)
            this.introduceBean = null;
        this.introduceBean = introduceBean;
    }

    /**
     * 设置单图
     * @param thumbUrl
     * @param singlePicUrl
     */
    public void setSinglePicUri(String thumbUrl, String singlePicUrl) {
        this.singlePicUrl = singlePicUrl;
        this.thumbUrl = thumbUrl;

        //拼接URl
        BitmapUitls.getImageThumbUrl(ctx, singlePicUrl, windowWidth, false);
        riv_single_pic.setImageURI(Uri.parse(thumbUrl));
    }

    /**
     * 设置多图
     * @param imageBeans
     */
    public void setPicsUris(final List<ImageBean> imageBeans) {
        if (shareItemGridviewAdapter == null) {
            shareItemGridviewAdapter = new ShareItemGridviewAdapter(ctx, getUrls(false, imageBeans));
        } else {
            shareItemGridviewAdapter.setPicUrls(getUrls(false, imageBeans));
        }
        gv_group_pics.setAdapter(shareItemGridviewAdapter);
        GridViewUtil.updateGridViewLayoutParams(gv_group_pics, 3);
        gv_group_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // A click rebuilds the full-size URL list from imageBeans, and the tapped index becomes
                // the starting image.
                imageBrower(index, getUrls(false, imageBeans), "");
            }
        });
    }

    /**
     * 把uri转换成url
     * @param isThumb
     * @param imageBeans
     */
    private List<String> getUrls(Boolean isThumb, List<ImageBean> imageBeans) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < imageBeans.size(); i++) {
            if (isThumb) {
                urls.add(imageBeans.get(i).getThumbPath());
            } else {
                urls.add(imageBeans.get(i).getPicPath());
            }
        }
        return urls;
    }

    /**
     * 设置音频播放资源
     */
    public void setAudioDataSource(String uri, int position) {
        this.uri = uri;
        this.position = position;
    }

    /**
     * 视频资源
     * @param uri
     */
    public void setVideoDataSource(String uri) {
        this.mVideoUri = uri;
    }

    /**
     * 设置视频图片
     * @param uri
     */
    public void setVideoPicUri(String uri) {
        // The URL is kept so playVideo can pass it to the player as the "thumb" extra.
        this.mVideoThumbUrl = uri;
        riv_single_video.setImageURI(Uri.parse(uri));
    }

    /**
     * Any audio that is playing is stopped before the video activity starts. A RemoteException
     * from the service is only logged, and the video still launches.
     */
    private void playVideo(String uri, String thumb) {
        try {
            if (service != null && service.isPlaying()) {
                service.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(ctx, PlayVideosActivity.class);
        intent.putExtra("url", mVideoUri);
        intent.putExtra("thumb", thumb);
        ctx.startActivity(intent);
    }

    /**
     * 增加附加内容显示方式
     * @param flContent
     * @param singleImage
     * @param imageGroup
     * @param audio
     * @param video
     */
    public void setContentAppendVisiable(boolean flContent, boolean singleImage, boolean imageGroup,
            boolean audio, boolean video) {
        fl_content_append.setVisibility(flContent ? View.VISIBLE : View.GONE);
        riv_single_pic.setVisibility(singleImage ? View.VISIBLE : View.GONE);
        gv_group_pics.setVisibility(imageGroup ? View.VISIBLE : View.GONE);
        rl_single_video.setVisibility(video ? View.VISIBLE : View.GONE);
        rl_single_audio.setVisibility(audio ? View.VISIBLE : View.GONE);
    }

    /**
     * Three cases. If nothing is playing, this track is opened and started. If this item's
     * position is the one playing, playback stops. If another item is playing, this track is
     * opened and started in its place. For example, with item 2 playing, a tap on item 5 opens and
     * starts item 5's audio, while a tap on item 2 stops it. The icon shows "stop" whenever
     * playback starts and "play" when it stops.
     */
    private void startOrStopAudio(String uri, final int position, ImageView audioImage) {
        try {
            if (service != null) {
                if (!service.isPlaying()) {
                    //开启
                    service.openAudio(uri, position);
                    service.start();
                    audioImage
                            .setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                } else {
                    //暂停,只有是当前item才暂停
                    if (position == service.getCurrentPlayAudioPosition()) {
                        service.stop();
                        audioImage
                                .setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
                    } else {
                        service.openAudio(uri, position);
                        service.start();
                        audioImage
                                .setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the normal pass, each child is measured again with this view's own measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A non-null list goes out as "image_urls" and url is ignored. Otherwise the single url goes
     * out as "image_url". The list must be an ArrayList, which getUrls returns. The index tells
     * the viewer which image to open first.
     */
    private void imageBrower(int position, List<String> list, String url) {
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        // 图片的url集合（arraylist）
        if (list != null)
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
        else
            intent.putExtra("image_url", url);
        // 当前位置
        intent.putExtra("image_index", position);
        ctx.startActivity(intent);
    }

    /**
     * Does nothing until setPicsUris has created the adapter.
     */
    public void clearImage() {
        if (shareItemGridviewAdapter != null)
            shareItemGridviewAdapter.clearImageViewBit();
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
