/*
 * AsyncTask that runs ObjectCopier.INSTANCE.setPingTime on a list of PCBean off the main thread,
 * then hands the same list to an optional callback on the main thread.
 */
package app.ui;

import android.os.AsyncTask;

import com.calnelor.zennorio.http.bean.PCBean;

import java.util.List;

public class PingTimeTask extends AsyncTask<List<PCBean>, Void, List<PCBean>> {

    /**
     * Set this before execute(); if it is still null when the task finishes, the result is
     * dropped.
     */
    public PingCallback callback = null;

    @Override
    public List<PCBean> doInBackground(List<PCBean>[] lists) {
        // Only the first list passed to execute() is processed.
        List<PCBean> list = lists[0];
        ObjectCopier.INSTANCE.setPingTime(list);
        return list;
    }

    @Override
    public void onPostExecute(List<PCBean> pcBeans) {
        super.onPostExecute(pcBeans);
        if (callback != null) {
            callback.onPingResult(pcBeans);
        }
    }

    public interface PingCallback {

        void onPingResult(List<PCBean> list);
    }
}
