/*
 * Shows one list row with a rank doctor's four weekly figures: visits, consultations, reminders
 * received and reputation ranking. The constructor inflates the row once and wraps it in a holder
 * that getReusableComponent returns on every call, so fitDatas rebinds that same view each time.
 * fitDatas reads the case at the given position from the adapter and takes its rank doctor. It
 * writes the four counts and gives each tile a click listener that rewrites one shared description
 * line with that tile's figure.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;

import java.util.Random;

public class ShareRankRender implements AdapterTypeRender<BaseTypeHolder> {

    private ShareListRecyclerAdapter mAdapter;
    private Context mContext;
    private Random random;
    /**
     * Built once in the constructor; this render owns exactly one row view, and every bind reuses
     * it.
     */
    private BaseTypeHolder holder;
    /**
     * Survives between binds: it is replaced only when the adapter has a case list and the case at
     * the position is non-null.
     */
    private DoctorBean docRank;
    private CaseBean caseBean;
    LinearLayout ll_share_item_rank_visited, ll_share_item_rank_consult, ll_share_item_rank_remind, ll_share_item_rank_reputation, ll_share_rank_guide;
    TextView ll_share_item_rank_visited_count, ll_share_item_rank_consult_count, ll_share_item_rank_remind_count, ll_share_item_rank_reputation_count, tv_share_rank_des;

    public ShareRankRender(Context context, ShareListRecyclerAdapter adapter) {
        this.mContext = context;
        mAdapter = adapter;
        // Inflated with a null parent, so no parent's layout params are applied; the params set
        // next make the row full width and as tall as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_style_rank, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new BaseTypeHolder(view);
        random = new Random();
    }

    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitDatas(int position) {
        // The list and the case are both null-checked, but get(position) still expects a position
        // inside the list.
        if (mAdapter.getCaseBeans() != null) {
            caseBean = mAdapter.getCaseBeans().get(position);
            if (caseBean != null) {
                docRank = caseBean.getCaseRankDoc();
            }
        }

        // Views are looked up through the holder on every bind rather than once in the
        // constructor.
        ll_share_item_rank_visited = holder.obtainView(R.id.ll_share_item_rank_visited, LinearLayout.class);
        ll_share_item_rank_consult = holder.obtainView(R.id.ll_share_item_rank_consult, LinearLayout.class);
        ll_share_item_rank_remind = holder.obtainView(R.id.ll_share_item_rank_remind, LinearLayout.class);
        ll_share_item_rank_reputation = holder.obtainView(R.id.ll_share_item_rank_reputation, LinearLayout.class);
        ll_share_rank_guide = holder.obtainView(R.id.ll_share_rank_guide, LinearLayout.class);
        ll_share_item_rank_visited_count = holder.obtainView(R.id.ll_share_item_rank_visited_count, TextView.class);
        ll_share_item_rank_consult_count = holder.obtainView(R.id.ll_share_item_rank_consult_count, TextView.class);
        ll_share_item_rank_remind_count = holder.obtainView(R.id.ll_share_item_rank_remind_count, TextView.class);
        ll_share_item_rank_reputation_count = holder.obtainView(R.id.ll_share_item_rank_reputation_count, TextView.class);

        tv_share_rank_des = holder.obtainView(R.id.tv_share_rank_des, TextView.class);
        // All counts and listeners are written only when a rank doctor is known.
        if (docRank != null) {
            final DoctorBean rank = docRank;
            ll_share_item_rank_visited_count.setText(docRank.getVisitCount());
            ll_share_item_rank_consult_count.setText(docRank.getSickConsultCount());
            ll_share_item_rank_remind_count.setText(docRank.getSickGetRemindCount());
            ll_share_item_rank_reputation_count.setText(docRank.getDocFameRanking());
            // The description starts on the visited text, which matches the first tile. The
            // listeners read the rank doctor captured when bound, so they stay valid even if a
            // later fitDatas on this render has no rank doctor.
            tv_share_rank_des.setText(docRank.getVisitCount() + " 名医生上周访问了您的主页");
            ll_share_item_rank_visited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_share_rank_des.setText(rank.getVisitCount() + " 名医生上周访问了您的主页");
                }
            });
            ll_share_item_rank_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tile's listener overwrites the same description view, so the text
                    // reflects the last tile tapped.
                    tv_share_rank_des.setText(rank.getSickConsultCount() + " 位病人上周像你咨询了问题");
                }
            });
            ll_share_item_rank_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_share_rank_des.setText(rank.getSickGetRemindCount() + " 位病人上周收到了你的康复提醒");
                }
            });
            ll_share_item_rank_reputation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other three, the reputation sentence puts the figure in the
                    // middle, as a rank position.
                    tv_share_rank_des.setText("你的声誉 目前排行第" + rank.getDocFameRanking() + "位");
                }
            });
        }

    }
}
