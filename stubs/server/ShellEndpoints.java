// Part of the server stand-in (see StubServer): what the web shell calls at start and on resume.
// State of its own (shell.json): "appVersion" (the published version and its package size),
// "popups" (the home page's popups: a page, an optional picture, online or not) and "syslogs"
// (the device logs posted so far). The master type is kept on the account in "accounts".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ShellEndpoints {
    private static final String APK = "resource/app_update/opdj.apk";
    private static final String[] LOG_FIELDS = {"mac_brand", "mac_model", "mac_version", "mac_uid", "app_cate",
            "app_version", "phone", "remark"};

    private ShellEndpoints() {
    }

    static void register(final StubServer server) {
        // The published version (VersionInfoBean); downurl is the package served below.
        server.on("resource/app_update/apk.json", (req, state) -> {
            JsonObject published = state.getAsJsonObject("appVersion");
            JsonObject o = new JsonObject();
            o.add("version", published.get("version"));
            o.add("versionName", published.get("versionName"));
            o.add("content", published.get("content"));
            o.addProperty("downurl", server.url() + APK);
            return o;
        });
        // The package of the published version: a zip naming the version, padded to its size.
        server.on(APK, (req, state) -> {
            JsonObject published = state.getAsJsonObject("appVersion");
            return new StubServer.Raw("application/vnd.android.package-archive", apk(published));
        });
        // The home page's popups (HomeDialogBean): the online ones, picture and page as full URLs.
        server.on("pubParamPopup/data.do", (req, state) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.list(state, "popups")) {
                JsonObject popup = e.getAsJsonObject();
                if (!popup.get("online").getAsBoolean()) {
                    continue;
                }
                JsonObject o = new JsonObject();
                if (StubServer.str(popup, "image") != null) {
                    o.addProperty("popImgurl", server.url() + "pubParamPopup/img.do?id=" + StubServer.str(popup, "id"));
                }
                o.addProperty("popConurl", server.url() + StubServer.str(popup, "page"));
                out.add(o);
            }
            return out;
        });
        server.on("pubParamPopup/img.do", (req, state) -> {
            JsonObject popup = StubServer.find(StubServer.list(state, "popups"), "id", req.param("id", ""));
            if (popup == null || StubServer.str(popup, "image") == null) {
                return StubServer.fail("没有该图片");
            }
            return new StubServer.Raw("image/png", Base64.getDecoder().decode(StubServer.str(popup, "image")));
        });
        // The device log sent on each resume (and by the crash handler): kept as posted.
        server.on("wechat/syslogapp/saveSyslogapp.do", (req, state) -> {
            JsonObject log = new JsonObject();
            for (String field : LOG_FIELDS) {
                log.addProperty(field, req.param(field, ""));
            }
            StubServer.list(state, "syslogs").add(log);
            return StubServer.ok(null);
        });
        // The technician of a phone.
        server.on("wechat/teSysCenter/getTeInfo.do", (req, state) -> {
            JsonObject account = StubServer.find(StubServer.list(state, "accounts"), "userAccount", req.param("phone", ""));
            if (account == null) {
                return StubServer.fail("用户不存在");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"teCode", "teName", "teType"}) {
                data.add(field, account.get(field));
            }
            return StubServer.ok(data);
        });
        // The master type chosen on the page (01 free, 02 bound to the makers of mfCodeStr).
        // Answers ResponsemasterBean's fields as now kept.
        server.on("wechat/attach/updateTeType.do", (req, state) -> {
            JsonObject account = StubServer.find(StubServer.list(state, "accounts"), "userAccount", req.param("userAccount", ""));
            String teType = req.param("teType", "");
            if (account == null) {
                return StubServer.fail("用户不存在");
            }
            if (!teType.equals("01") && !teType.equals("02")) {
                return StubServer.fail("师傅类型有误");
            }
            account.addProperty("teType", teType);
            account.addProperty("mfCodeStr", req.param("mfCodeStr", ""));
            JsonObject o = new JsonObject();
            for (String field : new String[]{"userAccount", "teType", "mfCodeStr"}) {
                o.add(field, account.get(field));
            }
            return o;
        });
    }

    private static byte[] apk(JsonObject published) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write(("versionCode=" + published.get("version").getAsInt() + "\nversionName="
                    + published.get("versionName").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[published.get("apkSize").getAsInt()];
            new Random(published.get("version").getAsInt()).nextBytes(filler);
            zip.write(filler);
        }
        return bytes.toByteArray();
    }
}
