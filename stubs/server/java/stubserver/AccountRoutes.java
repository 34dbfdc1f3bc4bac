/*
 * Stand-in for the app's own server (not served by any registry): account paths of the
 * replacement server - log in (password, SMS, social binding), password, profile, real-name
 * check, file upload and delivery addresses.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Db.l;
import static stubserver.Db.s;
import static stubserver.StubServer.done;
import static stubserver.StubServer.refuse;

class AccountRoutes {

    /** The key the app encrypts the login password with (AES/ECB/PKCS5Padding, Base64). */
    static final String AES_KEY = "AES_KEY_16_CHARS";

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Db db = s.db;

        // ---- log in and out ----
        s.on("POST", "/auth/oauth/token", r -> {
            String phone = r.p("username");
            JsonObject u = db.first("users", o -> phone != null && phone.equals(s(o, "phone")));
            String password;
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                password = new String(c.doFinal(Base64.getDecoder().decode(r.p("password").trim())), StandardCharsets.UTF_8);
            } catch (Exception e) {
                password = null;
            }
            if (u == null || password == null || !password.equals(s(u, "password"))) {
                throw new StubServer.Refusal(400, "用户名或密码错误");
            }
            return tokenReply(s, u);
        });
        s.on("POST", "/auth/mobile/token/sms", r -> {
            String phone = strip(r.p("mobile"));
            JsonObject u = db.first("users", o -> phone.equals(s(o, "phone")));
            if (u == null) {
                throw new StubServer.Refusal(400, "该手机号未注册");
            }
            if (!useCode(s, phone, r.p("code"))) {
                throw new StubServer.Refusal(400, "验证码错误或已失效");
            }
            return tokenReply(s, u);
        });
        s.on("POST", "/auth/mobile/token/social", r -> {
            String openid = strip(r.p("mobile"));
            String field = "WX".equals(r.p("grant_type")) ? "wxOpenid" : "aliOpenid";
            JsonObject u = db.first("users", o -> openid.equals(s(o, field)));
            if (u == null) {
                throw new StubServer.Refusal(400, "该账号未绑定手机号");
            }
            return tokenReply(s, u);
        });
        s.on("DELETE", "/auth/token/logout", r -> {
            r.user();
            s.tokens.remove(r.token);
            return done("退出成功");
        });

        // ---- SMS codes: /admin/mobile/{regionNo}/{phone} ----
        s.on("GET", "/admin/mobile/*", r -> sendCode(s, r.tail, false));
        s.on("GET", "/admin/mobile/changepasswordsmscode/*", r -> sendCode(s, r.tail, true));
        s.on("POST", "/admin/appuser/changepassword", r -> {
            String phone = r.p("phone");
            JsonObject u = db.first("users", o -> phone != null && phone.equals(s(o, "phone")));
            if (u == null) {
                throw refuse("该手机号未注册");
            }
            String password = r.p("password");
            if (password == null || password.length() < 6) {
                throw refuse("密码至少6位");
            }
            if (!useCode(s, phone, r.p("code"))) {
                throw refuse("验证码错误或已失效");
            }
            u.addProperty("password", password);
            return done("密码修改成功");
        });

        // ---- social sign-in: binds a phone to the openids of a social account ----
        s.on("PUT", "/admin/social/addUserInfo", r -> {
            String phone = r.p("phone");
            if (phone == null || !phone.matches("\\d{5,15}")) {
                throw refuse("手机号格式不正确");
            }
            if (!useCode(s, phone, r.p("msmCode"))) {
                throw refuse("验证码错误或已失效");
            }
            JsonObject u = db.first("users", o -> phone.equals(s(o, "phone")));
            if (u == null) {
                u = new JsonObject();
                u.addProperty("phone", phone);
                u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
                u.addProperty("avatar", "");
                db.insert("users", "id", u);
            }
            for (String k : new String[]{"wxOpenid", "aliOpenid"}) {
                if (r.p(k) != null && !r.p(k).isEmpty()) {
                    u.addProperty(k, r.p(k));
                }
            }
            return done("绑定成功");
        });

        // ---- profile and real-name check ----
        s.on("GET", "/admin/appuser/personaldata", r -> {
            JsonObject u = r.user();
            JsonObject v = new JsonObject();
            Db.copy(v, u, "nickname", "realname", "cartNo", "cardType");
            v.addProperty("examineStatus", l(u, "examineStatus"));
            for (String k : new String[]{"avatar", "userPicFront", "userPicBack"}) {
                v.addProperty(k, s.m.abs(s(u, k)));
            }
            return v;
        });
        s.on("POST", "/admin/appuser/edituser", r -> {
            JsonObject u = r.user();
            String nickname = r.p("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty()) {
                    throw refuse("昵称不能为空");
                }
                u.addProperty("nickname", nickname.trim());
            }
            if (r.p("avatar") != null && !r.p("avatar").isEmpty()) {
                u.addProperty("avatar", r.p("avatar"));
            }
            return done("修改成功");
        });
        s.on("POST", "/admin/appuser/editauthinfo", r -> {
            JsonObject u = r.user();
            if (l(u, "examineStatus") == 2) {
                throw refuse("您已通过实名认证");
            }
            String[] keys = {"realname", "cartNo", "userPicFront", "userPicBack", "cardType"};
            for (String k : keys) {
                if (r.p(k) == null || r.p(k).trim().isEmpty()) {
                    throw refuse("请填写完整的实名信息并上传证件照片");
                }
            }
            for (String k : keys) {
                u.addProperty(k, r.p(k).trim());
            }
            u.addProperty("examineStatus", 1);
            return done("提交成功，请等待审核");
        });
        // A token for one face verification (the verification itself can't run here).
        s.on("POST", "/admin/aliyunauth/getverifytoken", r -> {
            r.user();
            JsonObject v = new JsonObject();
            v.addProperty("verifyToken", UUID.randomUUID().toString().replace("-", ""));
            return v;
        });
        s.on("GET", "/customer/rongcloud/gettoken", r -> {
            JsonObject u = r.user();
            if (s(u, "rongToken") == null) {
                u.addProperty("rongToken", "rc" + l(u, "id") + UUID.randomUUID().toString().replace("-", ""));
            }
            return s(u, "rongToken");
        });

        // ---- files ----
        s.on("POST", "/admin/sys-file/upload", r -> {
            r.user();
            String text = new String(r.raw, StandardCharsets.ISO_8859_1);
            int b = r.contentType.indexOf("boundary=");
            if (b < 0) {
                throw refuse("请选择要上传的文件");
            }
            String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").trim();
            int part = text.indexOf("name=\"file\"");
            int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
            int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
            if (end < 0) {
                throw refuse("请选择要上传的文件");
            }
            String header = text.substring(part, start);
            int dot = header.lastIndexOf('.');
            int quote = header.indexOf('"', dot + 1);
            String ext = dot > 0 && quote > dot && quote - dot <= 5 ? header.substring(dot, quote) : ".jpg";
            String name = UUID.randomUUID().toString().replace("-", "") + ext;
            s.files.put(name, text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            // The app keeps fileName as the picture itself (the avatar it shows at once), so it is
            // the stored file's URL.
            JsonObject v = new JsonObject();
            v.addProperty("fileName", s.m.abs("/admin/sys-file/" + name));
            return v;
        });
        s.on("GET", "/admin/sys-file/*", r -> {
            byte[] bytes = s.files.get(r.tail);
            if (bytes == null) {
                throw new StubServer.Refusal(404, "文件不存在");
            }
            String t = r.tail.endsWith(".png") ? "image/png" : "image/jpeg";
            return new StubServer.Res(200, t, bytes);
        });

        // ---- delivery addresses ----
        s.on("POST", "/customer/deliveryaddress/findAddressList", r -> {
            long uid = l(r.user(), "id");
            List<JsonObject> rows = db.where("addresses", o -> l(o, "userId") == uid);
            rows.sort((a, b) -> Long.compare(l(b, "isDefault"), l(a, "isDefault")));
            JsonArray out = new JsonArray();
            for (JsonObject a : rows) {
                out.add(address(a));
            }
            return out;
        });
        s.on("POST", "/customer/deliveryaddress/save", r -> {
            long uid = l(r.user(), "id");
            JsonObject a = new JsonObject();
            a.addProperty("userId", uid);
            fillAddress(a, r);
            boolean first = db.where("addresses", o -> l(o, "userId") == uid).isEmpty();
            a.addProperty("isDefault", 0);
            db.insert("addresses", "addressId", a);
            if (first || "1".equals(r.p("isDefault"))) {
                makeDefault(db, a);
            }
            return done("添加成功");
        });
        s.on("PUT", "/customer/deliveryaddress/update", r -> {
            long uid = l(r.user(), "id");
            long id = r.n("addressId");
            JsonObject a = db.first("addresses", o -> l(o, "addressId") == id && l(o, "userId") == uid);
            if (a == null) {
                throw refuse("收货地址不存在");
            }
            fillAddress(a, r);
            if ("1".equals(r.p("isDefault"))) {
                makeDefault(db, a);
            }
            return done("修改成功");
        });
        s.on("DELETE", "/customer/deliveryaddress/*", r -> {
            long uid = l(r.user(), "id");
            long id = Db.num(r.tail);
            JsonObject a = db.first("addresses", o -> l(o, "addressId") == id && l(o, "userId") == uid);
            if (a == null) {
                throw refuse("收货地址不存在");
            }
            db.t("addresses").remove(a);
            if (l(a, "isDefault") == 1) {
                JsonObject next = db.first("addresses", o -> l(o, "userId") == l(a, "userId"));
                if (next != null) {
                    makeDefault(db, next);
                }
            }
            return done("删除成功");
        });
        s.on("GET", "/customer/deliveryaddress/getCurDefaultAddress", r -> {
            long uid = l(r.user(), "id");
            JsonObject a = db.first("addresses", o -> l(o, "userId") == uid && l(o, "isDefault") == 1);
            if (a == null) {
                throw refuse("请先添加收货地址");
            }
            return address(a);
        });
    }

    /** The OAuth-style token reply (not enveloped); the token is kept until logout. */
    private static StubServer.Res tokenReply(StubServer s, JsonObject u) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, l(u, "id"));
        JsonObject info = new JsonObject();
        info.addProperty("id", l(u, "id"));
        info.addProperty("nickname", s(u, "nickname"));
        info.addProperty("avatar", s.m.abs(s(u, "avatar")));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("userState", l(u, "examineStatus"));
        o.add("user_info", info);
        return StubServer.Res.json(200, o);
    }

    /** "WX@x", "ALI@x", "SMS@x" -> "x" */
    private static String strip(String v) {
        if (v == null) {
            return "";
        }
        int at = v.indexOf('@');
        return at < 0 ? v : v.substring(at + 1);
    }

    /** tail: "{regionNo}/{phone}"; no SMS can be sent here, so the code goes to stdout. */
    private static StubServer.Done sendCode(StubServer s, String tail, boolean registered) {
        String phone = tail.substring(tail.lastIndexOf('/') + 1);
        if (!phone.matches("\\d{5,15}")) {
            return new StubServer.Done("手机号格式不正确", false);
        }
        if (registered && s.db.first("users", o -> phone.equals(s(o, "phone"))) == null) {
            return new StubServer.Done("该手机号未注册", false);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        return new StubServer.Done("验证码已发送", true);
    }

    /** A code is good once, for the phone it was sent to. */
    private static boolean useCode(StubServer s, String phone, String code) {
        if (phone == null || code == null || !code.equals(s.smsCodes.get(phone))) {
            return false;
        }
        s.smsCodes.remove(phone);
        return true;
    }

    private static void fillAddress(JsonObject a, StubServer.Req r) {
        for (String k : new String[]{"receiver", "phone", "receiveAddress"}) {
            String v = r.p(k);
            if (v != null) {
                a.addProperty(k, v.trim());
            }
            if (s(a, k) == null || s(a, k).isEmpty()) {
                throw refuse("请填写完整的收货信息");
            }
        }
    }

    private static void makeDefault(Db db, JsonObject a) {
        for (JsonObject o : db.where("addresses", x -> l(x, "userId") == l(a, "userId"))) {
            o.addProperty("isDefault", o == a ? 1 : 0);
        }
    }

    private static JsonObject address(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("userId");
        return v;
    }
}
