package app.cloud.core.request;

import com.calnelor.zennorio.main.MainPCFragment;

/**
 * Answer of MainPCFragment.requestPCStatus, a PC list request for the fragment's network type;
 * handled like the page's own PC list.
 */
public class PCStatusCallback extends PCListCallback {

    public PCStatusCallback(MainPCFragment fragment) {
        super(fragment);
    }
}
