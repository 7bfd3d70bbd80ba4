package app.ui.mvp;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Presenter base that holds its view weakly (Mosby's MvpBasePresenter). View updates go through
 * ifViewAttached, which skips them while no view is attached.
 */
public class BasePresenter<V extends BaseView> implements MvpPresenter<V> {

    /**
     * An action run on the attached view; the view is passed as Object and cast by the action.
     */
    public interface Callback {
        void onView(@NonNull Object view);
    }

    public WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Runs the action with the attached view, or does nothing when no view is attached.
     */
    public void ifViewAttached(Callback action) {
        V view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            action.onView(view);
        }
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy() {
        detachView();
    }
}
