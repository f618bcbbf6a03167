// Stand-in for com.chanven.lib.cptr.PtrHandler of the pull-to-refresh library (no registry serves it): asked
// whether a pull may refresh, and told when a refresh begins.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
