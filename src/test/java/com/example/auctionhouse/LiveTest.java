package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.app.VideoService;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.BroadCatActivity;
import com.example.auctionhouse.act.BroadZYTSActivity;
import com.example.auctionhouse.act.LiveActivity;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.WebViewActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.iInterface.JavaScriptinterface;
import com.example.auctionhouse.utils.UrlUtils;
import com.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * E1 (the notice before the live room), E2 (the live room), E3 (the web lot page with the native
 * bid bar). The live special is seeded with another bidder's ceiling on its lot, so the user is
 * outbid after each bid and can always bid again, whatever ran before; each test leaves the price
 * on a step of the room's price scale (off it, the scale's "+" can't move).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

  /** E1: the home page's live session opens the notice with the special's corrigendum; "go" enters the room. */
  @Test
  public void e1_noticeShowsTheCorrigendumAndLeadsIntoTheLiveRoom() {
    TestServer.login();
    Intent intent = homeLiveTap();
    assertEquals(BroadZYTSActivity.class.getName(), intent.getComponent().getClassName());
    BroadZYTSActivity notice = Robolectric.buildActivity(BroadZYTSActivity.class, intent).setup().get();
    // The corrigendum is loaded after setup, so the test waits for the exact text.
    TestServer.waitFor(() -> text(notice, R.id.tv_txt).equals("LOT 3 起拍价更正为 1,500 元。"));
    notice.findViewById(R.id.bt_go).performClick();
    Intent room = shadowOf(notice).getNextStartedActivity();
    assertEquals(BroadCatActivity.class.getName(), room.getComponent().getClassName());
    // The room is keyed by these extras; the notice passes the special, auction and special number
    // it was opened for.
    assertEquals(3, room.getIntExtra("specId", 0));
    assertEquals(2, room.getIntExtra("auctionId", 0));
    assertEquals("201", room.getStringExtra("specNum"));
    // The notice finishes itself when the room starts, so Back does not return to it.
    assertTrue(notice.isFinishing());
  }

  /** E2: the room shows the lot, census and deposit, lists the special's lots, and takes full and half step bids. */
  @Test
  public void e2_liveRoomShowsTheCurrentLotAndTakesFullAndHalfStepBids() {
    BroadCatActivity room = room();
    assertEquals("LOT 3 霁蓝釉梅瓶", text(room, R.id.auction_title));
    assertEquals("¥2,000-4,000", text(room, R.id.about_money));
    assertEquals("本场待拍:1件 | ", text(room, R.id.tv_acting));
    assertEquals("成交额:¥ 2,000", text(room, R.id.tv_acting_price));
    assertTrue(num(text(room, R.id.tv_now_money)) > 0);
    // Prefix of the user's own rows in the bid list, built from the sign number the room shows.
    String mine = "牌号 " + text(room, R.id.tv_number) + " ¥";

    // The price is read from the button before tapping, because the tap changes it.
    long full = num(text(room, R.id.bt_cj2));
    bid(room, R.id.bt_cj2, "出价成功");
    pollUntil(() -> rows(room).contains(mine + String.format("%,d", full)));
    // Taken after the full-step bid and the other bidder's answer have shown.
    long before = num(text(room, R.id.now_money));
    long half = num(text(room, R.id.bt_bkj));
    bid(room, R.id.bt_bkj, "出价成功");
    pollUntil(() -> rows(room).contains(mine + String.format("%,d", half)));
    // The other bidder's ceiling answers half a step higher, back on the room's price scale; the
    // price shown is the top of the list.
    assertEquals(2 * half - before, num(text(room, R.id.now_money)));
    assertTrue(rows(room).get(0).endsWith(" " + text(room, R.id.now_money)));

    // The side drawer lists the special's lots; the one on sale is marked.
    room.findViewById(R.id.cehua).performClick();
    ListView lots = ((PullToRefreshListView) room.findViewById(R.id.search_pulltorefresh)).getListView();
    Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
    // Drawing the whole window each turn lays out the drawer, so its list is read after a layout
    // pass.
    pollUntil(() -> {
      room.getWindow().getDecorView().draw(canvas);
      return lots.getAdapter().getCount() == 4;
    });
    // Position 2 of the four is LOT 3, the lot on sale.
    View onSale = lots.getAdapter().getView(2, null, lots);
    assertEquals("*LOT 3  霁蓝釉梅瓶", ((TextView) onSale.findViewById(R.id.txt_title)).getText().toString());
    assertEquals("当前价 ", ((TextView) onSale.findViewById(R.id.money_type)).getText().toString());
  }

  /**
   * Rules: a half step is half the increment, and one tapped after the price moved (no poll yet)
   * is refused with the server's message; a price picked on the scale beyond what the deposit
   * covers is refused before it is sent.
   */
  @Test
  public void halfStepAndDepositRulesRefuseBids() {
    BroadCatActivity room = room();
    long current = num(text(room, R.id.now_money));
    long full = num(text(room, R.id.bt_cj2));
    // Integer division rounds the half step down: with current 2,000 and full 2,200 it is 2,100;
    // with full 2,150 it is 2,075.
    assertEquals(current + (full - current) / 2, num(text(room, R.id.bt_bkj)));
    bid(room, R.id.bt_cj2, "出价成功");
    // Tapped before any poll, the half button still holds the price from before the full bid, so
    // the server refuses it as stale.
    bid(room, R.id.bt_bkj, "价格已变化，请重新出价");

    long quota = num(text(room, R.id.tv_now_money));
    room.findViewById(R.id.lock).performClick();
    TestServer.waitFor(() -> {
      room.findViewById(R.id.image_add).performClick();
      // The loop keeps tapping "+" until the picked price × 1.15 exceeds the quota. With a quota
      // of 10,000, 8,700 passes since 10,005 > 10,000.
      return num(text(room, R.id.bt_cj2)) * 1.15 > quota;
    });
    String price = String.format("¥%,d", num(text(room, R.id.bt_cj2)));
    bid(room, R.id.bt_cj2, "您的额度不足，请缴纳保证金。");
    // After the refusal the list still ends on the earlier full bid, and the refused price never
    // appears.
    pollUntil(() -> rows(room).toString().contains(String.format("¥%,d", full)));
    assertFalse(rows(room).toString().contains(price));
  }

  /** Rule: a guest tapping the web page's bid bar is sent to login (the home page's live tap: HomeTest). */
  @Test
  public void guestIsSentToLogin() throws Exception {
    TestServer.start();
    TestServer.logout();
    LiveActivity lot = webLotPage();
    lot.findViewById(R.id.auto_auction).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(lot).getNextStartedActivity().getComponent().getClassName());
  }

  /** E3: the web lot page's script feeds the native bid bar, shows the live entry and closes the page. */
  @Test
  public void e3_webLotPageDrivesTheNativeBidBar() throws Exception {
    TestServer.login();
    LiveActivity lot = webLotPage();
    assertEquals("明清瓷器专场", text(lot, R.id.auction_title));
    JavaScriptinterface app = bridge(lot);
    // The page reads the lot's live price from the server and hands it to the bar.
    JSONObject info = new JSONObject(get("/proxy/lotauctbase/getCurrentLotInfo/3")).getJSONObject("data");
    // Bridge calls come from the page's script off the main thread, so they go through page().
    page(() -> app.getData(info.toString()));
    assertEquals("一口价" + info.getString("nextPriceStr"), text(lot, R.id.auto_auction));
    assertEquals("半口价" + info.getString("nextHalfPriceStr"), text(lot, R.id.agent_auction));
    assertTrue(lot.findViewById(R.id.auto_auction).isEnabled() && lot.findViewById(R.id.agent_auction).isEnabled());

    // With liveStatus 1 the go_live entry leads to the live session.
    page(() -> app.setAuction("{\"auctionId\":\"2\",\"specNum\":\"201\",\"liveStatus\":1}"));
    lot.findViewById(R.id.go_live).performClick();
    Intent live = shadowOf(lot).getNextStartedActivity();
    assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
    assertTrue(live.getBooleanExtra("islive", false));
    // There the half step bids for the verified user (or asks for a sign number first).
    bindVideo(live);
    LiveActivity session = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
    TestServer.settle();
    // Clears older toasts, so only the answer to this tap is checked.
    ShadowToast.reset();
    session.findViewById(R.id.agent_auction).performClick();
    TestServer.settle();
    // The verified user is not sent to login or elsewhere.
    assertNull(shadowOf(session).getNextStartedActivity());
    assertTrue(ShadowToast.showedToast("出价成功") || signDialog() != null);
    page(app::finish);
    assertTrue(lot.isFinishing());
  }

  /** Opens the app and taps the home page's first live session; returns the Intent that started. */
  private static Intent homeLiveTap() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewGroup section = main.findViewById(R.id.ll_banner);
    // The live row only exists once the list has been laid out, so each poll lays it out first.
    TestServer.waitFor(() -> {
      View root = main.getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, 1080, 1920);
      View list = section.findViewById(R.id.recyclerview);
      return list != null && ((RecyclerView) list).getChildCount() > 0;
    });
    RecyclerView list = section.findViewById(R.id.recyclerview);
    list.getChildAt(0).findViewById(R.id.img).performClick();
    return shadowOf(main).getNextStartedActivity();
  }

  /**
   * Logs in and goes through the notice into the live room; a sign number is picked if asked,
   * then the room is entered again. Returns once the room shows its first poll, none under way.
   */
  private static BroadCatActivity room() {
    TestServer.login();
    BroadZYTSActivity notice = Robolectric.buildActivity(BroadZYTSActivity.class, homeLiveTap()).setup().get();
    notice.findViewById(R.id.bt_go).performClick();
    Intent intent = shadowOf(notice).getNextStartedActivity();
    ActivityController<BroadCatActivity> first = enter(intent);
    // The room either shows a sign number at once or asks for one first; both end this wait.
    TestServer.waitFor(() -> !text(first.get(), R.id.tv_number).isEmpty() || signDialog() != null);
    boolean picked = signDialog() != null;
    if (picked) {
      signDialog().findViewById(R.id.bt2).performClick();
      signDialog().findViewById(R.id.confirm).performClick();
      TestServer.waitFor(() -> "号牌选择成功".equals(ShadowToast.getTextOfLatestToast()));
      // The first room is torn down before entering again, so its polls stop and cannot answer for
      // the second one.
      first.pause().stop().destroy();
    }
    BroadCatActivity room = picked ? enter(intent).get() : first.get();
    // onCreate and the heartbeat's first run both poll; every reply must have landed.
    TestServer.waitFor(() -> !text(room, R.id.tv_number).isEmpty() && !text(room, R.id.tv_acting).isEmpty()
        && num(text(room, R.id.bt_cj2)) > 0 && LoginManager.getInstance().getUserEntity().getUserState() == 2);
    // Lets any request still running finish, so the room is idle when returned.
    TestServer.settle();
    return room;
  }

  private static ActivityController<BroadCatActivity> enter(Intent intent) {
    bindVideo(intent);
    ShadowSettings.setCanDrawOverlays(true);
    return Robolectric.buildActivity(BroadCatActivity.class, intent).setup();
  }

  /** The screens bind the video stand-in; it answers as a device's bound service would. */
  private static void bindVideo(Intent intent) {
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), VideoService.class),
        Robolectric.setupService(VideoService.class).onBind(intent));
  }

  private static Dialog signDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only a showing dialog with a bt2 view counts as the sign-number dialog; a dismissed or
    // different dialog gives null.
    return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bt2) != null ? dialog : null;
  }

  /** Taps a bid button and waits for the toast that answers it. */
  private static void bid(BroadCatActivity room, int button, String toast) {
    // Without the reset, a toast left from an earlier bid would satisfy the wait below.
    ShadowToast.reset();
    room.findViewById(button).performClick();
    TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
  }

  /** Lets the room's once-a-second polls run until cond holds. */
  private static void pollUntil(BooleanSupplier cond) {
    TestServer.waitFor(() -> {
      // Each turn moves the main looper 250 ms, so one one-second poll takes about four turns.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      return cond.getAsBoolean();
    });
  }

  /** The room's bid list as the user reads it, row by row ("牌号 2003 ¥2,000"). */
  private static List<String> rows(BroadCatActivity room) {
    RecyclerView list = room.findViewById(R.id.price_rcl);
    List<String> out = new ArrayList<>();
    // With no adapter yet the list reads as empty; the check is repeated every turn.
    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
      // A fresh holder per row reads rows that are not laid out on screen too.
      RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
      list.getAdapter().bindViewHolder(holder, i);
      out.add(((TextView) holder.itemView.findViewById(R.id.tv_sign_no)).getText() + " "
          + ((TextView) holder.itemView.findViewById(R.id.tv_price)).getText());
    }
    return out;
  }

  /** Lot 10's detail, its "bid ladder" web page, whose script opens the lot's web page. */
  private static LiveActivity webLotPage() throws Exception {
    AuctionDetailActivity detail = Robolectric.buildActivity(AuctionDetailActivity.class,
        new Intent().putExtra("lotid", 10)).setup().get();
    TestServer.waitFor(() -> detail.findViewById(R.id.go_live).getVisibility() == View.VISIBLE);
    detail.findViewById(R.id.tv_cjjt).performClick();
    WebViewActivity ladder = Robolectric.buildActivity(WebViewActivity.class,
        shadowOf(detail).getNextStartedActivity()).setup().get();
    JavaScriptinterface app = bridge(ladder);
    // The JSON the ladder page's script passes when a lot is picked.
    page(() -> app.getLotsDetail("{\"lotId\":10,\"specId\":3,\"specNum\":\"201\",\"auctionId\":\"2\",\"specName\":\"明清瓷器专场\"}"));
    Intent intent = shadowOf(ladder).getNextStartedActivity();
    bindVideo(intent);
    LiveActivity lot = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    // The lot page loads the web app's AuctionDetails route under UrlUtils.online.
    assertEquals(UrlUtils.online + "/#/AuctionDetails", shadowOf((WebView) lot.findViewById(R.id.webview)).getLastLoadedUrl());
    return lot;
  }

  private static JavaScriptinterface bridge(Activity page) {
    return (JavaScriptinterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("app");
  }

  private interface Script {
    void run() throws Exception;
  }

  /** Calls the bridge as the page's script does, on a thread of its own, then shows the result. */
  private static void page(Script script) throws Exception {
    // A one-element array carries the script's exception out of the lambda to the test thread.
    Exception[] failure = new Exception[1];
    Thread thread = new Thread(() -> {
      try {
        script.run();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    thread.start();
    // Joining before idling ensures everything the bridge posted is queued when the looper runs.
    thread.join();
    if (failure[0] != null) {
      throw failure[0];
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String get(String path) throws Exception {
    Request request = new Request.Builder().url(UrlUtils.online + path).header("TENANT-ID", "2")
        .header("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token()).build();
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      return response.body().string();
    }
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static long num(String text) {
    String digits = text.replaceAll("[^0-9]", "");
    // A text with no digits reads as 0. Every digit is joined, so a range such as "¥2,000-4,000"
    // would read as 20,004,000; only single prices are passed here.
    return digits.isEmpty() ? 0 : Long.parseLong(digits);
  }
}
