/*
 * Robolectric tests of the articles tab on the home activity and of the article list reached from
 * the home page: they page the news list with simulated drags, switch to the catalogue grid, and
 * check the title and content of each article or catalogue screen opened. Lists here only make
 * rows once laid out, so every wait also calls layout, which forces a 1080×1920 measure and layout
 * pass. open clicks a view, reads the intent recorded on the activity and builds the screen it
 * names.
 */
package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;
import com.example.auctionhouse.act.ArticleListActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.TextWebViewActivity;
import com.example.auctionhouse.act.WebViewActivity;
import com.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I1 (the articles tab: news and catalogues) and I2 (the article list and article pages). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

  @Test
  public void i1_articlesTabPagesNewsAndCataloguesAndOpensThem() {
    // No login: the screens are used as a guest.
    MainActivity main = main();
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
    // layout is always true, so putting it in the condition just lays the screen out again before
    // each check.
    TestServer.waitFor(() -> layout(main) && main.findViewById(R.id.pulltorefresh) != null);
    PullToRefreshListView pull = main.findViewById(R.id.pulltorefresh);
    AbsListView news = pull.getListView();
    // Five a page, newest first; a pull-up appends the rest, a pull-down starts again.
    TestServer.waitFor(() -> layout(main) && news.getAdapter().getCount() == 5);
    // An upward drag at the list's end loads the next page: 5 rows become 8.
    pull(pull, -300);
    TestServer.waitFor(() -> news.getAdapter().getCount() == 8);
    // A downward drag reloads from the first page, back to 5 rows.
    pull(pull, 300);
    TestServer.waitFor(() -> news.getAdapter().getCount() == 5);
    TextWebViewActivity article = open(main, row(news, 0), TextWebViewActivity.class);
    assertEquals("春季艺术品限时拍卖会今日开拍", title(article));
    // The article body is given as data through loadDataWithBaseURL, not as an address.
    assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("限时竞价两天"));

    main.findViewById(R.id.txt2).performClick();
    AbsListView catalogues = main.findViewById(R.id.gridview);
    TestServer.waitFor(() -> layout(main) && catalogues.getAdapter() != null && catalogues.getAdapter().getCount() == 4);
    assertEquals("近现代书画图录", ((TextView) row(catalogues, 0).findViewById(R.id.title)).getText().toString());
    WebViewActivity catalogue = open(main, row(catalogues, 0), WebViewActivity.class);
    assertEquals("近现代书画图录", title(catalogue));
    // start returns the same server address, so the expected URL matches the one the app was
    // given.
    assertEquals(TestServer.start() + "/page/catalogue/1", shadowOf((WebView) catalogue.findViewById(R.id.webview)).getLastLoadedUrl());
  }

  @Test
  public void i2_articleListFromTheHomePageOpensLinkedArticles() {
    MainActivity main = main();
    View more = main.findViewById(R.id.ll_hot_dynamic);
    // rl_more sits inside ll_hot_dynamic and is awaited until it is there.
    TestServer.waitFor(() -> more.findViewById(R.id.rl_more) != null);
    ArticleListActivity list = open(main, more.findViewById(R.id.rl_more), ArticleListActivity.class);
    AbsListView rows = ((PullToRefreshListView) list.findViewById(R.id.pulltorefresh)).getListView();
    TestServer.waitFor(() -> rows.getAdapter().getCount() == 8);
    // Row 1 is shown as an outside link: the page loads the article's address.
    TextWebViewActivity article = open(list, row(rows, 1), TextWebViewActivity.class);
    assertEquals("明清瓷器专场今晚同步直播", title(article));
    // Unlike row 0 in i1, this page loads an address, the server's "/page/news/2".
    assertEquals(TestServer.start() + "/page/news/2",
        shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
  }

  private static MainActivity main() {
    TestServer.start();
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Lays the screen out so lists and pagers make their rows; always true. */
  private static boolean layout(Activity a) {
    View root = a.getWindow().getDecorView();
    // EXACTLY specs fix the size at 1080×1920, whatever the views ask for.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    // The true result lets the call sit inside a waitFor condition joined with &&.
    return true;
  }

  private static View row(AbsListView list, int i) {
    return list.getAdapter().getView(i, null, list);
  }

  /** A finger drag of dy pixels over v (negative: up). */
  private static void pull(View v, int dy) {
    long t = SystemClock.uptimeMillis();
    // Upward drags start lower so both ends stay on screen: dy = -300 moves 600, 450, 300; dy =
    // 300 moves 100, 250, 400.
    int y = dy < 0 ? 600 : 100;
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
    // The move is halfway, and the events are 50 ms apart.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
  }

  /** Taps v in from and opens the screen it started, which must be a cls. */
  private static <T extends Activity> T open(Activity from, View v, Class<T> cls) {
    v.performClick();
    // The intent is read from the activity that started it, not from v.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(cls.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(cls, next).setup().get();
  }

  private static String title(Activity a) {
    return ((TextView) a.findViewById(R.id.title)).getText().toString();
  }
}
