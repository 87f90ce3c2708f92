/*
 * Lists the user's published demands, each with title, publish date, description, a horizontal
 * strip of matched-user photos or a placeholder image, and a state label when the publish state is
 * 2. Tapping a row plays a short translationZ lift. When the lift ends, the adapter starts
 * PublishDetailActivity for a result, passing the item's id and state. That call casts mContext to
 * PublishListActivity, so the adapter must be built with that activity as its context.
 * setDemandBeans swaps the list without notifying.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.PublishDetailActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.adapter.MatchHorizontalListAdapter;
import com.zenmetro.doctor.c1x.beans.DemandBean;
import com.zenmetro.doctor.c1x.views.HorizontalListView;

import java.util.List;

public class PublishListRecyclerAdapter extends RecyclerView.Adapter<PublishListRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<DemandBean> mDemandBeans;
    /**
     * The detail screen's result comes back to PublishListActivity with this request code, which
     * is 1.
     */
    private static final int PUBLISH_SUCCEE_REQUEST_CODE = 0x001;
    private MatchHorizontalListAdapter mMatchHorizontalListAdapter;

    public PublishListRecyclerAdapter(Context context,
                                      List<DemandBean> pItems) {
        this.mContext = context;
        this.mDemandBeans = pItems;
    }

    public void setDemandBeans(List<DemandBean> pItems) {
        this.mDemandBeans = pItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final  View view =  holder.convertView;
        // Replaced on every bind, so a recycled view only ever opens the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ",
                        new float[]{20, 0f});
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        Intent mIntent = new Intent(mContext, PublishDetailActivity.class);
                        // The position is read from the holder when the animation ends; the id and
                        // publish state travel as "match_id" and "state".
                        int currentPosition = holder.getAdapterPosition();
                        // NO_POSITION occurs when the holder was removed before the animation
                        // finished; the size check covers a list that shrank during the same time.
                        // Either case just skips navigation.
                        if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= mDemandBeans.size()) {
                            return;
                        }
                        mIntent.putExtra("match_id", mDemandBeans.get(currentPosition).getId());
                        mIntent.putExtra("state", mDemandBeans.get(currentPosition).getPublishState());
                        ((PublishListActivity) mContext).startActivityForResult(mIntent, PUBLISH_SUCCEE_REQUEST_CODE);
                    }
                });
                animator.start();
            }
        });
        setViewData(holder, position);
    }

    private void setViewData(ViewHolder mHolder, int position) {
        DemandBean demandBean = mDemandBeans.get(position);
        mHolder.titleView.setText(demandBean.getPublistTitle());
        mHolder.timeView.setText("发布日期：" + demandBean.getPublishTime());
        mHolder.mateCountView.setText(demandBean.getDesc());
        // Photos are shown only when the list is non-null and non-empty; otherwise the strip is
        // hidden and the placeholder image is shown. rightView is made invisible in both branches.
        if (demandBean.getUser_photo_array() != null && demandBean.getUser_photo_array().size() > 0) {
            mHolder.mHorizontalListView.setVisibility(View.VISIBLE);
            mHolder.notImageView.setVisibility(View.GONE);
            mHolder.rightView.setVisibility(View.INVISIBLE);
            // A new MatchHorizontalListAdapter is created on every bind and given only this item's
            // photos, so a recycled row never keeps another item's strip.
            MatchHorizontalListAdapter mMatchHorizontalListAdapter = new MatchHorizontalListAdapter(mContext);
            mHolder.mHorizontalListView.setAdapter(mMatchHorizontalListAdapter);
            mMatchHorizontalListAdapter.setPhotos(demandBean.getUser_photo_array());
            mMatchHorizontalListAdapter.notifyDataSetChanged();
        } else {
            mHolder.mHorizontalListView.setVisibility(View.GONE);
            mHolder.notImageView.setVisibility(View.VISIBLE);
            mHolder.rightView.setVisibility(View.INVISIBLE);
        }

        // Only state 2 shows stateView; every other value hides it, which resets recycled rows.
        if (demandBean.getPublishState() == 2) {
            mHolder.stateView.setVisibility(View.VISIBLE);
        } else {
            mHolder.stateView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds each row's child views once when the row is inflated; the IDs must exist in
     * publish_list_item_layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View convertView;
        private TextView titleView;
        private TextView timeView;
        private TextView stateView;// 发布是否结束

        private HorizontalListView mHorizontalListView;
        private ImageView notImageView;// 无医生加入显示
        private ImageView rightView;
        private TextView mateCountView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            titleView = (TextView) convertView.findViewById(R.id.publist_list_item_title_text);
            timeView = (TextView) convertView.findViewById(R.id.publist_list_item_time_text);
            stateView = (TextView) convertView.findViewById(R.id.publist_list_item_end_text);

            mHorizontalListView = (HorizontalListView) convertView.findViewById(R.id.publist_list_item_mate_horizontalListView);
            notImageView = (ImageView) convertView.findViewById(R.id.publist_list_item_not_mate_imageview);
            rightView = (ImageView) convertView.findViewById(R.id.publist_list_item_mate_count_right_imageview);
            mateCountView = (TextView) convertView.findViewById(R.id.publist_list_item_mate_count_text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDemandBeans != null ? mDemandBeans.size() : 0;
    }
}
