// Part of the server stand-in (see StubServer): assigning orders, masters and foremen, complaints and the billing centre.
//
// Assigning changes the shared "orders" records (see OrderEndpoints): an order that a city foreman
// (teType 02) assigns to one of his masters is taken (OR_STATUS 21) by the master (TECODE, TE_NAME,
// TETYPE, STPHONE, userAccount) and dispatched on by the foreman (CPCODE, ISOFDN "1"), with the
// master's fee OR_COST_TESUB and the foreman's part OR_COST_TE = OR_COST - fee.
// State of its own (masters.json): citypnrLinks (a master te_phone_sub linked to a foreman
// te_phone since CRTTIME), citypnrCostRanges (the fee allowed per city, as parts of the order's
// cost), masterMonthly (a master's finished orders and income per month), complaintReasons and
// complaints (about an order; cplStatus 0 pending, 1 handled), billConfirmations (the bills an
// account has confirmed: its other finished orders and red packet records are unconfirmed bills).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.OrderEndpoints.order;
import static server.StubServer.accountBy;
import static server.StubServer.fail;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.now;
import static server.StubServer.page;
import static server.StubServer.reply;
import static server.StubServer.str;

final class MasterEndpoints {
    private MasterEndpoints() {
    }

    /** Complaints a page; the complaint list sends no page size. */
    private static final int COMPLAINT_PAGE = 10;

    /** The complaint screens' fields of an order record, by bean name, with the value a record may leave out. */
    private static final String[][] COMPLAINT_ORDER_FIELDS = {
            {"ocode", "OR_CODE", null}, {"oinsname", "INS_NAME", null}, {"oinsphone", "INS_PHONE", null},
            {"oinsduedate", "DUEDATE", null}, {"ocost", "OR_COST", "0"}, {"otecode", "TECODE", null},
            {"ostatus", "OR_STATUS", null}, {"oisctt", "ISCTT", "0"}, {"oinsCity", "INS_CITY", ""},
            {"oinsCounty", "INS_COUNTY", ""}, {"oinsTown", "INS_TOWN", null}, {"oinsStreet", "INS_STREET", ""},
            {"oprdaddress", "PRD_ADDRESS", null}, {"ofinStsurl", "FIN_STSURL", null}, {"ofinStsurl1", "FIN_STSURL1", null},
            {"ofinStsurl2", "FIN_STSURL2", null}, {"ofinStsurl3", "FIN_STSURL3", null}, {"ofinStsurl4", "FIN_STSURL4", null},
            {"isVerfin", "ISVERFIN", null}, {"mname", "MF_NAME", null}, {"mcontact", "CONTACT", null},
            {"mphone", "PHONE", null}, {"mstreet", "MADDRESS", null}, {"ocostexttra", "OR_COST_EXTRA", "0"},
            {"or_cost_tesub", "OR_COST_TESUB", "0"}, {"or_cost_te", "OR_COST_TE", "0"}, {"orCostDely", "OR_COST_DELY", "0"},
            {"otype", "OR_TYPE", "0"}, {"isofdn", "ISOFDN", "0"}, {"tesubname", "TE_NAME", null},
            {"tesubphone", "STPHONE", null}, {"orttime", "CRTTIME", null}, {"odisTime", "DISTIME", null},
            {"orectime", "RECTIME", null}, {"ofintime", "FINTIME", null}};

    static void register(StubServer server) {
        registerAssigning(server);
        registerLinks(server);
        registerComplaints(server);
        server.on("wechat/received/ReceivedOrder.do", MasterEndpoints::bills);
    }

    private static void registerAssigning(StubServer server) {
        server.on("te/citypnrrel/getOrCostCitypnrRange.do", (r, s) -> {
            JsonObject o = order(s, r.param("orCode"), null);
            BigDecimal[] range = o == null ? null : range(s, o);
            if (o == null) {
                return fail("工单不存在");
            } else if (range == null) {
                return fail("该城市未设置分派费用范围");
            }
            JsonObject ratio = new JsonObject();
            ratio.addProperty("orCostMin", range[0]);
            ratio.addProperty("orCostMax", range[1]);
            JsonObject answer = reply("0000", "成功", null);
            answer.add("orCostRatio", ratio);
            return answer;
        });
        server.on("wechat/allot/orallot.do", (r, s) -> allot(s, order(s, r.param("orCode"), false),
                accountBy(s, "userAccount", r.param("userAccount", "")),
                accountBy(s, "userAccount", r.param("childUserAccount", "")), r.param("allotAmount", "")));
        server.on("ysf/v1order/soinfo/updateOrInfoByDestRece", (r, s) -> allot(s, order(s, r.param("si_code"), true),
                accountBy(s, "teCode", r.param("si_cp_code", "")),
                accountBy(s, "teCode", r.param("si_mc_code", "")), r.param("si_cost_mc", "")));
        server.on("wechat/allot/orReallot.do", (r, s) -> reallot(s, order(s, r.param("orCode"), false), r));
        server.on("ysffile/v1order/soinfo/updateSoInfoByReallot", (r, s) -> reallot(s, order(s, r.param("orCode"), true), r));
    }

    private static JsonObject allot(JsonObject s, JsonObject o, JsonObject foreman, JsonObject master, String fee) {
        BigDecimal amount = amount(fee);
        BigDecimal[] range = o == null ? null : range(s, o);
        String offered = o == null ? null : str(o, "TECODE");
        if (foreman == null || !"02".equals(str(foreman, "teType"))) {
            return fail("您不是城市工长");
        } else if (o == null) {
            return fail("工单不存在");
        } else if ("1".equals(str(o, "ISCTT"))) {
            return fail("工单已作废");
        } else if (!"20".equals(str(o, "OR_STATUS"))) {
            return fail("工单已被接单");
        } else if (offered != null && !offered.isEmpty() && !offered.equals(str(foreman, "teCode"))) {
            return fail("该工单已派给其他师傅");
        } else if (cost(o).compareTo(BigDecimal.ONE) <= 0) {
            return fail("工单金额大于1元才可进行分派操作");
        } else if (master == null || link(s, str(foreman, "userAccount"), str(master, "userAccount")) == null) {
            return fail("该师傅未关联到您");
        } else if (amount == null || amount.signum() <= 0) {
            return fail("请输入分派费用");
        } else if (range == null) {
            return fail("该城市未设置分派费用范围");
        } else if (amount.compareTo(range[0]) < 0 || amount.compareTo(range[1]) > 0) {
            return fail("分派费用超出范围【" + money(range[0]) + "-" + money(range[1]) + "】");
        }
        give(o, master);
        o.addProperty("OR_STATUS", "21");
        o.addProperty("CPCODE", str(foreman, "teCode"));
        o.addProperty("ISOFDN", "1");
        o.addProperty("OR_COST_TESUB", money(amount));
        o.addProperty("OR_COST_TE", money(cost(o).subtract(amount)));
        return reply("0000", "分派成功", null);
    }

    /** The old and new master are given by teCode. */
    private static JsonObject reallot(JsonObject s, JsonObject o, StubServer.Request r) {
        JsonObject foreman = accountBy(s, "userAccount", r.param("userAccount", ""));
        JsonObject master = accountBy(s, "teCode", r.param("newChildUserAccount", ""));
        if (foreman == null) {
            return fail("用户不存在");
        } else if (o == null) {
            return fail("工单不存在");
        } else if (!"1".equals(str(o, "ISOFDN")) || !str(foreman, "teCode").equals(str(o, "CPCODE"))) {
            return fail("该工单不是您分派的");
        } else if (!"21".equals(str(o, "OR_STATUS")) || "1".equals(str(o, "ISCTT"))) {
            return fail("当前状态不可改派");
        } else if (!r.param("oldChildUserAccount", "").equals(str(o, "TECODE"))) {
            return fail("原师傅已变更，请刷新后重试");
        } else if (master == null || link(s, str(foreman, "userAccount"), str(master, "userAccount")) == null) {
            return fail("该师傅未关联到您");
        } else if (str(master, "teCode").equals(str(o, "TECODE"))) {
            return fail("请选择其他师傅");
        }
        give(o, master);
        return reply("0000", "改派成功", null);
    }

    /** The master takes the order, as OrderEndpoints' take does. */
    private static void give(JsonObject o, JsonObject master) {
        o.addProperty("TECODE", str(master, "teCode"));
        o.addProperty("TE_NAME", str(master, "teName"));
        o.addProperty("TETYPE", str(master, "teType"));
        o.addProperty("STPHONE", str(master, "userAccount"));
        o.addProperty("userAccount", str(master, "userAccount"));
        o.addProperty("RECTIME", now());
    }

    /** The fee allowed for the order: its city's parts of its cost, or null when the city has none. */
    private static BigDecimal[] range(JsonObject s, JsonObject o) {
        JsonObject city = find(list(s, "citypnrCostRanges"), "city", str(o, "INS_CITY") == null ? "" : str(o, "INS_CITY"));
        if (city == null) {
            return null;
        }
        BigDecimal cost = cost(o);
        return new BigDecimal[]{cost.multiply(new BigDecimal(str(city, "minRatio"))).setScale(2, RoundingMode.HALF_UP),
                cost.multiply(new BigDecimal(str(city, "maxRatio"))).setScale(2, RoundingMode.HALF_UP)};
    }

    private static void registerLinks(StubServer server) {
        server.on("te/citypnrrel/getCitypnrRelSubList.do", (r, s) -> {
            JsonObject foreman = accountBy(s, "userAccount", r.param("te_phone", ""));
            JsonObject answer = new JsonObject();
            if (foreman == null || !"02".equals(str(foreman, "teType"))) {
                answer.addProperty("code", "9999");
                answer.addProperty("message", "您不是城市工长");
                return answer;
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : list(s, "citypnrLinks")) {
                JsonObject link = e.getAsJsonObject();
                if (str(foreman, "userAccount").equals(str(link, "te_phone"))) {
                    JsonObject row = master(accountBy(s, "userAccount", str(link, "te_phone_sub")), link);
                    row.addProperty("ROW_NUM", String.valueOf(rows.size() + 1));
                    rows.add(row);
                }
            }
            int size = Math.max(r.intParam("pageSize", 20), 1);
            answer.addProperty("code", "0000");
            answer.addProperty("message", "成功");
            answer.addProperty("totalCount", rows.size());
            answer.addProperty("totalPage", (rows.size() + size - 1) / size);
            answer.add("resultList", page(rows, r.intParam("currentPage", 1), size));
            return answer;
        });

        server.on("te/citypnrrel/getCitypnrRelSubDetail.do", (r, s) -> {
            JsonObject m = accountBy(s, "teCode", r.param("te_code_sub", ""));
            JsonObject link = m == null ? null : find(list(s, "citypnrLinks"), "te_phone_sub", str(m, "userAccount"));
            if (link == null) {
                return fail("该师傅未关联城市工长");
            }
            List<JsonObject> months = new ArrayList<>();
            for (JsonElement e : list(s, "masterMonthly")) {
                if (str(m, "teCode").equals(str(e.getAsJsonObject(), "teCode"))) {
                    months.add(e.getAsJsonObject());
                }
            }
            months.sort(Comparator.comparing(o -> str(o, "month")));
            JsonArray kpi = new JsonArray();
            int count = 0;
            BigDecimal income = BigDecimal.ZERO;
            for (JsonObject month : months) {
                JsonObject k = new JsonObject();
                k.addProperty("FINTIME", str(month, "month"));
                k.addProperty("OR_COUNT", month.get("OR_COUNT").getAsInt());
                k.addProperty("OR_COST_TESUB", new BigDecimal(str(month, "OR_COST_TESUB")));
                kpi.add(k);
                count += month.get("OR_COUNT").getAsInt();
                income = income.add(new BigDecimal(str(month, "OR_COST_TESUB")));
            }
            JsonObject answer = reply("0000", "成功", null);
            answer.addProperty("OR_COUNT", count);
            answer.addProperty("OR_COST_TESUB", money(income));
            answer.add("TE_BASE_INFO", master(m, link));
            answer.add("KPI", kpi);
            return answer;
        });

        server.on("te/citypnrrel/unbindCitypnrRel.do", (r, s) -> {
            JsonObject link = link(s, r.param("te_phone", ""), r.param("te_phone_sub", ""));
            if (link == null) {
                return fail("该师傅未关联到您");
            }
            list(s, "citypnrLinks").remove(link);
            return reply("0000", "解除成功", null);
        });

        server.on("te/citypnrrel/getCitypnrTeInfo.do", (r, s) -> {
            String sub = r.param("te_phone_sub", "");
            JsonObject link = find(list(s, "citypnrLinks"), "te_phone_sub", sub);
            if (accountBy(s, "userAccount", sub) == null) {
                return reply("1001", "用户不存在", null);
            } else if (link == null) {
                return fail("未关联城市工长");
            }
            JsonObject foreman = accountBy(s, "userAccount", str(link, "te_phone"));
            JsonObject te = new JsonObject();
            te.addProperty("USERACCOUNT", str(foreman, "userAccount"));
            te.addProperty("TE_NAME", str(foreman, "teName"));
            JsonObject answer = reply("0000", "成功", null);
            answer.add("teInfo", te);
            return answer;
        });

        server.on("te/citypnrrel/insertCitypnrRel.do", (r, s) -> {
            JsonObject sub = accountBy(s, "userAccount", r.param("te_phone_sub", ""));
            JsonObject foreman = accountBy(s, "userAccount", r.param("te_phone", ""));
            if (sub == null) {
                return fail("用户不存在");
            } else if (foreman == null) {
                return fail("城市工长不存在");
            } else if (!"02".equals(str(foreman, "teType"))) {
                return fail("该用户不是城市工长");
            } else if (find(list(s, "citypnrLinks"), "te_phone_sub", str(sub, "userAccount")) != null) {
                return fail("您已关联城市工长");
            }
            JsonObject link = new JsonObject();
            link.addProperty("te_phone", str(foreman, "userAccount"));
            link.addProperty("te_phone_sub", str(sub, "userAccount"));
            link.addProperty("CRTTIME", now());
            list(s, "citypnrLinks").add(link);
            JsonObject te = new JsonObject();
            te.addProperty("TC_NAME", str(foreman, "teName"));
            te.addProperty("TC_PHONE", str(foreman, "userAccount"));
            JsonObject answer = reply("0000", "关联成功", null);
            answer.add("teInfo", te);
            return answer;
        });
    }

    private static JsonObject link(JsonObject s, String foremanPhone, String masterPhone) {
        for (JsonElement e : list(s, "citypnrLinks")) {
            JsonObject link = e.getAsJsonObject();
            if (foremanPhone.equals(str(link, "te_phone")) && masterPhone.equals(str(link, "te_phone_sub"))) {
                return link;
            }
        }
        return null;
    }

    /** A MyMasterBean.Master (also MasterInfoBean's TE_BASE_INFO): the account and when it was linked. */
    private static JsonObject master(JsonObject account, JsonObject link) {
        JsonObject m = new JsonObject();
        m.addProperty("TE_CODE", str(account, "teCode"));
        m.addProperty("USERACCOUNT", str(account, "userAccount"));
        m.addProperty("TE_NAME", str(account, "teName"));
        m.addProperty("COUNTY", str(account, "county"));
        m.addProperty("STREET", str(account, "street"));
        m.addProperty("CRTTIME", str(link, "CRTTIME"));
        return m;
    }

    private static void registerComplaints(StubServer server) {
        server.on("wechat/orderCenter/getWeOrderCplPageApi.do", (r, s) -> {
            String user = r.param("userAccount", "");
            String status = r.param("cplStatus", "0");
            JsonArray rows = new JsonArray();
            for (JsonElement e : list(s, "complaints")) {
                JsonObject c = e.getAsJsonObject();
                if (status.equals(str(c, "cplStatus")) && concerns(s, c, user)) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"cplid", "ocode", "cpluser", "cplreason", "cploptremark"}) {
                        row.addProperty(field, str(c, field));
                    }
                    row.addProperty("cpltime", millis(str(c, "cpltime")));
                    row.addProperty("cploptime", millis(str(c, "cploptime")));
                    rows.add(row);
                }
            }
            int current = Math.max(r.intParam("currentPage", 1), 1);
            JsonObject data = new JsonObject();
            data.addProperty("cplStatus", status);
            data.addProperty("currentPage", current);
            data.addProperty("totalPage", (rows.size() + COMPLAINT_PAGE - 1) / COMPLAINT_PAGE);
            data.addProperty("totalCount", String.valueOf(rows.size()));
            data.addProperty("userAccount", user);
            data.add("resultList", page(rows, current, COMPLAINT_PAGE));
            data.add("mapCplReasonType", s.get("complaintReasons"));
            return complaintReply("200", "success", data);
        });

        server.on("wechat/orderCenter/toWeTeCplPageApi.do", (r, s) -> {
            JsonObject c = find(list(s, "complaints"), "cplid", r.param("cplid", ""));
            JsonObject o = c == null ? null : order(s, str(c, "ocode"), null);
            JsonObject viewer = accountBy(s, "userAccount", r.param("userAccount", ""));
            if (o == null || viewer == null || !str(c, "ocode").equals(r.param("ocode")) || !concerns(s, c, str(viewer, "userAccount"))) {
                return complaintReply("404", "投诉不存在", null);
            }
            JsonObject info = new JsonObject();
            for (String[] field : COMPLAINT_ORDER_FIELDS) {
                String value = str(o, field[1]);
                info.addProperty(field[0], value == null ? field[2] : field[1].endsWith("TIME") ? millis(value) : value);
            }
            for (String field : new String[]{"cplid", "cpluser", "cplreason", "cplremark", "cploptremark", "cploptuser"}) {
                info.addProperty(field, str(c, field));
            }
            info.addProperty("cplstatus", str(c, "cplStatus"));
            info.addProperty("cpltime", millis(str(c, "cpltime")));
            info.addProperty("cploptime", millis(str(c, "cploptime")));
            // The order counts as complained about while its complaint waits to be handled.
            info.addProperty("oiscpl", "0".equals(str(c, "cplStatus")) ? "1" : "0");
            info.addProperty("tetype", str(viewer, "teType"));
            JsonArray products = new JsonArray();
            for (JsonElement e : o.has("orprodList") ? o.getAsJsonArray("orprodList") : new JsonArray()) {
                JsonObject p = new JsonObject();
                p.addProperty("typeName", str(e.getAsJsonObject(), "TYPE_NAME"));
                p.addProperty("typeNum", str(e.getAsJsonObject(), "TYPE_NUM"));
                p.addProperty("typeUnit", str(e.getAsJsonObject(), "TYPE_UNIT"));
                products.add(p);
            }
            JsonObject data = new JsonObject();
            data.add("mapCplReasonType", s.get("complaintReasons"));
            data.add("orprodList", products);
            data.add("orInfoAll", info);
            return complaintReply("200", "success", data);
        });
    }

    /** A complaint is the business of the account that took its order, and of the foreman who dispatched it on. */
    private static boolean concerns(JsonObject s, JsonObject complaint, String user) {
        JsonObject o = order(s, str(complaint, "ocode"), null);
        JsonObject account = accountBy(s, "userAccount", user);
        return o != null && account != null
                && (user.equals(str(o, "userAccount")) || str(account, "teCode").equals(str(o, "CPCODE")));
    }

    private static JsonObject complaintReply(String code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMsg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /**
     * The billing centre: the account's finished orders (taken, or dispatched on as foreman) and
     * its red packet records; type 1 the unconfirmed bills, 2 the confirmed ones.
     */
    private static Object bills(StubServer.Request r, JsonObject s) {
        JsonObject viewer = accountBy(s, "userAccount", r.param("userAccount", ""));
        String type = r.param("type", "");
        if (viewer == null) {
            return fail("用户不存在");
        } else if (!type.equals("1") && !type.equals("2")) {
            return fail("账单类型不正确");
        }
        String user = str(viewer, "userAccount");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(s, "orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean foreman = str(viewer, "teCode").equals(str(o, "CPCODE"));
            if ("61".equals(str(o, "OR_STATUS")) && (user.equals(str(o, "userAccount")) || foreman)) {
                boolean split = "1".equals(str(o, "ISOFDN"));
                rows.add(bill(viewer, str(o, "OR_CODE"), "YSF".equals(str(o, "CO")) ? "4" : str(o, "OR_TYPE"),
                        split && !foreman ? new BigDecimal(str(o, "OR_COST_TESUB")) : cost(o),
                        split ? "1" : "0", str(o, "INS_STREET"), str(o, "FINTIME")));
            }
        }
        for (JsonElement e : list(s, "redRecords")) {
            String code = str(e.getAsJsonObject(), "orr_code");
            if (user.equals(str(e.getAsJsonObject(), "userAccount"))) {
                BigDecimal total = BigDecimal.ZERO;
                String opened = "";
                for (JsonElement p : list(s, "redPackets")) {
                    if (code.equals(str(p.getAsJsonObject(), "orr_code"))) {
                        total = total.add(new BigDecimal(str(p.getAsJsonObject(), "opr_cost")));
                        opened = str(p.getAsJsonObject(), "opened_at").compareTo(opened) > 0 ? str(p.getAsJsonObject(), "opened_at") : opened;
                    }
                }
                rows.add(bill(viewer, code, "2", total, "0", "", opened));
            }
        }
        JsonArray chosen = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "FINTIME")).reversed());
        for (JsonObject row : rows) {
            boolean confirmed = false;
            for (JsonElement e : list(s, "billConfirmations")) {
                confirmed |= user.equals(str(e.getAsJsonObject(), "userAccount")) && str(row, "OR_CODE").equals(str(e.getAsJsonObject(), "OR_CODE"));
            }
            if (confirmed == type.equals("2")) {
                row.addProperty("ROW_NUM", String.valueOf(chosen.size() + 1));
                chosen.add(row);
                sum = sum.add(row.get("OR_COST").getAsBigDecimal());
            }
        }
        int size = Math.max(r.intParam("pagerSize", 10), 1);
        JsonObject totals = new JsonObject();
        totals.addProperty("ORDERNUMS", chosen.size());
        totals.addProperty("ORCOSTS", sum);
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", (chosen.size() + size - 1) / size);
        data.add("orderNumsMap", totals);
        data.add("orinfList", page(chosen, r.intParam("currentPage", 1), size));
        return StubServer.ok(data);
    }

    /** A BillingBean row; TETYPE is the viewer's, so a foreman's dispatched orders carry the assignment mark. */
    private static JsonObject bill(JsonObject viewer, String code, String type, BigDecimal cost, String split, String street, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("OR_CODE", code);
        row.addProperty("OR_TYPE", type);
        row.addProperty("OR_COST", cost);
        row.addProperty("ISOFDN", split);
        row.addProperty("INSSTREET", street);
        row.addProperty("FINTIME", time);
        row.addProperty("TETYPE", str(viewer, "teType"));
        return row;
    }

    private static BigDecimal cost(JsonObject o) {
        BigDecimal cost = amount(str(o, "OR_COST"));
        return cost == null ? BigDecimal.ZERO : cost;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "yyyy-MM-dd HH:mm:ss" as the epoch milliseconds the complaint screens read, or null. */
    private static String millis(String time) {
        try {
            return time == null ? null : String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        } catch (ParseException e) {
            return null;
        }
    }
}
