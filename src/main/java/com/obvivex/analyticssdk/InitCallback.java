package com.obvivex.analyticssdk;

/**
 * Called once the OAID lookup has answered.
 */
public interface InitCallback {

    void onOaidReceived();
}
