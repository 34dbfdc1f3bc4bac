/*
 * Robolectric tests that log a seeded user in through TestServer, open the message,
 * auction-history, bidding and favourites screens, and check the rows their lists show and the
 * screens those rows start. A click only records an intent on the activity that made it, so each
 * screen is followed by open, which builds the activity named in that intent. List data comes from
 * the server on other threads, so rows and page wait on TestServer.waitFor, which idles the main
 * looper until a condition holds or ten seconds pass. table reads the server's own tables so tests
 * can check what the app changed there.
 */
package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.AuctionRecordActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.MessageDetailActivity;
import com.example.auctionhouse.act.MyBiddingActivity;
import com.example.auctionhouse.act.MyCollectionActivity;
import com.example.auctionhouse.act.MyMessageActivity;
import com.example.auctionhouse.act.SpecDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** H1-H4: messages, auction history, lots being bid on and favourites, from the home page and the "My" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

  /** H1: the home page's message icon lists the user's messages (now read, so the dot goes); a row opens one. */
  @Test
  public void h1_messagesAreListedReadAndOpened() {
    TestServer.loginAs("13800000003", "123456");
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = home.get();
    // Waiting for hongdian to be VISIBLE first makes the GONE check at the end show a change
    // brought by reading the messages.
    TestServer.waitFor(() -> main.findViewById(R.id.hongdian).getVisibility() == View.VISIBLE);
    main.findViewById(R.id.message).performClick();
    // open fails unless the click on message started MyMessageActivity.
    MyMessageActivity messages = open(MyMessageActivity.class, main);
    PullToRefreshListView pull = messages.findViewById(R.id.listview);
    ListView list = pull.getListView();
    // Ten a page, newest first; a pull-up appends the rest.
    assertEquals("[开拍提醒, 保证金到账]", rows(list, R.id.title).subList(0, 2).toString());
    assertEquals(10, list.getAdapter().getCount());
    BrowseTest.pullUp(messages, pull);
    // Twelve rows are the first page's 10 plus 2 more from the pull-up.
    TestServer.waitFor(() -> list.getAdapter().getCount() == 12);
    // Every row of user 3 in the server's messages table must now have read = 1; rows of other
    // users are skipped.
    for (JsonElement m : table("messages")) {
      if (m.getAsJsonObject().get("userId").getAsInt() == 3) {
        assertEquals(1, m.getAsJsonObject().get("read").getAsInt());
      }
    }
    // a tap on the row (its front layer) opens the message
    ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
    // Row 1 is the second newest message, 保证金到账, whose title and content are checked below.
    MessageDetailActivity detail = open(MessageDetailActivity.class, messages);
    assertEquals("保证金到账", text(detail, R.id.txt_title));
    assertEquals("您缴纳的 3,000 元限额保证金已到账。", text(detail, R.id.txt_content));
    // The pause and resume give the home activity a chance to reload, after which hongdian must
    // become GONE.
    home.pause().resume();
    TestServer.waitFor(() -> main.findViewById(R.id.hongdian).getVisibility() == View.GONE);
  }

  /** Rule: deleting a message removes it from the list and from the server. */
  @Test
  public void deleteRemovesMessage() {
    TestServer.loginAs("13800000004", "123456");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.message).performClick();
    MyMessageActivity messages = open(MyMessageActivity.class, main);
    ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listview)).getListView();
    assertEquals("[实名认证提醒, 注册成功]", rows(list, R.id.title).toString());
    // The toast count before the delete, so the check below proves exactly one new toast whatever
    // was shown earlier.
    int shown = ShadowToast.shownToastCount();
    // A fresh row from the adapter carries row 0's btn_del, so clicking it deletes the newest
    // message.
    list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
    TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
    assertEquals("[注册成功]", rows(list, R.id.title).toString());
    assertEquals(shown + 1, ShadowToast.shownToastCount());
    assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    // Checks the server too: one messages row of user 4 is left.
    assertEquals(1, messagesOf(4));
  }

  /** H2: won lots, lots bid on and own sign numbers; a row opens its lot. */
  @Test
  public void h2_auctionHistory() {
    TestServer.loginAs("13800000001", "123456");
    // fromMyTab clicks rl_jpjl and returns the home activity, where open finds the intent that
    // click recorded.
    AuctionRecordActivity a = open(AuctionRecordActivity.class, fromMyTab(R.id.rl_jpjl));
    ListView won = list(page(a, 0));
    // Each row string joins the three views' texts with single spaces, so one contains check
    // covers title, label and price together.
    List<String> wonRows = rows(won, R.id.title, R.id.txt_down, R.id.money2);
    assertTrue(wonRows.toString(), wonRows.contains("LOT 1 清 白玉螭龙佩 落槌价 ¥8,500"));
    // LOT 3 shows up on the bid page below but must not be among the won lots.
    assertFalse(wonRows.toString().contains("青玉山子"));
    // txt2 and txt3 switch tabs; page then waits for that tab's fragment view.
    a.findViewById(R.id.txt2).performClick();
    List<String> bidRows = rows(list(page(a, 1)), R.id.title, R.id.txt_down);
    assertTrue(bidRows.toString(), bidRows.contains("LOT 1 清 白玉螭龙佩 落槌价") && bidRows.contains("LOT 3 清乾隆 青玉山子 落槌价"));
    a.findViewById(R.id.txt3).performClick();
    List<String> signs = rows(list(page(a, 2)), R.id.auction_name, R.id.sign_no);
    assertTrue(signs.toString(), signs.contains("冬季书画限时拍卖会 3001") && signs.contains("夏季瓷器玉器同步拍卖会 4001"));

    // indexOf finds the position of the row checked above, so the click lands on that lot whatever
    // the list order.
    won.getAdapter().getView(wonRows.indexOf("LOT 1 清 白玉螭龙佩 落槌价 ¥8,500"), null, won).performClick();
    Intent lot = shadowOf(a).getNextStartedActivity();
    assertEquals(AuctionDetailActivity.class.getName(), lot.getComponent().getClassName());
    // The default 0 makes a missing extra fail the assertion.
    assertEquals(12, lot.getIntExtra("lotid", 0));
  }

  /** H3: the home page's "my bidding" button lists the lots and specials being bid on. */
  @Test
  public void h3_biddingNow() {
    TestServer.loginAs("13800000002", "654321");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The button is clicked only once it has become visible.
    TestServer.waitFor(() -> main.findViewById(R.id.my_jingpai).getVisibility() == View.VISIBLE);
    main.findViewById(R.id.my_jingpai).performClick();
    MyBiddingActivity a = open(MyBiddingActivity.class, main);
    // Page 0 holds two lists: listview1 with the lots checked here and listview2 with a single
    // row.
    ListView timed = page(a, 0).findViewById(R.id.listview1);
    List<String> lots = rows(timed, R.id.content);
    assertTrue(lots.toString(), lots.contains("LOT1 张大千 1948年作 山水图立轴") && lots.contains("LOT2 齐白石 1950年作 花鸟镜心"));
    assertEquals("[LOT3 霁蓝釉梅瓶]", rows(page(a, 0).findViewById(R.id.listview2), R.id.content).toString());
    a.findViewById(R.id.txt2).performClick();
    ListView specs = page(a, 1).findViewById(R.id.listview1);
    List<String> specRows = rows(specs, R.id.content);
    // The special rows must come in exactly this order.
    assertEquals("[近现代书画专场, 明清瓷器专场, 当代油画专场]", specRows.toString());

    timed.getAdapter().getView(lots.indexOf("LOT2 齐白石 1950年作 花鸟镜心"), null, timed).performClick();
    Intent lot = shadowOf(a).getNextStartedActivity();
    // A row here starts AuctionDetailActivity2, while a won row in H2 starts
    // AuctionDetailActivity.
    assertEquals(AuctionDetailActivity2.class.getName(), lot.getComponent().getClassName());
    assertEquals(2, lot.getIntExtra("lotid", 0));
    specs.getAdapter().getView(specRows.indexOf("明清瓷器专场"), null, specs).performClick();
    Intent spec = shadowOf(a).getNextStartedActivity();
    assertEquals(SpecDetailActivity.class.getName(), spec.getComponent().getClassName());
    assertEquals(3, spec.getIntExtra("specId", 0));
  }

  /** H4: favourite lots and specials; a row opens its lot or special. */
  @Test
  public void h4_favourites() {
    TestServer.loginAs("13800000001", "123456");
    MyCollectionActivity a = open(MyCollectionActivity.class, fromMyTab(R.id.ll_my_collection));
    ListView lots = list(page(a, 0));
    List<String> lotRows = rows(lots, R.id.content, R.id.title);
    // Both rows begin with "LOT 1"; the title text after it tells them apart.
    assertTrue(lotRows.toString(), lotRows.contains("LOT 1 张大千 1948年作 山水图立轴") && lotRows.contains("LOT 1 李青 2019年作 静物"));
    a.findViewById(R.id.txt2).performClick();
    ListView specs = list(page(a, 1));
    List<String> specRows = rows(specs, R.id.title);
    assertTrue(specRows.toString(), specRows.contains("明清瓷器专场"));
    assertFalse(specRows.contains("古代书法专场"));

    lots.getAdapter().getView(lotRows.indexOf("LOT 1 张大千 1948年作 山水图立轴"), null, lots).performClick();
    Intent lot = shadowOf(a).getNextStartedActivity();
    assertEquals(AuctionDetailActivity2.class.getName(), lot.getComponent().getClassName());
    assertEquals(1, lot.getIntExtra("lotid", 0));
    specs.getAdapter().getView(specRows.indexOf("明清瓷器专场"), null, specs).performClick();
    Intent spec = shadowOf(a).getNextStartedActivity();
    assertEquals(SpecDetailActivity.class.getName(), spec.getComponent().getClassName());
    assertEquals(3, spec.getIntExtra("specId", 0));
  }

  /** Opens the "My" tab and taps one of its rows; returns the screen that tap started. */
  private static Activity fromMyTab(int row) {
    // A fresh home activity each call, so intents recorded by earlier screens don't get in the
    // way.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
    // findViewById gives null until the tab's content is there, so the row is looked up only after
    // the wait.
    TestServer.waitFor(() -> main.findViewById(row) != null);
    main.findViewById(row).performClick();
    // The home activity is returned because the row's intent is recorded on it.
    return main;
  }

  /** Opens the screen that {@code from} started last. */
  private static <T extends Activity> T open(Class<T> screen, Activity from) {
    // Each call consumes the next recorded intent, so two calls in a row see different intents.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), next.getComponent().getClassName());
    // Building from the intent lets the screen read its extras through getIntent.
    return Robolectric.buildActivity(screen, next).setup().get();
  }

  /** The view of page index of a screen's tab pager, once it is built. */
  private static View page(Activity a, int index) {
    ViewPager pager = a.findViewById(R.id.my_viewpager);
    // The wait below needs getItem to return the fragment the pager shows; its view stays null
    // until the pager has created it.
    Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    TestServer.waitFor(() -> f.getView() != null);
    return f.getView();
  }

  private static ListView list(View page) {
    // The tab pages keep their list inside the pulltorefresh view.
    return ((PullToRefreshListView) page.findViewById(R.id.pulltorefresh)).getListView();
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The texts of the given views in each row (once rows are there), joined by spaces. */
  private static List<String> rows(ListView list, int... ids) {
    // At least one row is awaited, so an empty list ends in waitFor's timeout rather than an empty
    // result.
    TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A null convertView makes the adapter build a new row for every position.
      View row = list.getAdapter().getView(i, null, list);
      StringBuilder sb = new StringBuilder();
      for (int id : ids) {
        // The space goes only between texts, never before the first.
        sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
      }
      // Runs of whitespace become one space and the ends are trimmed: "A  B\n C " gives "A B C".
      out.add(sb.toString().replaceAll("\\s+", " ").trim());
    }
    return out;
  }

  private static int messagesOf(int userId) {
    int n = 0;
    for (JsonElement m : table("messages")) {
      // Counts the messages rows whose userId matches; other users' rows add 0.
      n += m.getAsJsonObject().get("userId").getAsInt() == userId ? 1 : 0;
    }
    return n;
  }

  private static Iterable<JsonElement> table(String name) {
    // The table is read and parsed on every call, so it always shows the server's current state.
    return JsonParser.parseString(TestServer.server.table(name)).getAsJsonArray();
  }
}
