package com.example.auctionhouse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.utils.UrlUtils;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/** Runs the server stand-in once for all tests and points the app at it. */
public final class TestServer {
  public static StubServer server;

  public static synchronized String start() {
    if (server == null) {
      server = StubServer.start(0);
    }
    UrlUtils.online = server.url();
    UrlUtils.online2 = server.url();
    return server.url();
  }

  /** Logs the seeded user 1 in through the login screen, as a user does. */
  public static void login() {
    start();
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
    ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
    activity.findViewById(R.id.bt_login).performClick();
    waitFor(() -> LoginManager.getInstance().getUserEntity().isLogin());
  }

  /** Makes the user a guest again. */
  public static void logout() {
    LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), new LoginUserInfo());
  }

  /** Runs the main looper until cond holds; the server's replies arrive on other threads. */
  public static void waitFor(BooleanSupplier cond) {
    long deadline = System.currentTimeMillis() + 10_000;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("timed out");
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private TestServer() {}
}
