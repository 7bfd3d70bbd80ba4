/*
 * Handles the network-operator lookup for the info detail screen, stores the result on the
 * activity as ispType, then starts the PC-list request.
 */
package app.info;

import android.widget.Toast;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.ISPModel;
import com.calnelor.zennorio.main.info.InfoDetailActivity;

public class IspCallback extends BaseCallback {
    public final InfoDetailActivity activity;

    public IspCallback(InfoDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(ApiResponse response) {
        ISPModel ispModel= (ISPModel) response;
        int ispCode = ispModel.mData.getIspCode();
        // Codes 0, 1 and 2 become ispType 1, 2 and 3; any other code, e.g. 5, becomes 0.
        if(ispCode == 0){
            activity.ispType = 1;
        } else if(ispCode == 1){
            activity.ispType = 2;
        } else if(ispCode == 2){
            activity.ispType = 3;
        }else{
            activity.ispType = 0;
        }
        InfoDetailActivity.requestPcList(activity);
    }


    @Override
    public void onError(ApiError error) {
        activity.dismissLoading();
        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
    }
}
