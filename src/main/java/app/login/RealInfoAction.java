/*
 * Callback that a presenter runs against its view: it casts the view to RealCertView and calls
 * showRealInfo with the RealInfoModel from a successful info request.
 */
package app.login;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;

import com.calnelor.zennorio.http.model.RealInfoModel;

public class RealInfoAction implements BasePresenter.Callback {
    public final RealInfoModel realInfoModel;

    public RealInfoAction(RealInfoSubscriber realInfoSubscriber, RealInfoModel realInfoModel) {
        this.realInfoModel = realInfoModel;
    }

    @Override
    public void onView(@NonNull Object view) {
        ((RealCertView) view).showRealInfo(realInfoModel);
    }
}
