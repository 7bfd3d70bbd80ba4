/*
 * Click handler for a game list row that hands the row's context and the bound GameBean to the
 * shared GameQueueManager instance, which enters that game.
 */
package gamelist.adapter;

import android.view.View;

import app.zennorio.gamequeue.GameQueueManager;

import com.calnelor.zennorio.gamelist.GameListViewHolder;
import com.calnelor.zennorio.http.bean.GameBean;

public class GameItemClickListener implements View.OnClickListener {
    public final GameListViewHolder holder;
    public final GameBean bean;

    public GameItemClickListener(GameListViewHolder holder, GameBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        GameQueueManager.instance.enterGame(holder.itemView.getContext(),bean);
    }
}
