/*
 * Both actions are driven from onTouchEvent: finger movement grows or shrinks a header TextView by
 * changing its height, and a release decides between starting a refresh and collapsing it, while
 * an upward drag at the last row or a footer click goes through startLoadMore. The refreshing and
 * loadingMore flags block repeated triggers and are cleared only by stopRefresh and stopLoadMore,
 * which the listener's owner calls when its work ends. The header and footer appear only after
 * setPullRefreshEnable or setPullLoadEnable turns them on.
 */
package com.zenmetro.doctor.c1x.views.pulltorefresh.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (drag the list down at its top past the header's trigger
 * height and release) and load-more (tap the footer, or drag up at the end of the list). Each
 * action stays in progress until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private final int triggerHeight;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // pad is 12 dp in pixels and the trigger height five times that; at density 2 that is 24
        // px and 120 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        triggerHeight = pad * 5;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // A height of 0 keeps the header invisible until a pull.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Checking the header count keeps repeated calls from adding the header twice.
        if (enable && getHeaderViewsCount() == 0) {
            addHeaderView(header, null, false);
        } else if (!enable && getHeaderViewsCount() > 0) {
            removeHeaderView(header);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        } else if (!enable && getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        // Ignored while a load is running or when loading is off, so repeated drags or clicks fire
        // onLoadMore once per stopLoadMore.
        if (!loadingMore && pullLoadEnable) {
            loadingMore = true;
            footer.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
        // While refreshing, the in-progress text set on release is kept.
        if (!refreshing) {
            header.setText(height >= triggerHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is 0 when no ACTION_DOWN was seen since the last release.
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger at half speed, e.g. a 40 px move adds 20 px; once
                // it is showing, upward moves shrink it too, and the event is consumed so the list
                // does not scroll meanwhile.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getLayoutParams().height > 0 || dy > 0) && !canScrollVertically(-1)) {
                    setHeaderHeight(header.getLayoutParams().height + (int) (dy / 2));
                    return true;
                }
                // An upward drag with the last row shown and no room left to scroll starts a load.
                if (pullLoadEnable && dy < 0 && !canScrollVertically(1) && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // refreshing is set before setHeaderHeight so that call keeps the new text; the
                // header then stays at trigger height until stopRefresh.
                if (pullRefreshEnable && !refreshing && header.getLayoutParams().height > 0) {
                    if (header.getLayoutParams().height >= triggerHeight) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        setHeaderHeight(triggerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
