/*
 * Lists attachments between an optional header and footer, picking a photo, video or audio render
 * class from each ImageBean's picType (2, 9 or 8). Each row's text is kept per position in hashMap
 * by one shared TextWatcher whose position the binding code sets. remove and drag reordering move
 * those entries so text stays with its item. The adapter also opens image browsing, plays a video
 * full screen after stopping any audio, and toggles audio playback through a remote service.
 * Dragging works only once helper is given to an ItemTouchHelper attached to the RecyclerView.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.FullScreenActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseAdapter;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.recycleradapter.render.PostLisVideoRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.PostListAudioRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.PostListPhotoRender;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only stored and handed out here. This class never calls it.
     */
    private IPostListListener listener;// 回调接口
    private ArrayList<ImageBean> imageBeans;
    /**
     * Created lazily by getCustomEditTextListener, so all rows share one instance.
     */
    private MyCustomEditTextListener myCustomEditTextListener;

    // 各条目 EditText 的文字，按位置保存
    private HashMap<Integer, String> hashMap = new HashMap<>();

    //音频播放服务
    private IPlayAudioService service;

    /**
     * The list is kept by reference, so the caller's list and this adapter change together.
     */
    public PostListAdapter(View headerView, View footerView,Context mContext, ArrayList<ImageBean> mfileList,IPlayAudioService audioService) {
        super(headerView, footerView);
        context = mContext;
        imageBeans = mfileList;
        this.service = audioService;
    }

    @Override
    public AdapterTypeRender<BaseTypeHolder> getAdapterTypeRenderExcludeExtraView(int type) {
        // Any type other than 2, 8 or 9 falls through the switch and returns null.
        AdapterTypeRender<BaseTypeHolder> pictureRender = null;
        switch (type){
            case 2:
                //添加图片渲染类
                pictureRender = new PostListPhotoRender(context,this);
                break;
            case 9:
                //添加视频渲染类
                pictureRender = new PostLisVideoRender(context,this);

                break;

            case 8:
                //添加录音渲染类
                pictureRender = new PostListAudioRender(context,this);
                break;
        }
        return pictureRender;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // Counts only the attachments, without header and footer. imageBeans must be non-null
        // here.
        return imageBeans.size();
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPosition) {

        // The picture type is used directly as the view type, so it must be one of the values
        // handled in the render switch.
        return imageBeans.get(realItemPosition).getPicType();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ImageBean> getData() {
        return imageBeans;
    }

    public void setmFileList(ArrayList<ImageBean> mFileList) {
        this.imageBeans = mFileList;
    }

    public IPostListListener getListener() {
        return listener;
    }

    public void setListener(IPostListListener listener) {
        this.listener = listener;

    }

    /**
     * One watcher holds a single position, so binding code must call updatePosition before each
     * text change. Otherwise the text is stored under the last position set.
     */
    public MyCustomEditTextListener getCustomEditTextListener() {
        if (myCustomEditTextListener==null) {
            myCustomEditTextListener = new MyCustomEditTextListener();
        }
        return myCustomEditTextListener;
    }

    /**
     * 移除
     * @param position
     */
    public void remove(int position) {
        // The item is removed from the list before the notify calls, so the adapter already sees
        // the new count. The text at this exact position is dropped; keys above it are shifted
        // down by one.
        imageBeans.remove(position);
        // The removal notice animates the row out, and the full refresh then binds the remaining
        // rows again so their stored positions match the shorter list.
        notifyItemRemoved(position);
        notifyDataSetChanged();
        if (hashMap.containsKey(position)) {
            hashMap.remove(position);
        }
        // Example: with texts {0:"a", 2:"c", 3:"d"}, remove(2) drops key 2, then key 3 becomes 2,
        // giving {0:"a", 2:"d"}.
        HashMap<Integer, String> shifted = new HashMap<>();
        for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
            int key = entry.getKey();
            shifted.put(key > position ? key - 1 : key, entry.getValue());
        }
        hashMap.clear();
        hashMap.putAll(shifted);

    }




    /**
     * 查看图片
     * @param position
     */
    public void imageBrower(int position, List<String> urls, String url) {
        // Opens the image pager on the given index.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // urls must be an ArrayList instance or the cast throws. Without it, the single url is
        // used. image_index is sent in both cases.
        if(urls!=null){
            // This sends the whole list. In that case the viewer gets no single url.
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
            //上面一句传图片数组Url进行浏览,还是传单张图片或文件的路径进行浏览,下面的是单张图片时使用
        }else{
            intent.putExtra("image_url", url);
        }

        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * 播放视频
     * @param position
     */
    public void playVideo(int position) {


        try {
            // Stops any audio that is playing so the two do not overlap. A RemoteException is only
            // logged, and the video still opens.
            if(service.isPlaying()){
                service.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (imageBeans != null && imageBeans.size() > 0) {
            FullScreenActivity.toActivity(context,"file://"+imageBeans.get(position).getPicPath(),"file://"+imageBeans.get(position).getThumbPath(), null);
        }
    }


    /**
     * 录音播放
     * @param path
     * @param position
     */
    public void startOrStopAudio(String path, int position,ImageView rl_single_audio_image){

        // Works as a toggle. If the same position is playing, it stops and shows the play icon.
        // Otherwise it opens the path and starts, which replaces another position's audio, and
        // shows the stop icon. With no service, nothing happens.
        try {
            if (service != null) {
                if (service.isPlaying()) {
                    // Compares with the position the service recorded at the last openAudio, so
                    // tapping a different row switches tracks instead of stopping.
                    if (position == service.getCurrentPlayAudioPosition()) {
                        service.stop();
                        rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
                    } else {
                        service.openAudio(path, position);
                        service.start();
                        rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                    }
                } else {
                    service.openAudio(path, position);
                    service.start();
                    rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                }

            }
        }catch (RemoteException e ){
            // A failed service call is only logged, and the icon stays as it was.
            e.printStackTrace();
        }

    }


    /**
     * Row removal callback. The adapter only stores it, and the render classes or the caller
     * decide when to use it.
     */
    public interface IPostListListener {
        //条目移除监听
        public void remove(int position);
    }

    /**
     * Non-static, so it writes into this adapter's hashMap.
     */
    public class MyCustomEditTextListener implements TextWatcher {
        /**
         * Starts at 0 until updatePosition is called.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            AppLog.e("- -----------------------------" + editable.toString());
            // Overwrites the entry for the current position with the full text after each edit.
            hashMap.put(position, editable.toString());
        }
    }

    /**
     * An index with no stored text gives "" instead of null.
     */
    public String getArrTempItem(int position) {
        return hashMap.containsKey(position) ? hashMap.get(position) : "";
    }
    /**
     * Returns the live map, so changes made by the caller affect the stored texts.
     */
    public HashMap<Integer, String> getHashMap() {
        return hashMap;
    }

    /**
     * Exchanges the texts of two positions and keeps missing entries missing. For example, {1:"x"}
     * swapped at 1 and 2 becomes {2:"x"}, with key 1 left absent.
     */
    private void swapText(int first, int second) {
        String firstText = hashMap.remove(first);
        String secondText = hashMap.remove(second);
        if (firstText != null) {
            hashMap.put(second, firstText);
        }
        if (secondText != null) {
            hashMap.put(first, secondText);
        }
    }
    //touch 事件辅助类

    public ItemTouchHelper.SimpleCallback helper = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        // Allows vertical dragging only, since the swipe directions are 0.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Adapter positions, which may differ from list indexes if BaseAdapter adds a header
            // row.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Adjacent swaps shift the items in between by one, each with its text. Example:
            // [a,b,c,d] moving 1 to 3 gives [a,c,b,d] and then [a,c,d,b], which matches
            // notifyItemMoved.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(imageBeans, i, i + 1);
                    swapText(i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(imageBeans, i, i - 1);
                    swapText(i, i - 1);
                }
            }
            // One move notice covers the whole run of adjacent swaps, since the list already holds
            // the final order.
            notifyItemMoved(fromPosition, toPosition);
            // Returning true tells the helper the move was accepted.
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Binds the rows again once dropped, so each text field keeps its item's new position.
            notifyDataSetChanged();
        }

        // Swipe directions are 0, so this callback never turns swiping on and this body stays
        // empty.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    };

}
