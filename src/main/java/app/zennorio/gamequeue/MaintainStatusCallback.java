package app.zennorio.gamequeue;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import app.activity.tracker.TopActivityHolder;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.net.packet.GameUtils;
import app.util.DialogUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.http.model.MaintainStatusModel;
import com.calnelor.zennorio.socket.response.SocketUserStateModel;

/**
 * Checks maintenance before a queue action. Status 1 shows the stop-service notice instead of
 * queueing. Any other status, and any request error, carries on through queueCallback.
 */
public final class MaintainStatusCallback extends BaseCallback {
    public final QueueCallback queueCallback;

    public MaintainStatusCallback(QueueCallback queueCallback) {
        this.queueCallback = queueCallback;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        MaintainStatusModel.MaintainStatusBean data = ((MaintainStatusModel) response).data;
        // A response with no data does nothing, so neither a notice nor the queue action happens.
        if(data != null) {
            int status = data.status;
            String content = data.content;
            if(status == 1) {
                Activity activity = TopActivityHolder.getInstance().getActivity();
                SocketUserStateModel.SocketUserStateBean userState = GameQueueManager.instance.userStateBean;
                // A missing user state counts as 0, so only state 3 takes the delayed path.
                if((userState == null ? 0 : userState.userState) == 3) {
                    // In game: warn now, close the game and show the notice five minutes later
                    Toast.makeText(activity, R.string.maintain_tip, Toast.LENGTH_LONG).show();
                    // new Handler() binds to the calling thread's looper, so this callback must
                    // run on a looper thread. The notice goes to the activity on top when it is
                    // due, so a screen left or recreated meanwhile is neither held nor used.
                    new Handler().postDelayed(() -> {
                        GameUtils.sendCloseGameRequest();
                        Activity top = TopActivityHolder.getInstance().getActivity();
                        if (top == null || top.isFinishing() || top.isDestroyed()) {
                            return;
                        }
                        DialogUtil.showStopServiceDialog(top, content, view -> {
                            // Dismissing the notice closes only a game screen. Other activities
                            // stay open.
                            if (top instanceof GamePlayActivity) {
                                top.finish();
                            }
                        }).show();
                    }, 300000L);
                }
                else {
                    // Outside the game the notice shows at once, with no dismiss action, and
                    // queueCallback is not called.
                    DialogUtil.showStopServiceDialog(activity, content, null).show();
                }
            }
            else if(this.queueCallback != null) {
                this.queueCallback.onQueueAction();
            }
        }
    }

    @Override
    public final void onError(ApiError error) {
        if(this.queueCallback != null) {
            this.queueCallback.onQueueAction();
        }
    }
}
