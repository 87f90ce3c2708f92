/*
 * Shows department names as a single-choice list and highlights the row at selectedPosition with a
 * lavender background and white text. All other rows get a white background and the title color. A
 * row click calls the registered listener with the bound position and starts the elevation
 * animation. The adapter never changes its own selection: the caller sets it with
 * setSelectedPosition and then notifies so the highlight is redrawn.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DepartmentBean;

import java.util.List;

public class OneLeveDepartRecyclerAdapter extends RecyclerView.Adapter<OneLeveDepartRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private List<DepartmentBean> departmentBeans;
    /**
     * Starts at 0, so the first department is highlighted until the caller picks another one.
     */
    private int selectedPosition = 0;


    public OneLeveDepartRecyclerAdapter(Context context, List<DepartmentBean> departmentBeanList) {
        this.mContext       = context;
        this.departmentBeans = departmentBeanList;
    }

    public void setDepartmentBeans(List<DepartmentBean> departmentBeans) {
        this.departmentBeans = departmentBeans;
    }

    /**
     * Stores the index only. Nothing is redrawn until the caller notifies the adapter.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_depart_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View view = holder.convertView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates the elevation from 20 down to 0 pixels on Lollipop and later, as a
                // press effect. Its end listener does nothing.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                // The listener runs at once, before the animation starts, so the callback does not
                // wait for the effect to finish. With no listener set, a click only animates.
                if(mItemClickListener!=null){
                    mItemClickListener.onOneItemClick(view, position);
                }
                animator.start();
            }
        });

        setViewData(holder, position);
    }

    private void setViewData(ViewHolder mHolder, int position) {
        DepartmentBean departmentBean = departmentBeans.get(position);

        // This compares the bind-time position, so moving the highlight needs both the old and the
        // new row bound again.
        if(selectedPosition == position){
            mHolder.nameView.setBackgroundColor(Color.parseColor("#a7a6e0"));
            mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            mHolder.nameView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        }
        mHolder.nameView.setText(departmentBean.getDepart_info());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return departmentBeans != null ?departmentBeans.size() : 0;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public final View convertView;
        public ViewHolder(View view) {
            super(view);

            convertView = view;
            nameView = (TextView) convertView.findViewById(R.id.select_department_item_textview);
        }
    }

    /**
     * Starts as null. Clicks are ignored until setOnItemClickListener is called.
     */
    private OneLeveItemClickListener mItemClickListener;
    public void setOnItemClickListener(OneLeveItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Called with the clicked row view and the row's bind-time position.
     */
    public interface OneLeveItemClickListener {
        public void onOneItemClick(View view, int position);
    }
}
