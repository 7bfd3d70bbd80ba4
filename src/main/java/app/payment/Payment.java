/*
 * Base for payment methods: holds the Activity that payment SDKs need and declares pay for one
 * charger gear.
 */
package app.payment;

import android.app.Activity;

import com.calnelor.zennorio.http.model.ChargerPageModel;

public abstract class Payment {
    public Activity activity;

    public Payment(Activity activity) {
        this.activity = activity;
    }

    public abstract void pay(ChargerPageModel.ChargerGearBean chargerGear);
}
