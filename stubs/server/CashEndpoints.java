// Part of the server stand-in (see StubServer): cash-out and bank cards. State of its
// own (cash.json): the rules (weekly limit, days open, code life), the keys the tokens are
// encrypted with, balances, the withdrawable orders of each account (frozen ones too; an order in
// an application carries its applyId), the applications, the bound cards, the SMS codes sent and
// the pay channels (a bank's logo is a plain placeholder picture of one colour, bank/*.png).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static server.StubServer.account;
import static server.StubServer.fail;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.reply;
import static server.StubServer.str;

final class CashEndpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] ORDER_FIELDS = {"OR_CODE", "OR_COST", "INS_PROVINCE", "INS_CITY", "INS_COUNTY",
            "INS_STREET", "FINTIMESTR", "OR_TYPE", "ISOFDN", "FREEZE_RESULT", "ISFREEZE", "TETYPE"};

    private CashEndpoints() {
    }

    static void register(StubServer server) {
        server.on("wechat/wdapply/getWdapplyPager.do", CashEndpoints::applyPage);
        server.on("wechat/wdapply/checkApplyNum.do", (r, s) -> {
            String user = r.param("userAccount");
            if (account(s, user) == null) {
                return fail("用户不存在");
            }
            if (find(list(s, "cashCards"), "userAccount", user) == null) {
                return fail("请先绑定银行卡");
            }
            JsonObject data = new JsonObject();
            data.addProperty("islimit", appliedThisWeek(s, user) >= rules(s).get("weeklyLimit").getAsInt() ? 1 : 0);
            return ok(data);
        });
        server.on("wechat/authcode/sendAuthCode.do", CashEndpoints::sendCode);
        server.on("wechat/wdapply/submitWdapply.do", CashEndpoints::submit);
        server.on("wechat/wdapply/getWdapplyInfo.do", CashEndpoints::applyInfo);
        server.on("wechat/wdapply/getWdapplyLogPager.do", (r, s) -> {
            JsonArray mine = new JsonArray();
            JsonArray all = list(s, "cashApplications");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject a = all.get(i).getAsJsonObject();
                if (a.get("userAccount").getAsString().equals(r.param("userAccount", ""))) {
                    mine.add(pick(a, "ID", "APY_STATUS", "APY_AMOUNT", "APY_TIME"));
                }
            }
            return ok(page(mine, r.intParam("currentPage", 1), r.intParam("pageSize", 20)));
        });
        // The bank channels, each with CHL_URL: its logo, served below.
        server.on("wechat/wdapply/getPaywdtchannel.do", (r, s) -> {
            JsonArray banks = new JsonArray();
            for (JsonElement e : list(s, "cashChannels")) {
                if ("002".equals(str(e.getAsJsonObject(), "CHL_TYPE"))) {
                    JsonObject bank = pick(e.getAsJsonObject(), "CHL_CODE", "CHL_DESC", "CHL_TYPE");
                    bank.addProperty("CHL_URL", server.url() + "wechat/wdapply/getChannelLogo.do?code=" + str(bank, "CHL_CODE"));
                    banks.add(bank);
                }
            }
            return ok(banks);
        });
        // A channel's logo: the picture its "logo" names, beside this class.
        server.on("wechat/wdapply/getChannelLogo.do", (r, s) -> {
            JsonObject channel = find(list(s, "cashChannels"), "CHL_CODE", r.param("code", ""));
            try (InputStream in = channel == null || str(channel, "logo") == null ? null
                    : CashEndpoints.class.getResourceAsStream(str(channel, "logo"))) {
                return in == null ? fail("没有该图片") : new StubServer.Raw("image/png", StubServer.readAll(in));
            }
        });
        server.on("wechat/wdapply/bindPaychannel.do", CashEndpoints::bind);
        server.on("wechat/wdapply/getTebankInfo.do", (r, s) -> {
            JsonObject card = find(list(s, "cashCards"), "userAccount", r.param("userAccount", ""));
            return ok(card == null ? null : pick(card, "accCard", "accName", "name"));
        });
        server.on("wechat/userCenter/removeTeCard.do", (r, s) -> {
            String user = r.param("userAccount", "");
            JsonObject account = account(s, user);
            if (account == null || !str(account, "userPwd").equals(r.param("pwd"))) {
                return fail("密码错误");
            }
            JsonObject card = find(list(s, "cashCards"), "userAccount", user);
            if (card == null) {
                return fail("未绑定银行卡");
            }
            list(s, "cashCards").remove(card);
            return ok(null);
        });
    }

    private static Object applyPage(StubServer.Request r, JsonObject s) {
        String user = r.param("userAccount", "");
        if (account(s, user) == null) {
            return fail("用户不存在");
        }
        JsonArray open = new JsonArray();
        for (JsonElement e : list(s, "cashOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (user.equals(str(o, "userAccount")) && str(o, "applyId") == null) {
                open.add(pick(o, ORDER_FIELDS));
            }
        }
        JsonObject rules = rules(s);
        boolean openToday = false;
        for (JsonElement day : rules.getAsJsonArray("openDays")) {
            openToday |= day.getAsInt() == LocalDate.now().getDayOfWeek().getValue();
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", String.format(Locale.ROOT, "%.2f", balance(s, user).get("balance").getAsDouble()));
        data.addProperty("wdstatus", openToday ? "1" : "0");
        data.addProperty("wdtimemsg", str(rules, "closedMsg"));
        data.add("orinfolist", page(open, r.intParam("currentPage", 1), r.intParam("pageSize", 50)));
        return ok(data);
    }

    /** The token is "phone_type_src" encrypted as AESUtil does, with one of the app's keys. */
    private static Object sendCode(StubServer.Request r, JsonObject s) {
        String[] parts = decrypt(s, r.param("token", "")).split("_");
        if (parts.length != 3 || account(s, parts[0]) == null) {
            return fail("非法请求");
        }
        JsonArray codes = list(s, "cashSmsCodes");
        long now = System.currentTimeMillis();
        int lastHour = 0;
        for (JsonElement e : codes) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userAccount").equals(parts[0]) && str(c, "type").equals(parts[1])
                    && now - c.get("sentAt").getAsLong() < 3600_000L) {
                lastHour++;
            }
        }
        if (lastHour >= rules(s).get("codesPerHour").getAsInt()) {
            return reply("4213", "同一个号码相同内容发送次数太多，请稍后再试", null);
        }
        JsonObject code = new JsonObject();
        code.addProperty("userAccount", parts[0]);
        code.addProperty("type", parts[1]);
        code.addProperty("src", parts[2]);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        code.addProperty("sentAt", now);
        codes.add(code);
        return reply("0000", "验证码已发送", null);
    }

    private static Object submit(StubServer.Request r, JsonObject s) {
        String user = r.param("userAccount", "");
        JsonObject card = find(list(s, "cashCards"), "userAccount", user);
        if (card == null) {
            return fail("请先绑定银行卡");
        }
        JsonArray chosen = new JsonArray();
        double amount = 0;
        for (String ref : r.param("orderCodes", "").split(",")) {
            boolean reflect = ref.endsWith("_3");
            String code = reflect ? ref.substring(0, ref.length() - 2) : ref;
            JsonObject order = null;
            for (JsonElement e : list(s, "cashOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (code.equals(str(o, "OR_CODE")) && user.equals(str(o, "userAccount"))
                        && reflect == "3".equals(str(o, "OR_TYPE")) && str(o, "applyId") == null
                        && !"1".equals(str(o, "ISFREEZE")) && !chosen.contains(o)) {
                    order = o;
                }
            }
            if (order == null) {
                return fail("工单" + ref + "不可提现");
            }
            chosen.add(order);
            amount += order.get("OR_COST").getAsDouble();
        }
        long fen = Math.round(amount * 100);
        JsonObject balance = balance(s, user);
        if (fen <= 100) {
            return fail("可提现金额必须大于1元");
        }
        if (fen > Math.round(balance.get("balance").getAsDouble() * 100)) {
            return fail("余额不足");
        }
        String refused = useCode(s, user, "1", r.param("authCode"));
        if (refused != null) {
            return fail(refused);
        }
        JsonArray applications = list(s, "cashApplications");
        String id = "WD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%04d", applications.size() + 1);
        JsonObject application = new JsonObject();
        application.addProperty("ID", id);
        application.addProperty("userAccount", user);
        application.addProperty("APY_AMOUNT", fen);
        application.addProperty("APY_TIME", LocalDateTime.now().format(TIME));
        application.addProperty("APY_STATUS", "1");
        String number = str(card, "accCard");
        application.addProperty("REMARKS", "提现至" + str(card, "name") + " 尾号" + number.substring(number.length() - 4));
        applications.add(application);
        for (JsonElement e : chosen) {
            e.getAsJsonObject().addProperty("applyId", id);
        }
        balance.addProperty("balance", (Math.round(balance.get("balance").getAsDouble() * 100) - fen) / 100.0);
        return ok(id);
    }

    private static Object applyInfo(StubServer.Request r, JsonObject s) {
        String id = r.param("paywdapplyid", "");
        JsonObject a = find(list(s, "cashApplications"), "ID", id);
        if (a == null || !a.get("userAccount").getAsString().equals(r.param("userAccount"))) {
            return fail("提现申请不存在");
        }
        JsonArray orders = new JsonArray();
        for (JsonElement e : list(s, "cashOrders")) {
            if (id.equals(str(e.getAsJsonObject(), "applyId"))) {
                orders.add(pick(e.getAsJsonObject(), ORDER_FIELDS));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("paywdapplyid", id);
        data.addProperty("applytime", str(a, "APY_TIME"));
        data.add("payamount", a.get("APY_AMOUNT"));
        data.addProperty("apystatus", str(a, "APY_STATUS"));
        data.addProperty("REMARKS", str(a, "REMARKS"));
        data.add("orinfoList", orders);
        return ok(data);
    }

    private static Object bind(StubServer.Request r, JsonObject s) {
        String user = r.param("userAccount", "");
        JsonObject account = account(s, user);
        if (account == null) {
            return fail("用户不存在");
        }
        if (find(list(s, "cashCards"), "userAccount", user) != null) {
            return fail("您已绑定银行卡，请先解绑");
        }
        JsonObject channel = find(list(s, "cashChannels"), "CHL_CODE", r.param("name", ""));
        String number = r.param("accCard", "");
        if (channel == null || !"002".equals(str(channel, "CHL_TYPE"))) {
            return fail("请选择开户银行");
        }
        if (!number.matches("\\d{12,19}") || !r.param("identityCode", "").matches("\\d{17}[\\dX]")) {
            return fail("银行卡或身份证信息有误");
        }
        String refused = useCode(s, user, "2", r.param("authcode"));
        if (refused != null) {
            return fail(refused);
        }
        JsonObject card = new JsonObject();
        card.addProperty("userAccount", user);
        card.addProperty("accCard", number);
        card.addProperty("accName", str(account, "teName"));
        card.addProperty("name", str(channel, "CHL_DESC"));
        card.addProperty("CHL_CODE", str(channel, "CHL_CODE"));
        card.addProperty("barch", r.param("barch"));
        card.addProperty("identityCode", r.param("identityCode"));
        list(s, "cashCards").add(card);
        return ok(null);
    }

    /**
     * Checks the code against the last one sent to the account for this type, and uses it up;
     * the reason when refused, else null.
     */
    private static String useCode(JsonObject s, String user, String type, String given) {
        JsonArray codes = list(s, "cashSmsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject c = codes.get(i).getAsJsonObject();
            if (str(c, "userAccount").equals(user) && str(c, "type").equals(type)) {
                if (c.has("used") || System.currentTimeMillis() - c.get("sentAt").getAsLong()
                        > rules(s).get("codeMinutes").getAsLong() * 60_000L) {
                    return "验证码已失效，请重新获取";
                }
                if (!str(c, "code").equals(given)) {
                    return "验证码错误";
                }
                c.addProperty("used", true);
                return null;
            }
        }
        return "请先获取验证码";
    }

    private static String decrypt(JsonObject s, String token) {
        for (JsonElement key : list(s, "cashTokenKeys")) {
            try {
                byte[] raw = key.getAsString().getBytes(StandardCharsets.UTF_8);
                byte[] padded = Arrays.copyOf(raw, raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(padded, "AES"));
                return new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // not this key
            }
        }
        return "";
    }

    private static int appliedThisWeek(JsonObject s, String user) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int count = 0;
        for (JsonElement e : list(s, "cashApplications")) {
            JsonObject a = e.getAsJsonObject();
            if (user.equals(str(a, "userAccount"))
                    && !LocalDateTime.parse(str(a, "APY_TIME"), TIME).toLocalDate().isBefore(monday)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject balance(JsonObject s, String user) {
        JsonObject b = find(list(s, "cashBalances"), "userAccount", user);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("userAccount", user);
            b.addProperty("balance", 0);
            list(s, "cashBalances").add(b);
        }
        return b;
    }

    private static JsonObject rules(JsonObject s) {
        return s.getAsJsonObject("cashRules");
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (from.has(f)) {
                out.add(f, from.get(f));
            }
        }
        return out;
    }
}
