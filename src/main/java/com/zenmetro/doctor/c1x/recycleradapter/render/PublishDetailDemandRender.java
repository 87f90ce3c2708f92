/*
 * Binds one demand entry of a publish-detail list into a single inflated row. The constructor
 * inflates the row once and wraps it in a BaseTypeHolder, which getReusableComponent hands to the
 * list. fitEvents attaches the row's click handler, and fitDatas looks the entry up in the
 * adapter's data by position and fills the row by user type: doctor (2) or hospital (3). Clicking
 * the row opens PublishDetailActivity with the clicked entry's match id and the adapter's own
 * match id as its origin.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.PublishDetailActivity;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.PublishDetailDemand;
import com.zenmetro.doctor.c1x.recycleradapter.PublishDetailListAdapter;
import com.zenmetro.doctor.c1x.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PublishDetailDemandRender implements AdapterTypeRender<BaseTypeHolder>{

    /**
     * Created once in the constructor and returned by every getReusableComponent call, so every
     * bind reuses the same view tree.
     */
    private BaseTypeHolder holder;
    private Context mContext;
    private PublishDetailListAdapter mAdapter;

    /**
     * View references are read again from the holder on each fitDatas call rather than in the
     * constructor, so they hold the views of the last bound row.
     */
    private LinearLayout layoutItem;
    private TextView name;
    private TextView major;
    private TextView hosNature;
    private TextView depart;
    private TextView cooperation;
    private ImageView isAuth;
    private SimpleDraweeView photo;

    public PublishDetailDemandRender(Context context, PublishDetailListAdapter adapter) {

        mContext = context;
        mAdapter = adapter;
        // Inflating with a null parent drops the root's layout parameters from the XML, so width
        // MATCH_PARENT and height WRAP_CONTENT are set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.publish_detail_list_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        holder = new BaseTypeHolder(view);

    }

    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {

        holder.obtainView(R.id.layout_item, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PublishDetailActivity.class);
                // fitEvents gets no position, so the entry is looked up at click time from the
                // holder's real item position. A row that has been rebound to another entry opens
                // that entry's match.
                intent.putExtra("match_id", mAdapter.getData().get(holder.getRealItemPosition()).getMatchId());
                intent.putExtra("from_match_id", mAdapter.getMatchId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void fitDatas(int position) {

        // Only the demand title is written for every user type; the other views are filled inside
        // the type branches below.
        PublishDetailDemand item = mAdapter.getData().get(position);
        layoutItem = holder.obtainView(R.id.layout_item, LinearLayout.class);
        name = holder.obtainView(R.id.name, TextView.class);
        major = holder.obtainView(R.id.major, TextView.class);
        hosNature = holder.obtainView(R.id.hos_nature, TextView.class);
        depart = holder.obtainView(R.id.depart, TextView.class);
        cooperation = holder.obtainView(R.id.cooperation, TextView.class);
        isAuth = holder.obtainView(R.id.is_auth, ImageView.class);
        photo = holder.obtainView(R.id.photo, SimpleDraweeView.class);

        // user type 2: doctor, 3: hospital
        if(2 == item.getUserType()) {
            // The name is made visible again because the hospital branch hides it, and the same
            // row can be bound to either type.
            name.setVisibility(View.VISIBLE);
            final DoctorBean doctor = item.getDoctor();
            name.setText(doctor.getDocName());
            // Major, hospital nature and department come from option objects on the doctor. Nature
            // and department are hidden when their option text is empty, so a doctor with neither
            // shows only name, major and photo.
            major.setText(doctor.getDocMajor().getOption());
            if(TextUtils.isEmpty(doctor.getHospitalNature().getOption())) {
                hosNature.setVisibility(View.GONE);
            }
            else {
                hosNature.setVisibility(View.VISIBLE);
                hosNature.setText(doctor.getHospitalNature().getOption());
            }
            if(TextUtils.isEmpty(doctor.getDocDepartment().getOption())) {
                depart.setVisibility(View.GONE);
            }
            else {
                depart.setVisibility(View.VISIBLE);
                depart.setText(doctor.getDocDepartment().getOption());
            }

            // The stored head URL goes through the doctor-specific UIUtils helper before it is
            // parsed into a Uri.
            photo.setImageURI(Uri.parse(UIUtils.getDocPhotoUrl(doctor.getDocHeadUrl())));
        }
        else if(3 == item.getUserType()) {
            // Hospitals hide the name view and put the hospital name in the major view instead.
            name.setVisibility(View.GONE);
            final HospitalBean hospital = item.getHospital();
            major.setText(hospital.getHosName());
            // The level object is null-checked before its option text is read; either a missing
            // level or empty text hides the nature view.
            if(hospital.getHosLevel_name() == null || TextUtils.isEmpty(hospital.getHosLevel_name().getOption())) {
                hosNature.setVisibility(View.GONE);
            }
            else {
                hosNature.setVisibility(View.VISIBLE);
                hosNature.setText(hospital.getHosLevel_name().getOption());
            }
            // The department view is reused for the city name and is hidden when that name is
            // empty.
            if(TextUtils.isEmpty(hospital.getHos_area_name_city())) {
                depart.setVisibility(View.GONE);
            }
            else {
                depart.setVisibility(View.VISIBLE);
                depart.setText(hospital.getHos_area_name_city());
            }

            photo.setImageURI(Uri.parse(UIUtils.getHosPhotoUrl(hospital.getHosHeadUrl())));
        }

        /*
            需求信息
         */
        cooperation.setText(item.getDemandTitle());

    }
}
