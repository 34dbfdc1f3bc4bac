package com.example.auctionhouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Runs the server stand-in (one a day) for all tests and points the app at it. */
public final class TestServer {
  public static StubServer server;
  private static LocalDate serverDay;
  private static Application testApp;

  /**
   * Starts the server once a day: its seed times count from the day it starts, and the app's
   * calendar reads the device's day. At a test's first call in the last two minutes of a day it
   * waits for the next one, so no test runs across midnight.
   */
  public static synchronized String start() {
    // Robolectric gives each test a new Application, so this block runs at a test's first call and
    // is skipped on later calls within the same test.
    if (RuntimeEnvironment.getApplication() != testApp) {
      testApp = RuntimeEnvironment.getApplication();
      LocalDateTime now = LocalDateTime.now();
      long toMidnight = now.until(now.toLocalDate().plusDays(1).atStartOfDay(), ChronoUnit.MILLIS);
      // Wait until one second past midnight, so the check below sees the new day and starts a new
      // server.
      if (toMidnight < 120_000) {
        sleep(toMidnight + 1000);
      }
      if (server == null || !LocalDate.now().equals(serverDay)) {
        // A new day's server knows none of the old one's tokens.
        logout();
        server = StubServer.start(0);
        serverDay = LocalDate.now();
      }
    }
    UrlUtils.online = server.url();
    UrlUtils.online2 = server.url();
    return server.url();
  }

  /** Logs the seeded user 1 in through the login screen, as a user does. */
  public static void login() {
    loginAs("13800000001", "123456");
  }

  /** Logs a seeded user in through the login screen, after logging any other user out. */
  public static void loginAs(String phone, String password) {
    start();
    // Logging out first keeps the wait below from passing at once on an earlier user's login.
    logout();
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
    ((EditText) activity.findViewById(R.id.et_password)).setText(password);
    activity.findViewById(R.id.bt_login).performClick();
    waitFor(() -> LoginManager.getInstance().getUserEntity().isLogin());
  }

  /** Makes the user a guest again. */
  public static void logout() {
    LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), new LoginUserInfo());
  }

  /** Runs the main looper until cond holds; the server's replies arrive on other threads. */
  public static void waitFor(BooleanSupplier cond) {
    // Ten seconds at most; a condition that never holds fails the test with "timed out".
    long deadline = System.currentTimeMillis() + 10_000;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("timed out");
      }
      sleep(10);
      // Runs the callbacks that the reply threads have posted to the main looper since the last
      // pass.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Runs the main looper until no request of the app is under way and every reply is shown. */
  public static void settle() {
    Dispatcher calls = appClient().dispatcher();
    waitFor(() -> {
      // Idling before reading the counts lets a reply posted in between show; isIdle then catches
      // one posted after this idle.
      shadowOf(Looper.getMainLooper()).idle();
      return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    });
  }

  /** The one client all the app's DAOs send through. */
  private static OkHttpClient appClient() {
    try {
      // Reads OkhttpUtils' private static field "client"; if the field is renamed, every settle
      // fails with an AssertionError.
      Field f = OkhttpUtils.class.getDeclaredField("client");
      f.setAccessible(true);
      return (OkHttpClient) f.get(null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private TestServer() {}
}
