/*
 * Bridges platform insets callbacks to InsetsWrapper, wrapping incoming insets and unwrapping the
 * listener's result.
 */
package viewcompat;

import android.view.View;

public interface InsetsListener {
    InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insets);

    static void set(View view, InsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(v, new InsetsWrapper(insets)).insets);
    }
}
