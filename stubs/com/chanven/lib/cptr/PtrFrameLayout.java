// Stand-in for com.chanven.lib.cptr.PtrFrameLayout of the pull-to-refresh library (no registry serves it): a frame
// around a list. Pulling down to refresh is not stood in (the handler is kept). Load more works: when the list inside
// is scrolled to its last row and it holds more rows than at the last request, the footer (from the factory given to
// f) is shown under it and the listener asked for more; B() says there is no more (the footer goes).
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private ILoadMoreViewFactory footerFactory;
    private View footer;
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private int loadingMinTime;
    private int requestedAt = -1;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        AbsListView list = findList(this);
        if (list != null) {
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (visible > 0 && first + visible >= total) {
                        loadMore(view, total);
                    }
                }
            });
        }
    }

    /** Shortest time (ms) the footer shows while loading. */
    public void setLoadingMinTime(int loadingMinTime) {
        this.loadingMinTime = loadingMinTime;
    }

    /** Sets the footer factory. */
    public void f(ILoadMoreViewFactory footerFactory) {
        this.footerFactory = footerFactory;
    }

    /** No more rows to load: the footer goes and the end of the list asks for nothing more. */
    public void B() {
        hasMore = false;
        AbsListView list = findList(this);
        if (footer != null && list instanceof ListView) {
            ((ListView) list).removeFooterView(footer);
        }
        footer = null;
    }

    private void loadMore(AbsListView list, int total) {
        if (!loadMoreEnable || !hasMore || loadMoreListener == null || total == requestedAt) {
            return;
        }
        requestedAt = total;
        if (footer == null && footerFactory != null && list instanceof ListView) {
            footer = footerFactory.madeLoadMoreView();
            ((ListView) list).addFooterView(footer, null, false);
        }
        loadMoreListener.loadMore();
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
