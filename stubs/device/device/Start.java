// The start: runs the app as a phone would, from its launcher screen, on the device stand-ins.
// mvn -B -q test -Dtest=Start [-Dmusic=<folder of <artist>/<album>/<title>.<ext>>]
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Activity.Splash;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        try {
            String given = System.getProperty("music", "");
            File music = given.isEmpty() ? Phone.MUSIC : new File(given);
            if (given.isEmpty()) {
                Phone.wav(new File(music, "Ada/First Light/Morning.wav"), 3000);
                Phone.wav(new File(music, "Ada/First Light/noon.wav"), 65000);
                Phone.wav(new File(music, "Ben/Second Wind/Evening.wav"), 2000);
            }
            phone.mediaStore.scan(music);

            Splash splash = Robolectric.buildActivity(Splash.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            phone.allow(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
            // requested permission reads as granted, with no dialog and no chance to deny.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            // This advances the looper's virtual clock and runs what falls due within four
            // seconds, without any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            MainPlayerActivity main = Robolectric.buildActivity(MainPlayerActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            phone.settle();

            StringBuilder tabs = new StringBuilder("Tabs:");
            for (int i = 0; i < main.tabLayout.getTabCount(); i++) tabs.append(" | ").append(main.tabLayout.getTabAt(i).getText());
            System.out.println(tabs);
            ListView songs = SongsFragment.Song_listview;
            System.out.println("Songs:");
            for (int i = 0; i < songs.getAdapter().getCount(); i++) {
                View row = songs.getAdapter().getView(i, null, songs);
                System.out.println("  " + text(row, R.id.tv_title) + " | " + text(row, R.id.tv_subtitle) + " | " + text(row, R.id.tv_badge));
            }

            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File shot = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + shot.getAbsolutePath());

            songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
            phone.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Playing: " + MainPlayerActivity.song_name.getText() + " | "
                    + MainPlayerActivity.song_artist.getText() + " | " + MainPlayerActivity.textDuration.getText());
            Notification notification = shadowOf(SongService.service).getLastForegroundNotification();
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        } finally {
            phone.shutDown();
        }
    }

    static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
