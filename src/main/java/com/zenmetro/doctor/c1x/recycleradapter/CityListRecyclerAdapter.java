/*
 * Shows a list of cities in one of two modes. In single-select mode, the default, the row at
 * selectedPosition gets a filled background and white text, and every other row gets a white
 * background. In multi-check mode, a row whose City is in the selectedCitys list shows a check
 * icon and highlight text. A tap reports to the item listener and then toggles the tapped city in
 * that list, updating the row in place. Taps do neither without a listener, and the setters never
 * trigger a redraw themselves.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.City;

import java.util.List;

public class CityListRecyclerAdapter extends RecyclerView.Adapter<CityListRecyclerAdapter.ViewHolder> {
	private Context mContext;
	private List<City> mCities;
	
	/**
	 * Starts at 0, so the first row is highlighted in single-select mode until the caller sets
	 * another position.
	 */
	private int selectedPosition = 0;
	
    private OneCityItemClickListener mItemClickListener;

    private boolean isMulitCheck;

    /**
     * Held by reference: taps add and remove entries in the caller's own list. Membership uses
     * City.equals through contains and remove.
     */
    private List<City> selectedCitys;

	public CityListRecyclerAdapter(Context context, List<City> cities) {
		mContext = context;
		mCities = cities;
	}

    /**
     * None of these setters notify the adapter; the caller must refresh the RecyclerView to see
     * the change.
     */
    public void setCities(List<City> cities) {
        mCities = cities;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    
    public List<City> getCities(){
    	return mCities;
    }
    
    /**
     * Multi-check binding calls contains on selectedCitys with no null check, so a selection list
     * must be set before enabling this.
     */
    public void setIsMulitCheck(boolean isMulitcheck){
    	this.isMulitCheck = isMulitcheck;
    }
    public void setSelectedCitys(List<City> citys){
    	selectedCitys = citys;
    }

    public List<City> getSelectedCitys(){
        return selectedCitys;
    }
	
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_list_item, parent, false);
        return new ViewHolder(view);
    }
	
    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View view = holder.convertView;
        final City city = mCities.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animator's end listener does nothing, so the tap handling below runs before
                // the elevation animation starts.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        
                    }
                });
                if (mItemClickListener != null) {
                	// The listener runs before the toggle, so it sees the selection list as it was
                	// before this tap.
                	mItemClickListener.onCityItemClick(view, position);
                	// The toggle runs whenever a selection list is set, even in single-select
                	// mode. It updates only this holder, with the same colours that setViewData
                	// uses.
                	if (selectedCitys != null) {
						if (selectedCitys.contains(city)) {
							selectedCitys.remove(city);
							holder.selectedView.setVisibility(View.INVISIBLE);
							holder.nameView.setTextColor(Color.parseColor("#5A5A5A"));
						} else {
							selectedCitys.add(city);
							holder.selectedView.setVisibility(View.VISIBLE);
							holder.nameView.setTextColor(Color.parseColor("#A7A6DF"));
						}
					}
                	
                }
                animator.start();
            }
        });

        setViewData(holder, position);
    }
	
    private void setViewData(final ViewHolder mHolder, final int position) {
    	final City city = mCities.get(position);
    	if (!isMulitCheck) {
			// A change to selectedPosition shows only after rows are rebound.
			if (selectedPosition == position) {
				mHolder.nameView.setBackgroundColor(Color.parseColor("#a7a6e0"));
				mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				mHolder.nameView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				mHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			}
		} else {
			// Uses the same icon and colours as the tap toggle, so a rebound row matches what the
			// tap displayed.
			if (selectedCitys.contains(city)) {
				mHolder.selectedView.setVisibility(View.VISIBLE);
				mHolder.nameView.setTextColor(Color.parseColor("#A7A6DF"));
			} else {
				mHolder.selectedView.setVisibility(View.INVISIBLE);
				mHolder.nameView.setTextColor(Color.parseColor("#5A5A5A"));
			}
		}
    	
    	
		// The row text is always set from the city's info, whatever the mode.
		mHolder.nameView.setText(city.getCityInfo());
		
    }
	
	@Override
	public int getItemCount() {
		return mCities != null ? mCities.size() : 0;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		public final View convertView;
		
		private TextView nameView;
		private ImageView selectedView;
		
		public ViewHolder(View itemView) {
			super(itemView);
			convertView = itemView;
			nameView = (TextView) convertView.findViewById(R.id.multi_select_text);
			selectedView = (ImageView) convertView.findViewById(R.id.multi_selected_icon);
		}
	}
	
    public void setOnItemClickListener(OneCityItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped row view and its bind-time adapter position.
     */
    public interface OneCityItemClickListener {
        public void onCityItemClick(View view, int position);
    }
	
}
