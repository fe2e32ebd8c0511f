// Part of the server stand-in (see StubServer): repair orders: details and finishing.
// A repair order is an "orders" record of OR_TYPE 1 (see OrderEndpoints), so the lists, the
// search and the bills name the same orders: with the technician's userAccount, its products (pid
// and fault) and trafficFee (the visit fee). State of its own (repair.json): "products", the
// brand's products by pid with their status: 0 free, 1 closed out, 2 under repair. Finishing sets
// the order to 61 (ISVERFIN 0 directly, 1 by verification): the bad and the new goods of a
// verification are closed out, the order's other products are free again.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.OrderEndpoints.order;
import static server.StubServer.fail;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.now;
import static server.StubServer.ok;
import static server.StubServer.str;

final class RepairEndpoints {
    /** The order fields MaintainBean's orMap reads, with the record's field each comes from. */
    private static final String[][] OR_MAP = {{"orCode", "OR_CODE"}, {"orStatus", "OR_STATUS"},
            {"orType", "OR_TYPE"}, {"isVerfin", "ISVERFIN"}, {"isMess", "ismess"}, {"recTime", "RECTIME"},
            {"disTime", "DISTIME"}, {"crtTime", "CRTTIME"}, {"finTime", "FINTIME"}, {"finDistance", "finDistance"},
            {"trafficFee", "trafficFee"}, {"message", "message"}, {"insName", "INS_NAME"}, {"insPhone", "INS_PHONE"},
            {"insStreet", "INS_STREET"}, {"insDueDate", "DUEDATE"}, {"insLat", "INS_LAT"}, {"insLng", "INS_LNG"}};

    private RepairEndpoints() {
    }

    static void register(StubServer server) {
        server.on("wechat/repairorder/getRepairOrderInfo.do", (request, state) -> {
            JsonObject order = order(state, request.param("orCode"), null);
            String refused = refuse(order, request);
            if (refused != null) {
                return fail(refused);
            }
            JsonObject orMap = new JsonObject();
            for (String[] field : OR_MAP) {
                orMap.add(field[0], order.get(field[1]));
            }
            JsonArray products = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("products")) {
                JsonObject ref = e.getAsJsonObject();
                JsonObject product = find(list(state, "products"), "pid", str(ref, "pid"));
                JsonObject row = new JsonObject();
                row.addProperty("orCode", str(order, "OR_CODE"));
                row.addProperty("typeUid", str(ref, "pid"));
                row.addProperty("typeStoppage", str(ref, "typeStoppage"));
                row.addProperty("typeCode", str(product, "typeCode"));
                row.addProperty("typeName", str(product, "typeName"));
                row.addProperty("typeImage", str(product, "typeImage"));
                products.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("orMap", orMap);
            data.add("orprodList", products);
            return ok(data);
        });

        // A scanned product: typeCate O for a bad one, N for a new one. Answers errorcode/errormsg/result.
        server.on("wechat/repairorder/getRepairInfo.do", (request, state) -> {
            String cate = request.param("typeCate", "");
            JsonObject product = find(list(state, "products"), "pid", request.param("productId", ""));
            JsonObject answer = new JsonObject();
            if (!cate.equals("O") && !cate.equals("N")) {
                answer.addProperty("errorcode", "9999");
                answer.addProperty("errormsg", "产品类别有误");
            } else if (product == null) {
                answer.addProperty("errorcode", "9999");
                answer.addProperty("errormsg", "未查询到该产品");
            } else {
                answer.addProperty("errorcode", "0000");
                answer.addProperty("errormsg", "成功");
                JsonObject result = new JsonObject();
                for (String field : new String[]{"status", "typeName", "typeCode", "typeImage"}) {
                    result.add(field, product.get(field));
                }
                answer.add("result", result);
            }
            return answer;
        });

        // ftype 0: finished directly; ftype 1: by verification, with badgoods and newgoods.
        server.on("wechat/repairorder/finishRepairOrder.do", (request, state) -> {
            JsonObject order = order(state, request.param("orCode"), null);
            String refused = refuse(order, request);
            if (refused == null && !"21".equals(str(order, "OR_STATUS"))) {
                refused = "该工单已完工";
            }
            String ftype = request.param("ftype", "");
            List<String> bad = pids(request.param("badgoods", ""));
            List<String> fresh = pids(request.param("newgoods", ""));
            if (refused == null && ftype.equals("1")) {
                refused = checkGoods(state, order, bad, fresh);
            } else if (refused == null && !ftype.equals("0")) {
                refused = "完工类型有误";
            }
            if (refused != null) {
                return fail(refused);
            }
            for (JsonElement e : order.getAsJsonArray("products")) {
                product(state, str(e.getAsJsonObject(), "pid")).addProperty("status", "0");
            }
            for (String pid : bad) {
                product(state, pid).addProperty("status", "1");
            }
            for (String pid : fresh) {
                product(state, pid).addProperty("status", "1");
            }
            order.addProperty("OR_STATUS", "61");
            order.addProperty("ISVERFIN", ftype);
            order.addProperty("FINTIME", now());
            order.addProperty("finLat", request.param("finLat"));
            order.addProperty("finLng", request.param("finLng"));
            order.addProperty("finIsFine", request.param("finIsFine"));
            order.add("badgoods", array(bad));
            order.add("newgoods", array(fresh));
            return ok(null);
        });
    }

    private static String refuse(JsonObject order, StubServer.Request request) {
        if (order == null || !"1".equals(str(order, "OR_TYPE"))) {
            return "工单不存在";
        }
        return str(order, "userAccount").equals(request.param("userAccount")) ? null : "该工单不属于您";
    }

    /** The same rules the screen applies to each scan, checked again on submit. */
    private static String checkGoods(JsonObject state, JsonObject order, List<String> bad, List<String> fresh) {
        if (bad.isEmpty()) {
            return "请添加损坏产品";
        }
        if (bad.size() != fresh.size()) {
            return "坏货和新货数量不一致";
        }
        Set<String> onOrder = new HashSet<>();
        for (JsonElement e : order.getAsJsonArray("products")) {
            onOrder.add(str(e.getAsJsonObject(), "pid"));
        }
        Set<String> seen = new HashSet<>();
        for (String pid : bad) {
            JsonObject product = product(state, pid);
            if (product == null || !seen.add(pid) || "1".equals(str(product, "status"))
                    || ("2".equals(str(product, "status")) && !onOrder.contains(pid))) {
                return "坏货" + pid + "不可核销";
            }
        }
        for (String pid : fresh) {
            JsonObject product = product(state, pid);
            if (product == null || !seen.add(pid) || !"0".equals(str(product, "status"))) {
                return "新货" + pid + "不可使用";
            }
        }
        return null;
    }

    private static JsonObject product(JsonObject state, String pid) {
        return find(list(state, "products"), "pid", pid);
    }

    /** The typeUid of each record of "typeUid=..,typeStoppage=..,...#typeUid=..,...". */
    private static List<String> pids(String goods) {
        List<String> pids = new ArrayList<>();
        for (String record : goods.split("#")) {
            for (String field : record.split(",")) {
                if (field.startsWith("typeUid=")) {
                    pids.add(field.substring("typeUid=".length()));
                }
            }
        }
        return pids;
    }

    private static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
