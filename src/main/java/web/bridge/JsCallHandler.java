package web.bridge;

/**
 * Handles one call from a page's JavaScript: data is the call's JSON, function answers the page.
 */
public interface JsCallHandler {
    void onJsCall(String data, JsResponseCallback function);
}
