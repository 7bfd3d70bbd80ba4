package app.ui.mvp;

/**
 * Implemented by the activity that hosts a presenter (Mosby's MvpDelegateCallback).
 */
public interface MvpViewHost<V extends BaseView, P extends MvpPresenter<V>> {
    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();
}
