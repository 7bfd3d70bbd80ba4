/*
 * Click handler for a game row that hands the bound game to the shared GameQueueManager instance
 * to enter it, taking the context from the row's item view rather than holding one.
 */
package app.find;

import android.view.View;

import app.zennorio.gamequeue.GameQueueManager;

import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.gamelist.GameListViewHolder;

public class GameItemClickListener implements View.OnClickListener {
    public final GameListViewHolder viewHolder;
    public final GameBean gameBean;

    public GameItemClickListener(GameListViewHolder viewHolder, GameBean gameBean ) {
        this.viewHolder = viewHolder;
        this.gameBean = gameBean;
    }

    @Override
    public void onClick(View v) {
        GameQueueManager.instance.enterGame(viewHolder.itemView.getContext(),gameBean);
    }
}
