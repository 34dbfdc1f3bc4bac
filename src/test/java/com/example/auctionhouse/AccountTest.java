/*
 * Drives the account screens end to end under Robolectric: each test sets the login state through
 * TestServer, starts MainActivity or a screen directly, clicks views and types text, then builds
 * the next activity from the Intent the current one started. Results that hang on server replies
 * are awaited with TestServer.waitFor on a toast, a view state or the user held by LoginManager.
 * Picture pickers and the camera are answered with receiveResult, and a few checks call the server
 * directly over HttpURLConnection with the user's token. The helpers at the end hold the shared
 * navigation, lookup and HTTP steps.
 */
package com.example.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.example.auctionhouse.act.AddressManagementAactivity;
import com.example.auctionhouse.act.BundPhoneActivity;
import com.example.auctionhouse.act.ChoiceCradTypeActivity;
import com.example.auctionhouse.act.CountryActivity;
import com.example.auctionhouse.act.FindPasswordActivity;
import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.act.MainActivity;
import com.example.auctionhouse.act.NoPasswordLoginActivity;
import com.example.auctionhouse.act.RealNameActivity;
import com.example.auctionhouse.act.RegisteredActivity;
import com.example.auctionhouse.act.SettingActivity;
import com.example.auctionhouse.act.SmrzActvity;
import com.example.auctionhouse.act.UserInfoActivity;
import com.example.auctionhouse.act.UserKnowActivity;
import com.example.auctionhouse.act.WebViewActivity;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.bean.WxBean;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.utils.UrlUtils;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account jobs B1-B9, each started from the "My" tab as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  /**
   * The Robolectric application, used to grant permissions, find the latest popup, read started
   * activities and reach the app's files and cache folders.
   */
  private Application app;

  @Before
  public void setUp() {
    // Runs before every test, so each one starts from what TestServer.start sets up; b8 calls it
    // again partway through after pointing UrlUtils.online elsewhere.
    TestServer.start();
    app = RuntimeEnvironment.getApplication();
    // Granted up front so that permission checks in the picture and camera paths pass at once
    // instead of showing a request.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    // The public picture folder every device has; the profile screen must leave no upload there.
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
  }

  @Test
  public void b1_passwordLoginFromMyTab_wrongPasswordShowsMsg() {
    // Logged out first, so the avatar row leads to LoginActivity rather than the profile screen.
    TestServer.logout();
    // The controller is kept so that pause().resume() can later run the lifecycle again and make
    // the tab redraw its header.
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = myTab(c);
    main.findViewById(R.id.rl_touxiang).performClick();
    LoginActivity login = next(main, LoginActivity.class);
    type(login, R.id.et_phone, "13800000001");
    type(login, R.id.et_password, "654321");
    login.findViewById(R.id.bt_login).performClick();
    // The wrong password must show the error toast and leave the user logged out; the same
    // LoginActivity is reused for the second try.
    waitToast("用户名或密码错误");
    assertFalse(user().isLogin());

    type(login, R.id.et_password, "123456");
    login.findViewById(R.id.bt_login).performClick();
    // The login screen closing is the sign of success; the logged-in user must then be id 1, the
    // account of this phone.
    TestServer.waitFor(login::isFinishing);
    assertEquals(1, user().getUser_info().getId());
    // The name row is expected to refresh on resume; without this step it would still show the
    // guest text.
    c.pause().resume();
    assertEquals("藏家小王", text(main, R.id.tv_username));
  }

  @Test
  public void b2_smsCodeLogin_wrongCodeRefused() {
    TestServer.logout();
    MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class).setup());
    main.findViewById(R.id.rl_touxiang).performClick();
    LoginActivity login = next(main, LoginActivity.class);
    // The no-password link opens the SMS-code login.
    login.findViewById(R.id.tv_no_password).performClick();
    NoPasswordLoginActivity sms = next(login, NoPasswordLoginActivity.class);
    type(sms, R.id.et_phone, "13800000002");
    sms.findViewById(R.id.tv_get_code).performClick();
    waitToast("验证码已发送");
    // The code the server recorded for this phone, so the test can type both a wrong and the right
    // one.
    String code = TestServer.server.smsCode("13800000002");
    // The wrong code is picked to differ from the real one: if the server sent 000000 the test
    // types 111111, otherwise 000000, so the refused attempt can never match by chance.
    type(sms, R.id.et_code, code.equals("000000") ? "111111" : "000000");
    sms.findViewById(R.id.bt_login).performClick();
    waitToast("验证码错误或已失效");
    assertFalse(user().isLogin());

    type(sms, R.id.et_code, code);
    sms.findViewById(R.id.bt_login).performClick();
    // Success must close both the SMS screen and the password login beneath it.
    TestServer.waitFor(() -> sms.isFinishing() && login.isFinishing());
    assertEquals(2, user().getUser_info().getId());
  }

  @Test
  public void b3_changePasswordWithSmsCode() {
    String phone = "13900000003";
    // A fresh user, so changing its password leaves the shared accounts 1 and 2 untouched for
    // other tests.
    bindNewUser(phone);
    SettingActivity settings = next(myTab(Robolectric.buildActivity(MainActivity.class).setup()), R.id.ll_setting, SettingActivity.class);
    clickText(settings, "修改密码");
    FindPasswordActivity find = next(settings, FindPasswordActivity.class);
    // An unregistered number must be refused before any code is sent.
    type(find, R.id.et_phone, "13700000000");
    find.findViewById(R.id.tv_get_code).performClick();
    waitToast("该手机号未注册");
    type(find, R.id.et_phone, phone);
    find.findViewById(R.id.tv_get_code).performClick();
    waitToast("验证码已发送");
    String code = TestServer.server.smsCode(phone);
    type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
    type(find, R.id.et_password, "pw2468");
    find.findViewById(R.id.bt_submit).performClick();
    waitToast("验证码错误或已失效");
    type(find, R.id.et_code, code);
    find.findViewById(R.id.bt_submit).performClick();
    waitToast("密码修改成功");
    assertTrue(find.isFinishing());

    // The stored password is the new one: the password login takes it.
    TestServer.logout();
    // Built directly rather than from the tab; only the stored password is under test here.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    type(login, R.id.et_phone, phone);
    type(login, R.id.et_password, "pw2468");
    login.findViewById(R.id.bt_login).performClick();
    TestServer.waitFor(() -> user().isLogin());
    // Nicknames of bound users end with the phone's last four digits, as 13900000003 gives the
    // 0003 name here and 0004, 0007, 0008 elsewhere.
    assertEquals("用户0003", user().getUser_info().getNickname());
  }

  @Test
  public void b4_bindPhoneAfterSocialLogin_withCountryCode() {
    TestServer.logout();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(R.id.bt_wx).performClick();
    // The social button only toasts here, so the bind screen is started by bundPhone as
    // LoginActivity would.
    assertEquals("微信授权登录不可用", ShadowToast.getTextOfLatestToast());

    BundPhoneActivity bund = bundPhone("wx13900000004");
    bund.findViewById(R.id.phone_number).performClick();
    // The phone-number row opens the country picker for a result.
    ShadowActivity.IntentForResult pick = shadowOf(bund).getNextStartedActivityForResult();
    assertEquals(CountryActivity.class.getName(), pick.intent.getComponent().getClassName());
    CountryActivity country = Robolectric.buildActivity(CountryActivity.class, pick.intent).setup().get();
    // List position 1 is expected to be the +852 entry shown below.
    shadowOf((ListView) country.findViewById(R.id.lv_country)).performItemClick(1);
    assertTrue(country.isFinishing());
    // Hands the picker's result code and Intent back to the bind screen, as the system does when
    // the picker finishes.
    shadowOf(bund).receiveResult(pick.intent, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
    assertEquals("中国香港(+852)", text(bund, R.id.phone_number));

    bind(bund, "13900000004");
    TestServer.waitFor(bund::isFinishing);
    assertEquals("用户0004", user().getUser_info().getNickname());
  }

  @Test
  public void b5_registerShowsItsTitle() {
    TestServer.logout();
    MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class).setup());
    main.findViewById(R.id.rl_touxiang).performClick();
    LoginActivity login = next(main, LoginActivity.class);
    login.findViewById(R.id.tv_register).performClick();
    RegisteredActivity register = next(login, RegisteredActivity.class);
    // The title is looked up inside the included title bar view.
    assertEquals("注册", text(register.findViewById(R.id.title_layout), R.id.title));
  }

  @Test
  public void b6_myTabShowsProfile_guestIsSentToLogin() {
    TestServer.login();
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = myTab(c);
    // The logged-in test user's record is expected to show as verified once the profile request
    // returns.
    TestServer.waitFor(() -> "已实名认证".equals(text(main, R.id.name_certification)));

    TestServer.logout();
    // After logout the resumed tab must drop the cached profile: guest text, no verification
    // badge, and the settings row sends the user to login.
    c.pause().resume();
    assertEquals("请登录", text(main, R.id.tv_username));
    assertEquals(View.GONE, main.findViewById(R.id.name_certification).getVisibility());
    main.findViewById(R.id.ll_setting).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void b7_editNicknameAndAvatar() throws Exception {
    bindNewUser("13900000007");
    // Tapping the avatar row while logged in opens the profile screen instead of the login.
    UserInfoActivity info = next(myTab(Robolectric.buildActivity(MainActivity.class).setup()), R.id.rl_touxiang, UserInfoActivity.class);
    // Waits for the profile to load into the nickname field, so later typing is not overwritten by
    // the reply.
    TestServer.waitFor(() -> "用户0007".equals(text(info, R.id.edit_text)));
    // Card front from the gallery: only the card photo changes (it used to run the avatar camera branch).
    pickPicture(info, R.id.photo_positive);
    assertNotNull(((ImageView) info.findViewById(R.id.photo_positive)).getDrawable());
    // The avatar has not yet received a decoded bitmap: picking the card front must not touch it.
    assertFalse(((ImageView) info.findViewById(R.id.circle_image)).getDrawable() instanceof BitmapDrawable);
    pickPicture(info, R.id.circle_image);
    // Card photos stay out of public storage, and no upload copy is left behind.
    assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list().length);
    // The filter counts only names ending in .jpg, so other cache files do not count.
    assertEquals(0, app.getCacheDir().list((dir, name) -> name.endsWith(".jpg")).length);
    // A cancelled camera keeps the picked avatar.
    camera(info, R.id.circle_image, Activity.RESULT_CANCELED, null);
    // After the cancelled camera the avatar still holds the bitmap from the gallery pick.
    assertNotNull(((BitmapDrawable) ((ImageView) info.findViewById(R.id.circle_image)).getDrawable()).getBitmap());
    // A 4000x3000 camera photo is sampled down as a gallery picture is, not decoded whole.
    camera(info, R.id.circle_image, Activity.RESULT_OK, Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888));
    // Under the halving rule of ImageUtil.decodeSampled, a 4000-wide photo lands at 1000 for any
    // limit from 500 to 999: with 769 the sample size goes 1, 2, 4, since 2000 and 1000 exceed it
    // and 500 fits.
    assertEquals(1000, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.circle_image)).getDrawable()).getBitmap().getWidth());
    type(info, R.id.edit_text, "新昵称");
    info.findViewById(R.id.bt_submit).performClick();
    waitToast("修改成功");
    assertEquals("新昵称", user().getUser_info().getNickname());
    String avatar = user().getUser_info().getAvatar();
    // get accepts the avatar as a full URL or as a path on UrlUtils.online; a non-empty body means
    // the uploaded file is served.
    assertTrue(get(avatar, user().getAccess_token()).length > 0);

    // The server keeps both: a new profile screen loads them.
    UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    TestServer.waitFor(() -> "新昵称".equals(text(again, R.id.edit_text)));
    // The raw profile JSON is read with the user's token; passing it as the assertion message
    // prints the body on failure.
    String profile = new String(get("/admin/appuser/personaldata", user().getAccess_token()), "UTF-8");
    assertTrue(profile, profile.contains(avatar));
  }

  @Test
  public void b8_realNameCheck_faceRefused_photosRequired() throws Exception {
    bindNewUser("13900000008");
    UserInfoActivity info = next(myTab(Robolectric.buildActivity(MainActivity.class).setup()), R.id.rl_touxiang, UserInfoActivity.class);
    TestServer.waitFor(() -> "用户0008".equals(text(info, R.id.edit_text)));
    // The photo row has no id, so it is found by its text.
    clickText(info, "证件照片");
    SmrzActvity smrz = next(info, SmrzActvity.class);
    smrz.findViewById(R.id.photo_positive).performClick();
    // Tapping the card front must open the picker popup.
    assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

    info.findViewById(R.id.rl_real_name).performClick();
    ChoiceCradTypeActivity choice = next(info, ChoiceCradTypeActivity.class);
    // Mainland ID card: face verification, which the stand-in refuses; the user stays here.
    choice.findViewById(R.id.btn_ok).performClick();
    // Waits for the verification call to end, then idles the main looper so any posted follow-up
    // runs before checking that nothing was started.
    TestServer.waitFor(() -> choice.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(choice).getNextStartedActivity());
    assertFalse(choice.isFinishing());

    ((RadioButton) choice.findViewById(R.id.radio4)).setChecked(true);
    choice.findViewById(R.id.btn_ok).performClick();
    RealNameActivity real = next(choice, RealNameActivity.class);
    // The fourth radio button selects the passport type, which the next screen shows.
    assertEquals("外国(地区)护照", text(real, R.id.tx_cardtype));
    type(real, R.id.name, "李四");
    type(real, R.id.cardno, "E12345678");
    // A cancelled camera changes nothing; one that wrote no picture uploads nothing.
    camera(real, R.id.photo_positive, Activity.RESULT_CANCELED, null);
    // txt1 still showing means the front slot has no picture yet.
    assertEquals(View.VISIBLE, real.findViewById(R.id.txt1).getVisibility());
    // A camera that returns OK without writing the file must leave the front empty, so submit is
    // refused with the front-photo toast.
    camera(real, R.id.photo_positive, Activity.RESULT_OK, null);
    real.findViewById(R.id.bt_submit).performClick();
    assertEquals("请上传证件照片正面", ShadowToast.getTextOfLatestToast());
    pickPicture(real, R.id.photo_positive);
    pickPicture(real, R.id.photo_reverse);
    // A new front whose upload fails is not replaced by the earlier one's name.
    UrlUtils.online = "http://127.0.0.1:1";
    pickPicture(real, R.id.photo_positive);
    // Run again so the submit below reaches the server.
    TestServer.start();
    real.findViewById(R.id.bt_submit).performClick();
    TestServer.settle();
    // Still refused: the failed upload must leave the front unset instead of falling back to the
    // earlier picture.
    assertEquals("请上传证件照片正面", ShadowToast.getTextOfLatestToast());
    pickPicture(real, R.id.photo_positive);
    real.findViewById(R.id.bt_submit).performClick();
    waitToast("提交成功，请等待审核");
    // Success closes the form, the type choice and the profile screen together.
    assertTrue(real.isFinishing() && choice.isFinishing() && info.isFinishing());

    MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class).setup());
    // A new tab must show the pending-review state for the submitted check.
    TestServer.waitFor(() -> "实名认证中".equals(text(main, R.id.name_certification)));
  }

  @Test
  public void b9_settings_noticesVersionCacheShareAboutLogout() throws Exception {
    TestServer.login();
    // A 2048-byte file in the cache, so the shown size is not 0B and clearing has something to
    // delete.
    File cached = new File(app.getCacheDir(), "pages.tmp");
    try (OutputStream out = new FileOutputStream(cached)) {
      out.write(new byte[2048]);
    }
    MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class).setup());
    UserKnowActivity know = next(main, R.id.ll_kehuxuzhi, UserKnowActivity.class);
    know.findViewById(R.id.rl_rule).performClick();
    WebViewActivity guide = next(know, WebViewActivity.class);
    assertEquals("买家指南", text(guide, R.id.title));
    // The guide page's address is built from UrlUtils.online plus the buyer route.
    assertEquals(UrlUtils.online + "/#/buyer", shadowOf((android.webkit.WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl());

    SettingActivity settings = next(main, R.id.ll_setting, SettingActivity.class);
    assertEquals("1.0", text(settings, R.id.tx_version));
    assertFalse("0B".equals(text(settings, R.id.tx_clear)));
    settings.findViewById(R.id.rl_clear).performClick();
    // Clearing must reset the label to 0B and delete the file written above.
    assertEquals("0B", text(settings, R.id.tx_clear));
    assertFalse(cached.exists());
    settings.findViewById(R.id.share).performClick();
    // Sharing must start no activity here.
    assertNull(shadowOf(settings).getNextStartedActivity());
    settings.findViewById(R.id.ll_us).performClick();
    WebViewActivity about = next(settings, WebViewActivity.class);
    assertEquals("关于我们", text(about, R.id.title));
    assertEquals(UrlUtils.online + "/#/Aboutus", shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

    // Kept to check after logout that the server no longer accepts it.
    String token = user().getAccess_token();
    settings.findViewById(R.id.bt_login_out).performClick();
    TestServer.waitFor(settings::isFinishing);
    assertFalse(user().isLogin());
    // Logout must also remove the push alias from the push preferences.
    assertFalse(app.getSharedPreferences("push", 0).contains("alias"));
    assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    // A 401 for the old token shows the logout ended the session on the server too, not only in
    // the app.
    assertEquals(401, status("/admin/appuser/personaldata", token));
  }

  /** Rule: an incomplete address is refused; one added is stored, edited and deleted. */
  @Test
  public void addressesAddEditDelete_incompleteRefused() {
    TestServer.login();
    SettingActivity settings = next(myTab(Robolectric.buildActivity(MainActivity.class).setup()), R.id.ll_setting, SettingActivity.class);
    clickText(settings, "收货地址管理");
    AddressManagementAactivity addresses = next(settings, AddressManagementAactivity.class);
    ListView list = addresses.findViewById(R.id.lv_address);
    // Waits for the first load, so before is the server's count and not an empty list.
    TestServer.waitFor(() -> addresses.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    int before = list.getAdapter().getCount();

    addresses.findViewById(R.id.bt_add).performClick();
    addresses.findViewById(R.id.bt_save).performClick();
    // Saving the empty form must be refused before any request.
    assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
    type(addresses, R.id.et_receiver, "赵六");
    type(addresses, R.id.et_phone, "13900000009");
    type(addresses, R.id.et_address, "上海市黄浦区南京东路9号");
    addresses.findViewById(R.id.bt_save).performClick();
    waitToast("添加成功");
    TestServer.waitFor(() -> list.getAdapter().getCount() == before + 1);
    // Rows are matched on the tv_name text, which joins receiver and phone.
    View row = row(list, "赵六 13900000009");
    assertEquals("上海市黄浦区南京东路9号", text(row, R.id.tv_address));

    row.findViewById(R.id.tv_edit).performClick();
    // Edit fills the form with the row's data before the address is changed.
    assertEquals("赵六", text(addresses, R.id.et_receiver));
    type(addresses, R.id.et_address, "上海市黄浦区南京东路10号");
    addresses.findViewById(R.id.bt_save).performClick();
    waitToast("修改成功");
    // The row is looked up again each time, since row builds new views from the adapter.
    TestServer.waitFor(() -> "上海市黄浦区南京东路10号".equals(text(row(list, "赵六 13900000009"), R.id.tv_address)));

    row(list, "赵六 13900000009").findViewById(R.id.tv_delete).performClick();
    waitToast("删除成功");
    // Deletion must bring the count back to what it was before the add.
    TestServer.waitFor(() -> list.getAdapter().getCount() == before);
    assertNull(row(list, "赵六 13900000009"));
  }

  // ---- helpers ----

  private static LoginUserInfo user() {
    // The current login as LoginManager holds it; tests read login state and user fields from
    // here.
    return LoginManager.getInstance().getUserEntity();
  }

  /** Shows the "My" tab of the started MainActivity, once the home tab has loaded. */
  private static MainActivity myTab(ActivityController<MainActivity> c) {
    MainActivity main = c.get();
    // A filled banner is taken as the home tab having loaded; the tab bar's fourth child (index 3)
    // is the My tab.
    TestServer.waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_banner)).getChildCount() > 0);
    ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
    // Idling runs the tab switch posted on the main looper before the caller reads the tab's
    // views.
    shadowOf(Looper.getMainLooper()).idle();
    return main;
  }

  /** Opens the screen that from started last, after checking it is a cls. */
  private static <T extends Activity> T next(Activity from, Class<T> cls) {
    // Takes the Intent from Robolectric's record of started activities, so the same Intent is not
    // read twice.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    // setup runs create, start and resume, so the new screen has read its extras and drawn its
    // views.
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  /** Taps the row id of from and opens the screen it starts. */
  private static <T extends Activity> T next(Activity from, int id, Class<T> cls) {
    from.findViewById(id).performClick();
    return next(from, cls);
  }

  /** Starts BundPhoneActivity as LoginActivity does after a social sign-in. */
  private BundPhoneActivity bundPhone(String wxOpenid) {
    // Gson builds a WxBean holding only the openid, the part the bind screen needs.
    WxBean bean = new Gson().fromJson("{\"wxOpenid\":\"" + wxOpenid + "\"}", WxBean.class);
    Intent intent = new Intent(app, BundPhoneActivity.class).putExtra("bean", bean).putExtra("type", "WX");
    return Robolectric.buildActivity(BundPhoneActivity.class, intent).setup().get();
  }

  /** Binds phone with its SMS code and waits for the login that follows. */
  private static void bind(BundPhoneActivity bund, String phone) {
    type(bund, R.id.phone_edit, phone);
    bund.findViewById(R.id.get_validation).performClick();
    waitToast("验证码已发送");
    // The code is read from the server's record, so binding needs no real SMS.
    type(bund, R.id.edit_yz, TestServer.server.smsCode(phone));
    bund.findViewById(R.id.bt_login).performClick();
    // Binding ends in a login; this waits until LoginManager reports it.
    TestServer.waitFor(() -> user().isLogin());
  }

  /** A new user: a social account bound to phone, logged in. */
  private void bindNewUser(String phone) {
    TestServer.logout();
    // The openid is wx plus the phone, so each new phone gets its own social account.
    bind(bundPhone("wx" + phone), phone);
  }

  /** Taps target, picks "from album" in the popup and hands back a small picture, as the gallery would. */
  private void pickPicture(Activity screen, int target) {
    screen.findViewById(target).performClick();
    // The picker popup is the latest one the app showed, since the target view opens it.
    PopupWindow pop = shadowOf(app).getLatestPopupWindow();
    pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
    // The album choice must go through a chooser; its reply carries a file URI like a gallery's.
    assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
    shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
    // Waits for the upload started by the pick to end.
    TestServer.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
  }

  /** Taps target, picks the camera in the popup and hands back result, with photo taken if not null. */
  private void camera(Activity screen, int target, int result, Bitmap photo) throws Exception {
    // FileProvider keeps the folders of its first use, and each test has a data folder of its own.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    // The field is private and static, so it must be made accessible and is read with get(null).
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    screen.findViewById(target).performClick();
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
    ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
    // The camera choice must launch the image-capture action.
    assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
    if (photo != null) {
      // Both screens hand the camera files/images/test.jpg.
      try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "images/test.jpg"))) {
        // Written as PNG though the name ends in .jpg; BitmapFactory detects the format from the
        // bytes.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    // The reply Intent is null, as camera apps that write to a given file may return no data.
    shadowOf(screen).receiveResult(shot.intent, result, null);
    TestServer.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
  }

  private Uri picture() {
    File file = new File(app.getFilesDir(), "picked.png");
    // A 16x16 picture, small enough that no down-sampling applies.
    Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    // A file URI, so the screen opens it through the content resolver as it would a gallery
    // result.
    return Uri.fromFile(file);
  }

  /** The list row showing name, built by the list's adapter, or null. */
  private static View row(ListView list, String name) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A null convertView makes the adapter build a fresh row, so the check sees current data
      // rather than a recycled view.
      View row = list.getAdapter().getView(i, null, list);
      if (name.equals(text(row, R.id.tv_name))) {
        return row;
      }
    }
    // No row shows name.
    return null;
  }

  /** Taps the view that shows text (rows wired with android:onClick have no id). */
  private static void clickText(Activity activity, String text) {
    // Searched from the decor view, so the whole window is covered.
    View view = find(activity.getWindow().getDecorView(), text);
    assertNotNull(text, view);
    view.performClick();
  }

  private static View find(View v, String text) {
    // contentEquals compares the text whatever CharSequence type the TextView holds; the first
    // match in depth-first order wins.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  private static void type(Activity a, int id, String s) {
    ((EditText) a.findViewById(id)).setText(s);
  }

  private static void waitToast(String msg) {
    TestServer.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
  }

  private static HttpURLConnection open(String path, String token) throws Exception {
    // A full URL is used as is; any other path is put after UrlUtils.online.
    HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : UrlUtils.online + path).openConnection();
    c.setRequestProperty("Authorization", "Bearer " + token);
    c.setRequestProperty("TENANT-ID", "2");
    return c;
  }

  private static int status(String path, String token) throws Exception {
    // getResponseCode returns error codes such as 401 instead of throwing, unlike reading the
    // body.
    return open(path, token).getResponseCode();
  }

  private static byte[] get(String path, String token) throws Exception {
    try (InputStream in = open(path, token).getInputStream()) {
      // getInputStream throws for error codes, so a failed request fails the test here.
      return in.readAllBytes();
    }
  }
}
