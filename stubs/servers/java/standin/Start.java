/*
 * The start (not in the app): the host's part only. Under Robolectric, with the stand-ins started
 * by StandInApplication, it taps the launcher (Phone), lets the app run with the phone's clock
 * following the real one, and for each new screen or dialog prints its class and visible texts
 * and saves a PNG of it under target/screens/.
 * Run: mvn -B test -Dtest=Start -Dstart.seconds=30 [-Dstart.network=mobile] [-Dstart.model=1.6]
 * Optional, to act as a user: -Dstart.account=PHONE:PASSWORD registers an account with the cloud
 * stand-in, and -Dstart.steps=id,id=text,... clicks (or types into) the view of each id name in
 * turn, as soon as a shown screen or dialog holds it.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final File screens = new File("target/screens");
    private final Set<Object> shown = new HashSet<>();
    private int count;
    private Activity current;

    /** Clicks the view of the step's id name, or types the text after '=' into it. */
    private static boolean step(String step, List<View> roots) {
        String[] idAndText = step.split("=", 2);
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idAndText[0], "id", app.getPackageName());
        for (View root : roots) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                if (idAndText.length == 2) {
                    ((TextView) view).setText(idAndText[1]);
                } else {
                    view.performClick();
                }
                Phone.step();
                return true;
            }
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("start.account", "");
        if (account.contains(":")) {
            String[] phoneAndPassword = account.split(":", 2);
            StandInApplication.cloud.addAccount(phoneAndPassword[0], RouterStandIn.md5(phoneAndPassword[1]));
        }
        List<String> steps = new ArrayList<>();
        for (String step : System.getProperty("start.steps", "").split(",")) {
            if (!step.isEmpty()) {
                steps.add(step);
            }
        }
        current = Phone.launch();
        show(current.getClass().getName(), current, current.getWindow().getDecorView());
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 30);
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            Phone.idle(now - last);
            last = now;
            if (Phone.top() != current && Phone.top() != null) {
                current = Phone.top();
                show(current.getClass().getName(), current, current.getWindow().getDecorView());
            }
            List<View> roots = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    show(dialog.getClass().getName(), dialog, dialog.getWindow().getDecorView());
                    roots.add(0, dialog.getWindow().getDecorView());
                }
            }
            if (current != null && !current.isFinishing()) {
                roots.add(current.getWindow().getDecorView());
            }
            if (!steps.isEmpty() && step(steps.get(0), roots)) {
                System.out.println("[step] " + steps.remove(0));
            }
            Thread.sleep(100);
        }
    }

    private void show(String name, Object screen, View root) throws IOException {
        if (root.getWidth() == 0 || !shown.add(screen)) {
            return;
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("[screen] " + name + " " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String simple = name.substring(name.lastIndexOf('.') + 1);
        try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("%02d-%s.png", ++count, simple)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
