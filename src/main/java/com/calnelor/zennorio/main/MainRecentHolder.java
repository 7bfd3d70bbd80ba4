package com.calnelor.zennorio.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.model.response.EmptyResponse;
import app.util.DeviceUtil;
import app.zennorio.gamequeue.GameQueueManager;

import com.calnelor.zennorio.FragmentContainerActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.gamelist.GameListFragment;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.bean.RecentGameBeans;

import java.util.List;

/**
 * Home-screen row with four fixed recent-game slots, filled in list order.
 */
public class MainRecentHolder extends MainTabHolder {

    public TextView moreRecent;
    public ImageView gameIcon1;
    public ImageView gameIcon2;
    public ImageView gameIcon3;
    public ImageView gameIcon4;
    public TextView gameName1;
    public TextView gameName2;
    public TextView gameName3;
    public TextView gameName4;
    public TextView gameNumber1;
    public TextView gameNumber2;
    public TextView gameNumber3;
    public TextView gameNumber4;
    public TextView enterGame1;
    public TextView enterGame2;
    public TextView enterGame3;
    public TextView enterGame4;
    public LinearLayout gameLayout1;
    public LinearLayout gameLayout2;
    public LinearLayout gameLayout3;
    public LinearLayout gameLayout4;

    public MainRecentHolder(View itemView) {
        super(itemView);

        gameIcon1 = itemView.findViewById(R.id.id_game_icon_1);
        gameIcon2 = itemView.findViewById(R.id.id_game_icon_2);
        gameIcon3 = itemView.findViewById(R.id.id_game_icon_3);
        gameIcon4 = itemView.findViewById(R.id.id_game_icon_4);
        gameName1 = itemView.findViewById(R.id.id_game_name_1);
        gameName2 = itemView.findViewById(R.id.id_game_name_2);
        gameName3 = itemView.findViewById(R.id.id_game_name_3);
        gameName4 = itemView.findViewById(R.id.id_game_name_4);
        gameNumber1 = itemView.findViewById(R.id.id_game_number_1);
        gameNumber2 = itemView.findViewById(R.id.id_game_number_2);
        gameNumber3 = itemView.findViewById(R.id.id_game_number_3);
        gameNumber4 = itemView.findViewById(R.id.id_game_number_4);
        enterGame1 = itemView.findViewById(R.id.id_enter_game_1);
        enterGame2 = itemView.findViewById(R.id.id_enter_game_2);
        enterGame3 = itemView.findViewById(R.id.id_enter_game_3);
        enterGame4 = itemView.findViewById(R.id.id_enter_game_4);
        gameLayout1 = itemView.findViewById(R.id.id_game_layout_1);
        gameLayout2 = itemView.findViewById(R.id.id_game_layout_2);
        gameLayout3 = itemView.findViewById(R.id.id_game_layout_3);
        gameLayout4 = itemView.findViewById(R.id.id_game_layout_4);
        moreRecent = itemView.findViewById(R.id.id_more_recent);
    }

    @Override
    public void bindData(EmptyResponse baseBean) {
        // Every slot is reset first so a recycled holder bound to a shorter list shows no stale
        // games; INVISIBLE keeps each slot's space in the row.
        hideGameSlot(gameLayout1, enterGame1);
        hideGameSlot(gameLayout2, enterGame2);
        hideGameSlot(gameLayout3, enterGame3);
        hideGameSlot(gameLayout4, enterGame4);

        RecentGameBeans bean = (RecentGameBeans) baseBean;
        List<GameBean> gameList = bean.recentGames;

        // The "more" link appears from four games upward, so exactly four still shows it even
        // though all four fit.
        if (gameList.size() >= 4) {
            moreRecent.setVisibility(View.VISIBLE);
            moreRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Opens the game list with special_id 0.
                    bundle.putInt("special_id", 0);
                    FragmentContainerActivity.start(view.getContext(),
                            GameListFragment.class.getName(),
                            bundle);
                }
            });
        } else {
            moreRecent.setVisibility(View.GONE);
        }
        
        // Caps the loop at the four slots; for example, 7 games give count 4 and 2 games give 2,
        // leaving slots 3 and 4 hidden.
        int count = gameList.size() <= 4 ? gameList.size() : 4;
        for (int i = 0; i < count; i++) {
            GameBean gameBean = gameList.get(i);
            if (i == 0) {
                bindGame(gameLayout1, gameIcon1, gameName1, gameNumber1, enterGame1, gameBean);
            } else if (i == 1) {
                bindGame(gameLayout2, gameIcon2, gameName2, gameNumber2, enterGame2, gameBean);
            } else if (i == 2) {
                bindGame(gameLayout3, gameIcon3, gameName3, gameNumber3, enterGame3, gameBean);
            } else {
                // Only reached for i == 3, since count never exceeds 4.
                bindGame(gameLayout4, gameIcon4, gameName4, gameNumber4, enterGame4, gameBean);
            }
        }
    }

    /**
     * Shows one slot and wires it to gameBean: tapping the row opens the game's detail page,
     * tapping the enter button launches the game.
     */
    public final void bindGame(LinearLayout layout, ImageView imageView, TextView name, TextView number, TextView enterGame, GameBean gameBean) {
        layout.setVisibility(View.VISIBLE);
        enterGame.setVisibility(View.VISIBLE);

        Glide.with(imageView)
                .load(gameBean.iconUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(
                        DeviceUtil.dpToPx(itemView.getContext(), 2.0F)
                )))
                .into(imageView);
        name.setText(gameBean.gameName);
        // The number field always shows a dash here.
        number.setText("-");
        
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDetailActivity.start(view.getContext(), gameBean.gameID, 0);
            }
        });

        enterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameQueueManager.instance.enterGame(itemView.getContext(), gameBean);
            }
        });
    }

    public final void hideGameSlot(LinearLayout layout, TextView enterGame) {
        layout.setVisibility(View.INVISIBLE);
        enterGame.setVisibility(View.INVISIBLE);
    }
}
