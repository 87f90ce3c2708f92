/*
 * Shows a single column of option texts. Tapping a row plays a short translationZ lift and, once
 * it ends, passes the row's bound position to OnItemClickListener. The adapter keeps no selection
 * state; deciding what a click means is left to the listener.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.OptionBean;

import java.util.List;

public class SingleSelectListAdapter extends RecyclerView.Adapter<SingleSelectListAdapter.ViewHolder> {

    private Context mContext;
    private List<OptionBean> mOptionBeans;
    private OnItemClickListener mOnItemClickListener;

    public SingleSelectListAdapter(Context context,
                                   List<OptionBean> pItems) {
        this.mContext = context;
        this.mOptionBeans = pItems;
    }

    public void setOptionBeans(List<OptionBean> pItems) {
        this.mOptionBeans = pItems;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_select_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final  View view =  holder.convertView;
        // Replaced on every bind; it reports the position from that bind, not the holder's current
        // adapter position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ",
                        new float[]{20, 0f});
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is checked when the animation ends, not at the tap, so
                        // clearing it during the lift means nothing is reported.
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onClick(position);
                        }
                    }
                });
                animator.start();
            }
        });
        setViewData(holder, position);
    }

    /**
     * A null list throws here, though getItemCount reports zero rows for it, so binding is not
     * reached.
     */
    private void setViewData(ViewHolder mHolder, int position) {
        OptionBean optionBean = mOptionBeans.get(position);
        // A null entry clears the row's text.
        if(optionBean != null){
            mHolder.nameView.setText(optionBean.getOption());
        } else {
            mHolder.nameView.setText("");
        }
    }

    /**
     * Finds the option text view once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View convertView;
        private TextView nameView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            nameView = (TextView) convertView.findViewById(R.id.single_select_text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mOptionBeans != null ? mOptionBeans.size() : 0;
    }

    /**
     * Receives the bound position of the tapped row after its lift animation has finished.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
