/*
 * Shows a list of provinces, highlights the row at selectedPosition and, in multi-check mode,
 * shows how many cities are chosen for each province, read from citysMap by the province's pid.
 * Each bind sets a click handler on the row that plays a short translationZ lift and passes the
 * bound position to OnProvinceItemClickListener straight away, without waiting for the animation.
 * selectedProvince is changed as a side effect of binding, and getSelectedProvince rebuilds it
 * from citysMap. None of the setters notify the adapter, so callers must call a notify method
 * themselves before the change appears.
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
import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceListRecyclerAdapter extends RecyclerView.Adapter<ProvinceListRecyclerAdapter.ViewHolder> {

    private Context mContext;

    private List<Province> mProvinces;
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;// 选中的位置
    private int selectedCityCount;
    private OnProvinceItemClickListener mItemClickListener;
    /**
     * When false, binding always hides the count view, and neither binding nor getSelectedProvince
     * touches selectedProvince.
     */
    private boolean isMulitCheck;

    /**
     * Keyed by Province.getPid(); a null or empty list means the province has no chosen cities.
     */
    private Map<String, List<City>> citysMap = new HashMap<>();

    /**
     * Only stored and returned through getSelectProvince/setSelectProvince; binding never reads
     * it.
     */
    private Province province;
    /**
     * Changed as a side effect of binding, and in multi-check mode brought in step with citysMap
     * when read. contains/remove rely on Province equality.
     */
    private ArrayList<Province> selectedProvince;


    public ProvinceListRecyclerAdapter(Context context,
                                       List<Province> pItems) {
        this.mContext = context;
        this.mProvinces = pItems;
        selectedProvince = new ArrayList<>();
    }

    public Province getSelectProvince(){
        return this.province;
    }

    public void setSelectProvince(Province province){
        this.province = province;
    }

    public void setProvinces(List<Province> pItems) {
        this.mProvinces = pItems;
    }

    public List<Province> getProvinces() {
        return mProvinces;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setSelectedCityCount(int count) {
        this.selectedCityCount = count;

    }

    public void setIsMulitCheck(boolean pIsMulitCheck) {
        this.isMulitCheck = pIsMulitCheck;
    }

    public Map<String, List<City>> getCitysMap() {
        return citysMap;
    }

    public void setCitysMap(Map<String, List<City>> citysMap) {
        this.citysMap = citysMap;
    }

    /**
     * In multi-check mode this walks every province rather than only the bound rows, so rows never
     * scrolled into view are counted too. For example, if citysMap holds {"11": [a, b]}, the
     * province with pid "11" is added once and every other province is removed. The same list
     * instance is returned, so changes the caller makes to it change the adapter's state.
     */
    public ArrayList<Province> getSelectedProvince() {
        if (isMulitCheck && mProvinces != null) {
            for (Province p : mProvinces) {
                List<City> cities = citysMap.get(p.getPid());
                if (cities != null && cities.size() > 0) {
                    if (!selectedProvince.contains(p)) {
                        selectedProvince.add(p);
                    }
                } else {
                    selectedProvince.remove(p);
                }
            }
        }
        return selectedProvince;
    }

    /**
     * The list passed in is used from then on as is, so later binds and getSelectedProvince calls
     * add to and remove from the caller's list.
     */
    public void setSelectedProvince(ArrayList<Province> selectedProvince) {
        this.selectedProvince = selectedProvince;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.province_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final  View view =  holder.convertView;
        // Set again on every bind, which replaces the listener of a recycled view; it reports the
        // position from that bind, not the holder's current adapter position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the elevation from 20 down to 0 for a brief lift. translationZ exists only
                // from API 21, which is why the method carries @TargetApi(21).
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ",
                        new float[]{20, 0f});
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                animator.start();
                if (mItemClickListener != null) {
                    mItemClickListener.onProvinceItemClick(view, position);
                }
            }
        });
        setViewData(holder, position);
    }

    private void setViewData(ViewHolder mHolder, int position) {
        Province Province = mProvinces.get(position);
        // The selected row gets a filled background with white text; every other row is reset to
        // white with title_bg text, so recycled views do not keep an old highlight.
        if (selectedPosition == position) {
            mHolder.nameView.setBackgroundColor(Color.parseColor("#a7a6e0"));
            mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mHolder.nameView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        }
        if (isMulitCheck) {
            // A province with no map entry hides its count and is dropped from selectedProvince.
            if (citysMap.get(Province.getPid()) == null) {
                mHolder.countView.setVisibility(View.INVISIBLE);
                if (selectedProvince.contains(Province)) {
                    selectedProvince.remove(Province);
                }
            } else {
                // A list of 3 cities shows "3"; the count text follows the row's selection colour.
                if (citysMap.get(Province.getPid()).size() > 0) {
                    mHolder.countView.setVisibility(View.VISIBLE);
                    mHolder.countView.setText(citysMap.get(Province.getPid()).size() + "");
                    if (selectedPosition == position) {
                        mHolder.countView.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        mHolder.countView.setTextColor(mContext.getResources().getColor(R.color.title_bg));
                    }
                    if (!selectedProvince.contains(Province)) {
                        selectedProvince.add(Province);
                    }
                } else {
                    // An empty list is treated the same as a missing entry.
                    mHolder.countView.setVisibility(View.INVISIBLE);
                    if (selectedProvince.contains(Province)) {
                        selectedProvince.remove(Province);
                    }
                }
            }

        } else {
            // In single-check mode the count is always hidden.
            mHolder.countView.setVisibility(View.INVISIBLE);
        }
        mHolder.nameView.setText(Province.getProvince());
    }

    /**
     * Looks up the name and count views once for each inflated row, so binding does not search the
     * view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View convertView;
        private TextView nameView;
        private TextView countView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            nameView = (TextView) convertView.findViewById(R.id.select_province_item_textview);
            countView = (TextView) convertView.findViewById(R.id.select_province_item_count_textview);
        }


    }

    @Override
    public int getItemCount() {
        // A null province list gives an empty adapter rather than an exception.
        return mProvinces != null ? mProvinces.size() : 0;
    }


    public void setOnItemClickListener(OnProvinceItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface OnProvinceItemClickListener {
        void onProvinceItemClick(View view, int position);
    }
}
