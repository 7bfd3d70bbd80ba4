/*
 * Reads game_id and mode from the intent, binds the views, then requests the detail from the app
 * API. The success callback stores the bean in detail and fills the title, logo, name, formatted
 * play count and introduction. The enter button builds a GameBean from gameId plus whatever detail
 * holds at that moment, and passes it to GameQueueManager.
 */
package com.calnelor.zennorio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.ui.ObjectCopier;
import app.zennorio.gamequeue.GameQueueManager;

import com.bumptech.glide.Glide;
import com.calnelor.zennorio.BaseActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.bean.GameDetailBean;
import com.calnelor.zennorio.http.model.GameDetailModel;

/**
 * Game detail (game/detail): logo, name, play count and introduction, with a button that queues
 * the game. Extras: game_id, and mode (where it was opened from), sent as the request's type.
 */
public class GameDetailActivity extends BaseActivity {

    public int gameId;
    public int mode;
    public GameDetailBean detail;

    public ImageView logoView;
    public TextView nameText;
    public TextView numberText;
    public TextView introductionText;

    public static void start(Context context, int gameId, int mode) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("mode", mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        // A missing game_id gives 0, which is still sent to the API and to the queue.
        gameId = getIntent().getIntExtra("game_id", 0);
        mode = getIntent().getIntExtra("mode", 0);
        findViewById(R.id.id_back).setOnClickListener(v -> finish());
        logoView = findViewById(R.id.id_game_logo);
        nameText = findViewById(R.id.id_game_name);
        numberText = findViewById(R.id.id_game_number);
        introductionText = findViewById(R.id.id_game_summary);
        // The button works before the request returns; until then detail is null and only the id
        // is sent, with no name or icon.
        findViewById(R.id.id_enter_game).setOnClickListener(v -> {
            GameBean gameBean = new GameBean();
            gameBean.gameID = gameId;
            if (detail != null) {
                gameBean.gameName = detail.gameName;
                gameBean.iconUrl = detail.logoPath;
            }
            GameQueueManager.instance.enterGame(this, gameBean);
        });

        ApiClient.InstanceHolder.INSTANCE.getAppApi().getGameDetail(gameId, mode).enqueue(new BaseCallback<GameDetailModel>() {
            @Override
            public void onSuccess(GameDetailModel response) {
                // A late reply after the activity began finishing is dropped, so the views of a
                // closing screen are not filled; a reply without data leaves the page empty.
                if (response.mData == null || isFinishing()) {
                    return;
                }
                detail = response.mData;
                ((TextView) findViewById(R.id.id_page_text)).setText(detail.gameName);
                Glide.with(logoView).load(detail.logoPath).into(logoView);
                nameText.setText(detail.gameName);
                // Example: playNumber 12345 shows as 1.2万, and 9999 shows as 9999.
                numberText.setText(ObjectCopier.INSTANCE.getHotValue(detail.playNumber));
                introductionText.setText(detail.introduction);
            }

            @Override
            public void onError(ApiError error) {
                // Errors only show a toast; the page keeps its empty views, and the button still
                // queues the game by id.
                Toast.makeText(GameDetailActivity.this, error.message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
