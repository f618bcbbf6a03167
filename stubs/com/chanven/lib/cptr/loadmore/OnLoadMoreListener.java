// Stand-in for com.chanven.lib.cptr.loadmore.OnLoadMoreListener of the pull-to-refresh library (no registry
// serves it): called when the list is scrolled to its end and more rows may be loaded.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
