// Stands in for the device's AppWidgetManager where Robolectric's lacks a part: Robolectric's updates
// widgets by id only; the platform's also by provider, as the app does.
// Listed in robolectric.properties' shadows, as AudioDecoder is.
package device;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class Widgets extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The ids come from Robolectric's own records, so only widgets bound through it get the
        // views.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
