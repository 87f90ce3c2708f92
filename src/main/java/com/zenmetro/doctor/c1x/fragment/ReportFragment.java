/*
 * Shows a report screen for a doctor or hospital account: a swipeable pager of update cards with a
 * sliding indicator dot, a line chart of follow trends and, unless userType is 3, a pie chart of
 * contact shares. Loading goes through the handler. initWidget posts message 0. getData then picks
 * one request by isMe and userType. Each network callback stores its response in a field and posts
 * 1 on success, 4 on result code "1010", or 8 or 9 with a message. Message 1 runs initData, which
 * copies that stored response into infos, follow and contact and rebuilds pager and charts from
 * them. Pull-to-refresh and a login broadcast call getData again.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DensityUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.adapter.MyReportPageAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.FollowBean;
import com.zenmetro.doctor.c1x.beans.RealtimeUpdateInfos;
import com.zenmetro.doctor.c1x.beans.ReportContactBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.zenmetro.doctor.c1x.views.roundedimageview.RoundedImageView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ValidFragment", "ResourceAsColor"}) public class ReportFragment extends
  BaseFragment {
  // Horizontal distance in pixels between the first two indicator dots, measured after layout in
  // initViewPager; stays 0 until that layout pass, so the red dot does not move before it.
  private int mPointWidth;
  private List<RealtimeUpdateInfos> infos;
  private List<View> views;
  private LoginSuccse loginSuccse;
  private TextView tv_title;
  private ViewPager vp_my_report_update;
  private TextView tv_my_doc_vp_name;
  private TextView tv_my_doc_vp_des;
  private LinearLayout ll_my_report_point_group;
  private ImageView iv_my_report_red_point;
  private PieChart mPie;
  private ReportContactBean contact;
  private FollowBean follow;
  private LineChart mLine;
  private LinearLayout ll_my_report_chart_group;
  // Set from userType in initWidget; any userType other than 2 or 3 keeps both flags true.
  private boolean isPieChartShow = true;
  private boolean isLineChartShow = true;
  // Labels left Y axis values as whole numbers by truncating the float, e.g. 3.7 is shown as "3".
  private ValueFormatter valueFormatter = new ValueFormatter() {
    @Override public String getFormattedValue(float v) {
      return Integer.toString((int) v);
    }
  };
  private SwipeRefreshLayout swipeRefreshLayout;
  // Set to 0 when a pull-to-refresh starts; otherwise it keeps -1.
  private int updateStyle = -1;// 0:下拉刷新
  private TextView tv_my_doc_visited_count;
  // Card icons indexed by card position in initViewPagerData, so card i shows vpImages[i].
  private Integer[] vpImages =
    new Integer[]{R.drawable.liulan, R.drawable.fangwen, R.drawable.bangzhu, R.drawable.gengkuai,
      R.drawable.shengyu};
  // Created without a Looper argument, so it runs on the thread that built the fragment; the
  // network callbacks only post codes here and all view work happens in this handler.
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:// 获取数据
          customProgressDialog.show();
          getData();
          break;
        case 1:
          customProgressDialog.dismiss();
          // Reads the response field matching the isMe field and userType, which the callback set
          // just before posting 1.
          initData(isMe);
          break;
        case 4:
          Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
          // Opens the login screen and broadcasts the "clear_token" action; the data load is not
          // retried here.
          Intent intent = new Intent(mContext, LoginActivity.class);
          startActivity(intent);
          Intent clearTokenIntent = new Intent("clear_token");
          mContext.sendBroadcast(clearTokenIntent);
          break;
        case 8:// 返回协议错误信息
        case 9:// 联网失败,服务端服务有问题
          customProgressDialog.dismiss();
          swipeRefreshLayout.setRefreshing(false);
          // msg.obj is resultMsg for code 8 and the network errorMsg for code 9; it must be
          // non-null for toString.
          Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
          break;
      }
    }
  };
  private MyFragmentResponse response;
  private MyFragmentResponseByTa responseByTa;
  protected MyFragmentHosResponse hosResponse;
  private RoundedImageView riv_my_report_doc_photo;

  private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override public void onPageSelected(int position) {
    }

    @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
      // Example: with mPointWidth 30 px, position 1 and positionOffset 0.5, leftMargin is 45,
      // halfway between the second and third dots; the cast needs the red dot to sit in a
      // RelativeLayout.
      int leftMargin = (int) (mPointWidth * (position + positionOffset));
      RelativeLayout.LayoutParams rParams =
        (RelativeLayout.LayoutParams) iv_my_report_red_point.getLayoutParams();
      rParams.leftMargin = leftMargin;
      iv_my_report_red_point.setLayoutParams(rParams);
    }

    @Override public void onPageScrollStateChanged(int state) {
      // 翻页滑动时禁用下拉刷新
      swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }
  };
  private boolean isMe;
  private int userType;
  private String uid;

  // isMe chooses between the user's own report and the report of uid; userType 2 selects the
  // doctor requests, 3 the hospital ones, and any other value makes getData send nothing.
  public ReportFragment(boolean isMe, String uid, int userType) {
    super();
    this.isMe = isMe;
    this.uid = uid;
    this.userType = userType;
  }

  // Leaves isMe false, uid null and userType 0, so getData sends no request and initData is never
  // reached.
  public ReportFragment() {
    super();
  }

  @Override public View setContentLayout(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_my_tab_report, container, false);
  }

  // Unregistering any earlier receiver first keeps a repeated call from leaving two receivers
  // registered on the context; onFragDestory unregisters the last one.
  @Override public void initWidget() {
    if (loginSuccse != null) {
      mContext.unregisterReceiver(loginSuccse);
    }
    loginSuccse = new LoginSuccse();
    IntentFilter filter = new IntentFilter("login_sueese_action2");
    mContext.registerReceiver(loginSuccse, filter);
    tv_title = (TextView) rootView.findViewById(R.id.tv_title);
    vp_my_report_update = (ViewPager) rootView.findViewById(R.id.vp_my_report_update);
    ll_my_report_point_group =
      (LinearLayout) rootView.findViewById(R.id.ll_my_report_point_group);
    iv_my_report_red_point = (ImageView) rootView.findViewById(R.id.iv_my_report_red_point);
    ll_my_report_chart_group =
      (LinearLayout) rootView.findViewById(R.id.ll_my_report_chart_group);
    swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ll_my_fragment_report_SwipeRefreshLayout);
    swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
    //如果是主治医生
    if (userType == 2) {
      isLineChartShow = true;
      isPieChartShow = true;
    } else if (userType == 3) {
      isLineChartShow = true;
      isPieChartShow = false;
    }
    swipeRefreshLayout.setColor(android.R.color.holo_green_dark,android.R.color.holo_green_light, 
                android.R.color.holo_orange_light,    
                android.R.color.holo_red_light);

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Calls getData directly instead of posting 0, so no progress dialog shows; the spinner
        // stops in initData or on codes 8 and 9.
        updateStyle = 0;
        getData();
      }
    });
    // The first load goes through message 0, which shows the progress dialog before requesting.
    handler.sendEmptyMessage(0);
  }
  private void initViewPager() {
    // A new adapter is built on every load from the views list just filled by initViewPagerData.
    vp_my_report_update.setAdapter(new MyReportPageAdapter(views, mContext, isMe, uid));

    vp_my_report_update.setOnPageChangeListener(mPageChangeListener);

    // Dot positions exist only after layout, so the listener waits for the first global layout and
    // removes itself. It reads the first two dots, so it relies on infos holding at least two
    // entries.
    iv_my_report_red_point.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          iv_my_report_red_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          mPointWidth =
            ll_my_report_point_group.getChildAt(1).getLeft() - ll_my_report_point_group
              .getChildAt(0).getLeft();
        }
      });
  }

  // Replaces the three fields that initViewPagerData, initLineChart and initPieChart read; it is
  // called only from initData.
  private void setData(List<RealtimeUpdateInfos> info, FollowBean follow,
    ReportContactBean report) {
    if (infos != null) {
      infos.clear();
    }
    infos = info;

    if (follow != null) {
      this.follow = null;
    }
    this.follow = follow;

    if (contact != null) {
      contact = null;
    }
    contact = report;
  }

  // Data source: own doctor uses response, another doctor uses responseByTa, and a hospital uses
  // hosResponse either way. Pager is rebuilt before charts.
  private void initData(boolean isMe) {

    if (isMe) {
      if (2 == userType) {// 主治医生
        setData(response.getInfos(), response.getFollowBean(), response.getContactBean());
      } else if (3 == userType) {// 医院
        setData(hosResponse.getInfos(), hosResponse.getFollowBean(), hosResponse.getContactBean());
      }

    } else {

      if (2 == userType) {// 主治医生
        setData(responseByTa.getInfos(), responseByTa.getFollowBean(),
          responseByTa.getContactBean());
      } else if (3 == userType) {// 医院
        setData(hosResponse.getInfos(), hosResponse.getFollowBean(), hosResponse.getContactBean());
      }
    }

    initViewPagerData();
    initViewPager();
    // Cleared before adding charts so repeated loads replace the charts rather than stacking them;
    // the line chart is always added above the pie chart.
    ll_my_report_chart_group.removeAllViews();
    if (isLineChartShow) {
      initLineChart();
    }
    if (isPieChartShow) {
      initPieChart();
    }
    swipeRefreshLayout.setRefreshing(false);

  }

  // Both hospital cases share getHosFromNet and differ only in path and uid; for another user's
  // report a null or empty token is sent as "".
  private void getData() {
    if (isMe) {
      if (userType == 2) {

        getDocFromNet(getUserToken(), "stats", 0);
      } else if (userType == 3) {
        getHosFromNet("mobile/v3.0/doctor/hospitalhome", getUserToken(), "", userType, "stats", 0,
          "", "");
      }
    } else {
      if (userType == 2) {

        getDocFromNetByTa(TextUtils.isEmpty(getUserToken()) ? "" : getUserToken(), uid, "stats", 0);
      } else if (userType == 3) {
        getHosFromNet("mobile/v3.0/doctor/userhome",
          TextUtils.isEmpty(getUserToken()) ? "" : getUserToken(), uid, userType, "stats", 0, "",
          "");
      }
    }
  }

  /**
   * 人脉关系饼图
   */
  private void initPieChart() {

    // A fresh chart view is inflated on each load, and mPie is pointed at it before setPieData
    // uses it.
    View mChartPie = View.inflate(mContext, R.layout.my_report_pie, null);
    mPie = (PieChart) mChartPie.findViewById(R.id.pie_chat);
    mPie.setNoDataText("");// 空的时候显示的文本内容
    mPie.setNoDataTextDescription("暂无人脉关系，快去加好友吧！");
    mPie.setDescriptionColor(getResources().getColor(R.color.black));
    mPie.setDrawHoleEnabled(true);
    mPie.setDescription(null);

    mPie.setHoleColorTransparent(true);
    mPie.setHoleRadius(58f);
    mPie.setDrawCenterText(false);

    Legend legend = mPie.getLegend();
    legend.setTextSize(14);
    legend.setTextColor(Color.parseColor("#858598"));
    legend.setForm(Legend.LegendForm.SQUARE);
    legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
    legend.setYEntrySpace(14.4f);// 间距

    // Example: counts "3" and "1" give setPieData(2, 4f).
    setPieData(contact.getCount().size(), getSumByContactCounts(contact.getCount()));
    ll_my_report_chart_group.addView(mChartPie);
  }

  private void initLineChart() {
    View mChartLine = View.inflate(mContext, R.layout.my_report_line, null);
    // mLine must be set before setLineData, which writes data into it; the axes are configured
    // after the data is set.
    mLine = (LineChart) mChartLine.findViewById(R.id.line_chat);
    mLine.setDescription("");
    mLine.setNoDataTextDescription("没有数据");
    mLine.setTouchEnabled(false);
    mLine.setDragEnabled(true);
    mLine.setScaleEnabled(true);
    mLine.setDrawGridBackground(false);
    mLine.setHighlightPerDragEnabled(true);
    // if disabled, scaling can be done on x- and y-axis separately
    mLine.setPinchZoom(true);
    mLine.setBackgroundColor(Color.WHITE);

    Legend lineLegend = mLine.getLegend();
    lineLegend.setEnabled(true);
    lineLegend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
    lineLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

    setLineData();
    XAxis xAxis = mLine.getXAxis();
    xAxis.setTextColor(getResources().getColor(R.color.line_y_text_color));
    xAxis.setTextSize(DensityUtil.dip2px(mContext, 3));
    xAxis.setDrawAxisLine(true);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// X轴线放在图表底部
    // X labels come from the same follow.getX() list that setLineData copies into the chart data.
    xAxis.setValues(follow.getX());
    xAxis.mAxisLabelModulus = 5;// X轴标签间隔
    xAxis.setAvoidFirstLastClipping(true);
    xAxis.setDrawGridLines(false);// 背景虚线
    YAxis leftAxis = mLine.getAxisLeft();
    leftAxis.setTextColor(getResources().getColor(R.color.line_y_text_color));
    leftAxis.setTextSize(DensityUtil.dip2px(mContext, 3));
    leftAxis.setAxisMaxValue(leftAxis.getAxisMaxValue());
    leftAxis.setDrawGridLines(true);// 背景网格线
    leftAxis.setDrawAxisLine(false);// Y轴线
    leftAxis.setStartAtZero(true);
    leftAxis.enableGridDashedLine(10f, 10f, 0f);// Y轴虚线
    leftAxis.setAxisLineColor(getResources().getColor(R.color.line_y_text_color));
    leftAxis.setValueFormatter(valueFormatter);

    // Every data set depends on the left axis, so the right axis is hidden.
    mLine.getAxisRight().setEnabled(false);
    ll_my_report_chart_group.addView(mChartLine);
  }

  private void setPieData(int count, float range) {
    ArrayList<Entry> yVals1 = new ArrayList<Entry>();

    // Each slice's value is its share of range, the sum of the counts, in percent, as the
    // PercentFormatter below labels it. With no contacts at all every share is 0.
    for (int i = 0; i < count; i++) {
      // Example: counts "3" and "1" with range 4 give slices of 75 and 25.
      float share = range == 0 ? 0 : Float.parseFloat(contact.getCount().get(i)) * 100f / range;
      yVals1.add(new Entry(share, i));
    }

    ArrayList<String> xVals = new ArrayList<String>();
    // Names, counts and colors are parallel lists; names must hold at least count entries.
    for (int i = 0; i < count; i++) xVals.add(contact.getNames().get(i));

    // create pie data set
    PieDataSet dataSet = new PieDataSet(yVals1, null);
    dataSet.setSelectionShift(0f);
    dataSet.setColors(getColorList(contact.getColors()));
    PieData data = new PieData(xVals, dataSet);
    data.setValueFormatter(new PercentFormatter());
    data.setValueTextSize(8f);
    data.setValueTextColor(Color.WHITE);

    // Data is set only if some count string is not exactly "0"; with counts "0" and "0" the chart
    // gets no data and shows its no-data text instead.
    boolean isSetData = false;
    for (int i = 0; i < contact.getCount().size(); i++) {
      if (!"0".equals(contact.getCount().get(i))) {
        isSetData = true;
      }
    }
    if (isSetData) {
      mPie.setData(data);
    }

    mPie.setDrawSliceText(false);

    // undo all highlights
    mPie.highlightValues(null);
    mPie.setRotationEnabled(false);
    mPie.invalidate();
  }

  // Keeps list order, so color i paints slice i.
  private List<Integer> getColorList(List<String> colors) {
    List<Integer> color = new ArrayList<>();
    for (int i = 0; i < colors.size(); i++) {
      color.add(getColorByHexCoding(colors.get(i)));
    }
    return color;
  }

  // Builds one LineDataSet per series j of follow.getValues(); an entry's x index is its position
  // i in that series, matching the date at the same index in xVals. Titles and colors are read at
  // the same j, so they must be at least as long as the series list.
  private void setLineData() {
    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
    ArrayList<String> xVals = new ArrayList<String>();// 日期
    for (int i = 0; i < follow.getX().size(); i++) {
      xVals.add(follow.getX().get(i));
    }

    for (int j = 0; j < follow.getValues().size(); j++) {
      ArrayList<Entry> valuesEntry = new ArrayList<Entry>();
      for (int i = 0; i < follow.getValues().get(j).size(); i++) {
        // Each value string is parsed with Float.parseFloat, so a non-numeric value throws
        // NumberFormatException.
        float values = Float.parseFloat(follow.getValues().get(j).get(i));
        valuesEntry.add(new Entry(values, i));
      }
      LineDataSet set = new LineDataSet(valuesEntry, follow.getTitle().get(j));
      set.setAxisDependency(YAxis.AxisDependency.LEFT);
      // The series titled "平均" is drawn dashed and the one titled "我" drawn thicker; other titles
      // keep the default style.
      if ("平均".equals(follow.getTitle().get(j))) {
        set.enableDashedLine(10f, 10f, 0f);// 平均线虚线
      } else if ("我".equals(follow.getTitle().get(j))) {
        set.setLineWidth(2f);
      }
      set.setColor(getColorByHexCoding(follow.getColors().get(j)));
      set.setValueTextColor(getColorByHexCoding(follow.getColors().get(j)));
      set.setValueTextSize(DensityUtil.dip2px(mContext, 3));
      set.setValueFormatter(new PercentFormatter());
      set.setDrawCubic(false);
      set.setDrawCircles(false);
      dataSets.add(set);
    }
    LineData data = new LineData(xVals, dataSets);
    mLine.setData(data);
    mLine.invalidate();
  }

  // Reads the first six characters as RRGGBB hex pairs with no leading "#"; "FF8000" gives
  // rgb(255, 128, 0). A shorter string throws StringIndexOutOfBoundsException and non-hex text
  // throws NumberFormatException.
  private int getColorByHexCoding(String rgb) {
    return Color.rgb(Integer.valueOf(rgb.substring(0, 2), 16),
      Integer.valueOf(rgb.substring(2, 4), 16),
      Integer.valueOf(rgb.substring(4, 6), 16));
  }

  /**
   * 初始化viewpager的数据
   */
  private void initViewPagerData() {
    // 清空原有数据
    ll_my_report_point_group.removeAllViews();
    // A new list on each call; initViewPager hands it to the adapter right after.
    views = new ArrayList<View>();

    // Adds one card and one indicator dot per info entry, so the dot count always equals the page
    // count.
    for (int i = 0; i < infos.size(); i++) {
      View v =
        LayoutInflater.from(mContext).inflate(R.layout.my_report_viewpager_item, null);
      RoundedImageView riv_my_report_doc_photo =
        (RoundedImageView) v.findViewById(R.id.riv_my_report_doc_photo);
      TextView tv_my_doc_visited_count = (TextView) v.findViewById(R.id.tv_my_doc_visited_count);
      TextView tv_my_doc_vp_name = (TextView) v.findViewById(R.id.tv_my_doc_vp_name);
      TextView tv_my_doc_vp_des = (TextView) v.findViewById(R.id.tv_my_doc_vp_des);
      riv_my_report_doc_photo.setImageResource(vpImages[i]);
      // Concatenating "" turns the count into text so setText shows the value itself.
      tv_my_doc_visited_count.setText(infos.get(i).getDocVisitedCount() + "");
      tv_my_doc_vp_des.setText(infos.get(i).getDescription());

      // 将View添加到ViewPager的数据源中
      views.add(v);

      ImageView point = new ImageView(mContext);
      point.setImageResource(R.drawable.my_report_point_normal);
      // 初始化布局参数
      LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);

      // 设置左边距
      if (i != 0) {
        // Every dot but the first gets a 10 px left margin, so mPointWidth is one dot width plus
        // 10; a 20 px dot gives 30.
        params.leftMargin = 10;
      }
      // 给点设置参数
      point.setLayoutParams(params);
      // 将点添加到线性布局中
      ll_my_report_point_group.addView(point);
    }
  }
  // Loads another doctor's report for uid; the cast response is stored in responseByTa before any
  // message is posted, so message 1 finds it.
  private void getDocFromNetByTa(final String token, String uid, String act_type, int pageNum) {
    getNetworkClient().requestPHP(
      new MyFragmentProtocolByTa("appv3.example", "mobile/v3.0/doctor/userhome", token,
        uid, act_type, pageNum),
      new RequestCallBack() {

        @Override public void success(BaseResponse baseResponse) {
          responseByTa = (MyFragmentResponseByTa) baseResponse;
          String code = responseByTa.getStatusData().resultId;
          // Result "0" binds data, "1010" goes to re-login, and any other code shows resultMsg
          // through message 8.
          if (code.equals("0")) {
            handler.sendEmptyMessage(1);
          } else if (code.equals("1010")) {// token过期

            handler.sendEmptyMessage(4);
          } else {
            AppLog.w(responseByTa.getStatusData().resultId + responseByTa.getStatusData().resultMsg);
            Message msg = Message.obtain();
            msg.what = 8;
            msg.obj = responseByTa.getStatusData().resultMsg;
            handler.sendMessage(msg);
          }
        }

        @Override public void faild(int errorCode, String errorMsg) {
          AppLog.e(errorCode + errorMsg);
          Message msg = Message.obtain();
          msg.what = 9;
          msg.obj = errorMsg;
          handler.sendMessage(msg);
        }
      });
  }

  // Serves both own and another user's hospital report; rurl selects which, and uid is empty for
  // the own report.
  private void getHosFromNet(String rurl, final String token, String uid, int userType,
    String act_type, int pageNum, String gps_lng, String gps_lat) {
    getNetworkClient().requestPHP(
      new MyFragmentHosProtocol("appv3.example", rurl, token, uid, userType, act_type,
        pageNum, gps_lng, gps_lat), new RequestCallBack() {
        @Override public void success(BaseResponse baseResponse) {
          hosResponse = (MyFragmentHosResponse) baseResponse;
          String code = hosResponse.getStatusData().resultId;
          if (code.equals("0")) {
            handler.sendEmptyMessage(1);
          } else if (code.equals("1010")) {// token过期

            handler.sendEmptyMessage(4);
          } else {
            Message msg = Message.obtain();
            msg.what = 8;
            msg.obj = hosResponse.getStatusData().resultMsg;
            handler.sendMessage(msg);
          }
        }

        @Override public void faild(int errorCode, String errorMsg) {
          AppLog.e(errorCode + errorMsg);
          Message msg = Message.obtain();
          msg.what = 9;
          msg.obj = errorMsg;
          handler.sendMessage(msg);
        }
      });
  }

  /**
   * 报表
   */
  private void getDocFromNet(String token, String act_type, int pageNum) {
    AppLog.i("报表请求的Doctor--------");
    getNetworkClient().requestPHP(
      new MyFragmentProtocol("appv3.example", "mobile/v3.0/doctor/doctorhome", token,
        act_type, pageNum), new RequestCallBack() {
        @Override public void success(BaseResponse baseResponse) {
          response = (MyFragmentResponse) baseResponse;
          String code = response.getStatusData().resultId;
          if (code.equals("0")) {
            handler.sendEmptyMessage(1);
          } else if (code.equals("1010")) {// token过期

            handler.sendEmptyMessage(4);
          } else {
            AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
            Message msg = Message.obtain();
            msg.what = 8;
            msg.obj = response.getStatusData().resultMsg;
            handler.sendMessage(msg);
          }
        }

        @Override public void faild(int errorCode, String errorMsg) {
          AppLog.e(errorCode + errorMsg);
          Message msg = Message.obtain();
          msg.what = 9;
          msg.obj = errorMsg;
          handler.sendMessage(msg);
        }
      });
  }

  @Override public void onFragResume() {
    // Starts analytics timing for a fixed page name; onFragPause ends the same page.
    MobclickAgent.onPageStart("SplashScreen"); // 统计页面
  }

  @Override public void onFragPause() {
    MobclickAgent.onPageEnd("SplashScreen");
  }

  @Override public void onFragDestory() {
    // Nulling the field after unregistering keeps a later initWidget from unregistering it a
    // second time.
    if (loginSuccse != null) {
      mContext.unregisterReceiver(loginSuccse);
      loginSuccse = null;
    }
  }

  @Override public void widgetClick(View v) {

  }

  // Sums the count strings as floats; an empty list gives 0, which makes every pie share 0, and a
  // non-numeric count throws NumberFormatException.
  private float getSumByContactCounts(List<String> counts) {
    float sum = 0;
    for (int i = 0; i < counts.size(); i++) {
      sum = sum + Float.parseFloat(counts.get(i));
    }
    return sum;
  }

  // Reloads the report when the login broadcast registered in initWidget arrives.
  private class LoginSuccse extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("login_sueese_action2".equals(action)) {
        intent.getIntExtra("userType", -1);
        // Calls getData directly with the stored isMe, userType and uid, so no progress dialog is
        // shown.
        getData();
      }
    }
  }
}
