// Stand-in for the chat library's chat screen: a FrameLayout padded by the system bars.
package im.crisp.client;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import app.callbacks.CallbackDispatcher;

import viewcompat.InsetsListener;
import viewcompat.InsetsWrapper;

public class ChatActivity extends Activity {
    public FrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new FrameLayout(this);
        InsetsListener.set(layout, new CallbackDispatcher(layout));
        setContentView(layout);
    }

    public static InsetsWrapper p(FrameLayout layout, View view, InsetsWrapper insets) {
        Insets bars = insets.insets.getInsets(WindowInsets.Type.systemBars());
        layout.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
