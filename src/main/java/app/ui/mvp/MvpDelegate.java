package app.ui.mvp;

/**
 * Type of the delegate that BaseMvpActivity builds lazily; MvpDelegateImpl holds the state.
 */
public interface MvpDelegate<V extends BaseView, P extends MvpPresenter<V>> {
}
