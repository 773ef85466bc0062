/*
 * Sign-up screen that stacks a mobile-number field above a referral-code field. Activity results
 * are forwarded to a CallbackDispatcher built around the activity.
 */
package com.samratmatka.android;

import activityresult.ActivityOutcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.CallbackDispatcher;

public class signup extends Activity {
    /**
     * These public fields are null until onCreate builds the EditTexts.
     */
    public EditText mobileInput;
    public EditText referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mobileInput = new EditText(this);
        mobileInput.setHint("Mobile number");
        referralCode = new EditText(this);
        referralCode.setHint("Referral code");
        layout.addView(mobileInput);
        layout.addView(referralCode);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is dropped; the dispatcher sees only the result code and the returned
        // Intent.
        new CallbackDispatcher(this).handleResult(new ActivityOutcome(resultCode, data));
    }
}
