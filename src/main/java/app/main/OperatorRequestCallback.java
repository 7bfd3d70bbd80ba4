/*
 * Handles the PC-list request for the operator screen. On success the received PCs are appended to
 * the fragment's list, ping times applied through ObjectCopier, the list redrawn, a PC queue
 * request sent, loading dismissed and requestFailed cleared; on error loading is dismissed, the
 * message shown and requestFailed set.
 */
package app.main;

import android.widget.Toast;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.net.packet.GameUtils;
import app.ui.ObjectCopier;

import com.calnelor.zennorio.http.model.PCModel;
import com.calnelor.zennorio.main.OperatorFragment;

public class OperatorRequestCallback extends BaseCallback {
    public final OperatorFragment operatorFragment;

    public OperatorRequestCallback(OperatorFragment operatorFragment) {
        this.operatorFragment = operatorFragment;
    }


    @Override
    public void onSuccess(ApiResponse response) {
        PCModel pcModel = (PCModel) response;
        // addAll appends, so entries already in pcList stay ahead of the new ones.
        operatorFragment.pcList.addAll(pcModel.data.obnoDexBeanList);
        ObjectCopier.INSTANCE.setPingTime(operatorFragment.pcList);
        operatorFragment.refreshPcList();
        GameUtils.sendPcQueueRequest();
        operatorFragment.dismissLoading();
        operatorFragment.requestFailed = false;
    }


    @Override
    public void onError( ApiError error) {
        operatorFragment.dismissLoading();
        Toast.makeText(OperatorFragment.contextOf(operatorFragment), error.message, Toast.LENGTH_SHORT).show();
        operatorFragment.requestFailed = true;
    }
}
