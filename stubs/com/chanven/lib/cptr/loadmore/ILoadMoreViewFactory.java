// Stand-in for com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory of the pull-to-refresh library (no registry
// serves it): makes the footer row shown under the list while more rows load.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadMoreViewFactory {
    View madeLoadMoreView();
}
