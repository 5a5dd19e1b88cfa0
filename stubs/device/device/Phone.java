// Stand-in for the phone's system side, which Robolectric only records: services that the app
// starts are created and run, and listed as running; external storage is /storage/emulated/0.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Phone {
    public static final File STORAGE = new File("/storage/emulated/0");
    public static final File MUSIC = new File(STORAGE, "Music");

    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    public final MediaStoreProvider mediaStore;
    public final File madeRoot;

    /**
     * Puts external storage where a phone has it, with the MediaStore provider over it.
     */
    public Phone() {
        File root = STORAGE;
        while (!root.getParentFile().exists()) root = root.getParentFile();
        madeRoot = root.exists() ? null : root;
        MUSIC.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        mediaStore = MediaStoreProvider.install();
        try {
            // The app's own providers start with its process, as on a phone.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scans the music folder into the MediaStore.
     */
    public void scanMusic() {
        mediaStore.scan(MUSIC);
    }

    /**
     * Gives the app the permissions that a user grants by tapping Allow.
     */
    public void allow(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Runs what the app asked of the system and the main thread, until nothing is left.
     */
    public void settle() {
        boolean acted = true;
        while (acted) {
            shadowOf(Looper.getMainLooper()).idle();
            acted = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = running.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService(serviceClass(name), intent).create();
                    running.put(name, controller);
                    listRunning();
                }
                // Every start gets startId 1 here, whereas the system gives each start request a
                // new, increasing id, so stopSelf(startId) can act differently than on a phone.
                controller.withIntent(intent).startCommand(0, 1);
                acted = true;
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
                if (controller != null) {
                    listRunning();
                    controller.destroy();
                }
                acted = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void listRunning() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (ServiceController<? extends Service> controller : running.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, controller.get().getClass());
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /**
     * Stops the running services and removes what was put on external storage.
     */
    public void shutDown() {
        for (ServiceController<? extends Service> controller : running.values()) controller.destroy();
        running.clear();
        listRunning();
        delete(madeRoot != null ? madeRoot : MUSIC);
        delete(new File(STORAGE, "Music Player"));
    }

    /**
     * Writes a WAV file of silence, 8 kHz mono 16 bit, that lasts the given time.
     */
    public static File wav(File file, int millis) {
        int data = millis * 16;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[data]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
