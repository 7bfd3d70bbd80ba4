/*
 * Opens the detail screen for the bound GameBean when a game list row is clicked, passing the game
 * id and a third argument chosen from the view holder's type.
 */
package gamelist.adapter;

import android.view.View;

import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.gamelist.GameListViewHolder;
import com.calnelor.zennorio.http.bean.GameBean;

public class GameDetailClickListener implements View.OnClickListener {
    public final GameListViewHolder holder;
    public final GameBean bean;

    public GameDetailClickListener(GameListViewHolder holder, GameBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Holder type 0 passes 0 to GameDetailActivity.start, and every other type passes 2.
        if (holder.type == 0){
            GameDetailActivity.start(holder.itemView.getContext(),bean.gameID,0);
        }
        else {
            GameDetailActivity.start(holder.itemView.getContext(),bean.gameID,2);
        }
    }
}
