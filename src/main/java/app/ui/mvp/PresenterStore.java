package app.ui.mvp;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenters kept for one activity, by view id (Mosby's ActivityScopedCache).
 */
public class PresenterStore {
    public final Map<String, Object> presenters = new HashMap<>();
}
