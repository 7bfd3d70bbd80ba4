/*
 * Runs a keyword search as a one-shot list: set keyword, then call search(), which shows the
 * loading state and calls loadData(true). requestPage builds the request from keyword alone, and
 * onCacheLoaded writes the size of the loaded list to the fragment's count text.
 */
package app.client.core.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.model.GameListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;
import com.calnelor.zennorio.search.SearchFragment;
import com.calnelor.zennorio.search.SearchGameHolder;

import java.util.List;

import retrofit2.Call;

/**
 * Result list of the search page (game/search by name). One page, no pull gestures, no cache; the
 * result count goes to the page's count text.
 */
public class SearchHelper extends RefreshListController<GameBean, GameListModel, BaseViewHolder<GameBean>> {

    /**
     * Must be set before search(); a null or empty value means requestPage builds no request.
     */
    public String keyword;

    public SearchHelper(SearchFragment fragment) {
        super(fragment, false, false);
    }

    public View createListView(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    /**
     * Shows the loading state before asking for data, so the user sees progress while the single
     * request runs.
     */
    public void search() {
        setLoadingVisible(true);
        loadData(true);
    }

    /**
     * Nothing is restored from or saved to storage, so each search starts without earlier results.
     */
    @Override
    public void loadCache() {

    }

    @Override
    public void saveCache(GameListModel model) {

    }

    @Override
    public void onCacheLoaded(GameListModel model) {
        // A null list counts as 0; for example, 3 games put the search_count text formatted with
        // 3.
        List<GameBean> list = model.getListData(true);
        ((SearchFragment) fragment).searchCountText.setText(
                fragment.getString(R.string.search_count, list == null ? 0 : list.size()));
    }

    @Override
    public Call<GameListModel> requestPage(boolean firstPage, int offset, int limit) {
        // An empty keyword gets null instead of a call, so a blank search sends nothing.
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // offset and limit are ignored, because one request returns the whole result.
        return ApiClient.InstanceHolder.INSTANCE.getAppApi().searchGames(keyword);
    }

    @Override
    public BaseViewHolder<GameBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent but not attached, as RecyclerView requires of a holder's view.
        return new SearchGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_list, parent, false));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public int getItemType(GameBean gameBean) {
        // There is a single view type, so every row uses the SearchGameHolder from
        // onCreateViewHolder.
        return 0;
    }
}
