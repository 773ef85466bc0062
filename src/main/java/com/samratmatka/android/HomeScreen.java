/*
 * Activity whose only work is adding a HistoryFragment into the window's root content view,
 * without a back-stack entry, whenever it is created.
 */
package com.samratmatka.android;

import android.app.Activity;
import android.os.Bundle;

import history.HistoryFragment;

public class HomeScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().add(android.R.id.content, new HistoryFragment()).commit();
    }
}
