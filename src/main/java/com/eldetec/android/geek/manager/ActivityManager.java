package com.eldetec.android.geek.manager;

import android.app.Activity;

import com.eldetec.android.geek.GeekActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件名：ActivityManager
 * 描述：Stack of the open GeekActivities. GeekActivity adds itself when created and again when
 * resumed (which moves it to the top) and removes itself when destroyed, so get() is the screen
 * in front. Only weak references are held; a cleared reference is dropped.
 */
public class ActivityManager {

    private static final ActivityManager activityManager = new ActivityManager();

    private final List<WeakReference<GeekActivity>> activities = new ArrayList<WeakReference<GeekActivity>>();

    private ActivityManager() {
    }

    public static ActivityManager getActivity() {
        return activityManager;
    }

    /**
     * Puts the activity on top of the stack; an activity already held is moved to the top.
     */
    public synchronized void add(GeekActivity activity) {
        if (activity == null) {
            return;
        }
        removeRef(activity);
        activities.add(new WeakReference<GeekActivity>(activity));
    }

    public synchronized void remove(GeekActivity activity) {
        removeRef(activity);
    }

    /**
     * @return the activity on top of the stack that is not finishing (the one finishing if all
     * are), or null when none is open
     */
    public synchronized GeekActivity get() {
        GeekActivity finishing = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            GeekActivity activity = activities.get(i).get();
            if (activity == null) {
                activities.remove(i);
            } else if (!activity.isFinishing()) {
                return activity;
            } else if (finishing == null) {
                finishing = activity;
            }
        }
        return finishing;
    }

    /**
     * @return the topmost open activity of that class, or null
     */
    public synchronized GeekActivity get(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            GeekActivity activity = activities.get(i).get();
            if (activity != null && cls.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes the activity on top of the stack.
     */
    public void finish() {
        GeekActivity activity;
        synchronized (this) {
            activity = get();
            removeRef(activity);
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity.
     */
    public void finishAll() {
        for (GeekActivity activity : takeAll(null, false)) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity but the one on top.
     */
    public void finishExceptTop() {
        GeekActivity top = get();
        for (GeekActivity activity : takeAll(top, false)) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity that is not of the given class.
     */
    public void finishExceptOne(Class<? extends Activity> cls) {
        for (GeekActivity activity : takeAll(cls, true)) {
            activity.finish();
        }
    }

    /**
     * Removes from the stack and returns the activities to finish: all but {@code keep} (an
     * activity, or a class when byClass).
     */
    private synchronized List<GeekActivity> takeAll(Object keep, boolean byClass) {
        List<GeekActivity> result = new ArrayList<GeekActivity>();
        for (Iterator<WeakReference<GeekActivity>> it = activities.iterator(); it.hasNext(); ) {
            GeekActivity activity = it.next().get();
            if (activity == null) {
                it.remove();
                continue;
            }
            boolean kept = byClass ? ((Class<?>) keep).isInstance(activity) : activity == keep;
            if (!kept) {
                it.remove();
                result.add(activity);
            }
        }
        return result;
    }

    private void removeRef(GeekActivity activity) {
        for (Iterator<WeakReference<GeekActivity>> it = activities.iterator(); it.hasNext(); ) {
            GeekActivity held = it.next().get();
            if (held == null || held == activity) {
                it.remove();
            }
        }
    }

}
