/*
 * RecycleViewAdapter subclass that only adds a reference to the RefreshListController that created
 * it.
 */
package app.ui.refresh;

import com.calnelor.zennorio.refresh.RecycleViewAdapter;

import java.io.Serializable;

public class PageAdapter<IM extends Serializable> extends RecycleViewAdapter<IM> {

    public final RefreshListController owner;

    public PageAdapter(RefreshListController owner) {
        this.owner = owner;
    }
}
