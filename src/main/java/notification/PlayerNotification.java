package notification;

import android.content.Context;

import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

/**
 * Has the running SongService rebuild its notification from PlayerState; without a running service
 * it does nothing.
 */
public class PlayerNotification {

    public PlayerNotification(Context context) {
    }

    public void showNotification() {
        // Null when no service is running.
        if (SongService.service != null) {
            SongService.service.showNotification();
        }
    }

    public void update() {
        // Same as showNotification, since the service rebuilds the whole notification.
        showNotification();
    }
}
