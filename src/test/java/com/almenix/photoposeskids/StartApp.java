/*
 * Runs the app once and prints its screen instead of asserting. It points the database url at the
 * local stubs folder unless a value is already set. It finds the launcher activity through the
 * package manager instead of naming it, waits for the grid to fill, then walks the view tree and
 * prints each visible text.
 */
package com.almenix.photoposeskids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start command (README): runs the app in its host, Robolectric. It launches the manifest's
 * launcher activity with the database stand-in reading stubs/database, and prints what the screen
 * shows. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A firebase.database.url given on the command line is kept over the default.
        if (System.getProperty("firebase.database.url") == null) {
            System.setProperty("firebase.database.url", "file:" + new File("stubs/database").getAbsolutePath());
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvCategoryItems);
        // Up to 100 rounds of 50 ms, about five seconds, stopping once every adapter item has a
        // child view; a grid that never gets an adapter uses up all the rounds.
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getChildCount() < grid.getAdapter().getItemCount()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so blank views print no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
