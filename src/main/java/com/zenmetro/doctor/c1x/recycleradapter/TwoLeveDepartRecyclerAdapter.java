/*
 * Shows department entries as a list of single text rows, highlighting the row whose index equals
 * selectedPosition and drawing every other row in white with the title colour. A click on a row
 * plays a short elevation animation and then reports the clicked view and its bound position to
 * the registered TwoItemClickListener, if one is set. The adapter never changes selectedPosition
 * itself, and neither setter calls notify, so new data or highlighting appears only after the rows
 * are rebound. A null list is treated as empty by getItemCount.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DepartmentBean;

import java.util.List;

public class TwoLeveDepartRecyclerAdapter extends RecyclerView.Adapter<TwoLeveDepartRecyclerAdapter.ViewHolder> {



    /**
     * -1 matches no row index, so nothing is highlighted until setSelectedPosition stores a real
     * index.
     */
    private int selectedPosition = -1;

    private Context mContext;
    private List<DepartmentBean> departmentBeans;


    /**
     * Only the reference is swapped; rows already on screen keep their old text until the adapter
     * is notified elsewhere.
     */
    public void setDepartmentBeans(List<DepartmentBean> departmentBeans) {
        this.departmentBeans = departmentBeans;
    }

    public List<DepartmentBean> getDepartmentBeans() {
        return departmentBeans;
    }

    /**
     * Stored only; setViewData compares against it the next time each row is bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public TwoLeveDepartRecyclerAdapter(Context mContext, List<DepartmentBean> departmentBeans) {
        this.mContext = mContext;

        this.departmentBeans = departmentBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_depart_list_item_layout, parent, false);

        return new ViewHolder(view);
    }


    @Override
    @TargetApi(21)
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final View view = holder.convertView;
        // A fresh listener is set on every bind, replacing the one from the holder's previous row,
        // so the captured position is always the row currently bound here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // translationZ needs API 21, hence the TargetApi annotation; the view's elevation
                // offset drops from 20 back to 0.
                ObjectAnimator objectAnimator =
                        ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                objectAnimator.start();
                // With no listener registered, a click only animates.
                if (mItemClickListener != null) {
                    mItemClickListener.onTwoItemClick(view, position);
                }
            }
        });

        setViewData(holder, position);
    }

    private void setViewData(ViewHolder mHolder, int position) {

        // position comes from RecyclerView and stays below getItemCount, which is the list size.
        DepartmentBean departmentBean = departmentBeans.get(position);

        // Both branches set background and text colour because holders are recycled; without the
        // else a reused holder would keep the highlight of its earlier row.
        if (selectedPosition == position) {
            mHolder.nameView.setBackgroundColor(Color.parseColor("#a7a6e0"));
            mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mHolder.nameView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        }

        mHolder.nameView.setText( departmentBean.getDepart_info());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so setViewData is never reached with a null list.
        return departmentBeans != null ? departmentBeans.size() : 0;
    }


    private TwoItemClickListener mItemClickListener;

    public void setOnItemClickListener(TwoItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Receives the clicked row's root view and the position it was bound to.
     */
    public interface TwoItemClickListener {
        void onTwoItemClick(View view, int position);
    }

    /**
     * Caches the row root and its text view so findViewById runs once per holder, not on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View convertView;

        private TextView nameView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;

            nameView = (TextView) convertView.findViewById(R.id.select_department_item_textview);
        }
    }
}
