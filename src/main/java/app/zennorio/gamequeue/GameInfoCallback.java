/*
 * Receives game info for GameQueueManager: on success it stores the response's game data as the
 * owner's pendingGame, then calls applyUserState. Errors are ignored, leaving pendingGame
 * unchanged.
 */
package app.zennorio.gamequeue;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.GameBeanModel;

public class GameInfoCallback extends BaseCallback {
    public final GameQueueManager owner;

    public GameInfoCallback(GameQueueManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        this.owner.pendingGame = ((GameBeanModel) response).data;
        this.owner.applyUserState();
    }

    @Override
    public void onError(ApiError error) {
    }
}
