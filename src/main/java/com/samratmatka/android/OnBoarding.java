/*
 * Activity with no behaviour of its own beyond the platform Activity.
 */
package com.samratmatka.android;

import android.app.Activity;

public class OnBoarding extends Activity {
}
