// Plays the device's part around the app under Robolectric (for the runner and the tests): installs
// the stand-ins for the media store, scanner and audio decoder, puts a music folder on the external
// storage and scans it, builds each activity and service the app starts (Robolectric only records
// those intents), runs the main looper and its clock, and prints and draws the screen.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;

public class Device {
    /** The app's activities, the one on screen last. */
    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public static final Map<String, ServiceController<?>> services = new HashMap<>();
    private static int startId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the media store, the media scanner and the audio decoder. */
    public static void install() {
        activities.clear();
        services.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(AudioDecoder::mediaInfo);
    }

    /** Puts the music folder on the external storage as its Music folder (a link) and scans the storage. */
    public static File mount(File music) throws IOException {
        File storage = Environment.getExternalStorageDirectory(), link = new File(storage, "Music");
        storage.mkdirs();
        Files.createSymbolicLink(link.toPath(), music.getAbsoluteFile().toPath());
        MediaScanner.scan(app(), storage);
        return link;
    }

    /** Starts the app from its launcher icon and runs the device for ms. */
    public static Activity launch(long ms) {
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        run(ms);
        return top();
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Runs the main looper and its clock for ms, in step with real time so that the app's own threads
     * run too, and builds each activity and service the app starts; a finished activity goes and the
     * one under it comes back.
     */
    public static void run(long ms) {
        for (long now = System.currentTimeMillis(), end = now + ms, last; now < end; ) {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) start(intent);
            while ((intent = shadowOf(app()).getNextStoppedService()) != null) stopService(intent.getComponent().getClassName());
            for (Map.Entry<String, ServiceController<?>> service : new ArrayList<>(services.entrySet()))
                if (shadowOf(service.getValue().get()).isStoppedBySelf()) stopService(service.getKey());
            while ((intent = shadowOf(app()).getNextStartedService()) != null) startService(intent);
            for (int i = activities.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> activity = activities.get(i);
                if (!activity.get().isFinishing()) continue;
                boolean onTop = activity.get() == top();
                // The finished top activity is stopped and destroyed before the one below
                // restarts. On a device, the one below resumes first, and the finished one is
                // stopped and destroyed after.
                if (onTop) activity.pause().stop();
                activities.remove(i).destroy();
                if (onTop && top() != null) activities.get(activities.size() - 1).restart().resume();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            last = now;
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        }
    }

    /** Runs the device until done answers true, for maxMs at the most; answers done's last word. */
    public static boolean runUntil(java.util.function.BooleanSupplier done, long maxMs) {
        for (long end = System.currentTimeMillis() + maxMs; System.currentTimeMillis() < end; run(50))
            if (done.getAsBoolean()) return true;
        return done.getAsBoolean();
    }

    static void start(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            System.out.println("(no activity on this device for " + intent + ")");
            return;
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) below.pause();
        // Every intent adds a new activity on top. Launch modes and flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK are ignored, where a device applies
        // them.
        activities.add(Robolectric.buildActivity(type(intent), intent).setup());
        if (below != null) below.stop();
    }

    static void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> service = services.get(name);
        if (service == null) services.put(name, service = Robolectric.buildService(type(intent), intent).create());
        // startId counts across all services, where a device numbers each service's starts on
        // their own. The start flags are always 0.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    static void stopService(String name) {
        ServiceController<?> service = services.remove(name);
        if (service != null) service.destroy();
    }

    /**
     * A device's own TabHost and TabSpec (Robolectric's default shadows of them never show a tab's
     * content): use with @Config(shadows = {Device.RealTabHost.class, Device.RealTabSpec.class}).
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> type(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The texts shown on the top screen and on a dialog over it, one a line. */
    public static String text() {
        StringBuilder text = new StringBuilder();
        texts(top().getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), text.append("[dialog]\n"));
        return text.toString();
    }

    // A shown TextView's text; for another view without children, the texts it draws itself.
    private static void texts(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
        } else {
            String drawn = drawn(view);
            if (!drawn.isEmpty()) text.append(drawn.replace("\n", "  ")).append('\n');
        }
    }

    /** The texts a view draws itself (the app's rows draw theirs), each followed by a new line. */
    public static String drawn(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getWidth() > 0 && view.getHeight() > 0)
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String drawn, float x, float y, Paint paint) {
                    text.append(drawn).append('\n');
                }

                @Override
                public void drawText(String drawn, int start, int end, float x, float y, Paint paint) {
                    text.append(drawn, start, end).append('\n');
                }
            });
        return text.toString();
    }

    /** Draws the top screen into target/screens/name.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(String name) throws IOException {
        View view = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
