/*
 * Launches the app as a single Robolectric test. The launch method starts the test server,
 * resolves the manifest's launcher activity and sets it up, then pumps the main looper so server
 * replies reach the screen. It passes the decor view to dump, which prints the view tree, and
 * draws the view into a PNG file. dump walks the tree depth-first and indents two spaces per
 * level.
 */
package com.example.auctionhouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: runs the server stand-in on this machine, launches the manifest's LAUNCHER
 * activity under Robolectric, prints its view tree and writes target/app-screenshot.png.
 * Run with: mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppRunner {
  @Test
  @SuppressWarnings("unchecked")
  public void launch() throws Exception {
    // The server is started before any activity exists, so the screen's first requests find it
    // running. The base address it returns is printed.
    System.out.println("server stand-in: " + TestServer.start());
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    // Only the first match is used. An app with no launcher activity fails here with
    // IndexOutOfBoundsException.
    String name = launchers.get(0).activityInfo.name;
    System.out.println("launcher activity: " + name);
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    // setup runs the whole create-to-resume lifecycle with the launcher intent, so getIntent
    // returns what a real start would give.
    Activity activity = Robolectric.buildActivity(cls, main).setup().get();
    // Let the server's replies arrive and be shown.
    for (int i = 0; i < 100; i++) {
      // A hundred rounds of 20 ms give background threads about two seconds of real time. Each
      // idle then runs the callbacks they posted.
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    View root = activity.getWindow().getDecorView();
    dump(root, "");
    // The size comes from the laid-out decor view, which the qualifier fixes. A zero width or
    // height would make createBitmap throw.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    // The path is relative to the working directory, so target must already exist.
    try (OutputStream out = new FileOutputStream("target/app-screenshot.png")) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> target/app-screenshot.png");
  }

  private static void dump(View v, String indent) {
    // App resource ids start at 0x7f000000. Ids below that have no entry name in the app's
    // resources, so they are left unnamed.
    String id = v.getId() == View.NO_ID || v.getId() < 0x7f000000 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text
        + " [" + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : " hidden") + "]");
    if (v instanceof ViewGroup) {
      // Each child is printed two spaces deeper than its parent.
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
  }
}
