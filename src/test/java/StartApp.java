/*
 * Under Robolectric, builds the chosen activity through its full setup lifecycle, lets background
 * work settle, then walks the decor view depth-first.
 */
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the activity named by -Dactivity (the launcher when none is given) and prints its view tree. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.samratmatka.android");
        // The default is evaluated before the property is read, so the package needs a launcher
        // activity even when -Dactivity is set.
        String name = System.getProperty("activity", launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // Twenty rounds of a 100 ms sleep plus looper idling, about two seconds in all, let
        // background threads post results to the main looper and have them run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idle();
        }
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // Each level indents two more spaces; TextViews, EditTexts included, add their quoted text
        // and hint.
        System.out.println(indent + view.getClass().getName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" " + ((TextView) view).getHint() : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
