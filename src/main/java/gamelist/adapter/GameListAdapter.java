/*
 * Drives a RefreshListController for one game category. Pages are fetched from the subject-games
 * API for gameType, every item uses the single item_game_list row in a linear list, and cached
 * results are keyed by gameType.
 */
package gamelist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.net.packet.GameUtils;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gamelist.GameListViewHolder;
import com.calnelor.zennorio.http.model.GameListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import java.io.Serializable;

import retrofit2.Call;

public class GameListAdapter extends RefreshListController {

    public int gameType;

    public GameListAdapter(BaseFragment fragment,int gameType) {
        super(fragment,false,true);
        this.gameType = gameType;
    }

    @Override
    public Call<GameListModel> requestPage(boolean refresh, int page, int pageSize) {
        // The refresh flag is ignored; only gameType, page and pageSize reach the request.
        return ApiClient.InstanceHolder.INSTANCE.getAppApi().getSubjectGames(gameType,page,pageSize);
    }

    @Override
    public int getItemType(Serializable item) {
        return 0;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_list, parent, false);
        return new GameListViewHolder(itemView,gameType);
    }

    @Override
    public String getCacheKey() {
        // The key varies only with gameType. For example, type 3 hashes
        // "gamelist.adapter.GameListAdapter" + "truefalse3", so each category gets its own cache
        // entry.
        return GameUtils.md5Hex(GameListAdapter.class.getName() + "true" + "false" + gameType);
    }
}
