package app.cloud.core.request;

import android.widget.Toast;

import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.ui.ObjectCopier;
import app.ui.PingTimeTask;

import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.http.model.PCModel;
import com.calnelor.zennorio.main.MainPCFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * PC list for the cloud PC page: starts a fresh pass (new list, empty ping tiers, no earlier
 * picks), clears the reload flag, pings the PCs off the UI thread, then sorts them into the ping
 * tiers and shows the nearest one. The PC shown stays picked until the pings are in.
 */
public class PCListCallback extends BaseCallback<PCModel> {
    public final MainPCFragment fragment;

    public PCListCallback(MainPCFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PCModel response) {
        fragment.pcList = response.data != null && response.data.obnoDexBeanList != null
                ? response.data.obnoDexBeanList : new ArrayList<PCBean>();
        fragment.lowPingList = new ArrayList<>();
        fragment.midPingList = new ArrayList<>();
        fragment.highPingList = new ArrayList<>();
        fragment.selectableList = new ArrayList<>();
        fragment.minPingPC = null;
        fragment.minPingTime = null;
        fragment.smartPC = null;
        ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(false);

        PingTimeTask task = new PingTimeTask();
        task.callback = new PingTimeTask.PingCallback() {
            @Override
            public void onPingResult(List<PCBean> list) {
                // The page may have gone while the pings ran.
                if (!fragment.isAdded() || fragment.getView() == null) {
                    return;
                }
                fragment.selectedPC = null;
                fragment.classifyPCsByPing(list);
                fragment.pickNearestPC(list);
            }
        };
        task.execute(fragment.pcList);
    }

    @Override
    public void onError(ApiError error) {
        fragment.dismissLoading();
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), error.message, Toast.LENGTH_SHORT).show();
        }
    }
}
