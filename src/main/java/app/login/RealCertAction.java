/*
 * Callback that a presenter runs against its view: it casts the view to RealCertView and passes on
 * the RealCertModel kept from a successful real-certification response.
 */
package app.login;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;

import com.calnelor.zennorio.http.model.RealCertModel;

public class RealCertAction implements BasePresenter.Callback {
    public final RealCertModel realCertModel;

    public RealCertAction(RealCertSubscriber realCertSubscriber, RealCertModel realCertModel) {
        this.realCertModel = realCertModel;
    }

    @Override
    public void onView(@NonNull Object view) {
        ((RealCertView) view).showRealCert(realCertModel);
    }
}
