package web.bridge;

/**
 * Answer to a JavaScript call, sent back to the page.
 */
public interface JsResponseCallback {
    void onCallBack(String data);
}
