/*
 * Drives an app built by Robolectric the way a device would. A stack of ActivityControllers
 * mirrors the back stack, and a parallel list holds the intent and request code that started each
 * entry. settle repeatedly pumps the main looper, watches AsyncTask's pool, draws the windows and
 * calls follow. follow pushes newly started activities of this package and pops finished ones,
 * handing back their results. Lookups walk the visible view trees, and gestures build MotionEvents
 * in window coordinates. Every action ends with settle, so callers always see a screen that has
 * stopped changing.
 */
package com.draveto.blender.photos.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import mediastore.MediaStoreProvider;

/**
 * The phone around the app, inside Robolectric: it runs the app's activities as the system
 * would (starts those the app starts, hands results back, closes finished ones), lets the main
 * thread and the background work run out, and touches the screen as a finger does. Intents to
 * other apps are only noted in sentIntents.
 */
public class Phone {

    /**
     * Ordered bottom to top: the last entry is the activity on screen.
     */
    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Always the same length as stack. Entry i holds the intent and request code (-1 for a launch)
     * that created stack entry i, so a finishing activity's result can be routed back.
     */
    private final ArrayList<ShadowActivity.IntentForResult> starts = new ArrayList<>();
    /**
     * Intents aimed outside this app's package, in the order they were sent; Start prints them and
     * then clears the list.
     */
    public final ArrayList<Intent> sentIntents = new ArrayList<>();
    private final String packageName;
    /**
     * Scratch drawing target for settle, created again only when a window's size changes.
     */
    private Bitmap frame;

    public Phone(android.content.Context context) {
        packageName = context.getPackageName();
        // Queries the app makes under the "media" authority are answered by MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Copies each folder inside photos onto external storage, where the media store finds them.
     */
    public static void copyPhotos(File photos) throws IOException {
        copy(photos, Environment.getExternalStorageDirectory());
    }

    /**
     * Copies recursively. mkdirs also creates missing parents. Files are copied byte for byte and
     * then given the source's modification time.
     */
    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            // Copies in 64 KiB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        to.setLastModified(from.lastModified());
    }

    /**
     * Starts an activity as the launcher or another app would, and lets it settle.
     */
    public Activity launch(Intent intent) {
        // Request code -1 marks a start that expects no result, so follow hands nothing back when
        // this activity finishes.
        start(intent, -1);
        settle();
        return top();
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Only explicit intents can be started: the activity class is loaded from the
            // component's class name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the new activity through create, start, post-create, resume and
            // becoming visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
            // Recorded in step with stack so that follow can pop both lists together. The third
            // argument is left null.
            starts.add(new ShadowActivity.IntentForResult(intent, requestCode, null));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity on screen, or null once the app has closed.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main thread's tasks, waits for background work, and follows the activities
     * started and finished meanwhile, until nothing more happens.
     */
    public void settle() {
        // The pool that AsyncTask work runs on, cast so that its active count and queue can be
        // read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops after 8 quiet rounds in a row, or after 1500 rounds in all. At 25 ms of real sleep
        // per round, that cap is at least 37.5 s, so a screen that never calms down still returns.
        for (int quiet = 0, round = 0; quiet < 8 && round < 1500; round++) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // In the check below, a value of 0 is treated as nothing scheduled.
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A task posted 200 ms ahead keeps the round busy. One posted 500 ms ahead does not:
            // through 8 quiet rounds the clock moves only 8 * 25 = 200 ms, so settle returns
            // before that task runs.
            boolean busy = !looper.isIdle() || (next > 0 && next - SystemClock.uptimeMillis() < 300)
                    || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            // The phone's clock moves on, and its screen is drawn, as each frame would be.
            looper.idleFor(Duration.ofMillis(25));
            for (View root : windows()) {
                // Windows that are not laid out yet have zero size and are skipped, since a bitmap
                // of zero size cannot be created.
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                        frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    root.draw(new Canvas(frame));
                }
            }
            // Starting or finishing an activity counts as activity, so the quiet count restarts
            // after each one.
            busy |= follow();
            quiet = busy ? 0 : quiet + 1;
            try {
                // The real sleep gives AsyncTask threads wall-clock time to work, because idleFor
                // only moves the looper's clock.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Handles at most one change per call: first a pending start from the top activity, otherwise
     * its finish. Returns true if the stack changed. A chain of starts therefore unfolds over
     * several rounds of settle.
     */
    private boolean follow() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        // Consumes the next start the top activity recorded, so each start is handled once.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null) {
            Intent intent = next.intent;
            // Only explicit intents into this app's own package are run here; all others are
            // recorded instead.
            if (intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
                // The covered activity is paused and stopped before the next one is built, in the
                // order the system uses.
                stack.get(stack.size() - 1).pause().stop();
                start(intent, next.requestCode);
            } else {
                sentIntents.add(intent);
            }
            return true;
        }
        if (top.isFinishing()) {
            ShadowActivity shadow = shadowOf(top);
            // The result code and data are read before destroy, while the shadow still holds what
            // setResult stored.
            int resultCode = shadow.getResultCode();
            Intent data = shadow.getResultIntent();
            stack.remove(stack.size() - 1).pause().stop().destroy();
            // The matching start entry tells whether the activity below asked for a result.
            ShadowActivity.IntentForResult started = starts.remove(starts.size() - 1);
            if (!stack.isEmpty()) {
                // A request code of -1, from a launch or a plain startActivity, gets no
                // onActivityResult, just as on the platform.
                if (started.requestCode >= 0) {
                    shadowOf(top()).receiveResult(started.intent, resultCode, data);
                }
                // restart, then resume, brings the uncovered activity back to the front through
                // onRestart, onStart and onResume.
                stack.get(stack.size() - 1).restart().resume();
            }
            return true;
        }
        return false;
    }

    /**
     * The windows on screen, the uppermost first: a showing dialog, then the activity.
     */
    public ArrayList<View> windows() {
        ArrayList<View> roots = new ArrayList<>();
        // Only the most recently created dialog is considered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The views on screen named so: an id name, else a shown text, the uppermost window first,
     * each in layout order.
     */
    public ArrayList<View> find(String name) {
        ArrayList<View> found = new ArrayList<>();
        for (View root : windows()) {
            // getIdentifier returns 0 when the name is not an id in the app's package; collect
            // then matches by shown text instead.
            int id = root.getResources().getIdentifier(name, "id", packageName);
            collect(root, name, id, found);
        }
        return found;
    }

    private static void collect(View view, String name, int id, ArrayList<View> found) {
        // Hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        // An id match ignores the text. A text match needs the whole text to equal name, so "Save"
        // does not find "Save image".
        if (id != 0 ? view.getId() == id : view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), name, id, found);
            }
        }
    }

    /**
     * The view named "name", "name#i" (the i-th so named) or either with "/c" (its c-th child).
     */
    public View view(String spec) {
        // For example, "imgStyle#2/0" splits into "imgStyle#2" and "0". The digits after the last
        // '#' select index 2 among the views named imgStyle, and then its child 0 is taken.
        String[] parts = spec.split("/");
        String name = parts[0];
        int index = 0;
        int hash = name.lastIndexOf('#');
        // A '#' followed by anything other than digits stays part of the name.
        if (hash >= 0 && name.substring(hash + 1).matches("\\d+")) {
            index = Integer.parseInt(name.substring(hash + 1));
            name = name.substring(0, hash);
        }
        ArrayList<View> found = find(name);
        if (found.size() <= index) {
            throw new IllegalArgumentException("nothing on screen is named " + spec);
        }
        View view = found.get(index);
        // A child part needs the view to be a ViewGroup; getChildAt returns null for an index
        // outside its children.
        return parts.length > 1 ? ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1])) : view;
    }

    /**
     * Where a point of the view, given in its own pixels, lies in its window.
     */
    public static float[] inWindow(View view, float x, float y) {
        int[] location = new int[2];
        // Window coordinates are what the root view's dispatchTouchEvent expects, so every gesture
        // is expressed in them.
        view.getLocationInWindow(location);
        return new float[]{location[0] + x, location[1] + y};
    }

    /**
     * A one-point stroke: the finger goes down at the centre and comes up at the same spot 10 ms
     * later.
     */
    public void tap(View view) {
        // A finger first scrolls a view that lies off the screen into sight.
        float[] centre = inWindow(view, view.getWidth() / 2f, view.getHeight() / 2f);
        // "Off screen" means the centre lies outside the root view's bounds.
        // requestRectangleOnScreen lets a scrolling parent bring the view into sight, and settle
        // lets the scroll finish before the touch.
        if (centre[0] < 0 || centre[1] < 0 || centre[0] >= view.getRootView().getWidth() || centre[1] >= view.getRootView().getHeight()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle();
        }
        stroke(view, new float[][]{{view.getWidth() / 2f, view.getHeight() / 2f}});
    }

    /**
     * One finger put down on the first point, moved through the others, and lifted; the points
     * in the view's own pixels.
     */
    public void stroke(View view, float[][] points) {
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // The points are placed where the view is when the finger goes down.
        float[] origin = inWindow(view, 0, 0);
        // Sends points.length + 1 events: DOWN at the first point, MOVE at each later point, and
        // an extra UP that repeats the last point. Three points give DOWN, MOVE, MOVE, UP.
        for (int i = 0; i <= points.length; i++) {
            float[] point = points[Math.min(i, points.length - 1)];
            float[] p = {origin[0] + point[0], origin[1] + point[1]};
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step 10 ms apart from the down time.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, p[0], p[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /**
     * Two fingers on the view's centre, spread from 40 px apart to 40 * scale px, turning by
     * degrees on the way.
     */
    public void pinch(View view, float scale, float degrees) {
        View root = view.getRootView();
        float[] c = inWindow(view, view.getWidth() / 2f, view.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        // Sends steps + 4 events: the first finger down, the second finger down, the moves, the
        // second finger up, then the first finger up.
        int steps = 10;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int i = 0; i <= steps + 3; i++) {
            // t is 0 for i up to 1 and rises to 1 at i = steps + 1. With 10 steps, the fingers
            // reach full spread and turn at i = 11 and hold there for both lifts.
            float t = Math.max(0, Math.min(steps, i - 1)) / (float) steps;
            // r is half the distance between the fingers. With scale 2, r grows from 20 to 40, so
            // the fingers move from 40 to 80 px apart.
            double r = 20 * (1 + (scale - 1) * t);
            double a = Math.toRadians(degrees * t);
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers sit opposite each other through the centre at angle a, so the line
            // between them turns through the given degrees in total.
            coords[0].x = (float) (c[0] - r * Math.cos(a));
            coords[0].y = (float) (c[1] - r * Math.sin(a));
            coords[1].x = (float) (c[0] + r * Math.cos(a));
            coords[1].y = (float) (c[1] + r * Math.sin(a));
            // Pointer index 1 goes into the action's index bits, so the second finger is the one
            // that goes down and up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == steps + 2 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == steps + 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The first and last events carry only the first finger.
            int count = i == 0 || i == steps + 3 ? 1 : 2;
            // After coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
            // edgeFlags 0, source 0 and flags 0.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /**
     * The top activity is made anew with its saved state, as when the phone is turned.
     */
    public void recreate() {
        // The controller saves the state and builds a new instance, and top() returns that new
        // instance afterwards.
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    public void back() {
        // Calls onBackPressed directly rather than sending a key event; settle then pops any
        // activity this finishes.
        top().onBackPressed();
        settle();
    }

    /**
     * setProgress sets the value from code, so a listener sees fromUser as false.
     */
    public void seek(View view, int progress) {
        ((SeekBar) view).setProgress(progress);
        settle();
    }

    /**
     * Replaces the whole text at once, so text watchers see one change rather than one per
     * keystroke.
     */
    public void type(View view, String text) {
        ((EditText) view).setText(text);
        settle();
    }

    /**
     * The texts shown, the uppermost window first, and the latest toast.
     */
    public ArrayList<String> texts() {
        ArrayList<String> texts = new ArrayList<>();
        for (View root : windows()) {
            addTexts(root, texts);
        }
        // Only the most recent toast is included.
        if (ShadowToast.getLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void addTexts(View view, ArrayList<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so blank fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The screen as drawn: the activity's window with a showing dialog centred over it.
     */
    public Bitmap screenshot() {
        ArrayList<View> roots = windows();
        // windows lists a dialog first, so the last root is the activity's window. With no
        // activity on screen the list is empty and this throws.
        View screen = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (roots.size() > 1) {
            View dialog = roots.get(0);
            // Dims the activity with black at alpha 0x99 before the dialog is drawn over it.
            canvas.drawColor(0x99000000);
            // For example, a 1080 px wide screen and an 800 px wide dialog shift the dialog 140 px
            // to the right.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        return bitmap;
    }
}
