/*
 * Command-line entry point that runs one Robolectric test through JUnitCore. The test copies the
 * photos in, resolves the launcher activity and launches it on a Phone. It then parses and replays
 * each step, printing the screen's texts and any intents sent to other apps after each one.
 * Finally it writes a PNG of the last screen.
 */
package com.draveto.blender.photos.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in Robolectric as a phone's launcher does. Arguments: a folder whose subfolders
 * of photos are copied onto the phone's external storage, the PNG file to write the last screen
 * to, and optional steps separated by ";":
 * tap:V, drag:V:dx,dy, stroke:V:x,y x,y ..., pinch:V:scale,degrees, seek:V:progress,
 * type:V:text, back, turn. V names a view: an id name or a shown text, with "#i" for the i-th of that
 * name and "/c" for its c-th child. The texts on screen are printed after the start and each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The arguments travel as system properties because JUnitCore creates the test instance
        // itself and cannot pass them in.
        System.setProperty("start.photos", args[0]);
        System.setProperty("start.png", args[1]);
        System.setProperty("start.steps", args.length > 2 ? args[2] : "");
        Result result = new JUnitCore().run(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Phone.copyPhotos(new File(System.getProperty("start.photos")));
        Phone phone = new Phone(context);
        // Resolved as a launcher does, as this package's MAIN/LAUNCHER activity, then made
        // explicit because Phone loads the activity class by its component name.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, launcher.activityInfo.name);
        phone.launch(main);
        show(phone, "start");
        for (String step : System.getProperty("start.steps").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // A limit of 3 keeps colons inside typed text: "type:V:a:b" types "a:b".
            String[] part = step.trim().split(":", 3);
            switch (part[0]) {
                case "tap":
                    phone.tap(phone.view(part[1]));
                    break;
                case "drag":
                    // A drag goes from the view's centre through its halfway point. For example,
                    // drag:V:40,-20 strokes centre, centre + (20,-10), centre + (40,-20).
                    String[] d = part[2].split(",");
                    android.view.View v = phone.view(part[1]);
                    float x = v.getWidth() / 2f;
                    float y = v.getHeight() / 2f;
                    float dx = Float.parseFloat(d[0]);
                    float dy = Float.parseFloat(d[1]);
                    phone.stroke(v, new float[][]{{x, y}, {x + dx / 2, y + dy / 2}, {x + dx, y + dy}});
                    break;
                case "stroke":
                    // Points are separated by whitespace, each written as x,y in the view's own
                    // pixels.
                    String[] points = part[2].trim().split("\\s+");
                    float[][] stroke = new float[points.length][];
                    for (int i = 0; i < points.length; i++) {
                        String[] p = points[i].split(",");
                        stroke[i] = new float[]{Float.parseFloat(p[0]), Float.parseFloat(p[1])};
                    }
                    phone.stroke(phone.view(part[1]), stroke);
                    break;
                case "pinch":
                    String[] s = part[2].split(",");
                    phone.pinch(phone.view(part[1]), Float.parseFloat(s[0]), Float.parseFloat(s[1]));
                    break;
                case "seek":
                    phone.seek(phone.view(part[1]), Integer.parseInt(part[2]));
                    break;
                case "type":
                    phone.type(phone.view(part[1]), part[2]);
                    break;
                case "back":
                    phone.back();
                    break;
                case "turn":
                    phone.recreate();
                    break;
                default:
                    // An unknown step stops the run and fails the test.
                    throw new IllegalArgumentException("unknown step " + step);
            }
            show(phone, step.trim());
        }
        // No screenshot is taken once the app has closed, because screenshot needs an activity
        // window.
        if (phone.top() != null) {
            Bitmap screen = phone.screenshot();
            try (OutputStream out = new FileOutputStream(System.getProperty("start.png"))) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + System.getProperty("start.png"));
        }
    }

    private static void show(Phone phone, String step) {
        Activity top = phone.top();
        System.out.println("== " + step + ": " + (top == null ? "the app has closed" : top.getClass().getSimpleName()));
        for (String text : phone.texts()) {
            System.out.println("  " + text);
        }
        for (Intent intent : phone.sentIntents) {
            System.out.println("  sent to another app: " + intent);
        }
        // Cleared so that each step prints only the intents sent during it.
        phone.sentIntents.clear();
    }
}
