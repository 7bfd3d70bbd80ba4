package app.helper;

import com.calnelor.zennorio.main.MainActivity;

/**
 * Holds the current main screen; MainActivity replaces the instance on every onCreate.
 */
public class MainHelper {
    public static MainHelper instance;

    public final MainActivity activity;

    public MainHelper(MainActivity activity) {
        this.activity = activity;
    }
}
