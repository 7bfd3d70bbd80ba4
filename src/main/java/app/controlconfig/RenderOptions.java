/*
 * Mutable holder of stream and control settings. The constructor calls resetDefaults, so the field
 * initializers and resetDefaults both set the same starting values for every field the reset
 * touches. HandleOverlayPresenter.setModel writes selectedIndex and handleType here.
 */
package app.controlconfig;

import com.calnelor.yokaplayer.RenderData;

public class RenderOptions {
    public int encodeMode = 0;
    public String resolution = "&s=1920x1080&vb=0";
    public RenderData renderData = null;
    public RenderData backupData = null;
    public boolean enabled = true;
    public String frameRateParam = "&r=60";
    public float mouseSensitivity = 1.7f;
    public int controlMode = 1;
    public int selectedIndex = -1;
    public int handleType = -1;

    public RenderOptions() {
        resetDefaults();
    }

    /**
     * frameRateParam and mouseSensitivity are not reset. They keep their last assigned values.
     */
    public void resetDefaults() {
        this.encodeMode = 0;
        this.resolution = "&s=1920x1080&vb=0";
        this.renderData = null;
        this.backupData = null;
        this.enabled = true;
        this.controlMode = 1;
        this.selectedIndex = -1;
        this.handleType = -1;
    }
}
