/*
 * Supplies a paged, refreshable game list to the base list controller: one vertical column, one
 * game row layout per item, and a request chosen from gameType. The same gameType is passed to
 * every row holder and mixed into the cache key, so each category keeps its own cached pages.
 */
package app.find;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.net.packet.GameUtils;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.model.GameListModel;
import com.calnelor.zennorio.gamelist.GameListViewHolder;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import common.text.StrBuilder;

import retrofit2.Call;

import java.io.Serializable;

public class FindGameListController extends RefreshListController {
    public int gameType;


    public FindGameListController(BaseFragment baseFragment,int gameType) {
        super(baseFragment,true, true);
        this.gameType = gameType;
    }

    @Override
    public int getItemType(Serializable data) {
        GameBean gameBean = (GameBean) data;
        return 0;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View itemView = StrBuilder.inflate(parent, R.layout.item_game_list, parent, false);
        return new GameListViewHolder(itemView, gameType);
    }

    @Override
    public Call<GameListModel> requestPage(boolean loadMore, int page, int pageSize) {

        // A gameType of -1 means the unfiltered list, fetched from getPermittedGames when logged
        // in and getGames otherwise; any other value, e.g. 3, calls getClassifyGames(3, page,
        // pageSize) whatever the login state.
        if(gameType == -1){
            if( GameUtils.isLoggedIn(fragment.getContext()) ) {
               return ApiClient.InstanceHolder.INSTANCE.getAppApi().getPermittedGames(page,pageSize);
            }else{
               return ApiClient.InstanceHolder.INSTANCE.getAppApi().getGames(page,pageSize);
            }
        }else{
           return ApiClient.InstanceHolder.INSTANCE.getAppApi().getClassifyGames(gameType,page,pageSize);
        }
    }

    @Override
    public String getCacheKey() {
        // The hash input is the class name, a fixed text and gameType, so controllers with equal
        // gameType share one cache entry and different types get different keys.
        return GameUtils.md5Hex(FindGameListController.class.getName()
                + "truefalse" + gameType);
    }
}
