/*
 * start puts a fragment class name and an argument bundle into the intent. On first creation,
 * onCreate instantiates that class through the fragment factory, attaches the bundle and adds the
 * fragment to the container view.
 */
package com.calnelor.zennorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Shows one fragment, given by class name, with its arguments.
 */
public class FragmentContainerActivity extends BaseActivity {

    public static void start(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("fragment_name", fragmentName);
        intent.putExtra("args", args);
        // Needed when starting from a non-activity context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("fragment_name");
            // The name must be a Fragment subclass that this class loader can reach; otherwise
            // instantiate throws and the screen fails to open.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra("args"));
            getSupportFragmentManager().beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        }
    }
}
