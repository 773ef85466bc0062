/*
 * Empty Activity subclass that adds nothing to the platform Activity.
 */
package com.samratmatka.android;

import android.app.Activity;

public class create_password extends Activity {
}
