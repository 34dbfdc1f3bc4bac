/*
 * Tests the order list, payment and mail screens in Robolectric, starting each flow from the "My"
 * tab after setUp has logged in. The helpers move from screen to screen the way a user would: tap
 * a view, take the intent the tap started, build that screen with next, and pass results back with
 * returnResult. Lists are read by building every row through its adapter and taking text by id.
 * What the server holds is read from TestServer.server tables as JSON with Gson, to check orders,
 * pay orders and lots after each step.
 */
package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alipay.sdk.app.PayTask;
import com.example.auctionhouse.act.AddressManagementAactivity;
import com.example.auctionhouse.act.LogisticsActivity;
import com.example.auctionhouse.act.MailLiabilityActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.MyOrderListActivity;
import com.example.auctionhouse.act.OrderBoundAddressActivity;
import com.example.auctionhouse.act.OrderDetailsActivityNew;
import com.example.auctionhouse.act.OrderMailActivity;
import com.example.auctionhouse.act.PayNoticeWebViewActivity;
import com.example.auctionhouse.act.PaySucessActivity;
import com.example.auctionhouse.act.TextActivity;
import com.example.auctionhouse.act.ValuationActivity;
import com.example.auctionhouse.utils.ButtonUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Orders, payment and mail (jobs F1-F3), each started from the "My" tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

  /**
   * Runs before each test, so every flow starts with a logged-in user and a fresh double-tap
   * guard.
   */
  @Before
  public void setUp() {
    TestServer.login();
    // Forget the last tap so a tap on the same id as in the previous test is not a double tap.
    ButtonUtils.isFastDoubleClick(View.NO_ID);
  }

  @Test
  public void f1_unpaidOrdersAndPaymentNotice() throws Exception {
    // The unpaid entry opens the list already filtered to 待付款.
    MyOrderListActivity list = orders(R.id.ll_daifukuan);
    assertEquals(set("待付款"), states(list));
    // The row content is matched exactly, including its trailing space.
    assertTrue(contents(list).contains("LOT 1 文徵明 明 楷书册页 "));
    assertEquals(View.VISIBLE, list.findViewById(R.id.pay_notice).getVisibility());

    // The notice is written to external storage, so the permission is granted before the tap.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    list.findViewById(R.id.pay_notice).performClick();
    // The notice screen starts only after asynchronous work, so the test waits for its intent.
    TestServer.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
    PayNoticeWebViewActivity notice = next(list, PayNoticeWebViewActivity.class);
    PDFView pdf = notice.findViewById(R.id.pdfView);
    TestServer.waitFor(() -> pdf.getText().length() > 0);
    // The notice is saved under this name in the root of external storage.
    File file = new File(Environment.getExternalStorageDirectory(), "付款通知书");
    // The viewer shows the file name and its byte size, so the expected text comes from the file's
    // real length.
    assertEquals("付款通知书 (" + file.length() + " bytes)", pdf.getText().toString());
    // Reading the file as ASCII is enough to check the PDF header and the order text.
    String text = new String(Files.readAllBytes(file.toPath()), "US-ASCII");
    assertTrue(text.startsWith("%PDF-"));
    assertTrue(text.contains("Order 1 "));
  }

  @Test
  public void orderTabsFilterByState() {
    // The 货物移交 entry opens the list filtered to paid orders.
    MyOrderListActivity list = orders(R.id.ll_huowuyijiao);
    assertEquals(set("已付款"), states(list));
    // txt4 filters the list to defaulted orders; txt1 shows all states again.
    click(list, R.id.txt4);
    TestServer.waitFor(() -> states(list).equals(set("已违约")));
    click(list, R.id.txt1);
    // containsAll lets the full list hold further states as well.
    TestServer.waitFor(() -> states(list).containsAll(set("待付款", "已付款", "已完成", "已违约")));
  }

  @Test
  public void f2_detailSumsAmounts_weChatNotInstalled() {
    OrderDetailsActivityNew detail = unpaidDetail();
    // Adds up each row's lot amount, so it can be compared with the total the detail shows.
    long sum = 0;
    ListView rows = detail.findViewById(R.id.order_list_view);
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      sum += amount(text(rows.getAdapter().getView(i, null, rows), R.id.paipin_money));
    }
    // amount strips the currency sign and separators from both texts before they are compared.
    assertEquals(sum, amount(text(detail, R.id.needmoney)));

    // checkbox1 is the payment mode that needs WeChat, which the test environment does not have.
    pay(detail, R.id.checkbox1);
    TestServer.waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    // The pay order waits for a payment that was never started.
    List<JsonObject> waiting = payOrders(detail);
    // The last pending pay order in the server's table for these orders must carry the full sum.
    assertEquals(sum, waiting.get(waiting.size() - 1).get("amount").getAsLong());
  }

  @Test
  public void alipayUnpaidAnswer_removesPayOrder() {
    OrderDetailsActivityNew detail = unpaidDetail();
    // Without this, the app would not hand the payment to PayTask.
    alipayInstalled();
    // Clears the log, so the wait below only sees lines from this payment.
    ShadowLog.clear();
    pay(detail, R.id.checkbox2);
    TestServer.waitFor(() -> !ShadowLog.getLogsForTag("sss").isEmpty());
    // With no result status set, PayTask's answer begins with 6001, and the app logs the raw
    // answer under the tag "sss".
    assertTrue(ShadowLog.getLogsForTag("sss").get(0).msg.startsWith("resultStatus={6001}"));
    // On that answer the app removes the pending pay order and opens no screen.
    TestServer.waitFor(() -> payOrders(detail).isEmpty());
    assertNull(shadowOf(detail).peekNextStartedActivity());
  }

  @Test
  public void alipayPaidAnswer_opensPaySuccess() {
    OrderDetailsActivityNew detail = unpaidDetail();
    alipayInstalled();
    // Makes PayTask's next answer report 9000, which the app takes as paid.
    PayTask.setNextResultStatus("9000");
    pay(detail, R.id.checkbox2);
    TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
    PaySucessActivity success = next(detail, PaySucessActivity.class);
    // The button has no id, so it is found by its text.
    clickText(success, "查看订单");
    // The success screen finishes with a result, which is delivered back to the detail screen.
    returnResult(success, detail);
    // After the result, the detail shows the paid state and offers contact with customer service
    // instead of payment.
    assertEquals("已付款：", text(detail, R.id.txt_heji));
    assertEquals("联系客服", text(detail, R.id.go_pay));
  }

  @Test
  public void f3_shipOrderToAddress_thenTracking() {
    // The controller is kept, so the test can pause, resume or recreate the mail screen.
    ActivityController<OrderMailActivity> c = mail();
    OrderMailActivity mail = c.get();
    // tv_gyth opens the mail terms text, which must mention the 30-day limit.
    click(mail, R.id.tv_gyth);
    TextActivity about = next(mail, TextActivity.class);
    assertTrue(text(about, R.id.tv_txt).contains("30日内"));

    // Tab "待邮寄": tick the paid lot that may be mailed and apply for mail.
    View page = page(mail, 0);
    // The row is found by the lot's name, because positions depend on the server's data.
    View row = row(page, "白玉螭龙佩");
    // Ticks the lot before the screen is paused and resumed.
    row.findViewById(R.id.check).performClick();
    // Coming back reloads the tab; the ticked row's view, reused for the reloaded row, shows it unticked.
    c.pause().resume();
    // Lets the reload started by resume finish before the list is read.
    TestServer.settle();
    // The pull-to-refresh view wraps the ListView that holds the rows.
    ListView tab = ((PullToRefreshListView) page.findViewById(R.id.listview)).getListView();
    int at = 0;
    while (!text(tab.getAdapter().getView(at, null, tab), R.id.content).contains("白玉螭龙佩")) at++;
    // Passing the old row as convertView makes the adapter reuse it, as a scrolling list would;
    // the reused box must come back unticked.
    CheckBox box = tab.getAdapter().getView(at, row, tab).findViewById(R.id.check);
    assertFalse(box.isChecked());
    box.performClick();
    // Applying for mail leads through the terms screen, whose agree button opens the address
    // screen.
    page.findViewById(R.id.bt_go_pay).performClick();
    MailLiabilityActivity terms = next(mail, MailLiabilityActivity.class);
    OrderBoundAddressActivity bound = next(terms, R.id.bt_agree, OrderBoundAddressActivity.class);
    // The address screen first shows the default recipient's name and phone number.
    TestServer.waitFor(() -> text(bound, R.id.txt_name).equals("王小明 13800000001"));

    // The valuation screen sets the insured price, which the address screen then shows as the
    // amount to pay.
    ValuationActivity valuation = next(bound, R.id.valution_ll, ValuationActivity.class);
    ((EditText) valuation.findViewById(R.id.edit_price)).setText("3000");
    valuation.findViewById(R.id.btn_ok).performClick();
    // Delivers the valuation's result back to the address screen.
    returnResult(valuation, bound);
    assertEquals("3000", text(bound, R.id.need_pay_money));

    AddressManagementAactivity addresses = next(bound, R.id.ll_address, AddressManagementAactivity.class);
    ListView lv = addresses.findViewById(R.id.lv_address);
    TestServer.waitFor(() -> lv.getAdapter().getCount() > 0);
    // Picking the first address finishes the address list with a result.
    lv.getAdapter().getView(0, null, lv).performClick();
    returnResult(addresses, bound);

    // Submitting finishes the screen once the server has accepted the mail order.
    bound.findViewById(R.id.btn_ok).performClick();
    TestServer.waitFor(bound::isFinishing);
    JsonObject order = order("白玉螭龙佩");
    // The server now holds the order with status "3", send mode "1", address 1 and the insured
    // price of 3000.
    assertEquals("3", order.get("orderStatus").getAsString());
    assertEquals("1", order.get("sendMode").getAsString());
    assertEquals(1, order.get("addressId").getAsLong());
    assertEquals("3000", order.get("insuredPrice").getAsString());

    // Tab "已邮寄" after coming back: the lot is there with its tracking.
    c.pause().resume();
    // txt2 switches to the 已邮寄 tab, which is page 1 of the pager.
    click(mail, R.id.txt2);
    View sent = page(mail, 1);
    TestServer.waitFor(() -> row(sent, "白玉螭龙佩") != null);
    // Tapping the row's order number opens its tracking.
    LogisticsActivity logistics = next(mail, row(sent, "白玉螭龙佩").findViewById(R.id.show_orderNo), LogisticsActivity.class);
    // The courier number shown must be the one the server stored on the order.
    TestServer.waitFor(() -> text(logistics, R.id.txt_no).equals("快递单号：" + order.get("courierNo").getAsString()));
    assertEquals("快递公司：顺丰速运", text(logistics, R.id.txt_company));
    assertTrue(text(logistics, R.id.txt_traces).contains("快件已揽收"));
  }

  @Test
  public void confirmReceipt_finishesOrder() {
    // Rebuilt after a turn, each tab keeps its own list.
    ActivityController<OrderMailActivity> c = mail();
    // recreate rebuilds the screen as a configuration change would, before the tabs are used.
    c.recreate();
    OrderMailActivity mail = c.get();
    click(mail, R.id.txt2);
    View sent = page(mail, 1);
    TestServer.waitFor(() -> row(sent, "紫檀笔筒") != null);
    // A mailed order offers 确认收货 on this button.
    TextView confirm = row(sent, "紫檀笔筒").findViewById(R.id.bt_go_detail);
    assertEquals("确认收货", confirm.getText().toString());
    confirm.performClick();
    // row builds fresh views on every check, so the wait sees the state from the reloaded list.
    TestServer.waitFor(() -> text(row(sent, "紫檀笔筒"), R.id.txt_state).equals("已完成"));
    // The server marks the confirmed order with status "4".
    assertEquals("4", order("紫檀笔筒").get("orderStatus").getAsString());
    TextView done = row(sent, "紫檀笔筒").findViewById(R.id.bt_go_detail);
    // Once the order is finished, the button is disabled.
    assertFalse(done.isEnabled());
    // The greyed button's word stays readable (not white on light grey).
    assertNotEquals(Color.WHITE, done.getCurrentTextColor());
  }

  // ---- helpers ----

  /** Opens the "My" tab and taps the order entry id, then waits for the list. */
  private static MyOrderListActivity orders(int id) {
    // A fresh home screen; the fourth tab is "My".
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
    // Idling runs the tab switch, so the entry views exist before the tap.
    shadowOf(Looper.getMainLooper()).idle();
    // The tapped entry chooses which filter the order list opens with.
    MyOrderListActivity list = next(main, id, MyOrderListActivity.class);
    // beans fills once the server's orders have arrived.
    TestServer.waitFor(() -> !list.beans.isEmpty());
    return list;
  }

  /** The detail of all unpaid orders, chosen with "select all" in the unpaid list. */
  private static OrderDetailsActivityNew unpaidDetail() {
    MyOrderListActivity list = orders(R.id.ll_daifukuan);
    // Selecting all unpaid orders and tapping pay opens one detail for all of them.
    list.findViewById(R.id.check_all).performClick();
    OrderDetailsActivityNew detail = next(list, R.id.bt_go_pay, OrderDetailsActivityNew.class);
    // The total appears once the detail has loaded.
    TestServer.waitFor(() -> text(detail, R.id.needmoney).length() > 0);
    return detail;
  }

  /** Pays with the mode whose box is id in the pay dialog. */
  private static void pay(OrderDetailsActivityNew detail, int id) {
    detail.findViewById(R.id.go_pay).performClick();
    // The pay tap shows the pay dialog as the newest dialog.
    Dialog dialog = ShadowDialog.getLatestDialog();
    CheckBox box = dialog.findViewById(id);
    // Tapping a ticked box would untick it, so the box is only tapped when it is unticked.
    if (!box.isChecked()) {
      box.performClick();
    }
    dialog.findViewById(R.id.go_btn_ok).performClick();
  }

  /** Makes the payment app look installed, so the app hands the payment to PayTask. */
  private static void alipayInstalled() {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "pay.app";
    info.activityInfo.name = "pay.app.PayActivity";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
  }

  private static ActivityController<OrderMailActivity> mail() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // rl_mail on the "My" tab starts the mail screen.
    main.findViewById(R.id.rl_mail).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(OrderMailActivity.class.getName(), intent.getComponent().getClassName());
    // Returns the controller, already set up, instead of the screen.
    return Robolectric.buildActivity(OrderMailActivity.class, intent).setup();
  }

  /** The view of the mail tab at position. */
  private static View page(OrderMailActivity mail, int position) {
    // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the page
    // must exist before its view is read.
    Fragment f = mail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_viewpager + ":" + position);
    assertNotNull(f);
    return f.getView();
  }

  /** The row of a mail tab whose lot is named lotName, or null. */
  private static View row(View page, String lotName) {
    // Each row is built fresh through getView, so taps on it go through the adapter's own
    // listeners.
    ListView lv = ((PullToRefreshListView) page.findViewById(R.id.listview)).getListView();
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      View row = lv.getAdapter().getView(i, null, lv);
      if (text(row, R.id.content).contains(lotName)) {
        return row;
      }
    }
    return null;
  }

  /**
   * Each outer row holds an inner ListView of orders; the result puts the rows of all the inner
   * lists in one list.
   */
  private static List<View> listRows(MyOrderListActivity list) {
    List<View> out = new ArrayList<>();
    // Uses the screen's own list and adapter fields, so rows are read the way the screen builds
    // them.
    ListView outer = list.order_refresh.getListView();
    for (int i = 0; i < list.adapter.getCount(); i++) {
      ListView inner = list.adapter.getView(i, null, outer).findViewById(R.id.home_list_view);
      for (int j = 0; j < inner.getAdapter().getCount(); j++) {
        out.add(inner.getAdapter().getView(j, null, inner));
      }
    }
    return out;
  }

  /**
   * Duplicate states collapse, so the set tells which states appear and not how often.
   */
  private static Set<String> states(MyOrderListActivity list) {
    Set<String> out = new HashSet<>();
    for (View row : listRows(list)) {
      out.add(text(row, R.id.txt_state));
    }
    return out;
  }

  private static List<String> contents(MyOrderListActivity list) {
    List<String> out = new ArrayList<>();
    for (View row : listRows(list)) {
      out.add(text(row, R.id.content));
    }
    return out;
  }

  /** The pending pay orders the server holds for the orders detail shows. */
  private static List<JsonObject> payOrders(OrderDetailsActivityNew detail) {
    // The detail's "ids" extra holds the chosen order ids, separated by commas.
    Set<String> ids = set(detail.getIntent().getStringExtra("ids").split(","));
    List<JsonObject> out = new ArrayList<>();
    // Reads the server's payments table as a JSON array.
    for (JsonElement e : JsonParser.parseString(TestServer.server.table("payments")).getAsJsonArray()) {
      JsonObject p = e.getAsJsonObject();
      // Keeps pay orders that are still in state "0" and share at least one order id with the
      // detail.
      if (p.has("orderIds") && "0".equals(p.get("state").getAsString())
          && !java.util.Collections.disjoint(ids, set(p.get("orderIds").getAsString().split(",")))) {
        out.add(p);
      }
    }
    return out;
  }

  /** User 1's order of the lot named lotName, as the server stores it. */
  private static JsonObject order(String lotName) {
    // The last lot with the name wins; if no lot has that name, lotId stays 0.
    long lotId = 0;
    for (JsonElement e : JsonParser.parseString(TestServer.server.table("lots")).getAsJsonArray()) {
      if (lotName.equals(e.getAsJsonObject().get("lotName").getAsString())) {
        lotId = e.getAsJsonObject().get("lotId").getAsLong();
      }
    }
    // Returns the first order in the server's table for that lot.
    for (JsonElement e : JsonParser.parseString(TestServer.server.table("orders")).getAsJsonArray()) {
      if (e.getAsJsonObject().get("lotId").getAsLong() == lotId) {
        return e.getAsJsonObject();
      }
    }
    // Thrown when no order refers to the lot.
    throw new AssertionError("no order of " + lotName);
  }

  /** Hands the result that from finished with to the screen that started it. */
  private static void returnResult(Activity from, Activity to) {
    // The screen must have finished for its result to be read.
    assertTrue(from.isFinishing());
    // Takes the request the target screen started for a result, so the result is matched to it.
    Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
    // Delivers from's result code and data to the target screen's result handling.
    shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
  }

  private static <T extends Activity> T next(Activity from, Class<T> cls) {
    // Takes the next started intent, which removes it from the queue, and checks that it names the
    // expected screen.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  private static <T extends Activity> T next(Activity from, int id, Class<T> cls) {
    // Looks up the view by id and hands it to the overload below, which taps it.
    return next(from, from.findViewById(id), cls);
  }

  private static <T extends Activity> T next(Activity from, View tap, Class<T> cls) {
    tap.performClick();
    return next(from, cls);
  }

  /** Taps the view showing text (buttons wired with android:onClick have no id). */
  private static void clickText(Activity a, String text) {
    View v = find(a.getWindow().getDecorView(), text);
    assertNotNull(text, v);
    v.performClick();
  }

  private static View find(View v, String text) {
    // contentEquals compares the view's CharSequence with the text without turning it into a
    // String.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      return v;
    }
    // Searches depth-first and returns the first match in child order.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = find(((ViewGroup) v).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
  }

  private static long amount(String text) {
    // Keeps only digits and dots, so "¥1,234.50" becomes 1234.50, which the cast cuts to 1234.
    return (long) Double.parseDouble(text.replaceAll("[^0-9.]", ""));
  }

  private static Set<String> set(String... values) {
    // Duplicate values collapse into one.
    return new HashSet<>(Arrays.asList(values));
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }
}
