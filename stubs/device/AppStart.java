// Starts the app under Robolectric as a device would, on the music folder given as -Dmusic (default:
// stubs/music), accepts the disclaimer as a user would, prints what each screen shows and draws it to
// target/screens/*.png. Not a test (surefire's default includes skip it): mvn -q test -Dtest=AppStart
package device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import com.zalberio.client.mobile.app.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Device.install();
        Device.mount(new File(System.getProperty("music", "stubs/music")));
        Device.launch(3000);
        show("start");
        View accept = Device.top().findViewById(R.id.disclaimer_accept_button);
        if (accept != null) {
            accept.performClick();
            Device.run(6000);
        }
        // Finds the first TabHost in a depth-first walk of the top screen's views. Each tab is
        // then shown with setCurrentTab instead of a tap.
        TabHost tabs = tabHost(Device.top().getWindow().getDecorView());
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            Device.run(500);
            show("library-" + i);
        }
    }

    static void show(String name) throws Exception {
        System.out.println("== " + Device.top().getClass().getSimpleName() + " (" + Device.screenshot(name) + ")\n" + Device.text());
    }

    static TabHost tabHost(View view) {
        if (view instanceof TabHost) return (TabHost) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabHost found = tabHost(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
