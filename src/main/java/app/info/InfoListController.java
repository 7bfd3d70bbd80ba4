/*
 * Supplies a paged, refreshable news list to the base list controller: one vertical column, the
 * same news row layout and view holder for every item, and each page fetched from the news-list
 * endpoint with the page number and size the base class passes in.
 */
package app.info;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.InfoBean;
import com.calnelor.zennorio.http.model.InfoListModel;
import com.calnelor.zennorio.main.info.InfoListViewHolder;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import common.text.StrBuilder;

import retrofit2.Call;

import java.io.Serializable;

public class InfoListController extends RefreshListController {



    public InfoListController(BaseFragment baseFragment) {
        super(baseFragment, true, true);
    }

    @Override
    public int getItemType(Serializable data) {
        InfoBean infoBean = (InfoBean) data;
        // Every item is view type 0, so onCreateViewHolder can ignore itemType.
        return 0;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View itemView = StrBuilder.inflate(parent, R.layout.item_info, parent, false);
        return new InfoListViewHolder(itemView);
    }

    @Override
    public Call<InfoListModel> requestPage(boolean loadMore, int page, int pageSize) {
        // A refresh and a load-more send the same request; only page and pageSize vary.
        return ApiClient.InstanceHolder.INSTANCE.getAppApi().getNewsList(page,pageSize);

    }


}
