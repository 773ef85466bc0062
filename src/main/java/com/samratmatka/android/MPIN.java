/*
 * MPIN entry screen: a vertical pair of fields, with the PIN field shown and the new-PIN field
 * hidden. Activity results are forwarded to a CallbackDispatcher built around the activity.
 */
package com.samratmatka.android;

import activityresult.ActivityOutcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.CallbackDispatcher;

public class MPIN extends Activity {
    /**
     * Both fields are null until onCreate assigns the two EditTexts.
     */
    public View verificationView;
    public View pinSetupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText pin = new EditText(this);
        pin.setHint("MPIN");
        EditText newPin = new EditText(this);
        newPin.setHint("New MPIN");
        // GONE hides the new-PIN field and takes no layout space, so only the PIN field shows at
        // first.
        newPin.setVisibility(View.GONE);
        verificationView = pin;
        pinSetupView = newPin;
        layout.addView(pin);
        layout.addView(newPin);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new CallbackDispatcher(this).handleResult(new ActivityOutcome(resultCode, data));
    }
}
