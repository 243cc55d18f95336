// Stand-in for the device the app runs on: Robolectric plays Android; this starts the server stand-in and the
// launcher activity, runs the main looper, follows the activities the app starts, and reads the screen.
package com.lannoza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannoza.server.Server;
import com.lannoza.session.MyApp;

import app.util.FragmentNavigator;

import io.socket.client.IO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {
    public final Server server;
    public Activity activity;
    private final Deque<Activity> callers = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private Host(Server server) {
        this.server = server;
    }

    /** A fresh start: the server back to its seed data, the app's state of a new process. */
    public static Host boot() throws Exception {
        Host host = new Host(Server.start());
        newProcess();
        return host;
    }

    /** The app started again in a new process (what it saved stays), with the server as it is. */
    public Host restart() {
        newProcess();
        RuntimeEnvironment.getApplication().onCreate();
        return new Host(server).launch();
    }

    private static void newProcess() {
        MyApp.firstConfigLoad = true;
        MyApp.userId = "";
        MyApp.userToken = "";
        MyApp.sessionKey = "";
        MyApp.tradeAllowed = true;
        FragmentNavigator.backStack.clear();
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            if (MyApp.gameSession != null) MyApp.gameSession.close();
            Field sockets = IO.class.getDeclaredField("managers");
            sockets.setAccessible(true);
            ((Map<?, ?>) sockets.get(null)).clear();
            MyApp.gameSession = IO.socket(MyApp.getInstance().getSocketUrl(), new IO.Options());
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap on the view with this id, as a person makes it: MyApp lets one tap a second through. */
    public void tap(int id) {
        tap(find(id));
    }

    /** A tap on the nearest view that takes taps around this visible text (a card, a row, a button), dialogs first. */
    public void tapText(String text) {
        View view = shown(text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        if (view == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        tap(view);
    }

    /** A tap on the view with this id in the nearest row or card around this visible text (a row's own button). */
    public void tapNear(String text, int id) {
        View view = shown(text);
        while (view != null && view.findViewById(id) == null && view.getParent() instanceof View) view = (View) view.getParent();
        if (view == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        tap(view.findViewById(id));
    }

    /** Scrolls the lists on screen down, as a person's swipes, until the text shows; false if it never does. */
    public boolean scrollTo(String text) {
        for (int i = 0; i < 30 && shown(text) == null; i++) {
            scrollDown(activity.getWindow().getDecorView());
            step();
        }
        return shown(text) != null;
    }

    private static void scrollDown(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.canScrollVertically(1)) view.scrollBy(0, Math.max(1, view.getHeight() / 2));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
    }

    private View shown(String text) {
        View view = null;
        for (Dialog dialog : dialogs()) if (view == null) view = withText(dialog.getWindow().getDecorView(), text);
        return view != null ? view : withText(activity.getWindow().getDecorView(), text);
    }

    /** The first visible text view under this view that shows this text, or null. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on this view, as a person makes it. */
    public void tap(View view) {
        try {
            for (String field : new String[]{"lastTickSecond", "lastCheckSecond"}) {
                Field tick = MyApp.class.getDeclaredField(field);
                tick.setAccessible(true);
                tick.setLong(null, -1L);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Types into the text field with this id. */
    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** The view with this id, in a dialog that shows, else in the activity. */
    public View find(int id) {
        for (Dialog dialog : dialogs()) {
            View view = dialog.findViewById(id);
            if (view != null) return view;
        }
        return activity.findViewById(id);
    }

    /** Starts the manifest's launcher activity. */
    public Host launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
    }

    /** Starts an activity as the app would, with its intent. */
    @SuppressWarnings("unchecked")
    public Host open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            controllers.put(activity, controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The settled screen's activity made again by the system, as after a rotation: its state saved, then handed to a new one. */
    public void recreate() {
        settle();
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        activity = controller.recreate().get();
        controllers.put(activity, controller);
    }

    /** Runs the main looper a little (time moves on), and follows an activity the app started. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            if (activity != null) callers.push(activity);
            open(next);
        } else if (activity != null && activity.isFinishing()) {
            backToCaller();
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
    }

    /** A finished activity hands its result to the one that started it, which shows again. */
    private void backToCaller() {
        while (!callers.isEmpty()) {
            Activity caller = callers.pop();
            if (caller.isFinishing()) continue;
            try {
                shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            } catch (RuntimeException notForResult) {
            }
            activity = caller;
            return;
        }
    }

    /** Runs until the condition holds; false after ten seconds. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Runs until the screen has not changed for a second, or twenty seconds have gone. */
    public void settle() {
        long end = System.currentTimeMillis() + 20_000, stableSince = System.currentTimeMillis();
        List<String> last = texts();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            step();
            List<String> now = texts();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
    }

    /** The texts on screen: the activity's, then those of the dialogs that show. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (activity != null) collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        if (ShadowAlertDialog.getLatestAlertDialog() != null) shown.add(ShadowAlertDialog.getLatestAlertDialog());
        shown.removeIf(dialog -> !dialog.isShowing());
        return shown;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint() == null ? "" : text.getHint());
            if (!shown.trim().isEmpty()) texts.add(shown.trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Writes a picture of the activity's window. */
    public void screenshot(File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
