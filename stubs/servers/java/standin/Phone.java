/*
 * The host's part (tests and the start only, not in the app): what Android, the phone and its
 * user do around the app under Robolectric, and no more. The network the phone is on (Wi-Fi by
 * default, -Dstart.network=mobile for mobile data), with the system's connectivity broadcast; the
 * activity stack (each started activity covers the one before it, a finished one is destroyed and
 * its result, the one set when it finished, goes to the activity that asked for it); the services
 * the app starts (created once, each start handed to onStartCommand) or binds (the binder its
 * onBind returns); Back as a key event; the app going to the background and back; the phone's
 * storage (mounted, with free space, DCIM in it), the app's permissions as its package manager
 * holds them; its media player; the phone's own media (MediaStandIn); the window's surfaces for
 * a visible screen's SurfaceViews; and a QR code the user holds up to the camera the app opened.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Phone {

    /** One screen of the stack, with the request it was started for. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult started;
        boolean resumed;
        boolean stopped;
        ShadowActivity.PermissionsRequest answered;
        /** Its SurfaceViews that have a surface. */
        final List<SurfaceView> surfaces = new ArrayList<>();

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult started) {
            this.controller = controller;
            this.started = started;
        }
    }

    private static final List<Screen> stack = new ArrayList<>();
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the app sent to other apps (a browser, the dialer, the system settings, a share). */
    public static final List<Intent> outside = new ArrayList<>();
    private static int startId;
    /** The phone's shared storage, the same folder for the whole run (the app keeps its path). */
    private static File storage;
    private static Application app;

    /**
     * The app's process ends (after each test): its screens and services are destroyed, and what
     * was still on its way to them is let in and dropped, so nothing of it reaches the next start.
     */
    static void end() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            quietly(() -> {
                pause(screen);
                stop(screen);
                screen.controller.destroy();
            });
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            quietly(service::destroy);
        }
        services.clear();
        // The process dies: its download threads stop, and what they last posted is handled.
        quietly(() -> com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll());
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            quietly(() -> ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS));
            Thread.yield();
        }
    }

    private static void quietly(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            // the process is going away; what it still did doesn't matter
        }
    }

    /** At the app's start, before its own code runs: the network, media store, services, permissions, storage. */
    static void boot(Application application) {
        app = application;
        stack.clear();
        services.clear();
        outside.clear();
        network(!"mobile".equals(System.getProperty("start.network", "wifi")));
        MediaStandIn.register();
        OpenedCameras.forget();
        bindable();
        granted();
        // The phone's storage, mounted, one folder (the public ones such as DCIM in it), empty at
        // each start: 32 GB, half of it free (4 KB blocks).
        try {
            storage = storage == null ? java.nio.file.Files.createTempDirectory("phone-storage").toFile() : storage;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        empty(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 8 * 1024 * 1024, 4 * 1024 * 1024, 4 * 1024 * 1024);
        // The media player plays any source it is given; a call in the wrong state is reported as
        // an error, as on a phone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** The phone joins the router's Wi-Fi (true) or mobile data (false), as the system announces it. */
    public static void network(boolean wifi) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        info.setExtraInfo(wifi ? "\"RouterWiFi\"" : "cmnet");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /** A picture the user took: the file under DCIM and its row in the media store. */
    public static File photo(String name, byte[] bytes) {
        return MediaStandIn.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name), bytes);
    }

    /** An app the user installed on the phone (a share target such as a chat app). */
    public static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The user taps the app's launcher icon. */
    public static Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(launcher, null);
        step();
        return top();
    }

    /** Builds the app's screen for an intent, as if the user reached it, on top of the stack. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        push(intent.setClass(app, type), null);
        step();
        return type.cast(stack.get(stack.size() - 1).controller.get());
    }

    /** The screen in front, or null. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The topmost open screen of that class, or null. */
    public static <T extends Activity> T screen(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** The open screens, bottom first. */
    public static List<Activity> screens() {
        List<Activity> screens = new ArrayList<>();
        for (Screen screen : stack) {
            screens.add(screen.controller.get());
        }
        return screens;
    }

    /** The user presses Back: the key goes to the screen in front. */
    public static void back() {
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    /** The user leaves the app (Home), or comes back to it. */
    public static void background(boolean leave) {
        Screen top = stack.get(stack.size() - 1);
        if (leave) {
            pause(top);
            stop(top);
        } else {
            resume(top);
        }
        step();
    }

    /** Time passes on the phone: what the app posted for later runs when it is due. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        step();
    }

    /**
     * One turn of the system: runs what is due on the main looper, starts the services and
     * activities the app asked for, and closes the finished screens, handing on their results.
     */
    public static void step() {
        ShadowApplication shadow = Shadows.shadowOf(app);
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowLooper.idleMainLooper();
            for (Intent intent; (intent = shadow.getNextStartedService()) != null; changed = true) {
                startService(app, intent);
            }
            for (Intent intent; (intent = shadow.getNextStoppedService()) != null; changed = true) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent());
                if (service != null) {
                    service.destroy();
                }
            }
            for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; changed = true) {
                shadow.getNextStartedActivity();
                push(started.intent, started);
            }
            for (Screen screen : new ArrayList<>(stack)) {
                ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen.controller.get()).getLastRequestedPermission();
                if (asked != null && asked != screen.answered) {
                    screen.answered = asked;
                    allow(screen.controller.get(), asked);
                    changed = true;
                }
            }
            for (Screen screen : new ArrayList<>(stack)) {
                if (!screen.stopped) {
                    changed |= surfaces(screen, true);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
        }
    }

    /**
     * The user holds a QR code of the text up to the camera the app has open and previewing: the
     * camera hands the app one preview frame of the code (NV21, the camera's preview size), black
     * modules on white, centred with a margin and scaled to fit.
     */
    public static void holdUpCode(String text) {
        Camera camera = OpenedCameras.previewing();
        if (camera == null) {
            throw new IllegalStateException("no camera is open and previewing");
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getPreviewFormat() != ImageFormat.NV21) {
            throw new IllegalStateException("preview format " + parameters.getPreviewFormat() + " is not NV21");
        }
        int width = parameters.getPreviewSize().width;
        int height = parameters.getPreviewSize().height;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 4);
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height), Math.min(width, height), hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        // The Y plane white, the interleaved VU plane neutral (128), then the code's dark modules.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        step();
    }

    /**
     * As Android's window does for a screen: a visible one's shown SurfaceViews get a surface
     * (surfaceCreated, then surfaceChanged), and lose it (surfaceDestroyed) when the screen is
     * stopped or the view hidden. Robolectric's SurfaceView holder never calls its callbacks.
     */
    private static boolean surfaces(Screen screen, boolean visible) {
        boolean changed = false;
        List<SurfaceView> views = new ArrayList<>(screen.surfaces);
        surfaceViews(screen.controller.get().getWindow().getDecorView(), views);
        for (SurfaceView view : views) {
            boolean shown = visible && view.isShown();
            if (shown == screen.surfaces.contains(view)) {
                continue;
            }
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (shown) {
                    callback.surfaceCreated(holder);
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
            if (shown) {
                screen.surfaces.add(view);
                holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            } else {
                screen.surfaces.remove(view);
            }
            changed = true;
        }
        return changed;
    }

    private static void surfaceViews(View view, List<SurfaceView> found) {
        if (view instanceof SurfaceView && !found.contains(view)) {
            found.add((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaceViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void empty(File folder) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            empty(child);
            child.delete();
        }
    }

    /**
     * One permission state for the app: what the package manager reports granted (Robolectric
     * grants the manifest's permissions there) is granted to the app's own checks too.
     */
    private static void granted() {
        String[] requested;
        try {
            requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<String> granted = new ArrayList<>();
        for (String permission : requested == null ? new String[0] : requested) {
            if (app.getPackageManager().checkPermission(permission, app.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        Shadows.shadowOf(app).grantPermissions(granted.toArray(new String[0]));
    }

    /** The user taps "allow" when the app asks for permissions. */
    private static void allow(Activity activity, ShadowActivity.PermissionsRequest asked) {
        Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    private static void startService(Application app, Intent intent) {
        ComponentName name = resolve(app, intent, false);
        if (name == null) {
            return;
        }
        service(name, intent).withIntent(intent).startCommand(0, ++startId);
    }

    /** The app's running service of that name, created first if it is not running. */
    private static ServiceController<? extends Service> service(ComponentName name, Intent intent) {
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, service);
        }
        return service;
    }

    /**
     * A bound service, as Android binds it: each service of the app's manifest, once bound, is
     * created (if it is not running) on the first use of its binder, which is the one its onBind
     * returns.
     */
    private static void bindable() {
        android.content.pm.ServiceInfo[] declared;
        try {
            declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (android.content.pm.ServiceInfo info : declared == null ? new android.content.pm.ServiceInfo[0] : declared) {
            ComponentName name = new ComponentName(app.getPackageName(), info.name);
            Intent intent = new Intent().setComponent(name);
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, new android.os.Binder() {
                private android.os.IBinder bound;

                private synchronized android.os.IBinder bound() {
                    if (bound == null) {
                        bound = service(name, intent).get().onBind(intent);
                    }
                    return bound;
                }

                @Override
                public android.os.IInterface queryLocalInterface(String descriptor) {
                    return bound().queryLocalInterface(descriptor);
                }

                @Override
                protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                        throws android.os.RemoteException {
                    return bound().transact(code, data, reply, flags);
                }
            });
        }
    }

    private static ComponentName resolve(Application app, Intent intent, boolean activity) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = activity ? app.getPackageManager().resolveActivity(intent, 0)
                    : app.getPackageManager().resolveService(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return name != null && app.getPackageName().equals(name.getPackageName()) ? name : null;
    }

    private static void push(Intent intent, ShadowActivity.IntentForResult started) {
        ComponentName name = resolve(app, intent, true);
        if (name == null) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity top = top();
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && top.getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            pause(below);
            below.controller.newIntent(intent);
            resume(below);
            return;
        }
        if (below != null) {
            pause(below);
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent.setComponent(name)), started);
        stack.add(screen);
        screen.controller.setup();
        screen.resumed = true;
        if (below != null) {
            stop(below);
        }
    }

    private static void pause(Screen screen) {
        if (screen.resumed) {
            screen.resumed = false;
            screen.controller.pause();
        }
    }

    private static void stop(Screen screen) {
        if (!screen.stopped) {
            screen.stopped = true;
            screen.controller.stop();
            surfaces(screen, false);
        }
    }

    private static void resume(Screen screen) {
        if (screen.stopped) {
            screen.stopped = false;
            screen.controller.restart(); // restart() also starts it
        }
        if (!screen.resumed) {
            screen.resumed = true;
            screen.controller.resume().postResume();
        }
    }

    /** Closes a finished screen; the one below it comes back and gets its result. */
    private static void close(int index) {
        Screen screen = stack.remove(index);
        Activity activity = screen.controller.get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        int resultCode = shadow.getResultCode();
        Intent resultData = shadow.getResultIntent();
        pause(screen);
        Screen below = index > 0 ? stack.get(index - 1) : null;
        if (index == stack.size() && below != null && !below.controller.get().isFinishing()) {
            if (below.stopped) {
                below.stopped = false;
                below.controller.restart(); // restart() also starts it
            }
            if (screen.started != null && screen.started.requestCode >= 0) {
                Shadows.shadowOf(below.controller.get()).receiveResult(screen.started.intent, resultCode, resultData);
            }
            resume(below);
        }
        stop(screen);
        screen.controller.destroy();
    }

    private Phone() {
    }
}
