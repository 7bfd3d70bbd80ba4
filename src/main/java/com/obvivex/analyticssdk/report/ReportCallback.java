package com.obvivex.analyticssdk.report;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of one ReportAction: result code 0 goes to onSuccess, any other to onFailure with the
 * action's error code and message.
 */
public abstract class ReportCallback implements Observer {

    protected final ReportAction action;

    public ReportCallback(ReportAction action) {
        this.action = action;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer && (Integer) arg == 0) {
            onSuccess(arg);
        } else {
            onFailure(action.getErrorCode(), action.getErrorMessage());
        }
    }

    public abstract void onSuccess(Object object);

    public abstract void onFailure(int code, String message);
}
