// Part of the server stand-in (see StubServer): settings, passwords, name, address, certification and feedback.
// The password, name and address are the shared "accounts" records; account.json adds the
// technicians' certification ("teStatus"), their station applications, the SMS codes sent and the
// feedback kept.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import static server.StubServer.account;
import static server.StubServer.fail;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.ok;
import static server.StubServer.str;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    private static final Random RANDOM = new Random();
    /** The sendType of sys/authcode/sendAuthcode.do for a new password. */
    private static final String SEND_RESET_PWD = "003";

    static void register(StubServer server) {
        // Fixed password (xUtils form post): code "0" and message, the old password must match.
        server.on("wechat/sysCenter/updateUserPwd.do", (r, state) -> {
            JsonObject account = account(state, r.param("userAccount"));
            if (account == null) {
                return codeMessage("1", "账号不存在");
            }
            if (!r.param("userPwd", "").equals(str(account, "userPwd"))) {
                return codeMessage("1", "原始密码错误");
            }
            String pwd = r.param("newUserPwd", "");
            if (pwd.length() < 6 || pwd.length() > 20) {
                return codeMessage("1", "新密码须为6到20位");
            }
            account.addProperty("userPwd", pwd);
            return codeMessage("0", "密码修改成功");
        });
        // An SMS code for the phone of an account; the newest code of a phone and type counts.
        server.on("sys/authcode/sendAuthcode.do", (r, state) -> {
            String phone = r.param("phone", "");
            String type = r.param("sendType", "");
            if (SEND_RESET_PWD.equals(type) && account(state, phone) == null) {
                return error("4001", "该手机号未注册");
            }
            JsonArray codes = list(state, "smsCodes");
            for (int i = codes.size() - 1; i >= 0; i--) {
                JsonObject c = codes.get(i).getAsJsonObject();
                if (phone.equals(str(c, "phone")) && type.equals(str(c, "sendType"))) {
                    codes.remove(i);
                }
            }
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("sendType", type);
            code.addProperty("userType", r.param("userType"));
            code.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            codes.add(code);
            return error("0000", "验证码已发送");
        });
        // A new password with the SMS code sent to the account's phone; the code is used up.
        server.on("wechat/sysCenter/updateDynamicPwd.do", (r, state) -> {
            String user = r.param("userAccount", "");
            JsonObject account = account(state, user);
            JsonArray codes = list(state, "smsCodes");
            JsonObject sent = null;
            for (JsonElement e : codes) {
                JsonObject c = e.getAsJsonObject();
                if (user.equals(str(c, "phone")) && SEND_RESET_PWD.equals(str(c, "sendType"))) {
                    sent = c;
                }
            }
            if (account == null || sent == null || !str(sent, "code").equals(r.param("phoneCode"))) {
                return error("4002", "验证码错误");
            }
            String pwd = r.param("newUserPwd", "");
            if (pwd.length() < 6 || pwd.length() > 20) {
                return error("4003", "密码须为6到20位");
            }
            codes.remove(sent);
            account.addProperty("userPwd", pwd);
            return error("0000", "密码修改成功");
        });
        server.on("wechat/userCenter/updateTeName.do", (r, state) -> {
            JsonObject account = account(state, r.param("userAccount"));
            String name = r.param("teName", "").trim();
            if (account == null) {
                return error("4005", "账号" + r.param("userAccount") + "不存在");
            }
            if (name.isEmpty() || name.length() >= 15) {
                return error("4004", "姓名修改失败");
            }
            account.addProperty("teName", name);
            return error("0000", "修改成功");
        });
        server.on("wechat/userCenter/getTeAddressInfo.do", (r, state) -> {
            JsonObject account = account(state, r.param("userAccount"));
            if (account == null) {
                return fail("账号不存在");
            }
            JsonObject address = new JsonObject();
            address.addProperty("provice", str(account, "province"));
            for (String field : new String[]{"city", "county", "street", "address"}) {
                address.addProperty(field, str(account, field));
            }
            return ok(address);
        });
        server.on("wechat/userCenter/saveTeAddressInfo.do", (r, state) -> {
            JsonObject account = account(state, r.param("userAccount"));
            if (account == null || r.param("address", "").trim().isEmpty()) {
                return fail("请填写详细地址");
            }
            account.addProperty("province", r.param("provice", ""));
            for (String field : new String[]{"city", "county", "street", "address"}) {
                account.addProperty(field, r.param(field, ""));
            }
            return ok(null);
        });
        // The certification of the technician ("02": may apply) and the application, if any.
        server.on("wechat/stationapply/getStationApply.do", (r, state) -> {
            String user = r.param("userAccount");
            if (account(state, user) == null) {
                return fail("账号不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("teStatus", str(state.getAsJsonObject("teStatus"), user));
            JsonObject apply = find(list(state, "stationApplies"), "userAccount", user);
            if (apply != null) {
                for (String field : new String[]{"STATUS", "TS_NO", "TS_SAUZ", "TS_EAUZ", "APY_TIME", "APV_REMARKS"}) {
                    data.addProperty(field, str(apply, field));
                }
                data.addProperty("TS_IMG", server.url() + "wechat/stationapply/getStationImg.do?userAccount=" + user);
            }
            return ok(data);
        });
        // The photo of an application, as the app sent it (Base64 JPEG).
        server.on("wechat/stationapply/getStationImg.do", (r, state) -> {
            JsonObject apply = find(list(state, "stationApplies"), "userAccount", r.param("userAccount"));
            if (apply == null || str(apply, "image") == null) {
                return fail("没有图片");
            }
            return new StubServer.Raw("image/jpeg", Base64.getMimeDecoder().decode(str(apply, "image")));
        });
        // A new application (or a new try after a failed one) waits for review: STATUS "2".
        server.on("wechat/stationapply/saveStationApply.do", (r, state) -> {
            String user = r.param("userAccount");
            if (account(state, user) == null || !"02".equals(str(state.getAsJsonObject("teStatus"), user))) {
                return fail("该用户未通过认证无法进行社区认证");
            }
            JsonObject apply = find(list(state, "stationApplies"), "userAccount", user);
            if ("2".equals(apply == null ? null : str(apply, "STATUS")) || "4".equals(apply == null ? null : str(apply, "STATUS"))) {
                return fail("已有认证申请");
            }
            for (String field : new String[]{"ts_no", "ts_sauz", "ts_eauz", "ts_img"}) {
                if (r.param(field, "").isEmpty()) {
                    return fail("认证资料不全");
                }
            }
            if (apply == null) {
                apply = new JsonObject();
                apply.addProperty("userAccount", user);
                list(state, "stationApplies").add(apply);
            }
            apply.addProperty("STATUS", "2");
            apply.addProperty("TS_NO", r.param("ts_no"));
            apply.addProperty("TS_SAUZ", r.param("ts_sauz"));
            apply.addProperty("TS_EAUZ", r.param("ts_eauz"));
            apply.addProperty("image", r.param("ts_img"));
            apply.addProperty("APY_TIME", new SimpleDateFormat("yyyy-MM-dd HH", Locale.ROOT).format(new Date()));
            apply.remove("APV_REMARKS");
            return ok(null);
        });
        // Feedback with up to three pictures (feedImg1..feedImg3, Base64): code "0" and message.
        server.on("wechat/sysCenter/saveFeedBack.do", (r, state) -> {
            if (account(state, r.param("userAccount")) == null || r.param("content", "").trim().isEmpty()) {
                return codeMessage("1", "请填写反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userAccount", r.param("userAccount"));
            feedback.addProperty("type", r.param("type"));
            feedback.addProperty("content", r.param("content"));
            JsonArray images = new JsonArray();
            for (int i = 1; r.param("feedImg" + i) != null; i++) {
                images.add(r.param("feedImg" + i));
            }
            feedback.add("images", images);
            list(state, "feedbacks").add(feedback);
            return codeMessage("0", "提交成功");
        });
    }

    /** The reply of the password and feedback services that read code and message. */
    private static JsonObject codeMessage(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The reply of the services that read errorCode and errorMsg ("0000" is success). */
    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", message);
        return o;
    }
}
