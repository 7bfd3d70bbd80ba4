/*
 * Receives the game-type request result for the find screen and then builds its type tabs. Success
 * and error both end in FindFragment.setupGameTypes with the same caller-supplied list, so the
 * tabs are set up even on failure, using only what the list already held.
 */
package app.find;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.GameTypeModel;
import com.calnelor.zennorio.main.find.FindFragment;

import java.util.List;

public class GameTypeCallback extends BaseCallback {
    public final FindFragment findFragment;
    public final List gameTypes;


    public GameTypeCallback(FindFragment findFragment,List gameTypes) {
        this.findFragment = findFragment;
        this.gameTypes = gameTypes;
    }


    @Override
    public void onSuccess(ApiResponse response) {
        GameTypeModel typeModel = (GameTypeModel) response;
        GameTypeModel.GameTypeBean data = typeModel.data;
        if (data != null) {
            gameTypes.addAll(data.items);
        }
        FindFragment.setupGameTypes(findFragment,gameTypes);
    }


    @Override
    public void onError( ApiError error) {
        FindFragment.setupGameTypes(findFragment,gameTypes);
    }
}
