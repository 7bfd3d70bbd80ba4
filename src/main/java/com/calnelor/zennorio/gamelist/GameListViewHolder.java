/*
 * Binds one game row. The constructor looks up each child view once, and bind fills them from a
 * GameBean. The icon loads through Glide, and two click listeners are attached, one to the enter
 * button and one to the whole row.
 */
package com.calnelor.zennorio.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.ui.ObjectCopier;
import app.util.DeviceUtil;
import gamelist.adapter.GameDetailClickListener;
import gamelist.adapter.GameItemClickListener;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.refresh.BaseViewHolder;

public class GameListViewHolder extends BaseViewHolder {

    /**
     * Stored from the constructor but not read by this class.
     */
    public int type;

    public ImageView logoView;
    public TextView nameView;
    public TextView summaryView;
    public TextView numberView;
    public TextView enterView;

    public GameListViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        logoView = itemView.findViewById(R.id.id_game_logo);
        nameView = itemView.findViewById(R.id.id_game_name);
        summaryView = itemView.findViewById(R.id.id_game_summary);
        numberView = itemView.findViewById(R.id.id_game_number);
        enterView = itemView.findViewById(R.id.id_enter_game);
    }

    @Override
    public void bind(Object bean) {
        // The cast throws ClassCastException for any other object type. A null bean leaves every
        // view showing its previous content.
        GameBean gameBean = (GameBean) bean;
        if (gameBean != null) {
            // The 2 dp corner radius is converted to pixels for the screen density, so at density
            // 3 the radius is 6 px.
            Glide.with(logoView)
                    .load(gameBean.iconUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtil.dpToPx(itemView.getContext(), 2.0F))))
                    .into(logoView);
            nameView.setText(gameBean.gameName);
            summaryView.setText(gameBean.gameDescription);
            // The raw long play count is turned into display text by ObjectCopier.getHotValue.
            numberView.setText(ObjectCopier.INSTANCE.getHotValue(gameBean.playNumber));
            // Both listeners are created again on every bind, so a recycled holder acts on the
            // bean it currently shows.
            enterView.setOnClickListener(new GameItemClickListener(this, gameBean));
            itemView.setOnClickListener(new GameDetailClickListener(this, gameBean));
        }
    }
}
