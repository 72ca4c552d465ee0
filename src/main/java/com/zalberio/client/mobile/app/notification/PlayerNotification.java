/*
 * Builds the ongoing player notification from a custom layout with the title, the artist, artwork
 * and previous, play/pause and next buttons, and moves the player service into the foreground with
 * it. The artwork is the current album's decoded bytes when they are available, or else the music
 * item view's album icon, scaled to the platform's large-icon size but no smaller than the bundled
 * background bitmap's height. The buttons start services through pending intents.
 */
package com.zalberio.client.mobile.app.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.widget.WidgetPlayNextService;
import com.zalberio.client.mobile.app.widget.WidgetPlayPreviousService;

@SuppressLint("InlinedApi")
public class PlayerNotification
{
    /**
     * Loaded once when the class initializes, and its height is the smallest size allowed for
     * either side of the artwork.
     */
    public static final Bitmap iconBackground = BitmapUtils.loadBitmap(R.drawable.notification_icon_background);
    public static final int iconHeight = iconBackground.getHeight();

    public static void showPlayingNotification()
    {
        Context context = AppContext.context;
        // Before API 11 the artwork is a square whose side is the background bitmap's height.
        int iconWidth = iconHeight;
        int iconHeight = PlayerNotification.iconHeight;
        if(Build.VERSION.SDK_INT > 10)
        {
            // Newer platforms supply the large icon size: for example, a 64 px width with a 96 px
            // background is raised to 96 by the check below.
            iconWidth = Math.round(AppContext.resources.getDimension(android.R.dimen.notification_large_icon_width));
            iconHeight = Math.round(AppContext.resources.getDimension(android.R.dimen.notification_large_icon_height));
        }
        if(iconWidth < PlayerNotification.iconHeight)
        {
            iconWidth = PlayerNotification.iconHeight;
        }
        if(iconHeight < PlayerNotification.iconHeight)
        {
            iconHeight = PlayerNotification.iconHeight;
        }
        // Without the app context or a running service the call does nothing.
        if(context != null && MainPlayerService.instance != null)
        {
            final String songTitle = MainPlayerService.currentTrack.title;
            final String songArtist = MainPlayerService.currentTrack.artist;
            Bitmap songArtwork = MusicItemView.albumIconBitmap;
            Album album = (Album) PlaylistManager.getAlbumsByKey().get(MainPlayerService.currentTrack.album);
            Bitmap albumArtwork = null;
            // Album artwork is decoded only when its bytes exist and are non-empty.
            if(album != null && album.artworkBytes != null && album.artworkBytes.length > 0)
            {
                try
                {
                    // decodeByteArray returns null on bytes it cannot decode, and any throwable
                    // such as running out of memory is caught, so both cases fall back to the
                    // default icon.
                    albumArtwork = BitmapFactory.decodeByteArray(album.artworkBytes, 0, album.artworkBytes.length);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            if(albumArtwork != null)
            {
                // Either source is scaled to fit the icon box worked out above.
                songArtwork = BitmapUtils.scaleToFit(albumArtwork, iconWidth, iconHeight);
            }
            else
            {
                songArtwork = BitmapUtils.scaleToFit(songArtwork, iconWidth, iconHeight);
            }
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
            view.setTextViewText(R.id.notification_track_text_view, songTitle);
            view.setTextViewText(R.id.notification_artist_text_view, songArtist);
            view.setImageViewBitmap(R.id.notification_album_image_view, songArtwork);
            // The button shows playing for state 202 and paused otherwise, matching the lock
            // screen.
            if(MainPlayerService.playState == 202)
            {
                view.setImageViewResource(R.id.notification_play_pause_image_view, R.drawable.notifcontrol_playing);
            }
            else
            {
                view.setImageViewResource(R.id.notification_play_pause_image_view, R.drawable.notifcontrol_paused);
            }
            Intent intent = new Intent(context, WidgetPlayPreviousService.class);
            // The three service intents share request code 0 but name different components, so
            // each gets its own pending intent rather than overwriting another.
            PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.notification_prev_image_view, pi);
            intent = new Intent(context, NotificationPlayPauseService.class);
            pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.notification_play_pause_image_view, pi);
            intent = new Intent(context, WidgetPlayNextService.class);
            pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.notification_next_image_view, pi);

            // Tapping the body reopens whichever activity class the stack reports at the time the
            // notification is built.
            Class<?> currentActivity = ActivityStack.currentActivityClass();
            intent = new Intent(context, currentActivity);
            pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.drawable.play_notification_icon);
            builder.setContentIntent(pi);
            builder.setContent(view);
            Notification notification = builder.getNotification();
            // The ongoing flag keeps the notification from being swiped away, and passing the same
            // 777 id on each call replaces the previous one.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            MainPlayerService.instance.startForeground(777, notification);
        }
    }
}
