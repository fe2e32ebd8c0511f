// Part of the server stand-in (see StubServer): scanning, red packets, the lottery and switch lists.
// State (scan.json): lotteryActs (with start and end dates), lotteryPrizes, lotteryLog (the draws),
// redPackets (each opened once, into a red packet record), redRecords, switchProducts (the
// catalogue) and switchLists (owned by a technician's teCode).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.StubServer.account;
import static server.StubServer.fail;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.str;

final class ScanEndpoints {
    private ScanEndpoints() {
    }

    /** The share states of a switch list, in the order they are reached. */
    private static final List<String> STATS = Arrays.asList("W", "Y", "K", "G");

    static void register(StubServer server) {
        server.on("act/plbacts/ActInfo.do", (r, s) -> {
            JsonObject act = find(list(s, "lotteryActs"), "TPA_ID", r.param("tpa_id", ""));
            if (act == null) {
                return fail("活动不存在");
            }
            String today = LocalDate.now().toString();
            boolean live = today.compareTo(str(act, "TPA_SDATE")) >= 0 && today.compareTo(str(act, "TPA_EDATE")) <= 0;
            JsonObject data = new JsonObject();
            for (String f : new String[]{"TPA_ID", "TPA_NAME", "TPA_SDATE", "TPA_SNUM"}) {
                data.addProperty(f, str(act, f));
            }
            data.addProperty("ISPAST", live ? "1" : "0");
            return ok(data);
        });

        server.on("act/plbtranlog/getActTranlogList.do", (r, s) -> {
            String acct = r.param("tpt_acct", "");
            List<JsonObject> wins = new ArrayList<>();
            for (JsonElement e : list(s, "lotteryLog")) {
                JsonObject log = e.getAsJsonObject();
                JsonObject prize = find(list(s, "lotteryPrizes"), "ID", str(log, "TPP_ID"));
                if (acct.equals(str(log, "tpt_acct")) && "1".equals(str(log, "TPT_ISWIN")) && prize != null) {
                    JsonObject w = new JsonObject();
                    w.addProperty("ID", str(log, "ID"));
                    w.addProperty("TPT_ISWIN", "1");
                    w.addProperty("TPT_WTIME", str(log, "TPT_WTIME"));
                    for (String f : new String[]{"TPPNAME", "TPPLVL", "TPPTYPE"}) {
                        w.addProperty(f, str(prize, f));
                    }
                    wins.add(w);
                }
            }
            wins.sort((a, b) -> str(b, "TPT_WTIME").compareTo(str(a, "TPT_WTIME")));
            JsonArray out = new JsonArray();
            wins.forEach(out::add);
            return ok(out);
        });

        server.on("te/redpkt/getRedpkt.do", (r, s) -> {
            JsonObject pkt = packet(s, r.param("opr_code", ""), r.param("opr_type", ""));
            if (pkt == null) {
                return fail("无效的红包码");
            }
            JsonObject data = new JsonObject();
            for (String f : new String[]{"orr_sku", "opr_type", "opr_code", "opr_cost", "opr_name"}) {
                data.addProperty(f, str(pkt, f));
            }
            data.addProperty("is_valid", expired(pkt) ? "1" : "0");
            return ok(data);
        });

        server.on("te/redpkt/openRedpkt.do", (r, s) -> {
            String user = r.param("uacct", "");
            JsonObject pkt = packet(s, r.param("opr_code", ""), r.param("opr_type", ""));
            if (account(s, user) == null) {
                return fail("用户不存在");
            } else if (pkt == null) {
                return fail("无效的红包码");
            } else if (str(pkt, "opened_by") != null) {
                return fail("该红包已被领取");
            } else if (expired(pkt)) {
                return fail("红包已过期");
            }
            JsonArray records = list(s, "redRecords");
            JsonObject record = find(records, "orr_code", r.param("orr_code", ""));
            if (record == null || !user.equals(str(record, "userAccount"))) {
                record = new JsonObject();
                record.addProperty("orr_code", String.format("RR%04d", records.size() + 1));
                record.addProperty("userAccount", user);
                records.add(record);
            }
            String orrCode = str(record, "orr_code");
            pkt.addProperty("orr_code", orrCode);
            pkt.addProperty("opened_by", user);
            pkt.addProperty("opened_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            JsonArray prods = new JsonArray();
            for (JsonObject p : recordPackets(s, orrCode)) {
                JsonObject prod = new JsonObject();
                prod.addProperty("OPR_COST", new BigDecimal(str(p, "opr_cost")));
                prod.addProperty("OPR_CODE", str(p, "opr_code"));
                prod.addProperty("OPR_NAME", str(p, "opr_name"));
                prod.addProperty("OPR_STAT", "Y");
                prod.addProperty("OPTTIME", str(p, "opened_at"));
                prods.add(prod);
            }
            JsonObject data = new JsonObject();
            data.addProperty("orr_code", orrCode);
            data.addProperty("opr_code", str(pkt, "opr_code"));
            data.addProperty("opr_cost", new BigDecimal(str(pkt, "opr_cost")));
            data.addProperty("rp_title", "恭喜您获得" + str(pkt, "opr_name"));
            data.addProperty("rp_info", "红包已计入账单 " + orrCode);
            data.add("prod_list", prods);
            return ok(data);
        });

        server.on("wechat/orderCenter/getRedPktList.do", (r, s) -> {
            JsonObject record = find(list(s, "redRecords"), "orr_code", r.param("orCode", ""));
            if (record == null || !r.param("userAccount", "").equals(str(record, "userAccount"))) {
                return fail("红包记录不存在");
            }
            List<JsonObject> pkts = recordPackets(s, str(record, "orr_code"));
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject p : pkts) {
                total = total.add(new BigDecimal(str(p, "opr_cost")));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject p : pkts) {
                JsonObject row = new JsonObject();
                row.addProperty("ORR_PNUMS", String.valueOf(pkts.size()));
                row.addProperty("ORR_COST", total.setScale(2).toPlainString());
                row.addProperty("OPR_NAME", str(p, "opr_name"));
                row.addProperty("OPR_COST", new BigDecimal(str(p, "opr_cost")));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("rednums", String.valueOf(pkts.size()));
            data.addProperty("redpktCosts", total);
            data.add("redpktList", rows);
            return ok(data);
        });

        registerSwitchLists(server);
    }

    private static void registerSwitchLists(StubServer server) {
        server.on("os/fnserpros/loadBasePros.do", (r, s) -> {
            if (account(s, r.param("userAccount", "")) == null) {
                return flag(false, "用户不存在", null);
            }
            JsonObject data = new JsonObject();
            data.add("pros", list(s, "switchProducts"));
            return flag(true, "成功", data);
        });

        server.on("os/osInfo/selectOsInfo.do", (r, s) -> {
            if (StubServer.accountBy(s, "teCode", r.param("oi_mc_code", "")) == null) {
                return flag(false, "用户不存在", null);
            }
            String type = r.param("seachType", "0");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : list(s, "switchLists")) {
                JsonObject oi = e.getAsJsonObject();
                boolean cashed = "Y".equals(str(oi, "OI_ISCASH"));
                if (r.param("oi_mc_code", "").equals(str(oi, "OI_MC_CODE")) && !"N".equals(str(oi, "ENABLED"))
                        && (type.equals("0") || type.equals("1") && !cashed || type.equals("2") && cashed)) {
                    found.add(oi);
                }
            }
            found.sort((a, b) -> Long.compare(Long.parseLong(str(b, "CRTTIME")), Long.parseLong(str(a, "CRTTIME"))));
            JsonArray rows = new JsonArray();
            for (int i = 0; i < found.size(); i++) {
                JsonObject row = found.get(i).deepCopy();
                row.remove("pros");
                row.addProperty("ROW_NUM", String.valueOf(i + 1));
                rows.add(row);
            }
            int size = Math.max(r.intParam("pageSize", 10), 1);
            JsonObject data = new JsonObject();
            data.addProperty("totalPage", (rows.size() + size - 1) / size);
            data.add("pageItems", page(rows, r.intParam("currentPage", 1), size));
            return flag(true, "成功", data);
        });

        server.on("os/osInfo/getOsInfo.do", (r, s) -> {
            JsonObject oi = find(list(s, "switchLists"), "OI_CODE", r.param("oi_code", ""));
            if (oi == null || "N".equals(str(oi, "ENABLED"))) {
                return flag(false, "清单不存在", null);
            }
            JsonObject data = oi.deepCopy();
            for (JsonElement p : data.getAsJsonArray("pros")) {
                p.getAsJsonObject().addProperty("OP_OI_CODE", str(oi, "OI_CODE"));
            }
            return flag(true, "成功", data);
        });

        server.on("os/osInfo/delOsInfo.do", (r, s) -> {
            JsonObject oi = owned(s, r);
            if (oi == null) {
                return flag(false, "清单不存在", null);
            } else if ("G".equals(str(oi, "OI_STAT"))) {
                return flag(false, "客户已购买，不能删除", null);
            }
            oi.addProperty("ENABLED", "N");
            return flag(true, "删除成功", null);
        });

        server.on("os/osInfo/createOsInfo.do", (r, s) -> {
            JsonObject acct = account(s, r.param("userAccount", ""));
            if (acct == null) {
                return flag(false, "用户不存在", null);
            }
            JsonObject oi = new JsonObject();
            String msg = fill(s, oi, r, null);
            if (msg != null) {
                return flag(false, msg, null);
            }
            JsonArray lists = list(s, "switchLists");
            String code = String.format("OI%04d", lists.size() + 1);
            oi.addProperty("OI_CODE", code);
            oi.addProperty("OI_STAT", "W");
            oi.addProperty("OI_ISCASH", "N");
            oi.addProperty("OL_CASH_COST", "0");
            oi.addProperty("CRTTIME", String.valueOf(System.currentTimeMillis()));
            oi.addProperty("ENABLED", "Y");
            oi.addProperty("OI_MC_CODE", str(acct, "teCode"));
            oi.addProperty("OI_MC_NAME", str(acct, "teName"));
            oi.addProperty("OI_MC_PHONE", str(acct, "userAccount"));
            for (String f : new String[]{"OI_MI_CODE", "OI_MI_NAME", "OI_MI_ADDRESS"}) {
                oi.addProperty(f, "");
            }
            lists.add(oi);
            JsonObject data = new JsonObject();
            data.addProperty("oi_code", code);
            return flag(true, "保存成功", data);
        });

        server.on("os/osInfo/editOsInfo.do", (r, s) -> {
            JsonObject oi = owned(s, r);
            if (oi == null) {
                return flag(false, "清单不存在", null);
            }
            JsonObject changed = oi.deepCopy();
            String msg = fill(s, changed, r, oi.getAsJsonArray("pros"));
            if (msg != null) {
                return flag(false, msg, null);
            }
            for (String f : changed.keySet()) {
                oi.add(f, changed.get(f));
            }
            return flag(true, "保存成功", null);
        });

        server.on("os/osInfo/editIscashOsInfo.do", (r, s) -> {
            JsonObject oi = owned(s, r);
            String isCash = r.param("oi_iscash", "");
            BigDecimal cost = decimal(r.param("ol_cash_cost", "0"));
            if (oi == null) {
                return flag(false, "清单不存在", null);
            } else if (!isCash.equals("Y") && !isCash.equals("N")) {
                return flag(false, "收现状态有误", null);
            } else if (cost == null || cost.signum() < 0) {
                return flag(false, "现金费用有误", null);
            }
            oi.addProperty("OI_ISCASH", isCash);
            oi.addProperty("OL_CASH_COST", isCash.equals("Y") ? cost.toPlainString() : "0");
            return flag(true, "保存成功", null);
        });

        server.on("os/osInfo/editStaOsInfo.do", (r, s) -> {
            JsonObject oi = owned(s, r);
            int to = STATS.indexOf(r.param("oi_stat", ""));
            if (oi == null) {
                return flag(false, "清单不存在", null);
            } else if (to < 0) {
                return flag(false, "状态有误", null);
            }
            // A list only moves on: sharing again does not undo that the customer read or bought it.
            if (to > STATS.indexOf(str(oi, "OI_STAT"))) {
                oi.addProperty("OI_STAT", STATS.get(to));
            }
            return flag(true, "成功", null);
        });
    }

    /**
     * Copies the customer, remarks and products of a create or edit body (SwitchDetailEdtBean)
     * into the list; products must be in the catalogue (or already on the list) with a count
     * above 0. Returns the refusal, or null.
     */
    private static String fill(JsonObject s, JsonObject oi, StubServer.Request r, JsonArray had) {
        if (r.param("oi_ins_name", "").trim().isEmpty() || r.param("oi_ins_phone", "").trim().isEmpty()) {
            return "请填写客户信息";
        }
        JsonArray in = r.json == null || !r.json.has("pros") ? new JsonArray() : r.json.getAsJsonArray("pros");
        JsonArray pros = new JsonArray();
        for (JsonElement e : in) {
            JsonObject p = e.getAsJsonObject();
            String code = str(p, "op_fsp_code");
            BigDecimal num = decimal(str(p, "op_num"));
            if (code == null || find(list(s, "switchProducts"), "FSP_CODE", code) == null
                    && (had == null || find(had, "OP_FSP_CODE", code) == null)) {
                return "产品不存在：" + code;
            } else if (num == null || num.signum() <= 0 || num.scale() > 0) {
                return "产品数量有误：" + code;
            }
            JsonObject pro = new JsonObject();
            for (String f : new String[]{"OP_FSP_CODE", "OP_FSP_CATE", "OP_FSP_STYLE", "OP_FSP_NAME", "OP_FSP_IMG"}) {
                pro.addProperty(f, str(p, f.toLowerCase()));
            }
            pro.addProperty("OP_NUM", num.intValue());
            pros.add(pro);
        }
        if (pros.size() == 0) {
            return "请选择产品数量";
        }
        for (String f : new String[]{"OI_INS_NAME", "OI_INS_PHONE", "OI_INS_ADDRESS", "OI_INS_PROVICE", "OI_INS_CITY",
                "OI_INS_COUNTY", "OI_INS_TOWN", "OI_INS_LNG", "OI_INS_LAT", "REMARKS"}) {
            oi.addProperty(f, r.param(f.toLowerCase(), ""));
        }
        oi.add("pros", pros);
        return null;
    }

    /** The enabled switch list of the request's oi_code, when it belongs to its userAccount. */
    private static JsonObject owned(JsonObject s, StubServer.Request r) {
        JsonObject acct = account(s, r.param("userAccount", ""));
        JsonObject oi = find(list(s, "switchLists"), "OI_CODE", r.param("oi_code", ""));
        if (acct == null || oi == null || "N".equals(str(oi, "ENABLED"))
                || !str(acct, "teCode").equals(str(oi, "OI_MC_CODE"))) {
            return null;
        }
        return oi;
    }

    /** A red packet by its code and the kind of code scanned ("0" a packet key, "1" a product). */
    private static JsonObject packet(JsonObject s, String code, String scanType) {
        JsonObject pkt = find(list(s, "redPackets"), "opr_code", code);
        return pkt != null && scanType.equals(str(pkt, "scan_type")) ? pkt : null;
    }

    private static boolean expired(JsonObject pkt) {
        return LocalDate.now().toString().compareTo(str(pkt, "valid_until")) > 0;
    }

    /** The packets opened into a record, in the order they were opened. */
    private static List<JsonObject> recordPackets(JsonObject s, String orrCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(s, "redPackets")) {
            if (orrCode.equals(str(e.getAsJsonObject(), "orr_code"))) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> str(a, "opened_at").compareTo(str(b, "opened_at")));
        return out;
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The switch list endpoints answer {"flag", "msg", "data"} instead of a code. */
    private static JsonObject flag(boolean flag, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
