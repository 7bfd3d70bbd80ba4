/*
 * Handles calls that page script sends through the web bridge of the info detail screen. Each
 * call's data is parsed from JSON into a JSModel and dispatched on its method name.
 */
package app.info;

import web.bridge.JsCallHandler;
import web.bridge.JsResponseCallback;

import com.google.gson.Gson;

import app.net.packet.GameUtils;

import com.calnelor.zennorio.http.model.JSModel;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.main.info.InfoDetailActivity;

public class InfoJsBridgeHandler implements JsCallHandler {
    public final InfoDetailActivity activity;

    public InfoJsBridgeHandler(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsCall(String data, final JsResponseCallback function) {
        JSModel model = new Gson().fromJson(data, JSModel.class);
        String method = model.getMethod();
        // Only openComputer is acted on: a logged-in user goes straight to openComputer, anyone
        // else is sent to the login screen. Other names do nothing, and the response callback is
        // not called here.
        switch (method) {
            case "openComputer":

                if (GameUtils.isLoggedIn(activity)) {
                    InfoDetailActivity.openComputer(activity);
                } else {
                    LoginActivity.start(activity);
                }
                break;
        }
    }



}
