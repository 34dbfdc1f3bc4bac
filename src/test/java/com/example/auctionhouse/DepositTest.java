package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.app.VideoService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.example.auctionhouse.act.AuctionDetailActivity;
import com.example.auctionhouse.act.LiveActivity;
import com.example.auctionhouse.act.LotMarginActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.MyMarginActivity;
import com.example.auctionhouse.act.MyMarginListActivity;
import com.example.auctionhouse.act.SubmitMarginActivity;
import com.example.auctionhouse.iInterface.JavaScriptinterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G1-G3: the quota deposit, deposit records and paying a lot deposit, from the "My" tab and a lot. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

  /** G1: the quota tab shows the stored balance; a top-up makes an unpaid order (no payment app). */
  @Test
  public void g1_quotaBalanceAndTopUp() {
    TestServer.loginAs("13800000001", "123456");
    Activity a = openMargin(R.id.tv_xe_margin);
    TextView total = a.findViewById(R.id.zong_money);
    TestServer.waitFor(() -> total.getText().length() > 0);
    assertEquals("5,000", total.getText().toString());
    assertEquals("50,000", ((TextView) a.findViewById(R.id.edu_money)).getText().toString());
    int before = deposits().size();

    a.findViewById(R.id.bt_chongzhi).performClick();
    TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    // the payment goes to the messaging app, which is not installed here: the order stays unpaid
    assertEquals("请先安装微信", toastAfterClick(ShadowDialog.getLatestDialog().findViewById(R.id.go_btn_ok)));
    JsonObject order = deposits().get(before).getAsJsonObject();
    assertEquals("1", order.get("depositType").getAsString());
    assertEquals(10000, order.get("depositAmount").getAsLong());
    assertEquals("0", order.get("bondState").getAsString());
    assertEquals("5,000", total.getText().toString());
  }

  /** Rule: a refund returns the quota deposit, so the balance drops to 0. */
  @Test
  public void refundChangesBalance() {
    TestServer.loginAs("13800000003", "123456");
    Activity a = openMargin(R.id.tv_xe_margin);
    View refund = a.findViewById(R.id.back_money);
    TestServer.waitFor(refund::isEnabled);
    assertEquals("3,000", ((TextView) a.findViewById(R.id.zong_money)).getText().toString());
    assertEquals("退款成功，3,000 元保证金将原路退回", toastAfterClick(refund));
    TestServer.waitFor(() -> "0".equals(((TextView) a.findViewById(R.id.zong_money)).getText().toString()));
    assertEquals("0", ((TextView) a.findViewById(R.id.shengyu_money)).getText().toString());
  }

  /** Rule: a blacklisted user can't open the top-up. */
  @Test
  public void blacklistedUserIsRefused() {
    TestServer.loginAs("13800000002", "654321");
    Activity a = openMargin(R.id.tv_xe_margin);
    assertEquals("网络异常", toastAfterClick(a.findViewById(R.id.bt_chongzhi)));
    assertTrue(ShadowDialog.getShownDialogs().isEmpty());
  }

  /** G2: special and lot deposits by state, and the quota deposit records. */
  @Test
  public void g2_depositRecords() {
    TestServer.loginAs("13800000001", "123456");
    Activity a = openMargin(R.id.tv_zc_margin);
    ListView specs = list(page(a, 1));
    assertEquals("[古代书法专场 1,000 冻结中]", rows(specs, R.id.content, R.id.money, R.id.state).toString());
    a.findViewById(R.id.txt3).performClick();
    ListView lots = list(page(a, 2));
    assertEquals("[江南春晓 1,200 冻结中]", rows(lots, R.id.content, R.id.money, R.id.state).toString());
    page(a, 2).findViewById(R.id.ll3).performClick();
    TestServer.waitFor(() -> rows(lots, R.id.state).contains("已违约"));
    assertEquals("[碑帖拓本 500 已违约]", rows(lots, R.id.content, R.id.money, R.id.state).toString());

    a.findViewById(R.id.txt1).performClick();
    page(a, 0).findViewById(R.id.ll_margin_list).performClick();
    Activity records = Robolectric.buildActivity(MyMarginListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    ListView list = records.findViewById(R.id.listview);
    assertEquals("[¥5,000 冻结中, ¥2,000 已退回]", rows(list, R.id.money, R.id.state).toString());
  }

  /** G2: lot deposits come ten a page; a pull-up appends the next one. */
  @Test
  public void lotDepositsPullUpAppendsNextPage() {
    TestServer.loginAs("13800000003", "123456");
    Activity a = openMargin(R.id.tv_zc_margin);
    a.findViewById(R.id.txt3).performClick();
    PullToRefreshListView pull = page(a, 2).findViewById(R.id.pulltorefresh);
    TestServer.waitFor(() -> pull.getListView().getAdapter().getCount() == 10);
    BrowseTest.pullUp((FragmentActivity) a, pull);
    TestServer.waitFor(() -> pull.getListView().getAdapter().getCount() == 11);
  }

  /** G3: from a lot the user opens the deposit screens and pays a lot deposit (unpaid here). */
  @Test
  public void g3_payLotDeposit() throws Exception {
    TestServer.loginAs("13800000001", "123456");
    Activity lot = Robolectric.buildActivity(AuctionDetailActivity.class,
        new Intent().putExtra("lotid", 10).putExtra("islot", true)).setup().get();
    lot.findViewById(R.id.bt_jnbzj).performClick();
    Activity submit = Robolectric.buildActivity(SubmitMarginActivity.class, shadowOf(lot).getNextStartedActivity()).setup().get();
    View pay = page(submit, 0).findViewById(R.id.btn_pay);
    TestServer.waitFor(pay::isShown);
    pay.performClick();
    assertEquals(1, shadowOf(submit).getNextStartedActivity().getIntExtra("type", 0));
    // Rebuilt after a turn, the screen comes back with its tabs.
    FragmentActivity turned = Robolectric.buildActivity(SubmitMarginActivity.class, submit.getIntent()).setup().recreate().get();
    Fragment special = turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_viewpager + ":1");
    assertTrue(((TextView) special.getView().findViewById(R.id.txt_content)).getText().toString().startsWith("专场保证金"));

    // A special's web page opens its lot through the bridge; the lot's "more" menu leads to the deposit.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), VideoService.class),
        Robolectric.setupService(VideoService.class).onBind(null));
    Activity web = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("specId", 1)).setup().get();
    new JavaScriptinterface(web).getLotsDetail("{\"lotId\":2,\"specId\":1,\"auctionId\":\"1\"}");
    Activity live = Robolectric.buildActivity(LiveActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
    View more = live.findViewById(R.id.img_more);
    TestServer.waitFor(more::isShown);
    more.performClick();
    live.findViewById(R.id.lot_margin).performClick();
    Activity margin = Robolectric.buildActivity(LotMarginActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
    TextView price = margin.findViewById(R.id.text_money);
    TestServer.waitFor(() -> price.getText().length() > 0);
    assertEquals("¥ 1,000", price.getText().toString());
    int before = deposits().size();
    margin.findViewById(R.id.btn_ok).performClick();
    assertEquals("请先安装微信", toastAfterClick(ShadowDialog.getLatestDialog().findViewById(R.id.go_btn_ok)));
    JsonObject order = deposits().get(before).getAsJsonObject();
    assertEquals(2, order.get("lotId").getAsLong());
    assertEquals(1000, order.get("depositAmount").getAsLong());
    assertEquals("0", order.get("bondState").getAsString());
    // Back closes this screen.
    margin.findViewById(R.id.bt_back).performClick();
    assertTrue(margin.isFinishing());
  }

  /** Opens the "My" tab, taps one of its deposit rows and opens the deposit screen it starts. */
  private static Activity openMargin(int row) {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
    TestServer.waitFor(() -> main.findViewById(row) != null);
    main.findViewById(row).performClick();
    return Robolectric.buildActivity(MyMarginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
  }

  /** Clicks the view and returns the text of the toast that follows. */
  private static String toastAfterClick(View v) {
    int shown = ShadowToast.shownToastCount();
    v.performClick();
    TestServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
    return ShadowToast.getTextOfLatestToast();
  }

  /** The view of page index of a screen's tab pager, once it is built. */
  private static View page(Activity a, int index) {
    ViewPager pager = a.findViewById(R.id.my_viewpager);
    Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    TestServer.waitFor(() -> f.getView() != null);
    return f.getView();
  }

  private static ListView list(View page) {
    return ((PullToRefreshListView) page.findViewById(R.id.pulltorefresh)).getListView();
  }

  /** The texts of the given views in each row, joined by spaces. */
  private static List<String> rows(ListView list, int... ids) {
    TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      StringBuilder sb = new StringBuilder();
      for (int id : ids) {
        sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
      }
      out.add(sb.toString());
    }
    return out;
  }

  /** The deposit orders the server stand-in has stored. */
  private static JsonArray deposits() {
    return JsonParser.parseString(TestServer.server.table("deposits")).getAsJsonArray();
  }
}
