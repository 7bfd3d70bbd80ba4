/*
 * Screen contract fed by two subscribers, covering certification and personal-info results.
 */
package app.login;

import app.ui.mvp.BaseView;
import app.net.api.ApiError;

import com.calnelor.zennorio.http.model.RealCertModel;
import com.calnelor.zennorio.http.model.RealInfoModel;

public interface RealCertView extends BaseView {
    void showRealCert(RealCertModel realCertModel);
    void showRealInfo(RealInfoModel realInfoModel);
    /**
     * Each request has its own error callback: real-certification failures arrive here, and
     * real-info failures arrive at onError below.
     */
    void onRealCertError(ApiError apiError);

    void onError(ApiError apiError);
}
