/*
 * Forwards a click on the banner to its item click listener, passing the index of the child the
 * view flipper is showing; nothing happens if no listener is set.
 */
package app.ui.overlay;

import android.view.View;

import com.calnelor.zennorio.widget.TextBannerView;

public class TextBannerClickListener implements View.OnClickListener {
    public final TextBannerView bannerView;

    public TextBannerClickListener(TextBannerView bannerView) {
        this.bannerView = bannerView;
    }


    @Override
    public void onClick(View v) {

        int currIndex = bannerView.viewFlipper.getDisplayedChild();
        TextBannerView.BannerItemClickListener listener = bannerView.itemClickListener;
        if (listener != null) {
            listener.onItemClickListener(currIndex);
        }
    }
}
