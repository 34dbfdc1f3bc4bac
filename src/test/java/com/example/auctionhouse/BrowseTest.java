package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import cn.app.VideoService;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.AuctionListActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.SearchActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.example.auctionhouse.act.SpecDetailActivity2;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.calendar.calendar.SelectCalendar;
import com.example.auctionhouse.fragment.AuctionFragment;
import com.example.auctionhouse.fragment.AuctionItemFragment;
import com.example.auctionhouse.fragment.SearchFragment1;
import com.example.auctionhouse.fragment.SearchFragment2;
import com.example.auctionhouse.fragment.SearchFragment3;
import com.example.auctionhouse.fragment.SpecDetailfragment3;
import com.example.auctionhouse.fragment.SpecItemFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** C1-C5: the auction tab with its calendar, an auction's specials, special detail and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

  /** C1: a day picked in the calendar narrows both pages to that day's specials and auctions. */
  @Test
  public void c1_calendarDayShowsThatDaysSpecialsAndAuctions() {
    MainActivity main = auctionTab();
    ListView specs = list(main, SpecItemFragment.class, R.id.pulltorefresh);
    ListView auctions = list(main, AuctionItemFragment.class, R.id.pulltorefresh);
    // 12 specials and 11 auctions are the test server's full, unfiltered lists.
    TestServer.waitFor(() -> count(specs) == 12 && count(auctions) == 11);

    main.findViewById(R.id.calendar).performClick();
    SelectCalendar calendar = main.findViewById(R.id.selectcalendar);
    assertEquals(View.VISIBLE, calendar.getVisibility());
    Calendar now = Calendar.getInstance();
    String day = now.get(Calendar.DAY_OF_MONTH) + "\n";
    TestServer.waitFor(() -> find(calendar, day) != null);
    TextView today = find(calendar, day);
    // A cell reads day, newline, count: for "15\n3场" the count is 3.
    int count = Integer.parseInt(today.getText().toString().substring(day.length()).replace("场", ""));
    today.performClick();

    assertEquals("已筛选" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日拍场，点击重置",
        ((TextView) main.findViewById(R.id.clear)).getText().toString());
    // The day filter narrows both pages: specials to the cell's count, auctions to two.
    TestServer.waitFor(() -> count(specs) == count && count(auctions) == 2);
    assertTrue(rows(specs).toString().contains("近现代书画专场"));
    assertTrue(rows(specs).toString().contains("明清瓷器专场"));
    assertFalse(rows(specs).toString().contains("当代油画专场"));
    assertTrue(rows(auctions).toString().contains("春季艺术品限时拍卖会"));
    assertTrue(rows(auctions).toString().contains("秋季艺术品同步拍卖会"));

    main.findViewById(R.id.clear).performClick();
    TestServer.waitFor(() -> count(specs) == 12);
    // A row bound again an hour later counts down from the time left, not from the loaded value.
    String left = countdownHours(specs, "近现代书画专场");
    // idleFor moves the looper clock an hour on, so the countdowns tick.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(1));
    assertNotEquals(left, countdownHours(specs, "近现代书画专场"));
  }

  /** C1 rules: the specials' countdowns stop when the list reloads and when the screen closes. */
  @Test
  public void specialsCountdownsStopOnReloadAndClose() {
    TestServer.logout();
    TestServer.start();
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = screen.get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
    ListView specs = list(main, SpecItemFragment.class, R.id.pulltorefresh);
    TestServer.waitFor(() -> count(specs) == 12);
    Set<Thread> first = newTimers(specs);
    // One timer thread per bound row: 12 rows, 12 threads.
    assertEquals(12, first.size());
    main.findViewById(R.id.clear).performClick();
    // Resetting reloads the list; every timer of the old rows must end.
    TestServer.waitFor(() -> first.stream().noneMatch(Thread::isAlive));
    Set<Thread> second = newTimers(specs);
    screen.destroy();
    // Destroying the screen must also stop the timers the second bind started.
    TestServer.waitFor(() -> second.stream().noneMatch(Thread::isAlive));
  }

  /** C1 rules: after a rotation the auction tab, tapped again, still shows its two pages. */
  @Test
  public void auctionTabShowsItsPagesAfterRotation() {
    TestServer.logout();
    TestServer.start();
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    ((ViewGroup) screen.get().findViewById(R.id.main_tabs)).getChildAt(1).performClick();
    // The first tab's loads land before recreating, so none reaches the destroyed activity.
    TestServer.settle();
    screen.recreate();
    ((ViewGroup) screen.get().findViewById(R.id.main_tabs)).getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment tab = null;
    for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
      // Keeps the last AuctionFragment in the list, which after recreate is the live one.
      tab = f instanceof AuctionFragment ? f : tab;
    }
    // Both pages, specials and auctions, must be attached to the pager.
    assertEquals(2, ((ViewGroup) tab.getView().findViewById(R.id.auction_viewpager)).getChildCount());
  }

  /** C2: an auction row opens its specials and the server counts the visit. */
  @Test
  public void c2_auctionRowOpensItsSpecialsAndCountsTheVisit() {
    MainActivity main = auctionTab();
    main.findViewById(R.id.txt2).performClick();
    ListView auctions = list(main, AuctionItemFragment.class, R.id.pulltorefresh);
    TestServer.waitFor(() -> count(auctions) == 11);
    // Read before the tap; opening the auction must raise browseNum by exactly one.
    long before = auctionBrowseNum(1);

    Intent intent = tap(main, row(auctions, "春季艺术品限时拍卖会"));
    assertEquals(AuctionListActivity.class.getName(), intent.getComponent().getClassName());
    AuctionListActivity screen = Robolectric.buildActivity(AuctionListActivity.class, intent).setup().get();
    ListView specs = ((PullToRefreshListView) screen.findViewById(R.id.auction_list_refresh)).getListView();
    TestServer.waitFor(() -> count(specs) == 2);
    assertTrue(rows(specs).get(0).contains("近现代书画专场"));
    assertTrue(rows(specs).get(1).contains("当代油画专场"));
    // The server counts the visit in its own reply, so the count is waited for.
    TestServer.waitFor(() -> auctionBrowseNum(1) == before + 1);
    // A row bound again an hour later counts down from the time left, not from the loaded value.
    String left = countdownHours(specs, "近现代书画专场");
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(1));
    assertNotEquals(left, countdownHours(specs, "近现代书画专场"));
    assertTimedSpecial(tap(screen, row(specs, "近现代书画专场")));
  }

  /** C3: a timed special shows its lots and rules, gets the caller's auction numbers and can be followed. */
  @Test
  public void c3_timedSpecialShowsLotsRulesAndFollow() {
    TestServer.login();
    SpecDetailActivity2 screen = openTimedSpecial();
    TestServer.waitFor(() -> "近现代书画专场".equals(((TextView) screen.findViewById(R.id.spec_name)).getText().toString()));
    assertEquals("拍卖中", ((TextView) screen.findViewById(R.id.state)).getText().toString());
    // Bidding runs for two more days: the countdown shows, not "closing".
    assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_djs).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.tv_yjp).getVisibility());
    assertEquals("拍品 4", SpecDetailActivity2.txt1.getText().toString());
    // The auction and special numbers the caller handed on, which the sign-number and bid calls send.
    assertEquals("1", SpecDetailActivity2.auctionId);
    assertEquals("101", SpecDetailActivity2.specNum);

    screen.findViewById(R.id.txt2).performClick();
    TestServer.waitFor(() -> !((TextView) screen.findViewById(R.id.text_rule)).getText().toString().isEmpty());

    // Follow shows the stored state and a tap (with the confirm dialog when following) turns it.
    boolean was = followed(1);
    TextView focus = screen.findViewById(R.id.txt_focus);
    TestServer.waitFor(() -> focus.getText().toString().equals(was ? "已关注" : "关注"));
    toggleFollow(screen);
    TestServer.waitFor(() -> followed(1) != was && focus.getText().toString().equals(was ? "关注" : "已关注"));
    toggleFollow(screen);
    TestServer.waitFor(() -> followed(1) == was);
  }

  /** C3 rules: lots sort by number or estimate, filter by a word and switch to a grid. */
  @Test
  public void lotsSortFilterAndSwitchToGrid() {
    TestServer.logout();
    SpecDetailActivity2 screen = openTimedSpecial();
    RecyclerView lots = screen.findViewById(R.id.search_pulltorefresh);
    // The first load is by lot number, ascending.
    TestServer.waitFor(() -> lotNums(lots).equals("1,2,3,4"));

    View tab = fragmentView(screen, SpecDetailfragment3.class);
    tab.findViewById(R.id.type2).performClick();
    assertEquals("估价高-低", ((TextView) tab.findViewById(R.id.type2)).getText().toString());
    // Estimate high to low over the test server's four lots gives 3,2,1,4.
    TestServer.waitFor(() -> lotNums(lots).equals("3,2,1,4"));
    tab.findViewById(R.id.type1).performClick();
    // type1 after type2 sorts by number, descending: 4,3,2,1.
    TestServer.waitFor(() -> lotNums(lots).equals("4,3,2,1"));

    ((EditText) tab.findViewById(R.id.search_edit)).setText("竹石");
    tab.findViewById(R.id.search).performClick();
    TestServer.waitFor(() -> lotNums(lots).equals("4"));
    // The word is sent whole: no lot's name holds "竹石&".
    ((EditText) tab.findViewById(R.id.search_edit)).setText("竹石&");
    tab.findViewById(R.id.search).performClick();
    // An empty result shows the "&" went out as part of the word, not as a query separator.
    TestServer.waitFor(() -> lotNums(lots).isEmpty());

    tab.findViewById(R.id.type3).performClick();
    assertEquals("列表", ((TextView) tab.findViewById(R.id.type3)).getText().toString());
    assertTrue(lots.getLayoutManager() instanceof StaggeredGridLayoutManager);
  }

  /** C4: a synchronous special shows its lots with their prices and its rules. */
  @Test
  public void c4_synchronousSpecialShowsLotsAndRules() {
    MainActivity main = auctionTab();
    ListView specs = list(main, SpecItemFragment.class, R.id.pulltorefresh);
    TestServer.waitFor(() -> count(specs) == 12);
    Intent intent = tap(main, row(specs, "明清瓷器专场"));
    assertEquals(SpecDetailActivity.class.getName(), intent.getComponent().getClassName());
    SpecDetailActivity screen = Robolectric.buildActivity(SpecDetailActivity.class, intent).setup().get();
    TestServer.waitFor(() -> "明清瓷器专场".equals(((TextView) screen.findViewById(R.id.spec_name)).getText().toString()));
    RecyclerView lots = screen.findViewById(R.id.search_pulltorefresh);
    TestServer.waitFor(() -> lotNums(lots).equals("1,2,3,4"));
    assertEquals("拍品 4", SpecDetailActivity.txt1.getText().toString());
    assertTrue(texts(lots.getChildAt(0)).contains("成交价"));
    assertTrue(texts(lots.getChildAt(1)).contains("未成交"));
    assertTrue(texts(lots.getChildAt(3)).contains("起拍价"));
    screen.findViewById(R.id.txt2).performClick();
    TestServer.waitFor(() -> !((TextView) screen.findViewById(R.id.text_rule)).getText().toString().isEmpty());
    // A deal price is shown with the commission, rounded to the yuan: 51,000 × 1.15.
    SpecDetailActivity sold = Robolectric.buildActivity(SpecDetailActivity.class, tap(main, row(specs, "古玉与杂项专场"))).setup().get();
    RecyclerView soldLots = sold.findViewById(R.id.search_pulltorefresh);
    TestServer.waitFor(() -> lotNums(soldLots).equals("1,2,3"));
    assertTrue(texts(soldLots.getChildAt(2)).contains("¥58,650"));
  }

  /** C5: a word finds an auction, a special and a lot; a lot opens its detail. */
  @Test
  public void c5_searchFindsAuctionSpecialAndLotByWord() {
    MainActivity main = auctionTab();
    main.findViewById(R.id.img_search).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    // Five tags means the search screen's first replies have arrived.
    TestServer.waitFor(() -> ((ViewGroup) search.findViewById(R.id.ll_tag)).getChildCount() == 5);

    ListView auctions = searchList(search, SearchFragment1.class);
    // An empty word lists every auction, ten on the first page.
    find(search, "");
    TestServer.waitFor(() -> count(auctions) == 10);
    // Every auction row shows a date range such as 03.01-03.15.
    assertTrue(rows(auctions).stream().allMatch(r -> r.matches("(?s).*\\d\\d\\.\\d\\d-\\d\\d\\.\\d\\d.*")));
    find(search, "春季");
    TestServer.waitFor(() -> count(auctions) == 1);
    assertTrue(rows(auctions).get(0).contains("春季艺术品限时拍卖会"));

    search.findViewById(R.id.txt2).performClick();
    ListView specs = searchList(search, SearchFragment2.class);
    TestServer.waitFor(() -> count(specs) == 2);
    assertTrue(rows(specs).toString().contains("当代油画专场"));
    assertTimedSpecial(tap(search, row(specs, "近现代书画专场")));

    search.findViewById(R.id.txt3).performClick();
    ListView lots = searchList(search, SearchFragment3.class);
    find(search, "山水");
    TestServer.waitFor(() -> count(lots) == 1);
    assertTrue(rows(lots).get(0).contains("山水图立轴"));
    Intent lot = tap(search, lots.getAdapter().getView(0, null, lots));
    assertEquals(AuctionDetailActivity2.class.getName(), lot.getComponent().getClassName());
    // lotid is an int extra; 0 would mean it was missing.
    assertEquals(1, lot.getIntExtra("lotid", 0));
  }

  /** C5 rules: results come ten a page, a pull up adds the next page; a word matching nothing empties the list. */
  @Test
  public void searchPagesByPullingUpAndAnUnknownWordFindsNothing() {
    TestServer.start();
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    // The auctions tab's first load is page 1, so a pull-up appends page 2.
    ListView auctions = searchList(search, SearchFragment1.class);
    TestServer.settle();
    assertEquals(10, count(auctions));
    pullUp(search, (PullToRefreshListView) auctions.getParent());
    TestServer.settle();
    // Page 2 holds the one remaining auction: 10 + 1 = 11.
    assertEquals(11, count(auctions));

    search.findViewById(R.id.txt3).performClick();
    ListView lots = searchList(search, SearchFragment3.class);
    find(search, "");
    // The tab's first load and the search both ask for page 1: let both land before pulling.
    TestServer.settle();
    assertEquals(10, count(lots));
    pullUp(search, (PullToRefreshListView) lots.getParent());
    TestServer.settle();
    // Page 2 of lots adds six: 10 + 6 = 16.
    assertEquals(16, count(lots));

    find(search, "不存在的词");
    TestServer.waitFor(() -> count(lots) == 0);
  }


  // ---- helpers ----

  private static MainActivity auctionTab() {
    TestServer.logout();
    TestServer.start();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return main;
  }

  /** Opens the running timed special from the auction tab, checking the extras it is handed. */
  private static SpecDetailActivity2 openTimedSpecial() {
    TestServer.start();
    // The screen binds the (stand-in) video service as Android would.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), VideoService.class),
        Robolectric.setupService(VideoService.class).onBind(null));
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ListView specs = list(main, SpecItemFragment.class, R.id.pulltorefresh);
    TestServer.waitFor(() -> count(specs) == 12);
    Intent intent = tap(main, row(specs, "近现代书画专场"));
    assertTimedSpecial(intent);
    SpecDetailActivity2 screen = Robolectric.buildActivity(SpecDetailActivity2.class, intent).setup().get();
    TestServer.waitFor(() -> "拍品 4".equals(SpecDetailActivity2.txt1.getText().toString()));
    return screen;
  }

  /** The timed special's screen is started with its auction and special numbers as Strings. */
  private static void assertTimedSpecial(Intent intent) {
    assertEquals(SpecDetailActivity2.class.getName(), intent.getComponent().getClassName());
    // specId is an int while auctionId and specNum are Strings; reading one with the other type
    // gives the default.
    assertEquals(1, intent.getIntExtra("specId", 0));
    assertEquals("1", intent.getStringExtra("auctionId"));
    assertEquals("101", intent.getStringExtra("specNum"));
  }

  private static ListView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
    return ((PullToRefreshListView) fragmentView(activity, type).findViewById(id)).getListView();
  }

  private static ListView searchList(SearchActivity search, Class<? extends Fragment> type) {
    return list(search, type, R.id.search_pulltorefresh);
  }

  private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
    // Idles first so pending fragment transactions have attached their fragments.
    shadowOf(Looper.getMainLooper()).idle();
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      List<Fragment> pages = new ArrayList<>(f.getChildFragmentManager().getFragments());
      // Each top-level fragment is tried before its child fragments, the pager's pages.
      pages.add(0, f);
      for (Fragment g : pages) {
        if (type.isInstance(g)) {
          return g.getView();
        }
      }
    }
    throw new AssertionError("no " + type.getSimpleName());
  }

  /** The LOT numbers the lot list shows, laid out on a tall screen. */
  private static String lotNums(RecyclerView lots) {
    // The whole window is laid out so the RecyclerView creates its rows; before that it may have
    // none.
    layout(lots.getRootView());
    List<String> out = new ArrayList<>();
    for (int i = 0; i < lots.getChildCount(); i++) {
      // Everything but digits is dropped: a label like "LOT 3" gives "3".
      out.add(((TextView) lots.getChildAt(i).findViewById(R.id.lot_num)).getText().toString().replaceAll("\\D", ""));
    }
    return String.join(",", out);
  }

  /** Types a word into the search box and taps search, once the tab's own load can't replace the results. */
  private static void find(SearchActivity search, String word) {
    TestServer.settle();
    ((EditText) search.findViewById(R.id.search_edit)).setText(word);
    search.findViewById(R.id.search).performClick();
  }

  private static int count(ListView list) {
    // -1 marks a list with no adapter yet, which no expected count matches.
    return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
  }

  /** The texts of each row the list's adapter gives. */
  private static List<String> rows(ListView list) {
    List<String> out = new ArrayList<>();
    if (list.getAdapter() != null) {
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        out.add(texts(list.getAdapter().getView(i, null, list)));
      }
    }
    return out;
  }

  private static View row(ListView list, String text) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View v = list.getAdapter().getView(i, null, list);
      if (texts(v).contains(text)) {
        return v;
      }
    }
    throw new AssertionError("no row " + text);
  }

  private static String texts(View v) {
    layout(v);
    StringBuilder b = new StringBuilder();
    if (v instanceof TextView) {
      b.append(((TextView) v).getText()).append('|');
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        b.append(texts(((ViewGroup) v).getChildAt(i)));
      }
    }
    return b.toString();
  }

  private static TextView find(View v, String prefix) {
    if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
      return (TextView) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = find(((ViewGroup) v).getChildAt(i), prefix);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  private static void layout(View v) {
    // Only parentless views or the root are laid out here; attached children get their size from
    // the root's pass.
    if (v.getParent() == null || v == v.getRootView()) {
      v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
      v.layout(0, 0, 1080, v.getMeasuredHeight());
    }
  }

  private static Intent tap(FragmentActivity from, View v) {
    v.performClick();
    return shadowOf(from).getNextStartedActivity();
  }

  /** Drags the list up from its end, as a finger pulling up for more. */
  static void pullUp(FragmentActivity activity, PullToRefreshListView list) {
    layout(activity.getWindow().getDecorView());
    long t = SystemClock.uptimeMillis();
    // Down at y=600, up at y=300: a 300 px drag upward, which the list takes as a pull from its
    // end.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
  }

  /** The countdown threads that binding the list's rows starts. */
  private static Set<Thread> newTimers(ListView list) {
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    // Binding every row through getView starts their timers; threads that existed before are
    // removed.
    rows(list);
    Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
    started.removeAll(before);
    // java.util.Timer names its threads "Timer-" plus a number, so only those are kept.
    started.removeIf(t -> !t.getName().startsWith("Timer-"));
    return started;
  }

  private static long auctionBrowseNum(long auctionId) {
    for (JsonElement a : get("/customer/auction/auctionlistbydate").getAsJsonArray("data")) {
      if (a.getAsJsonObject().get("auctionId").getAsLong() == auctionId) {
        return a.getAsJsonObject().get("browseNum").getAsLong();
      }
    }
    throw new AssertionError("no auction " + auctionId);
  }

  /** The days and hours that the row of specs showing name has left, once it is bound anew and has ticked. */
  private static String countdownHours(ListView specs, String name) {
    TextView time = row(specs, name).findViewById(R.id.txt_time);
    TestServer.waitFor(() -> time.getText().toString().contains("时"));
    return time.getText().toString().split("时")[0];
  }

  private static void toggleFollow(SpecDetailActivity2 screen) {
    screen.findViewById(R.id.ll_focus).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // isShowing keeps a dialog left over from an earlier tap from being confirmed again.
    if (dialog != null && dialog.isShowing()) {
      dialog.findViewById(R.id.bt_confirm).performClick();
    }
  }

  /** Whether the server stores that the logged-in user follows the special. */
  private static boolean followed(long specId) {
    return get("/customer/follow/followstatus?followType=1&specLotId=" + specId).getAsJsonObject("data").get("follow").getAsBoolean();
  }

  /** Reads a reply of the server stand-in directly, to see what it stored. */
  private static JsonObject get(String path) {
    // start() returns the server's base address, used here as the request prefix.
    try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(TestServer.start() + path)
        .header("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token()).build()).execute()) {
      return JsonParser.parseString(r.body().string()).getAsJsonObject();
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }
}
