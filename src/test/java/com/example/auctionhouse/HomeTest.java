/*
 * Robolectric tests that drive MainActivity against TestServer: switching the four tabs, the home
 * page's sections, their rows and what each tap opens, the red dot and login redirects for a
 * guest, and the version-update dialog. Each test first starts or logs in through TestServer, and
 * that login state and stored data decide what the screens show. The helpers force a layout of the
 * window so the RecyclerViews bind rows, read texts out of those rows, turn a countdown into
 * seconds and return the class of the screen a tap started.
 */
package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BroadZYTSActivity;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.act.TextWebViewActivity;
import com.example.auctionhouse.fragment.ArticleFragment;
import com.example.auctionhouse.fragment.AuctionFragment;
import com.example.auctionhouse.fragment.HomeFragment;
import com.example.auctionhouse.fragment.MyFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** A1 (MainActivity, its tabs and the update check) and A2 (the home page). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

  @Test
  public void a1_mainShowsFourTabsEachOpeningItsFragment() {
    TestServer.start();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewGroup tabs = main.findViewById(R.id.main_tabs);
    String[] labels = {"首页", "拍卖", "资讯", "我的"};
    Class<?>[] pages = {HomeFragment.class, AuctionFragment.class, ArticleFragment.class, MyFragment.class};
    // The loop runs from the last tab down to the first, checking each tab's label and the
    // fragment its click brings up.
    for (int i = 3; i >= 0; i--) {
      assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
      tabs.getChildAt(i).performClick();
      // Idling the main looper lets the click's fragment transaction commit before shownTab
      // inspects the fragment manager.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(pages[i].isInstance(shownTab(main)));
    }
  }

  @Test
  public void a2_homeShowsTheServersSectionsAndTapsOpenTheirScreens() {
    TestServer.login();
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = home.get();
    // Each call blocks until that section's list has laid-out rows, so the row reads below never
    // hit an empty RecyclerView.
    RecyclerView live = list(main, R.id.ll_banner);
    RecyclerView specs = list(main, R.id.ll_hot_zc);
    RecyclerView lots = list(main, R.id.ll_hot_auction);
    RecyclerView news = list(main, R.id.ll_hot_dynamic);
    // Banners: one page and one dot per stored banner.
    assertEquals(3, ((ViewGroup) main.findViewById(R.id.home_tips_viewgroup)).getChildCount());
    // Live: the synchronous session running today.
    assertEquals("明清瓷器专场", text(live, 0, R.id.txt_name));
    // Hot specials: running ones first, most viewed first; a timed one counts down to its close.
    assertEquals("明清瓷器专场", text(specs, 0, R.id.txt_name));
    assertEquals("拍卖中", text(specs, 0, R.id.state));
    assertEquals("近现代书画专场", text(specs, 1, R.id.txt_name));
    TestServer.waitFor(() -> text(specs, 1, R.id.time).startsWith("距开始结拍:"));
    // Bound again a minute later, the row counts on from what is left, not from the start.
    long left = seconds(text(specs, 1, R.id.time));
    ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    // Rebinding position 1 by hand stands in for the row being scrolled back into view after the
    // clock has advanced.
    specs.getAdapter().bindViewHolder(specs.getChildViewHolder(specs.getChildAt(1)), 1);
    // After a 60 second advance the row must show at least 59 seconds less, which leaves a
    // one-second margin for a tick boundary; for example 3600 left must become 3541 or lower.
    TestServer.waitFor(() -> seconds(text(specs, 1, R.id.time)) <= left - 59);
    // Hot lots, most viewed first, and the newest news.
    assertTrue(text(lots, 0, R.id.txt_name).startsWith("LOT 2 ") && text(lots, 0, R.id.txt_name).contains("花鸟镜心"));
    assertEquals("春季艺术品限时拍卖会今日开拍", text(news, 0, R.id.txt_title));

    assertEquals(BroadZYTSActivity.class.getName(), tap(main, live.getChildAt(0).findViewById(R.id.img)));
    assertEquals(SpecDetailActivity.class.getName(), tap(main, specs.getChildAt(0)));
    assertEquals(SpecDetailActivity2.class.getName(), tap(main, specs.getChildAt(1)));
    assertEquals(AuctionDetailActivity2.class.getName(), tap(main, lots.getChildAt(0)));
    assertEquals(TextWebViewActivity.class.getName(), tap(main, news.getChildAt(0)));
    // The user's unread messages show the red dot; after logging out the home page hides it.
    TestServer.waitFor(() -> main.findViewById(R.id.hongdian).getVisibility() == View.VISIBLE);
    TestServer.logout();
    // Pausing and resuming runs the home page's resume path again, which is where it checks the
    // now logged-out state.
    home.pause().resume();
    assertEquals(View.GONE, main.findViewById(R.id.hongdian).getVisibility());
    // Once the activity is gone its rows stop counting down.
    home.pause().stop().destroy();
    // Draining the looper after destroy runs anything already queued, so only ticks scheduled
    // later could still change the text.
    shadowOf(Looper.getMainLooper()).idle();
    String shown = text(specs, 1, R.id.time);
    // The sleep spans more than one second of real time, so a countdown still ticking would change
    // the text before the second read.
    sleep(1500);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(shown, text(specs, 1, R.id.time));
  }

  @Test
  public void guestSeesNeitherAndIsSentToLogin() {
    TestServer.start();
    TestServer.logout();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    RecyclerView live = list(main, R.id.ll_banner);
    assertEquals(View.GONE, main.findViewById(R.id.hongdian).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.my_jingpai).getVisibility());
    assertEquals(LoginActivity.class.getName(), tap(main, main.findViewById(R.id.message)));
    assertEquals(LoginActivity.class.getName(), tap(main, live.getChildAt(0).findViewById(R.id.img)));
  }

  @Test
  public void updateIsOfferedOnlyWhenTheServersVersionIsNewer() throws Exception {
    TestServer.start();
    Robolectric.buildActivity(MainActivity.class).setup();
    TestServer.settle();
    assertNull(ShadowDialog.getLatestDialog());
    // An older installed app than the stored version 1 gets the offer.
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    // Lowering the installed versionCode to 0 makes the server's stored version 1 newer than the
    // app, which is what triggers the offer.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 0;
    MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
    TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("发现新版本 1.0", shadowOf(dialog).getTitle().toString());
    assertEquals("首个版本。", shadowOf(dialog).getMessage().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent download = shadowOf(old).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, download.getAction());
    // The expected link is the server's base address, as TestServer.start() returns it, followed
    // by the apk path for version 1.0.
    assertEquals(TestServer.start() + "/download/app-1.0.apk", download.getDataString());
  }

  /** The one fragment of the tab area that is not hidden. */
  private static Fragment shownTab(MainActivity main) {
    Fragment shown = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f.getId() == R.id.main_content && !f.isHidden()) {
        // A second unhidden fragment inside main_content fails the test here, so the result is
        // proof that exactly one tab is visible.
        assertNull(shown);
        shown = f;
      }
    }
    return shown;
  }

  /** Waits for the home section in container to show rows and returns its list. */
  private static RecyclerView list(MainActivity main, int container) {
    ViewGroup section = main.findViewById(container);
    TestServer.waitFor(() -> {
      View v = section.findViewById(R.id.recyclerview);
      if (v == null) {
        return false;
      }
      // RecyclerView creates child views only during layout, so the decor view is measured and
      // laid out at 1080 by 1920 on every retry until rows appear.
      layout(main);
      return ((RecyclerView) v).getChildCount() > 0;
    });
    return section.findViewById(R.id.recyclerview);
  }

  private static void layout(MainActivity main) {
    View root = main.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
  }

  private static String text(RecyclerView list, int row, int id) {
    return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
  }

  /** The seconds a countdown "…DD天HH时MM分SS秒" shows. */
  private static long seconds(String countdown) {
    // Every run of non-digits becomes a single space; for example "距开始结拍:01天02时03分04秒" gives "01
    // 02 03 04", and then ((1*24+2)*60+3)*60+4 = 93784.
    String[] f = countdown.replaceAll("[^0-9]+", " ").trim().split(" ");
    return ((Long.parseLong(f[0]) * 24 + Long.parseLong(f[1])) * 60 + Long.parseLong(f[2])) * 60 + Long.parseLong(f[3]);
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // An interrupt is rethrown as an AssertionError so the test fails instead of going on with a
      // shortened wait.
      throw new AssertionError(e);
    }
  }

  /** Taps v and returns the class name of the screen it started. */
  private static String tap(MainActivity main, View v) {
    v.performClick();
    // getNextStartedActivity removes the Intent it returns; if the tap started nothing it is null,
    // and the next line fails the test.
    Intent next = shadowOf(main).getNextStartedActivity();
    return next.getComponent().getClassName();
  }
}
