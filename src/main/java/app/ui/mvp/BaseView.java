package app.ui.mvp;

/**
 * Marker for a view that a presenter drives (Mosby's MvpView).
 */
public interface BaseView {
}
