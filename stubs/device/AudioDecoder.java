// Stands in for the device's audio decoder: gives Robolectric's ShadowMediaPlayer the real length of
// each audio file it is given a path of (read with jaudiotagger), so tracks play and complete on
// Robolectric's clock (for a file it cannot read, setDataSource throws); and, as a device's player
// does, starts the player set with setNextMediaPlayer when the current one completes.
// Needs @Config(shadows = AudioDecoder.class).
package device;

import android.media.MediaPlayer;
import java.io.File;
import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaPlayer.class)
public class AudioDecoder extends ShadowMediaPlayer {
    private MediaPlayer next;

    static MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        try {
            // The second MediaInfo argument is a zero preparation delay, so preparing completes at
            // once on Robolectric's clock.
            return new MediaInfo(MediaScanner.length(AudioFileIO.read(new File(path))), 0);
        } catch (Exception notAudio) {
            return null;
        }
    }

    @Implementation
    protected void setNextMediaPlayer(MediaPlayer next) {
        this.next = next;
    }

    @Override
    public void invokeCompletionListener() {
        if (next != null) next.start();
        super.invokeCompletionListener();
    }
}
