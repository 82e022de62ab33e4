/*
 * Drives the app under Robolectric as a scripted session. run launches the launcher activity and
 * reads the app.steps system property. For each step it performs the action, lets time pass with
 * settle, and prints what the screen shows; at the end it saves a PNG of the top screen. The host
 * keeps its own back stack of activity controllers: launch pushes onto it, while settle pops
 * finished activities, recreates those queued by TaskShadow and launches the intents the app
 * started. print reports only what is new since the last print, using the seen sets, lastToast and
 * the logsSeen index.
 */
package com.veltario.phrasalverbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import managers.AppPreferences;

/**
 * The example host: it does the Android system's part for the app under Robolectric. It starts the
 * LAUNCHER activity, follows each activity the app starts, performs the steps of -Dapp.steps and
 * prints the screen after each one. Run: mvn -q test -Dtest=AppHost -Dapp.steps="tap:How it works;back"
 * <p>
 * Steps, separated by ';': tap:&lt;visible text or id name&gt;, type:&lt;id name&gt;=&lt;text&gt;,
 * menu:&lt;item id name&gt;, back, wait:&lt;seconds&gt;, start:&lt;Activity class&gt;[,key=value...],
 * broadcast:&lt;receiver class&gt;[,key=value...], service:&lt;service class&gt;, clock:&lt;HH:MM&gt; (the
 * device's clock), pref:&lt;key&gt;=&lt;value&gt; (the app-wide preferences: int, long as 123L, boolean, text).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.TaskShadow.class)
public class AppHost {
    /** Notes finishAndRemoveTask, which ends every activity of the task. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Set when the app ends its whole task; settle clears it after emptying the stack.
         */
        static boolean taskRemoved;
        /** activities to recreate (a night mode change): the host does it one at a time as it settles */
        static final List<Activity> recreating = new ArrayList<>();

        /**
         * Recreation is deferred: the activity is only queued here, and settle rebuilds it once it
         * is on top of the stack.
         */
        @Implementation
        @Override
        protected void recreate() {
            recreating.add(realActivity);
        }

        @Implementation
        @Override
        protected void finishAndRemoveTask() {
            // The flag is set before the framework call, so settle can tell the end of the task
            // from an ordinary finish.
            taskRemoved = true;
            super.finishAndRemoveTask();
        }
    }

    /**
     * The host's back stack, with the last entry on top; each lifecycle move (pause, stop,
     * restart, destroy) is made here by hand.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    /** the notifications already printed: a new one may come anywhere in the manager's list */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Index into ShadowLog's list up to which lines have already been considered.
     */
    private int logsSeen;
    /** the alarms already printed: the manager keeps them in no set order, and a new one may replace an old */
    private final Set<String> alarmsSeen = new HashSet<>();
    /**
     * Compared by identity with the latest toast, so the same toast is not printed twice.
     */
    private Toast lastToast;
    /** intents for other apps (a web or store address), handed over as Android would */
    private final List<String> outside = new ArrayList<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // frames come as the clock runs (see settle), not all at once when the looper idles
        ShadowChoreographer.setPaused(true);
        // Runs the androidx startup initializers registered under this authority before any
        // activity starts.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // The launcher intent names the activity component, which launch needs to load the class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher);
        settle(Duration.ofMillis(500));
        print("start");
        String steps = System.getProperty("app.steps", "");
        // Empty entries from a trailing or doubled ';' are skipped.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            perform(step);
            settle(Duration.ofMillis(500));
            print(step);
        }
        // Only the final screen is saved as an image; earlier screens are only printed as text.
        screenshot();
    }

    private void perform(String step) throws Exception {
        // A step without ':', such as back, is used whole as the verb, with an empty arg.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap": {
                View view = find(arg);
                // A matched label is often not clickable itself, so the tap climbs to the nearest
                // clickable ancestor; if none is clickable, the outermost view is clicked.
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view == null) {
                    throw new AssertionError("nothing to tap: " + arg);
                }
                view.performClick();
                break;
            }
            case "type": {
                // Splitting with a limit of 2 keeps any '=' inside the typed text.
                String[] parts = arg.split("=", 2);
                View view = find(parts[0]);
                if (!(view instanceof EditText)) {
                    throw new AssertionError("no text field: " + parts[0]);
                }
                ((EditText) view).setText(parts[1]);
                break;
            }
            case "menu":
                // The id name is looked up as an id resource in the app's package; an unknown name
                // gives 0.
                shadowOf(top()).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
                break;
            case "back":
                // A showing dialog takes the back press before the activity does, as on a device.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                // Seconds may be fractional: "1.5" runs the clock for 1500 ms.
                settle(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                break;
            case "start":
                launch(intentOf(arg));
                break;
            case "broadcast": {
                Intent intent = intentOf(arg);
                // The receiver is built with its no-argument constructor and called directly on
                // the main thread, with the application as context.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                        .getDeclaredConstructor().newInstance();
                receiver.onReceive(app, intent);
                break;
            }
            case "service": {
                Intent intent = intentOf(arg);
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // startCommand(0, 1) delivers the intent with no flags and start id 1.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                break;
            }
            case "clock": {
                // the device's clock reads HH:MM now: the default time zone is moved to make it so
                String[] hm = arg.split(":");
                long day = 24 * 3600000L;
                // The offset is the wanted time of day minus the current UTC time of day. For
                // example, 08:00 (480 min) asked at 06:30:20 UTC (390.33 min) gives 89.67 min,
                // which is rounded up to a 90 min zone, so the clock reads 08:00:20.
                long offset = ((Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L
                        - System.currentTimeMillis() % day) % day;
                // Folded into about ±12 hours: an offset of 20 h becomes -4 h, which gives the
                // same time of day.
                offset += offset > day / 2 ? -day : offset < -day / 2 ? day : 0;
                TimeZone.setDefault(new SimpleTimeZone((int) (Math.ceil(offset / 60000.0) * 60000), "Device"));
                break;
            }
            case "pref": {
                // a value in the app-wide preferences: int, long (digits and L), true/false or text
                String[] kv = arg.split("=", 2);
                SharedPreferences.Editor editor = AppPreferences.get(app).sharedPreferences.edit();
                // A trailing L marks a long: "5000L" stores 5000 as a long, while "5000" stores an
                // int.
                if (kv[1].matches("-?\\d+L")) {
                    editor.putLong(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
                } else if (kv[1].matches("-?\\d+")) {
                    editor.putInt(kv[0], Integer.parseInt(kv[1]));
                } else if (kv[1].equals("true") || kv[1].equals("false")) {
                    editor.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
                } else {
                    editor.putString(kv[0], kv[1]);
                }
                // commit writes synchronously, so the next step already sees the value.
                editor.commit();
                break;
            }
            default:
                throw new AssertionError("unknown step: " + step);
        }
    }

    /** An explicit intent from "class[,key=value...]": int, boolean or string extras. */
    private Intent intentOf(String arg) throws ClassNotFoundException {
        // Values cannot contain ',' because the whole argument is split on it, and digits always
        // become an int extra.
        String[] parts = arg.split(",");
        Intent intent = new Intent(app, Class.forName(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            String value = kv[1];
            if (value.matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // With CLEAR_TOP, the newest instance of the same class and everything above it are
        // destroyed, and then a fresh instance is pushed rather than the old one being reused.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        // A finishing top activity is not paused here; settle destroys it later.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        // setup takes the new activity through create, start and resume, and makes it visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** One frame delay at a time, so an animation (a test's 20 s timer) takes its time, as on a device. */
    private void runClock(Duration duration) {
        // The last step is cut to what is left: 50 ms at a 16 ms frame delay runs three 16 ms
        // frames and one of 2 ms.
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (Duration left = duration; !left.isNegative() && !left.isZero(); left = left.minus(frame)) {
            shadowOf(Looper.getMainLooper()).idleFor(left.compareTo(frame) < 0 ? left : frame);
            // After each frame, computeScroll runs over every root, so scrollers advance together
            // with the clock.
            for (View root : roots()) {
                computeScroll(root);
            }
        }
    }

    /** A drawn frame's part that Robolectric leaves out: a scrolling view (the intro's pager) takes its next position. */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper's clock, then starts what the app started and closes what it finished. */
    private void settle(Duration duration) throws ClassNotFoundException {
        runClock(duration);
        // Background loopers are drained after the main clock has run, so the work posted to them
        // is done before the stack is checked.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        boolean changed = true;
        // Repeats until a pass changes nothing, since one change, such as a finish, can set off
        // another, such as a launch.
        while (changed) {
            changed = false;
            // a night mode change recreates the top activity now and a covered one when it comes back, as Android
            // does: a new instance from the same intent
            if (!stack.isEmpty() && TaskShadow.recreating.remove(top())) {
                ActivityController<? extends Activity> old = stack.remove(stack.size() - 1);
                old.pause().stop().destroy();
                // The new instance gets the old one's class and intent but no saved state.
                stack.add(Robolectric.buildActivity(old.get().getClass(), old.get().getIntent()).setup());
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                // isDestroyed also catches activities that were destroyed outside the host; those
                // are removed without running their lifecycle again.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> controller = stack.remove(i);
                    if (!activity.isDestroyed()) {
                        controller.pause().stop().destroy();
                    }
                    // After finishAndRemoveTask, every remaining activity is destroyed, newest
                    // first.
                    if (TaskShadow.taskRemoved) {
                        TaskShadow.taskRemoved = false;
                        while (!stack.isEmpty()) {
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        }
                    }
                    // Only a removal from the top uncovers a screen, and the activity below goes
                    // through restart and resume.
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                    // The scan starts over after one removal because the indices have shifted.
                    break;
                }
            }
            // One started intent is taken per pass; the loop picks up any others.
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent with no component is meant for another app, so it is recorded for print
            // instead of being launched.
            if (next != null && next.getComponent() == null) {
                outside.add(next.getAction() + " " + next.getDataString());
            } else if (next != null) {
                launch(next);
                changed = true;
            }
            // a few frames, so that a new or uncovered screen is laid out and drawn
            runClock(Duration.ofMillis(changed ? 50 : 0));
        }
        // the app's process is in the foreground while one of its activities is up, else cached
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // The activity manager then reports the app as foreground only while the stack holds an
        // activity.
        process.importance = stack.isEmpty() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private View find(String name) {
        for (View root : roots()) {
            View view = find(root, name);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private View find(View view, String name) {
        // Hidden views and their whole subtrees are skipped, so a step can only match what is on
        // screen.
        if (!view.isShown()) {
            return null;
        }
        // An id name is checked before the text; the first match in depth-first order wins, and
        // dialog views come before the activity's.
        if (view.getId() != View.NO_ID && name.equals(idName(view))) {
            return view;
        }
        // The whole text must equal the name; part of a label does not match.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views a tap can reach: a showing dialog first, then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private String idName(View view) {
        // Resource ids carry a package byte in their top 8 bits, while ids from
        // View.generateViewId have 0 there.
        if (view.getId() >>> 24 == 0) {
            return null; // a generated id, not a resource
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("\n=== " + step + " ===\n");
        if (stack.isEmpty()) {
            out.append("(no activity: the task has ended)\n");
        } else {
            out.append("screen: ").append(top().getClass().getName()).append('\n');
            for (View root : roots()) {
                texts(root, out, "  ");
            }
        }
        for (String intent : outside) {
            out.append("opened in another app: ").append(intent).append('\n');
        }
        // Cleared so that each outside intent is printed once.
        outside.clear();
        Toast toast = ShadowToast.getLatestToast();
        // Only the latest toast is checked, so when two toasts come within one step, just the
        // second is printed.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        for (Notification n : notifications) {
            // The set compares by identity, so an equal but separate Notification object is
            // printed again.
            if (!notificationsSeen.add(n)) {
                continue;
            }
            out.append("notification [").append(n.getChannelId()).append("]: ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            if (big != null) {
                out.append(" | ").append(big);
            }
            out.append('\n');
        }
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The interval is shown in whole minutes: 90000 ms prints "every 1 min".
            String what = (alarm.getIntervalMs() > 0 ? ", every " + alarm.getIntervalMs() / 60000 + " min" : "")
                    + ", " + shadowOf(alarm.operation).getSavedIntent().getComponent();
            // The key joins trigger time, interval and target, so an alarm reset to a new time is
            // printed again.
            if (alarmsSeen.add(alarm.getTriggerAtMs() + what)) {
                out.append("alarm: at ").append(new java.util.Date(alarm.getTriggerAtMs())).append(what).append('\n');
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsSeen; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (isAppLog(item.tag)) {
                out.append("log ").append(item.tag).append(": ").append(item.msg).append('\n');
            }
        }
        // ShadowLog's list only grows, so remembering its size means each line is looked at once.
        logsSeen = logs.size();
        System.out.print(out);
    }

    /** The app's own tags and the stand-ins': the framework's are left out. */
    private static boolean isAppLog(String tag) {
        // Framework tags are filtered by prefix or exact name; any other tag, including an
        // unlisted library tag, is printed.
        return tag != null && !tag.startsWith("View") && !tag.startsWith("Choreographer") && !tag.equals("Typeface")
                && !tag.startsWith("Robolectric") && !tag.equals("ActivityThread") && !tag.startsWith("Fragment")
                && !tag.startsWith("Surface") && !tag.startsWith("HWUI") && !tag.equals("Resources")
                && !tag.startsWith("Window") && !tag.startsWith("Ime") && !tag.startsWith("InputMethod")
                && !tag.equals("AppCompatDelegate") && !tag.equals("libc") && !tag.startsWith("Insets")
                && !tag.equals("LifecycleMonitor") && !tag.equals("SystemFonts") && !tag.equals("OverlayConfig");
    }

    private void texts(View view, StringBuilder out, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            // An empty field shows its hint instead, marked "(hint)".
            boolean hint = shown.length() == 0 && text.getHint() != null;
            if (hint) {
                shown = text.getHint();
            }
            // Text views with neither text nor hint are skipped, but an EditText is still listed,
            // so an empty field appears.
            if (shown.length() > 0 || view instanceof EditText) {
                out.append(indent).append('[').append(view.getClass().getSimpleName());
                String id = view.getId() != View.NO_ID ? idName(view) : null;
                if (id != null) {
                    out.append(" ").append(id);
                }
                if (view instanceof CompoundButton) {
                    out.append(((CompoundButton) view).isChecked() ? " on" : " off");
                }
                if (!view.isEnabled()) {
                    out.append(" disabled");
                }
                // Line breaks become " / ", so each view stays on one output line.
                out.append("] ").append(hint ? "(hint) " : "").append(shown.toString().replace("\n", " / ")).append('\n');
            }
        } else if (view instanceof CompoundButton) {
            // Reached for a CompoundButton that is not a TextView: it prints its id name and its
            // state.
            out.append(indent).append("[").append(idName(view)).append(((CompoundButton) view).isChecked() ? " on]" : " off]\n");
        }
        // Children get the same indent, so the output is a flat list in child order, not a tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out, indent);
            }
        }
    }

    private void screenshot() throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        List<View> roots = roots();
        View root = roots.get(0);
        if (root.getWidth() == 0) {
            // no frame has laid the window out yet: lay it out over the screen
            android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        // At least 1×1, because createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // With a dialog showing, the first root is the dialog, so the activity is drawn first and
        // the dialog on top of it.
        if (roots.size() > 1) {
            top().getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named after the top activity, so a later run ending on the same screen overwrites the
        // file.
        File file = new File(dir, top().getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("\nscreen saved: " + file.getPath());
    }
}
