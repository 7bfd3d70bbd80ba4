package app.ui.mvp;

import android.app.Activity;

import java.util.UUID;

/**
 * State of an activity's presenter: the host callback, and, when presenters are kept, the view id
 * under which the presenter is stored in the activity's PresenterStore.
 */
public class MvpDelegateImpl<V extends BaseView, P extends MvpPresenter<V>> implements MvpDelegate<V, P> {
    public boolean keepPresenterInstance;
    public String viewId;
    public Activity activity;
    public MvpViewHost<V, P> callback;

    public MvpDelegateImpl(Activity activity, MvpViewHost<V, P> callback, boolean keepPresenterInstance) {
        if (activity == null) {
            throw new NullPointerException("Activity is null!");
        }
        if (callback == null) {
            throw new NullPointerException("MvpDelegateCallback is null!");
        }
        this.activity = activity;
        this.callback = callback;
        this.keepPresenterInstance = keepPresenterInstance;
    }

    /**
     * Asks the host for a new presenter. When presenters are kept it is stored under a new view
     * id, so a recreated activity finds it again.
     */
    public P createPresenter() {
        P presenter = callback.createPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter returned from createPresenter() is null. Activity is " + activity);
        }
        if (keepPresenterInstance) {
            viewId = UUID.randomUUID().toString();
            PresenterUtil.getStore(activity).presenters.put(viewId, presenter);
        }
        return presenter;
    }

    public P getPresenter() {
        P presenter = callback.getPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter returned from getPresenter() is null");
        }
        return presenter;
    }

    public V getMvpView() {
        V view = callback.getMvpView();
        if (view == null) {
            throw new NullPointerException("View returned from getMvpView() is null");
        }
        return view;
    }
}
