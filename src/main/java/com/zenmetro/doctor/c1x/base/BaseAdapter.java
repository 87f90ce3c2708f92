/*
 * Adapts a RecyclerView whose rows are the subclass's items, with an optional header row at
 * position 0 and an optional footer row at the last position. getItemViewType maps each adapter
 * position to a type. onCreateViewHolder asks getAdapterTypeRender for a render of that type and
 * stores the render in the holder's item view tag. onBindViewHolder reads the render back and
 * fills data at the position with the header offset removed. The login helpers read the doctor and
 * hospital beans from the application's stores on every call.
 */
package com.zenmetro.doctor.c1x.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;

/**
 * RecyclerView的通用适配器
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseTypeHolder> {

    /**
     * 页眉视图的唯一类型
     */
    private static final int TYPE_HEADER_VIEW = 30339;

    /**
     * 页脚视图的唯一类型
     */
    private static final int TYPE_FOOTER_VIEW = 30340;

    /**
     * 页眉和页脚视图总数
     */
    private int extraCount = 0;

    /**
     * 页眉视图对象
     */
    private View headerView;

    /**
     * 页脚视图对象
     */
    private View footerView;

    private DoctorBean doctorBean;

    private HospitalBean hospitalBean;

    protected BaseAdapter(View headerView, View footerView) {
        this.headerView = headerView;
        this.footerView = footerView;

        // This count is set once, here. With both views present it is 2, so getItemCount reports
        // two more rows than the subclass's items.
        extraCount += hasHeaderView() ? 1 : 0;
        extraCount += hasFooterView() ? 1 : 0;
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    /**
     * 页面项索引在ListView集合中的索引
     *
     * @param innerPosition 页面项在ListView中的索引
     * @return 返回页面项在ListView中的集合中索引
     */
    public int innerPositionToRealItemPosition(int innerPosition) {
        // With a header, adapter position 3 becomes item 2. The header row itself maps to -1,
        // which the header render ignores.
        return hasHeaderView() ? innerPosition - 1 : innerPosition;
    }

    @Override
    public BaseTypeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AdapterTypeRender<BaseTypeHolder> render = this.getAdapterTypeRender(viewType);
        BaseTypeHolder holder = render.getReusableComponent();
        // The render rides on the item view so onBindViewHolder can reach it later.
        // getAdapterTypeRender builds a new render on each call, so every created holder has its
        // own render.
        holder.itemView.setTag(R.id.adapter_item_type_render_tag_id, render);
        // Events are wired once, when the holder is created, not on each bind.
        render.fitEvents();
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseTypeHolder baseTypeHolder, int itemPosition) {
        @SuppressWarnings("unchecked")
        AdapterTypeRender<BaseTypeHolder> render = (AdapterTypeRender<BaseTypeHolder>) baseTypeHolder.itemView.getTag(R.id.adapter_item_type_render_tag_id);
        // The footer also passes through here. With a header, a footer and 5 items, the footer at
        // position 6 maps to 5, and the footer render ignores that value.
        final int realItemPosition = innerPositionToRealItemPosition(itemPosition);
        render.fitDatas(realItemPosition);
        baseTypeHolder.setRealItemPosition(realItemPosition);
    }

    /**
     * 通过页面项类型获取对应的页面项渲染器
     *
     * @param type 页面项的类型
     */
    public AdapterTypeRender<BaseTypeHolder> getAdapterTypeRender(int type) {
        AdapterTypeRender<BaseTypeHolder> render;
        // Header and footer types are checked first, so subclass types must not use 30339 or
        // 30340, or those rows get a header or footer render.
        switch (type) {
            case TYPE_HEADER_VIEW:
                render = new AdapterHeaderFooterTypeRender(headerView);
                break;
            case TYPE_FOOTER_VIEW:
                render = new AdapterHeaderFooterTypeRender(footerView);
                break;
            default:
                render = getAdapterTypeRenderExcludeExtraView(type);
        }
        return render;
    }

    /**
     * 获取本适配器允许显示的，不包含页眉和页脚视图在内的页面项总数
     */
    public abstract int getItemCountExcludeExtraView();

    @Override
    public int getItemCount() {
        return getItemCountExcludeExtraView() + extraCount;
    }

    @Override
    public int getItemViewType(int innerPosition) {
        int viewType;
        // The header test comes first. With a header, no items and no footer, the count is 1 and
        // position 0 is the header.
        if (headerView != null && innerPosition == 0) {
            viewType = TYPE_HEADER_VIEW;
        } else if (footerView != null && getItemCount() - 1 == innerPosition) {
            viewType = TYPE_FOOTER_VIEW;
        } else {
            // With a header, position 1 asks the subclass for the type of item 0.
            viewType = getItemViewTypeExcludeExtraView(innerPositionToRealItemPosition(innerPosition));
        }
        return viewType;
    }

    /**
     * 通过页面项索引获取该项的项类型
     *
     * @param realItemPosition 页面在ListView中的集合中索引，不包含页眉视图
     */
    public abstract int getItemViewTypeExcludeExtraView(int realItemPosition);

    /**
     * 通过页面项的类型获取对应的页面项渲染器。<br/>
     * 注意：不包括页眉和页脚的渲染器
     */
    public abstract AdapterTypeRender<BaseTypeHolder> getAdapterTypeRenderExcludeExtraView(int type);

    public DoctorBean getDoctorBean() {
        // Nothing is cached here; each call reads the stored object again.
        return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    public HospitalBean getHospitalBean() {
        return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    public boolean isLogin() {
        if (getDoctorBean() != null || getHospitalBean() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为自己发布的
     */
    public boolean isMyself(String uid) {
        String id = "";
        // When both beans are stored, the hospital id is assigned last and wins.
        if (getDoctorBean() != null || getHospitalBean() != null) {
            if (getDoctorBean() != null) {
                id = getDoctorBean().getId();
            }
            if (getHospitalBean() != null) {
                id = getHospitalBean().getId();
            }
        }
        // uid must not be null, because equals is called on it.
        if (uid.equals(id)) {
            return true;
        } else {
            return false;
        }
    }

    public String getUserToken() {
        String token = "";
        if (!isLogin()) {
            return token;
        }

        // When both beans are stored, the doctor's token is used, unlike isMyself, which uses the
        // hospital id.
        if (getDoctorBean() != null) {
            token = getDoctorBean().getToken();
        } else if (getHospitalBean() != null) {
            getHospitalBean();
            token = getHospitalBean().getToken();
        }
        return token;
    }
}
