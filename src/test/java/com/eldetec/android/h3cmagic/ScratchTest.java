package com.eldetec.android.h3cmagic;

import static standin.StandInApplication.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void dump(String what) {
        System.out.println("SCRATCH ===== " + what + " top=" + Phone.top() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("SCRATCH " + tree(Phone.top().getWindow().getDecorView()));
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) System.out.println("SCRATCH dialog " + d.getClass().getSimpleName() + " " + tree(d.getWindow().getDecorView()));
    }
    static String tree(View v) {
        if (!v.isShown()) return "";
        StringBuilder b = new StringBuilder();
        String id = v.getId() > 0 ? safeName(v.getId()) : null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append("[").append(id == null ? "" : id + ":").append(((TextView) v).getText()).append("]");
        else if (id != null && (v.isClickable() || v instanceof android.widget.EditText)) b.append("[#").append(id).append("]");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(tree(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
    static String safeName(int id) { try { return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id); } catch (Exception e) { return null; } }
    static void clickId(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown()) { Host.click(d.findViewById(id)); return; }
        Host.click(Phone.top().findViewById(id));
    }
    static void typeId(String name, String text) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) { ((TextView) d.findViewById(id)).setText(text); return; }
        ((TextView) Phone.top().findViewById(id)).setText(text);
    }

    @Test
    public void explore() {
        String[] steps = System.getProperty("scratch.steps", "").split(",");
        router.deviceInfo().put("gwFactoryCfg", System.getProperty("scratch.cfg", "1"));
        if (System.getProperty("scratch.model") != null) { String[] m = System.getProperty("scratch.model").split("\\."); router.deviceInfo().put("gwPdtSeriesId", m[0]); router.deviceInfo().put("gwPdtNumber", m[1]); }
        Host.click(Host.start().findViewById(R.id.tv_local));
        Host.pickRouter(Host.follow(LocalActivity.class).findViewById(R.id.listview), ROUTER_SN);
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Phone.idle(1500);
        dump("guide");
        for (String step : steps) {
            if (step.isEmpty()) continue;
            if (step.startsWith("wait")) { long end = System.currentTimeMillis() + Long.parseLong(step.substring(4)); long last = System.currentTimeMillis(); while (System.currentTimeMillis() < end) { long now = System.currentTimeMillis(); Phone.idle(now - last); last = now; Thread.yield(); } }
            else if (step.contains("=")) typeId(step.split("=")[0], step.split("=")[1]);
            else clickId(step);
            { long end = System.currentTimeMillis() + 1500; long last = System.currentTimeMillis(); while (System.currentTimeMillis() < end) { long now = System.currentTimeMillis(); Phone.idle(now - last); last = now; Thread.yield(); } }
            dump(step);
        }
        System.out.println("SCRATCH router 1011=" + router.attributes(1011) + " 1017=" + router.attributes(1017) + " 1016=" + router.attributes(1016) + " 1009=" + router.attributes(1009) + " dev=" + router.deviceInfo());
    }
}
