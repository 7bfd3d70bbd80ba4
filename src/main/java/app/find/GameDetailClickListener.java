/*
 * Click handler for a game row that opens the detail screen for the bound game's gameID, using the
 * row view's context and a fixed third argument of 2 to GameDetailActivity.start.
 */
package app.find;

import android.view.View;

import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.gamelist.GameListViewHolder;

public class GameDetailClickListener implements View.OnClickListener {
    public final GameListViewHolder viewHolder;
    public final GameBean gameBean;

    public GameDetailClickListener(GameListViewHolder viewHolder, GameBean gameBean) {
        this.viewHolder = viewHolder;
        this.gameBean = gameBean;

    }

    @Override
    public void onClick(View view) {
        GameDetailActivity.start(viewHolder.itemView.getContext(), gameBean.gameID, 2);
    }
}
