/*
 * Screen with one mobile-number field that forwards every activity result to a CallbackDispatcher
 * built around the activity.
 */
package com.samratmatka.android;

import activityresult.ActivityOutcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.callbacks.CallbackDispatcher;

public class ForgotPassword extends Activity {
    public EditText mobileInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInput = new EditText(this);
        mobileInput.setHint("Mobile number");
        setContentView(mobileInput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and data travel on; requestCode is not passed to the dispatcher, so
        // results from different requests cannot be told apart.
        new CallbackDispatcher(this).handleResult(new ActivityOutcome(resultCode, data));
    }
}
