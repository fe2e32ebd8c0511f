// Part of the server stand-in (see StubServer): orders, search, grabbing, order details, finishing and rescheduling.
//
// State "orders" (seed orders.json): one record per order, found by OR_CODE, under the names of
// GetOrderInfoBean: CO ("IXVIZO", or "YSF" for the YSF hosts' orders), OR_TYPE (0 install, 1
// repair), OR_STATUS (20 可接, 21 待处理, 61 已完工, 00 charged back and waiting to be dispatched
// again), TECODE/TE_NAME/TETYPE/STPHONE (the technician the order is offered to or taken by; an
// empty TECODE offers it to everyone), userAccount (who took it), CPCODE and ISOFDN (the company
// that dispatched it on), the costs OR_COST..., the customer INS_*, the site INS_LAT/INS_LNG with
// finDistance (metres), ismess and message for the distance warning, PRD_ISSTS (photos required),
// is_check with orprodList (product check codes), the times CRTTIME DISTIME RECTIME FINTIME, and
// DUEDATE "yyyy-MM-dd HH:mm-HH:mm". Finishing adds finLat, finLng, finDist, finIsFine,
// checkProdCodes, ISVERFIN, ISFRE (finished without the codes asked for: frozen), FIN_STSURL..
// with finPhotos (the pictures), or SF_IMG for a YSF order. The list row (QueryOrderBean) and the
// YSF detail (OrderDetailsBean) are computed from the same record. A repair order (OR_TYPE 1)
// carries products and trafficFee instead of orprodList, for the repair endpoints (RepairEndpoints).
// State "ysfUploads": pictures uploaded to the YSF file host, by name. "recentActs": the lottery
// activities (TPA_SDATE..TPA_EDATE) that the search keyword 抽奖 opens.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.StubServer.accountBy;
import static server.StubServer.fail;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.now;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.reply;
import static server.StubServer.str;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static final int PAGE_SIZE = 5;

    /** The GetOrderInfoBean fields a detail answer carries, with the value a record may leave out. */
    private static final String[][] INFO_FIELDS = {
            {"OR_CODE", null}, {"INS_NAME", null}, {"INS_PHONE", null}, {"PRD_PIN", null}, {"PRD_ADDRESS", null},
            {"TETYPE", null}, {"REMARK", null}, {"RECTIME", null}, {"CTTTIME", null}, {"DUEDATE", null},
            {"DISTIME", null}, {"FINTIME", null}, {"INS_CITY", ""}, {"INS_COUNTY", ""}, {"INS_TOWN", null},
            {"INS_STREET", ""}, {"OR_STATUS", null}, {"TE_NAME", null}, {"CONTACT", null}, {"TECODE", null},
            {"MADDRESS", null}, {"PHONE", null}, {"MF_NAME", null}, {"OR_COST", "0"}, {"OREMARK", null},
            {"OR_COST_TE", "0"}, {"OR_COST_DELY", "0"}, {"OR_COST_TESUB", "0"}, {"ISCPL", "0"}, {"OR_TYPE", "0"},
            {"is_check", "0"}, {"STPHONE", null}, {"ISCTT", "0"}, {"ISVERFIN", null}, {"ISOFDN", "0"},
            {"FIN_STSURL", null}, {"FIN_STSURL1", null}, {"FIN_STSURL2", null}, {"FIN_STSURL3", null},
            {"FIN_STSURL4", null}, {"FIN_STSURL5", null}, {"FIN_STSURL6", null}, {"FIN_STSURL7", null},
            {"FIN_STSURL8", null}, {"FIN_STSURL9", null}, {"finDistance", "0"}, {"INS_LAT", "0"}, {"INS_LNG", "0"},
            {"OR_COST_EXTRA", "0"}, {"CRTTIME", null}, {"PRD_ISSTS", "0"}, {"PRD_ISTDOG", "0"}, {"ismess", null},
            {"message", null}};

    static void register(StubServer server) {
        server.on("wechat/orderCenter/searchOrderV2.do", (r, s) -> {
            String teCode = r.param("teCode", "");
            if (accountBy(s, "teCode", teCode) == null) {
                return fail("用户不存在");
            }
            String status = r.param("orStatus", "");
            String key = r.param("searchCondition", "").trim();
            JsonArray rows = new JsonArray();
            for (JsonElement e : list(s, "orders")) {
                JsonObject o = e.getAsJsonObject();
                if (visible(o, teCode) && (status.isEmpty() || status.equals(str(o, "OR_STATUS"))) && matches(o, key)) {
                    rows.add(row(o, rows.size() + 1));
                }
            }
            int current = Math.max(r.intParam("currentPage", 1), 1);
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", String.valueOf(rows.size()));
            data.addProperty("totalPagers", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            data.addProperty("currentPage", String.valueOf(current));
            data.add("orInfoList", page(rows, current, PAGE_SIZE));
            return ok(data);
        });

        server.on("wechat/orderCenter/teReceiveWeOrder.do", (r, s) -> {
            JsonObject account = accountBy(s, "userAccount", r.param("userAccount", ""));
            if (account == null) {
                return fail("用户不存在");
            }
            JsonObject o = order(s, r.param("orCode"), false);
            String refused = receiveRefusal(o, account);
            if (refused != null) {
                return fail(refused);
            }
            take(o, account);
            return reply("0000", "接单成功", null);
        });

        server.on("ysf/v1order/soinfo/updateOrInfoByFmanReceipt", (r, s) -> {
            JsonObject account = accountBy(s, "teCode", r.param("si_cp_code", ""));
            if (account == null) {
                return fail("用户不存在");
            }
            JsonObject o = order(s, r.param("si_code"), true);
            String refused = receiveRefusal(o, account);
            if (refused != null) {
                return fail(refused);
            }
            take(o, account);
            return reply("0000", "接单成功", null);
        });

        server.on("wechat/orderCenter/getOrderInfo.do", (r, s) -> {
            JsonObject o = order(s, r.param("orCode"), false);
            JsonObject viewer = accountBy(s, "userAccount", r.param("userAccount", ""));
            JsonObject info = o == null ? null : info(o);
            // An order a foreman assigned (ISOFDN 1) is shown as his or as his master's by TETYPE: the viewer's type.
            if (info != null && viewer != null && "1".equals(str(o, "ISOFDN"))) {
                info.addProperty("TETYPE", str(viewer, "teType"));
            }
            return o == null ? fail("工单不存在") : ok(info);
        });

        server.on("ysf/v1order/soinfo/getOrInfoBySiCode", (r, s) -> {
            JsonObject o = order(s, r.param("si_code"), true);
            return o == null ? fail("工单不存在") : ok(ysfDetail(o));
        });

        server.on("wechat/orderCenter/finish.do", (r, s) -> {
            JsonObject o = order(s, r.param("orcode"), false);
            List<String> photos = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                String photo = r.param("photo" + i, "");
                if (!photo.isEmpty()) {
                    photos.add(photo);
                }
            }
            String codes = r.param("checkProdCodes", "");
            String refused = null;
            if (o == null) {
                refused = "工单不存在";
            } else if (!"21".equals(str(o, "OR_STATUS")) || "1".equals(str(o, "ISCTT"))) {
                refused = "工单不是待完工状态";
            } else if (!r.param("userAccount", "").equals(str(o, "userAccount"))) {
                refused = "该工单不属于您";
            } else if (!r.param("prdPin", "").isEmpty() && !r.param("prdPin").equals(str(o, "PRD_PIN"))) {
                refused = "完工码错误";
            } else if ("1".equals(str(o, "PRD_ISSTS")) && photos.isEmpty()) {
                refused = "请上传跟踪单图片";
            } else if (!codes.isEmpty() && !codes.matches("[^;]{12}(;[^;]{12})*")) {
                refused = "产品校验码格式不正确";
            }
            JsonObject answer = new JsonObject();
            if (refused != null) {
                answer.addProperty("code", "1");
                answer.addProperty("message", refused);
                return answer;
            }
            o.addProperty("OR_STATUS", "61");
            o.addProperty("FINTIME", now());
            o.addProperty("finLat", r.param("finLat", "0"));
            o.addProperty("finLng", r.param("finLng", "0"));
            o.addProperty("finDist", r.param("finDist", ""));
            o.addProperty("finIsFine", r.param("finIsFine", "0"));
            o.addProperty("checkProdCodes", codes);
            o.addProperty("ISVERFIN", codes.isEmpty() ? "0" : "1");
            o.addProperty("ISFRE", "1".equals(str(o, "is_check")) && codes.isEmpty() ? "1" : "0");
            JsonArray kept = new JsonArray();
            for (int i = 0; i < photos.size(); i++) {
                kept.add(photos.get(i));
                o.addProperty(i == 0 ? "FIN_STSURL" : "FIN_STSURL" + i, str(o, "OR_CODE") + "_" + i + ".jpg");
            }
            o.add("finPhotos", kept);
            answer.addProperty("code", "0");
            answer.addProperty("message", "完工成功");
            return answer;
        });

        server.on("wechat/orderCenter/modifyOrderInsDuerng.do", (r, s) -> {
            JsonObject o = order(s, r.param("orCode"), false);
            String due = r.param("insDuerng", "");
            if (o == null) {
                return fail("工单不存在");
            } else if (!"21".equals(str(o, "OR_STATUS"))) {
                return fail("当前状态不可修改预约时间");
            } else if (!due.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
                return fail("预约时间格式不正确");
            }
            o.addProperty("DUEDATE", due);
            return reply("0000", "修改成功", null);
        });

        server.on("ysffile/v1order/soinfo/updateSoInfoByRdate", (r, s) -> {
            JsonObject o = order(s, r.param("orCode"), true);
            String day = r.param("rdate", "");
            String time = r.param("rrng", "");
            if (o == null) {
                return fail("工单不存在");
            } else if (!"21".equals(str(o, "OR_STATUS"))) {
                return fail("当前状态不可修改预约时间");
            } else if (!day.matches("\\d{4}-\\d{2}-\\d{2}") || !time.matches("\\d{2}:\\d{2}")) {
                return fail("预约时间格式不正确");
            }
            o.addProperty("DUEDATE", day + " " + time);
            return reply("0000", "修改成功", null);
        });

        server.on("wechat/orderback/oback.do", (r, s) -> {
            JsonObject o = order(s, r.param("orcode"), null);
            String teCode = r.param("tecode", "");
            String status = o == null ? null : str(o, "OR_STATUS");
            if (o == null) {
                return fail("工单不存在");
            } else if (!"20".equals(status) && !"21".equals(status)) {
                return fail("当前状态不可退单");
            } else if (!teCode.equals(str(o, "TECODE")) && !(("20".equals(status)) && isEmpty(str(o, "TECODE")))) {
                return fail("该工单不属于您");
            } else if (r.param("backremark", "").trim().isEmpty()) {
                return fail("请填写退单理由");
            }
            o.addProperty("OR_STATUS", "00");
            o.addProperty("BACKTECODE", teCode);
            o.addProperty("BACKREMARK", r.param("backremark"));
            o.addProperty("BACKTIME", now());
            o.addProperty("TECODE", "");
            o.remove("TE_NAME");
            o.remove("userAccount");
            return reply("0000", "退单成功", null);
        });

        server.on("ysffile/v1fun/auth/uploadFile/impUploadImage", (r, s) -> {
            JsonElement body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                return fail("没有图片");
            }
            JsonObject files = s.has("ysfUploads") ? s.getAsJsonObject("ysfUploads") : new JsonObject();
            s.add("ysfUploads", files);
            String prefix = System.getProperty("opdj.server.ysffile");
            JsonArray data = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject image = e.getAsJsonObject();
                if (isEmpty(str(image, "content"))) {
                    return fail("图片内容为空");
                }
                String name = "upload/so" + (files.size() + 1) + "." + (isEmpty(str(image, "ext")) ? "jpg" : str(image, "ext"));
                files.addProperty(name, str(image, "content"));
                JsonObject saved = new JsonObject();
                saved.addProperty("afterUrl", name);
                saved.addProperty("prefixUrl", prefix);
                saved.addProperty("url", prefix + name);
                data.add(saved);
            }
            return ok(data);
        });

        server.on("ysf/v1order/soinfo/soFinishHandle", (r, s) -> {
            JsonObject o = order(s, r.param("su_si_code"), true);
            JsonObject files = s.has("ysfUploads") ? s.getAsJsonObject("ysfUploads") : new JsonObject();
            List<String> images = new ArrayList<>();
            for (int i = 1; i <= 10; i++) {
                String image = r.param("sf_img" + i, "");
                if (!image.isEmpty()) {
                    if (!files.has(image)) {
                        return fail("图片不存在");
                    }
                    images.add(System.getProperty("opdj.server.ysffile") + image);
                }
            }
            if (o == null) {
                return fail("工单不存在");
            } else if (!"21".equals(str(o, "OR_STATUS")) || "1".equals(str(o, "ISCTT"))) {
                return fail("工单不是待完工状态");
            } else if (!r.param("sf_code", "").equals(str(o, "TECODE"))) {
                return fail("该工单不属于您");
            } else if ("1".equals(str(o, "PRD_ISSTS")) && images.isEmpty()) {
                return fail("请上传跟踪单图片");
            }
            o.addProperty("OR_STATUS", "61");
            o.addProperty("FINTIME", now());
            o.addProperty("finLat", r.param("sf_lat", "0"));
            o.addProperty("finLng", r.param("sf_lng", "0"));
            o.addProperty("SF_IMG", String.join(";", images));
            return reply("0000", "完工成功", null);
        });

        server.on("act/plbacts/getRecentActInfo.do", (r, s) -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonObject recent = null;
            for (JsonElement e : list(s, "recentActs")) {
                JsonObject act = e.getAsJsonObject();
                if (str(act, "TPA_SDATE").compareTo(today) <= 0
                        && (recent == null || str(act, "TPA_SDATE").compareTo(str(recent, "TPA_SDATE")) > 0)) {
                    recent = act;
                }
            }
            JsonObject data = new JsonObject();
            if (recent != null) {
                JsonObject act = new JsonObject();
                for (String field : new String[]{"TPA_ID", "TPA_NAME", "TPA_SDATE", "TPA_SNUM"}) {
                    act.addProperty(field, str(recent, field));
                }
                act.addProperty("ISPAST", today.compareTo(str(recent, "TPA_EDATE")) <= 0 ? "1" : "0");
                data.add("actInfo", act);
            }
            return ok(data);
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The order with the code; ysf true or false asks for an order of the YSF hosts or of the main server. */
    static JsonObject order(JsonObject state, String code, Boolean ysf) {
        JsonObject o = code == null ? null : find(list(state, "orders"), "OR_CODE", code);
        if (o != null && ysf != null && ysf != "YSF".equals(str(o, "CO"))) {
            return null;
        }
        return o;
    }

    /** Offered to or taken by this technician, dispatched on by this company, or open to all while receivable. */
    private static boolean visible(JsonObject o, String teCode) {
        return teCode.equals(str(o, "TECODE")) || teCode.equals(str(o, "CPCODE"))
                || ("20".equals(str(o, "OR_STATUS")) && isEmpty(str(o, "TECODE")));
    }

    /** 作废单 and 分派单 pick voided and dispatched orders; any other key is looked for in the code, customer and address. */
    private static boolean matches(JsonObject o, String key) {
        if (key.isEmpty()) {
            return true;
        } else if (key.equals("作废单")) {
            return "1".equals(str(o, "ISCTT"));
        } else if (key.equals("分派单")) {
            return "1".equals(str(o, "ISOFDN"));
        }
        for (String field : new String[]{"OR_CODE", "INS_NAME", "INS_PHONE", "INS_CITY", "INS_COUNTY", "INS_STREET"}) {
            String value = str(o, field);
            if (value != null && value.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static String receiveRefusal(JsonObject o, JsonObject account) {
        if (o == null) {
            return "工单不存在";
        } else if ("1".equals(str(o, "ISCTT"))) {
            return "工单已作废";
        } else if (!"20".equals(str(o, "OR_STATUS"))) {
            return "工单已被接单";
        } else if (!isEmpty(str(o, "TECODE")) && !str(o, "TECODE").equals(str(account, "teCode"))) {
            return "该工单已派给其他师傅";
        }
        return null;
    }

    private static void take(JsonObject o, JsonObject account) {
        o.addProperty("OR_STATUS", "21");
        o.addProperty("TECODE", str(account, "teCode"));
        o.addProperty("TE_NAME", str(account, "teName"));
        o.addProperty("TETYPE", str(account, "teType"));
        o.addProperty("STPHONE", str(account, "userAccount"));
        o.addProperty("userAccount", str(account, "userAccount"));
        o.addProperty("RECTIME", now());
    }

    private static String text(JsonObject o, String field, String fallback) {
        String value = str(o, field);
        return value == null ? fallback : value;
    }

    private static double number(JsonObject o, String field) {
        try {
            return Double.parseDouble(text(o, field, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A QueryOrderBean row. */
    private static JsonObject row(JsonObject o, int rowNum) {
        JsonObject row = new JsonObject();
        row.addProperty("MCCODE", str(o, "TECODE"));
        row.addProperty("ORCODE", str(o, "OR_CODE"));
        row.addProperty("ORSTATUS", str(o, "OR_STATUS"));
        row.addProperty("ORTYPE", text(o, "OR_TYPE", "0"));
        row.addProperty("DUEDATE", str(o, "DUEDATE"));
        row.addProperty("INSADDRESS", text(o, "INS_CITY", "") + text(o, "INS_COUNTY", "") + text(o, "INS_STREET", ""));
        row.addProperty("INSNAME", str(o, "INS_NAME"));
        row.addProperty("INSPHONE", str(o, "INS_PHONE"));
        row.addProperty("ORCOST", number(o, "OR_COST"));
        row.addProperty("COSTCP", number(o, "OR_COST_TE"));
        row.addProperty("COSTMC", number(o, "OR_COST_TESUB"));
        row.addProperty("CO", text(o, "CO", "IXVIZO"));
        row.addProperty("CPCODE", str(o, "CPCODE"));
        row.addProperty("ISOFDN", text(o, "ISOFDN", "0"));
        row.addProperty("ISCPL", text(o, "ISCPL", "0"));
        row.addProperty("ISCTT", text(o, "ISCTT", "0"));
        row.addProperty("TETYPE", str(o, "TETYPE"));
        row.addProperty("ROW_NUM", String.valueOf(rowNum));
        row.addProperty("FINTIME", str(o, "FINTIME"));
        return row;
    }

    /** A GetOrderInfoBean.OrderInfo. */
    private static JsonObject info(JsonObject o) {
        JsonObject info = new JsonObject();
        for (String[] field : INFO_FIELDS) {
            info.addProperty(field[0], text(o, field[0], field[1]));
        }
        info.add("cplInfo", o.has("cplInfo") ? o.get("cplInfo") : new JsonObject());
        info.add("orprodList", o.has("orprodList") ? o.get("orprodList") : new JsonArray());
        return info;
    }

    /** An OrderDetailsBean.OrderDetails: the YSF statuses are 10 (receivable), 50 (taken), 60 (finished). */
    private static JsonObject ysfDetail(JsonObject o) {
        String status = str(o, "OR_STATUS");
        String due = text(o, "DUEDATE", "");
        int space = due.indexOf(' ');
        JsonObject d = new JsonObject();
        d.addProperty("SI_CODE", str(o, "OR_CODE"));
        d.addProperty("SI_STAT", "20".equals(status) ? "10" : "21".equals(status) ? "50" : "61".equals(status) ? "60" : status);
        d.addProperty("SI_TYPE", text(o, "OR_TYPE", "0"));
        d.addProperty("SI_ISCPL", text(o, "ISCPL", "0"));
        d.addProperty("SI_ISCTT", text(o, "ISCTT", "0"));
        d.addProperty("PRD_ISSTS", text(o, "PRD_ISSTS", "0"));
        d.addProperty("SI_COST", number(o, "OR_COST"));
        d.addProperty("SI_COST_MC", number(o, "OR_COST_TESUB"));
        d.addProperty("SI_COST_CP", number(o, "OR_COST_TE"));
        d.addProperty("SI_CP_ISDIST", text(o, "ISOFDN", "0"));
        d.addProperty("SI_CP_CODE", str(o, "CPCODE"));
        d.addProperty("SI_MC_CODE", str(o, "TECODE"));
        d.addProperty("SI_MC_NAME", str(o, "TE_NAME"));
        d.addProperty("SI_MC_PHONE", str(o, "STPHONE"));
        d.addProperty("SI_INS_RDATE", space < 0 ? due : due.substring(0, space));
        d.addProperty("SI_INS_RRNG", space < 0 ? "" : due.substring(space + 1));
        d.addProperty("REMARKS", str(o, "OREMARK"));
        d.addProperty("SI_INS_NAME", str(o, "INS_NAME"));
        d.addProperty("SI_INS_PHONE", str(o, "INS_PHONE"));
        d.addProperty("SI_INS_CITY", text(o, "INS_CITY", ""));
        d.addProperty("SI_INS_COUNTY", text(o, "INS_COUNTY", ""));
        d.addProperty("SI_INS_TOWN", str(o, "INS_TOWN"));
        d.addProperty("SI_INS_STREET", text(o, "INS_STREET", ""));
        d.addProperty("SI_INS_ADDRESS", str(o, "PRD_ADDRESS"));
        d.addProperty("SI_INS_ISTDOG", text(o, "PRD_ISTDOG", "0"));
        d.addProperty("MR_NAME", str(o, "MF_NAME"));
        d.addProperty("MR_PIC", str(o, "CONTACT"));
        d.addProperty("MR_PHONE", str(o, "PHONE"));
        d.addProperty("MR_ADDRESS", str(o, "MADDRESS"));
        d.addProperty("SF_IMG", str(o, "SF_IMG"));
        d.addProperty("SI_CRTTIME", str(o, "CRTTIME"));
        d.addProperty("SI_DISTIME", str(o, "DISTIME"));
        d.addProperty("SI_RECTIME", str(o, "RECTIME"));
        d.addProperty("SI_FINTIME", str(o, "FINTIME"));
        d.addProperty("SI_INS_LAT", number(o, "INS_LAT"));
        d.addProperty("SI_INS_LNG", number(o, "INS_LNG"));
        d.addProperty("FINDISTANCE", number(o, "finDistance"));
        d.addProperty("ISMESS", str(o, "ismess"));
        d.addProperty("MESSAGE", str(o, "message"));
        d.addProperty("SC_REMARKS", str(o, "REMARK"));
        d.addProperty("SC_TIME", str(o, "CTTTIME"));
        JsonArray products = new JsonArray();
        if (o.has("orprodList")) {
            for (JsonElement e : o.getAsJsonArray("orprodList")) {
                JsonObject p = new JsonObject();
                p.addProperty("SP_FST_NAME", "");
                p.addProperty("SP_FSP_NAME", str(e.getAsJsonObject(), "TYPE_NAME"));
                p.addProperty("SP_NUM", (int) number(e.getAsJsonObject(), "TYPE_NUM"));
                products.add(p);
            }
        }
        d.add("PROD_LIST", products);
        return d;
    }
}
