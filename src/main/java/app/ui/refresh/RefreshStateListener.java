/*
 * Connects the refresh layout's gestures to a RefreshListController: pull-down reloads the first
 * page and load-more fetches the next page, both through loadData.
 */
package app.ui.refresh;

import com.calnelor.zennorio.refresh.TwinklingRefreshLayout;

public class RefreshStateListener extends TwinklingRefreshLayout.OnRefreshListener {

    public final RefreshListController owner;

    public RefreshStateListener(RefreshListController owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        owner.loadData(true);
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        owner.loadData(false);
    }
}
