/*
 * Drives the two lot detail screens in Robolectric against TestServer, reaching a lot either by
 * tapping it on the home page or through an intent that carries a "lotid" extra. Each test taps
 * views, waits for dialogs, toasts or text to appear, and then checks what the server stored. It
 * reads that state with its own authenticated requests: data and post go through call, which signs
 * every request with the bearer token of the user LoginManager holds. That is why each test calls
 * TestServer.login, or starts the server as a guest, before it opens a screen or reads data.
 */
package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.AuctionDetailActivity2;
import com.example.auctionhouse.act.BigImgActivity;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.SetAgentMoneyActivity;
import com.example.auctionhouse.act.SubmitPriceActivity;
import com.example.auctionhouse.act.WebCJJLActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UrlUtils;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D1-D3: lot detail (synchronous and timed), bids, proxy ceilings, follow, favourite, sign numbers. */
@RunWith(RobolectricTestRunner.class)
public class LotTest {
  /**
   * One client serves every direct server request of the tests; call adds the logged-in user's
   * token to each request.
   */
  private static final OkHttpClient HTTP = new OkHttpClient();

  @Test
  public void d1_syncLotFromHomeShowsTheLotItsPicturesAndTakesASignNumber() throws Exception {
    // Login comes first, because the screen's requests and the data helper both need the logged-in
    // user's token.
    TestServer.login();
    // fromHome taps the lot on the home page, so the screen gets the intent the app itself builds,
    // not one made by lotIntent.
    AuctionDetailActivity lot = open(AuctionDetailActivity.class, fromHome("五彩人物罐"));
    // The lot's details load asynchronously, so the test waits until the name is filled in before
    // it reads the other fields.
    TestServer.waitFor(() -> text(lot, R.id.tv_spec_name2).contains("五彩人物罐"));
    assertEquals("预展中", text(lot, R.id.state));
    // The current price is shown with a yuan sign and a thousands separator.
    assertEquals("¥6,000", text(lot, R.id.tv_dqj2));
    // A tap on the picture opens it large.
    layout(lot);
    // Expects the banner's first child to be its ViewPager, with the first picture as the pager's
    // first child once layout has run.
    ViewPager pictures = (ViewPager) ((ViewGroup) lot.findViewById(R.id.banner)).getChildAt(0);
    pictures.getChildAt(0).performClick();
    assertEquals(BigImgActivity.class.getName(), shadowOf(lot).getNextStartedActivity().getComponent().getClassName());
    // Proxy bidding needs the user's sign number of the auction, picked once (unless an earlier
    // visit, e.g. to the live room, picked it); then the same tap opens the proxy dialog.
    lot.findViewById(R.id.bt_dlcj).performClick();
    // The first tap shows either the sign-number picker or the proxy dialog; both contain bt1, so
    // waiting on bt1 catches whichever one appears.
    Dialog first = dialogWith(R.id.bt1);
    // Only the picker has a confirm button; when it shows, the test picks a number and taps the
    // proxy button again.
    if (first.findViewById(R.id.confirm) != null) {
      // bt1 becomes visible once the sign numbers have loaded; confirming before then would have
      // nothing to pick.
      TestServer.waitFor(() -> first.findViewById(R.id.bt1).getVisibility() == View.VISIBLE);
      first.findViewById(R.id.confirm).performClick();
      TestServer.waitFor(() -> ShadowToast.showedToast("号牌选择成功"));
      lot.findViewById(R.id.bt_dlcj).performClick();
    }
    // The proxy dialog is recognised by its btn_ok.
    dialogWith(R.id.btn_ok);
    // data turns the boolean in the reply into the text "true".
    assertEquals("true", data("/proxy/sign/isSetSignNo?auctionId=2"));
  }

  @Test
  public void d2_timedLotFromHomeTakesABidShownAsPriceAndRecord() throws Exception {
    TestServer.login();
    AuctionDetailActivity2 lot = open(AuctionDetailActivity2.class, fromHome("花鸟镜心"));
    // Waits for both the bid button's label and the bid count, so that before can be parsed.
    TestServer.waitFor(() -> text(lot, R.id.bt_jnbzj).equals("立即出价") && !text(lot, R.id.tv_cjjl).isEmpty());
    // The count reads like "3次"; stripping the suffix leaves 3.
    int before = Integer.parseInt(text(lot, R.id.tv_cjjl).replace("次", ""));
    lot.findViewById(R.id.bt_jnbzj).performClick();
    Dialog bid = priceDialog();
    // The dialog prefills a valid price, and the test bids exactly that amount.
    String price = ((TextView) bid.findViewById(R.id.edittext)).getText().toString();
    bid.findViewById(R.id.btn_ok).performClick();
    TestServer.waitFor(() -> ShadowToast.showedToast("操作成功"));
    // The record is polled every second: the bid leads it and is the new current price.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    TestServer.waitFor(() -> text(lot, R.id.tv_cjjl).equals((before + 1) + "次"));
    // With a price of 12000, for example, %,d gives "12,000", so the screen must read "RMB 12,000"
    // and the record row "¥12,000".
    String shown = String.format("%,d", Long.parseLong(price));
    assertEquals("RMB " + shown, text(lot, R.id.tv_dqj2));
    RecyclerView record = lot.findViewById(R.id.rv_cjjl);
    layout(lot);
    // The first row of the record is the new leading bid, with the bidder's nickname after 领先.
    assertEquals("领先 藏家小王", ((TextView) record.getChildAt(0).findViewById(R.id.tv_nikeName)).getText().toString());
    assertEquals("¥" + shown, ((TextView) record.getChildAt(0).findViewById(R.id.tv_Price)).getText().toString());
    // The whole record on its own page.
    lot.findViewById(R.id.rl_cjjl).performClick();
    // open checks that the started intent names WebCJJLActivity before it builds that screen.
    WebCJJLActivity all = open(WebCJJLActivity.class, shadowOf(lot).getNextStartedActivity());
    ListView rows = all.findViewById(R.id.lv_record);
    // The full record shows one row per bid, which is the earlier count plus this one.
    TestServer.waitFor(() -> rows.getAdapter().getCount() == before + 1);
  }

  @Test
  public void d3_proxyCeilingIsSetAndCancelled() throws Exception {
    TestServer.login();
    // The user's sign number of this auction (kept if it was chosen before).
    post("/proxy/sign/saveSign", "{\"auctionId\":\"1\",\"signNo\":\"1001\"}");
    AuctionDetailActivity2 lot = open(AuctionDetailActivity2.class, fromHome("行书七言联"));
    TestServer.waitFor(() -> !text(lot, R.id.tv_spec_name2).isEmpty());
    lot.findViewById(R.id.bt_dlcj).performClick();
    Dialog set = priceDialog();
    String ceiling = ((TextView) set.findViewById(R.id.edittext)).getText().toString();
    set.findViewById(R.id.btn_ok).performClick();
    TestServer.waitFor(() -> ShadowToast.showedToast("设置成功"));
    // getProxy answers with a JSON object whose maxPrice must be the prefilled ceiling that was
    // submitted.
    assertEquals(ceiling, new JSONObject(data("/limit/lotproxy/getProxy?lotId=3")).getString("maxPrice"));
    // Opened again, the dialog knows the stored ceiling and cancels it.
    lot.findViewById(R.id.bt_dlcj).performClick();
    Dialog change = priceDialog();
    // Once the stored ceiling has loaded, btn_ok reads 修改设置, and btn_ok2 becomes the cancel
    // button.
    TestServer.waitFor(() -> ((TextView) change.findViewById(R.id.btn_ok)).getText().toString().equals("修改设置"));
    change.findViewById(R.id.btn_ok2).performClick();
    TestServer.waitFor(() -> ShadowToast.showedToast("取消成功"));
    // After the cancel, the server reports a maxPrice of 0.
    assertEquals(0, new JSONObject(data("/limit/lotproxy/getProxy?lotId=3")).getInt("maxPrice"));
    // Then a ceiling picked in the same dialog is set anew, not as a change of the cancelled one.
    ListView options = change.findViewById(R.id.listview);
    // Builds the row for option 0 and taps it, which picks that ceiling in the still-open dialog.
    options.getAdapter().getView(0, null, options).performClick();
    // Clears the earlier 设置成功 toast, so the wait below can only be met by the new one.
    ShadowToast.reset();
    change.findViewById(R.id.btn_ok).performClick();
    TestServer.waitFor(() -> ShadowToast.showedToast("设置成功"));
    // Cancels the new ceiling by its id, so lot 3 is left without a ceiling.
    data("/limit/lotproxy/cancelProxy?id=" + new JSONObject(data("/limit/lotproxy/getProxy?lotId=3")).getLong("id"));
  }

  @Test
  public void registeredScreensSetACeilingAndBidFromTheirExtras() throws Exception {
    TestServer.login();
    // The screen is opened straight from extras: lotid and specId as ints and auctionId as a
    // string, as the app's screens read them.
    SetAgentMoneyActivity set = open(SetAgentMoneyActivity.class, new Intent().putExtra("lotid", 16).putExtra("auctionId", "1").putExtra("specId", 5));
    // Waits until the sign numbers (bt1) and a prefilled ceiling are both there, because the taps
    // below need them.
    TestServer.waitFor(() -> set.findViewById(R.id.bt1).getVisibility() == View.VISIBLE && !text(set, R.id.edittext).isEmpty());
    set.findViewById(R.id.bt1).performClick();
    set.findViewById(R.id.btn_ok).performClick();
    // The screen finishes only after the server has taken the ceiling.
    TestServer.waitFor(set::isFinishing);
    assertEquals(text(set, R.id.edittext), new JSONObject(data("/limit/lotproxy/getProxy?lotId=16")).getString("maxPrice"));

    SubmitPriceActivity bid = open(SubmitPriceActivity.class, new Intent().putExtra("lotid", 1).putExtra("auctionId", "1").putExtra("specId", 1));
    TestServer.waitFor(() -> bid.findViewById(R.id.bt1).getVisibility() == View.VISIBLE && !text(bid, R.id.edittext).isEmpty());
    bid.findViewById(R.id.bt1).performClick();
    bid.findViewById(R.id.btn_ok).performClick();
    TestServer.waitFor(bid::isFinishing);
    // gettimeprice returns the lot's timed price, which must equal the submitted bid.
    assertEquals(text(bid, R.id.edittext), data("/limit/lotproxy/gettimeprice?lotId=1"));
  }

  @Test
  public void aBidBelowCurrentPricePlusStepIsRefusedWithTheServersMessage() throws Exception {
    TestServer.login();
    // Lot 4 is opened directly; the bid tests rely on its starting price of 500.
    AuctionDetailActivity2 lot = open(AuctionDetailActivity2.class, lotIntent(AuctionDetailActivity2.class, 4));
    TestServer.waitFor(() -> text(lot, R.id.bt_jnbzj).equals("立即出价"));
    lot.findViewById(R.id.bt_jnbzj).performClick();
    Dialog bid = priceDialog();
    assertEquals("500", ((TextView) bid.findViewById(R.id.edittext)).getText().toString());
    // A double tap sends 500 twice: the first becomes the price, the second is below 500 + 100.
    bid.findViewById(R.id.btn_ok).performClick();
    bid.findViewById(R.id.btn_ok).performClick();
    // Both toasts must have shown; their order is not checked.
    TestServer.waitFor(() -> ShadowToast.showedToast("操作成功")
        && ShadowToast.showedToast("出价低于当前价加一个加价幅度，最低出价 600"));
    JSONObject live = new JSONObject(data("/limit/timeauct/getRealTimePrice?lotId=4"));
    assertEquals(500, live.getInt("currentPrice"));
    // Only the first of the two taps became a bid on the server.
    assertEquals(1, live.getJSONArray("auctDetails").length());
  }

  @Test
  public void followAndFavouriteToggleAndAreReportedBack() throws Exception {
    TestServer.login();
    Intent intent = lotIntent(AuctionDetailActivity2.class, 4);
    AuctionDetailActivity2 lot = open(AuctionDetailActivity2.class, intent);
    // The lot starts out not followed.
    TestServer.waitFor(() -> text(lot, R.id.txt_focus).equals("关注"));
    // Following asks about a reminder; "no reminder" still follows.
    lot.findViewById(R.id.ll_focus).performClick();
    // bt_cancel in the reminder dialog is the "no reminder" choice.
    dialogWith(R.id.bt_cancel).findViewById(R.id.bt_cancel).performClick();
    TestServer.waitFor(() -> text(lot, R.id.txt_focus).equals("已关注"));
    lot.findViewById(R.id.ll_favorite).performClick();
    String status = "/customer/follow/followstatus?followType=2&specLotId=4";
    // The follow status is compared as the JSON text of the reply's data.
    TestServer.waitFor(() -> data(status).equals("{\"fav\":true,\"follow\":true}"));
    // A second screen opened with the same intent loads the stored state; tapping follow and
    // favourite again turns both off.
    AuctionDetailActivity2 again = open(AuctionDetailActivity2.class, intent);
    TestServer.waitFor(() -> text(again, R.id.txt_focus).equals("已关注"));
    again.findViewById(R.id.ll_focus).performClick();
    again.findViewById(R.id.ll_favorite).performClick();
    TestServer.waitFor(() -> text(again, R.id.txt_focus).equals("关注"));
    TestServer.waitFor(() -> data(status).equals("{\"fav\":false,\"follow\":false}"));
  }

  /** A lot that can't be loaded: share, the rule links and the tabs do nothing on either screen. */
  @Test
  public void unloadedLotIgnoresShareRulesAndTabs() {
    TestServer.start();
    // Both screens are tried with lot 999, which does not load.
    for (Class<? extends Activity> screen : Arrays.asList(AuctionDetailActivity.class, AuctionDetailActivity2.class)) {
      Activity lot = open(screen, lotIntent(screen, 999));
      // Lets the failed load finish before the taps.
      TestServer.settle();
      for (int id : new int[] {R.id.share, R.id.tv_pmxz, R.id.tv_ppxq, R.id.tv_pxbg}) {
        lot.findViewById(id).performClick();
      }
      // None of the seven taps started a screen.
      assertNull(shadowOf(lot).getNextStartedActivity());
    }
  }

  @Test
  public void aGuestIsSentToLogin() {
    // Without a login, the screen runs as a guest.
    TestServer.logout();
    TestServer.start();
    AuctionDetailActivity lot = open(AuctionDetailActivity.class, lotIntent(AuctionDetailActivity.class, 11));
    TestServer.waitFor(() -> !text(lot, R.id.tv_spec_name2).isEmpty());
    for (int id : new int[] {R.id.ll_focus, R.id.ll_favorite, R.id.bt_jnbzj, R.id.bt_dlcj}) {
      lot.findViewById(id).performClick();
      // getNextStartedActivity removes the intent it returns, so each pass of the loop sees the
      // login screen started by its own tap.
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
  }

  /** Rule: a lot being auctioned live takes no proxy ceiling, even when the deposit reply comes last. */
  @Test
  public void aLotUnderAuctionKeepsProxyBiddingOffAfterTheDepositReply() throws Exception {
    TestServer.login();
    AuctionDetailActivity lot = open(AuctionDetailActivity.class, lotIntent(AuctionDetailActivity.class, 10));
    TestServer.waitFor(() -> "拍卖中".equals(text(lot, R.id.state)));
    // The user's deposit reply once more, now after the lot's.
    Method getMoney = AuctionDetailActivity.class.getDeclaredMethod("getMoney");
    getMoney.setAccessible(true);
    getMoney.invoke(lot);
    TestServer.settle();
    // The proxy button must stay disabled even after the later deposit reply.
    assertFalse(lot.findViewById(R.id.bt_dlcj).isEnabled());
  }

  /** Opens the home page and taps the hot lot whose row names lotName; returns what it started. */
  private static Intent fromHome(String lotName) {
    // A fresh home screen that loads its own hot lots.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewGroup section = main.findViewById(R.id.ll_hot_auction);
    // Waits until the hot section has created its list and the list holds lots.
    TestServer.waitFor(() -> section.findViewById(R.id.recyclerview) != null
        && ((RecyclerView) section.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
    RecyclerView lots = section.findViewById(R.id.recyclerview);
    for (int i = 0; i < lots.getAdapter().getItemCount(); i++) {
      // Scrolling and a layout pass bind the row at position i; findViewHolderForAdapterPosition
      // gives null for positions that are not bound.
      lots.scrollToPosition(i);
      layout(main);
      View row = lots.findViewHolderForAdapterPosition(i).itemView;
      if (((TextView) row.findViewById(R.id.txt_name)).getText().toString().contains(lotName)) {
        row.performClick();
        // Returns the intent the row's tap started, without building that screen.
        return shadowOf(main).getNextStartedActivity();
      }
    }
    // Thrown when no row's name contains lotName.
    throw new AssertionError(lotName + " is not among the home page's lots");
  }

  private static Intent lotIntent(Class<?> screen, int lotId) {
    // The explicit component lets open's check compare class names.
    return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("lotid", lotId);
  }

  private static <T extends Activity> T open(Class<T> screen, Intent intent) {
    // An intent without a component passes; one with a component must name the requested screen.
    assertEquals(screen.getName(), intent.getComponent() == null ? screen.getName() : intent.getComponent().getClassName());
    // setup takes the screen through create, start and resume.
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /** The newest dialog once it shows a view with this id. */
  private static Dialog dialogWith(int id) {
    // Waits until the newest dialog is showing and contains the view, since dialogs appear after
    // asynchronous replies.
    TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(id) != null);
    return ShadowDialog.getLatestDialog();
  }

  /** The newest price dialog once it offers a price and a sign number. */
  private static Dialog priceDialog() {
    Dialog d = dialogWith(R.id.btn_ok);
    // The dialog is usable once a price is prefilled and the sign numbers (bt1) are visible.
    TestServer.waitFor(() -> !((TextView) d.findViewById(R.id.edittext)).getText().toString().isEmpty()
        && d.findViewById(R.id.bt1).getVisibility() == View.VISIBLE);
    return d;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void layout(Activity a) {
    View root = a.getWindow().getDecorView();
    // Measures at exactly 1080 by 1920, so RecyclerView and ViewPager create and place their child
    // views.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
  }

  /** The "data" of the server's answer to the logged-in user's GET, as JSON text. */
  private static String data(String path) {
    // Builds on the UrlUtils.online base; opt gives null when the reply has no data, and
    // String.valueOf turns that into "null".
    return String.valueOf(call(new Request.Builder().url(UrlUtils.online + path)).opt("data"));
  }

  private static void post(String path, String json) {
    // Sends json as the body of a POST with the JSON media type; the reply is not checked.
    call(new Request.Builder().url(UrlUtils.online + path)
        .post(RequestBody.create(MediaType.parse("application/json"), json)));
  }

  private static JSONObject call(Request.Builder request) {
    // Needs a logged-in user, because the token comes from LoginManager's current user.
    String token = LoginManager.getInstance().getUserEntity().getAccess_token();
    // The try-with-resources closes the response after its body has been read.
    try (Response res = HTTP.newCall(request.header("Authorization", "Bearer " + token).build()).execute()) {
      return new JSONObject(res.body().string());
    } catch (Exception e) {
      // Any failure, a network error or a reply that is not JSON, fails the test.
      throw new AssertionError(e);
    }
  }
}
