/*
 * Feeds a list of PublishDetailDemand into BaseAdapter, which also holds the header and footer
 * views. Every data row reports view type 1, which maps to a PublishDetailDemandRender built with
 * this adapter, and matchId is kept here for callers to set and read.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.content.Context;
import android.view.View;

import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseAdapter;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.PublishDetailDemand;
import com.zenmetro.doctor.c1x.recycleradapter.render.PublishDetailDemandRender;

import java.util.ArrayList;

/**
 * 发布详情Adapter
 */
public class PublishDetailListAdapter extends BaseAdapter {

    private static final String TAG = PublishDetailListAdapter.class.getSimpleName();

    private ArrayList<PublishDetailDemand> list;

    private Context mContext;
    private String matchId;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public PublishDetailListAdapter(View headerView, View footerView, Context context, ArrayList<PublishDetailDemand> list) {
        super(headerView, footerView);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public AdapterTypeRender<BaseTypeHolder> getAdapterTypeRenderExcludeExtraView(int viewType) {
        AdapterTypeRender<BaseTypeHolder> render = null;
        // Any view type other than 1 returns a null render; data rows always report 1.
        switch (viewType) {
            case 1:
                render = new PublishDetailDemandRender(mContext, this);
                break;
        }
        return render;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list counts as zero data rows; the header and footer are left to BaseAdapter.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int itemTypePosition) {
        return 1;
    }

    public ArrayList<PublishDetailDemand> getData() {
        return list;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter afterwards.
     */
    public void setDataList(ArrayList<PublishDetailDemand> list) {
        this.list = list;
    }
}
