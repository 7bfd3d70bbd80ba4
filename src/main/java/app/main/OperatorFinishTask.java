package app.main;

import app.net.packet.GameUtils;
import app.ui.ObjectCopier;

import com.calnelor.zennorio.main.OperatorFragment;

/**
 * Ends a refresh: updates ping times, redraws the list, clears refreshing, dismisses, then sends a
 * PC queue request.
 */
public class OperatorFinishTask implements Runnable {
    public final OperatorFragment operatorFragment;

    public OperatorFinishTask(OperatorFragment operatorFragment) {
        this.operatorFragment = operatorFragment;
    }


    @Override
    public void run() {
        ObjectCopier.INSTANCE.setPingTime(operatorFragment.pcList);
        operatorFragment.refreshPcList();
        operatorFragment.refreshing = false;
        operatorFragment.dismissLoading();
        GameUtils.sendPcQueueRequest();
    }
}
