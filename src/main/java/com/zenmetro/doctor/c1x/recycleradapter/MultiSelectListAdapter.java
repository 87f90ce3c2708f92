/*
 * Shows a list of options where tapping a row toggles it in a selection kept by the adapter.
 * onBindViewHolder sets a tap handler that plays a short elevation animation. When the animation
 * ends, it adds or removes the row's OptionBean in selectedOptions and flips the row's tick icon.
 * setViewData redraws the name and tick from that selection, so recycled rows stay correct.
 * getSelectedOptions hands out the selection list itself.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.OptionBean;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectListAdapter extends RecyclerView.Adapter<MultiSelectListAdapter.ViewHolder> {
    private Context mContext;
    private List<OptionBean> mOptionBeans;
    /**
     * Membership goes through OptionBean equality via contains and remove. The list survives
     * setOptionBeans, so options that reappear after a swap keep their earlier selection.
     */
    private List<OptionBean> selectedOptions;

    private OnItemClickListener mOnItemClickListener;

    public MultiSelectListAdapter(Context context, List<OptionBean> optionBeans) {
        this.mContext = context;
        this.mOptionBeans = optionBeans;
        selectedOptions = new ArrayList<>();
    }

    //往recyclerView里添加数据
    public void setOptionBeans(List<OptionBean> optionBeans) {
        // Does not notify the RecyclerView; the caller must do that.
        this.mOptionBeans = optionBeans;
    }

    public List<OptionBean> getSelectedOptions() {
        // Returns the live list, so changes made by the caller alter what the rows show on their
        // next bind.
        return selectedOptions;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     */
    @TargetApi(21)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured at bind time, so the click toggles the bean this holder shows now, not one from
        // an earlier binding.
        final OptionBean optionBean = mOptionBeans.get(position);
        final View view = holder.convertView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The toggle updates only this holder's icon directly instead of
                        // rebinding; remove drops the first equal entry.
                        if (selectedOptions.contains(optionBean)) {
                            selectedOptions.remove(optionBean);
                            holder.isSelected.setVisibility(View.INVISIBLE);
                        } else {
                            selectedOptions.add(optionBean);
                            holder.isSelected.setVisibility(View.VISIBLE);
                        }
                    }
                });
                animator.start();
            }
        });
        setViewData(holder, position);
    }

    private void setViewData(ViewHolder mHolder, int position) {
        // The name and the tick icon are bound here from the current selection.
        OptionBean optionBean = mOptionBeans.get(position);
        // A null entry shows an empty name, and its tick still follows whether null is in the
        // selection.
        if (optionBean != null) {
            mHolder.nameView.setText(optionBean.getOption());
        } else {
            mHolder.nameView.setText("");
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout when it is hidden.
        mHolder.isSelected.setVisibility(selectedOptions.contains(optionBean) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mOptionBeans != null ? mOptionBeans.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View convertView;
        private TextView nameView;
        private ImageView isSelected;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            nameView = (TextView) convertView.findViewById(R.id.multi_select_text);
            isSelected = (ImageView) convertView.findViewById(R.id.multi_selected_icon);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
