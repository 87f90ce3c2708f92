/*
 * Shows a pull-to-refresh list of alert entries filled from eight identical SickBean objects built
 * locally by getSickBeans. Pulling down or up waits one second on a main-thread Handler, then ends
 * the refresh or load-more animation and shows a short toast, with no change to the data. Page
 * start and end are reported to the analytics agent on resume and pause.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.AlertListAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.views.pulltorefresh.views.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlertFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

    private XListView alertListView;

    private AlertListAdapter alertListAdapter;

    private Handler handler;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_msg_tab_alert_layout, container, false);

    }

    @Override
    public void initWidget()
    {
        alertListView = (XListView) rootView.findViewById(R.id.msg_alert_fragment_listview);

        alertListAdapter = new AlertListAdapter(mContext, getSickBeans());

        // It is created in initWidget, so it binds to the main thread's looper, and both list
        // callbacks post their delayed work to it.
        handler = new Handler();

        alertListView.setPullLoadEnable(true);

        alertListView.setPullRefreshEnable(true);

        alertListView.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                // The one-second delay keeps the refresh header visible until stopRefresh hides
                // it; the adapter's list is not touched.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertListView.stopRefresh();
                        Toast.makeText(mContext, "refresh", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore()
            {
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertListView.stopLoadMore();
                        Toast.makeText(mContext, "loadMore", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            }
        });

        alertListView.setAdapter(alertListAdapter);

        alertListView.setOnItemClickListener(this);
    }

    /**
     * Each of the eight entries gets the same values, so the list shows the same patient eight
     * times. Every field is set as a string; for example age is "22" and distance is "1.3".
     */
    private List<SickBean> getSickBeans()
    {
        List<SickBean> sickBeans = new ArrayList<SickBean>();
        for (int i = 0; i < 8; i++)
        {
            SickBean sickBean = new SickBean();
            sickBean.setHeadImageUrl("http://g.hiphotos.baidu.com/image/pic/item/342ac65c10385343c518903e9113b07ecb8088dd.jpg");
            sickBean.setNickName("玛莎拉蒂");
            sickBean.setAge("22");
            sickBean.setSex("男");
            sickBean.setProvince("河北");
            sickBean.setCity("石家庄");
            sickBean.setDistance("1.3");
            sickBean.setPlanCount("5");
            sickBeans.add(sickBean);
        }
        return sickBeans;
    }

    @Override
    public void onFragResume()
    {
        // Paired with onPageEnd in onFragPause under the same page name, so each start has a
        // matching end.
        MobclickAgent.onPageStart("SplashScreen"); 
    }

    @Override
    public void onFragPause()
    {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory()
    {
    }

    @Override
    public void widgetClick(View v)
    {
    }

    /**
     * Item clicks are received but ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

}
