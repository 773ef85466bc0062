/*
 * Wraps one platform WindowInsets value, stored as given.
 */
package viewcompat;

import android.view.WindowInsets;

public final class InsetsWrapper {
    public final WindowInsets insets;

    public InsetsWrapper(WindowInsets insets) {
        this.insets = insets;
    }
}
