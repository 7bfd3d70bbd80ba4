package app.ui.mvp;

/**
 * Presenter contract: bound to its view in attachView, released in detachView, and destroy is
 * called once when the presenter is no longer kept.
 */
public interface MvpPresenter<V extends BaseView> {
    void attachView(V view);

    void detachView();

    void destroy();
}
