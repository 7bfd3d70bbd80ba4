/*
 * Fills one row of the game search results from a GameBean: a logo loaded by Glide with slightly
 * rounded corners, the name, the description and a formatted play count. It also makes the whole
 * row open that game's detail screen. Items passed to bind are cast to GameBean, and a null item
 * leaves the row's views and click listener as they were.
 */
package com.calnelor.zennorio.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ObjectCopier;

import app.util.DeviceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.refresh.BaseViewHolder;

/**
 * 搜索游戏列表的holder类
 */
public class SearchGameHolder extends BaseViewHolder {

    public ImageView logoView;
    public TextView nameView;
    public TextView summaryView;
    public TextView numberView;

    public SearchGameHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.id_game_logo);
        nameView = itemView.findViewById(R.id.id_game_name);
        summaryView = itemView.findViewById(R.id.id_game_summary);
        numberView = itemView.findViewById(R.id.id_game_number);
        TextView textView = itemView.findViewById(R.id.id_enter_game);
    }

    @Override
    public void bind(Object item) {
        GameBean gameBean = (GameBean) item;
        if (gameBean != null) {
            // RoundedCorners takes its radius in pixels, so 2 dp is converted for the current
            // screen first.
            int radius = DeviceUtil.dpToPx(itemView.getContext(), 2.0F);
            Glide.with(logoView)
                    .load(gameBean.iconUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .into(logoView);
            nameView.setText(gameBean.gameName);
            summaryView.setText(gameBean.gameDescription);
            numberView.setText(ObjectCopier.INSTANCE.getHotValue(gameBean.playNumber));
            // A new listener is set on every non-null bind, so a reused row opens the game it was
            // last bound to; the 0 is passed to GameDetailActivity.start as given.
            itemView.setOnClickListener(view -> {
                GameDetailActivity.start(itemView.getContext(),gameBean.gameID,0);
            });
        }
    }

}
