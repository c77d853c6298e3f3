// Stand-in for the app's backend server (not part of the app): balance, member QR code, fuel orders, packages, invoices, records.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.Store.User;

/**
 * Paying for fuel: the app shows a member code as QR image; the station till scans it (POST /stub/till/scan)
 * and makes an unpaid order for its owner; the app finds the order and pays it from the balance with the pay
 * password. Fuel packages are bought through Alipay: the order is made here and stays unpaid (no Alipay).
 */
final class PayApi {

    static final String ORDER_FIELDS = "result,xmbh,xmdj,xmdw,xmje,xmmc,xmsj,xmsl";

    private PayApi() {
    }

    static void register(StubServer server) {
        final Store st = server.store;

        server.on("/api/app/center/memberBalance", true, c -> {
            return Store.obj("balance", Store.fmt(c.user.balance), "frozenNstatus", overdue(c.user) ? 1 : 0);
        });
        server.on("/api/app/center/memberQrCode", true, c -> {
            if (overdue(c.user)) throw new Fail(400, "账户已冻结，请先还款");
            if (c.user.memberCode != null) st.memberCodes.remove(c.user.memberCode);
            c.user.memberCode = st.digits(18);
            st.memberCodes.put(c.user.memberCode, c.user.mobile);
            return Store.obj("codeUrl", c.url("/qr/" + c.user.memberCode + ".png"));
        });
        server.on("/api/app/center/memberOrder", true, c -> {
            for (JSONObject o : c.user.fuelOrders) {
                if ("unpaid".equals(o.getString("_status"))) return Store.view(o);
            }
            return Store.obj("result", "waiting", "code", 0);
        });
        server.on("/stub/till/scan", false, c -> {
            JSONObject order = tillScan(st, c.need("memberCode", "缺少会员码"), c.need("amount", "缺少金额"));
            return new Reply("下单成功", Store.view(order));
        });
        server.on("/api/app/paymentPassword", true, c -> {
            AccountApi.checkPayPassword(c.user, c.str("paymentPassword"));
            String sent = Store.fmt(Store.money(c.need("amount", "缺少金额")));
            JSONObject order = null;
            for (JSONObject o : c.user.fuelOrders) {
                if (order == null && "unpaid".equals(o.getString("_status")) && o.getString("xmje").equals(sent)) order = o;
            }
            if (order == null) throw new Fail(404, "没有待支付的订单");
            BigDecimal amount = Store.money(order.getString("xmje"));
            if (c.user.balance.compareTo(amount) < 0) throw new Fail(400, "余额不足，请充值");
            if (!c.str("invoiceId").isEmpty()) {
                order.put("_invoice", invoice(c.user, c.str("invoiceId")).getString("invoiceName"));
            }
            st.book(c.user, "加油消费-" + order.getString("xmsj"), "2", amount.negate(), order.getString("xmbh"), "余额");
            order.put("_status", "paid");
            order.put("result", "paid");
            return new Reply("支付成功", null);
        });

        // ---- packages
        server.on("/api/app/packageList", true, c -> {
            JSONArray list = new JSONArray();
            for (Object o : st.seedList("packages")) list.add(yhhSet(c, (JSONObject) o));
            return Store.obj("defPackageList", list);
        });
        server.on("/api/app/buyPackage", true, c -> {
            JSONObject p = st.seedItem("packages", "packageId", c.need("packageId", "请选择套餐"));
            if (p == null) throw new Fail(404, "套餐不存在");
            JSONObject order = Store.obj("orderNo", st.orderNo(), "prepay_id", "PREPAY" + st.digits(16), "status", 0,
                    "packageId", p.getString("packageId"), "amount", p.getString("sellingPrice"),
                    "payType", c.str("payType"), "cid", c.user.id);
            st.packageOrders.put(order.getString("orderNo"), order);
            return Store.obj("prepay_id", order.getString("prepay_id"), "orderNo", order.getString("orderNo"));
        });
        server.on("/api/app/buyPackageSearch", true, c -> {
            JSONObject order = st.packageOrders.get(c.need("orderNo", "缺少订单号"));
            if (order == null || !order.getString("cid").equals(c.user.id)) throw new Fail(404, "订单不存在");
            return Store.obj("orderNo", order.getString("orderNo"), "status", order.getIntValue("status"));
        });

        // ---- invoice titles
        server.on("/api/app/center/invoiceList", true, c -> new JSONArray(new java.util.ArrayList<Object>(c.user.invoices)));
        server.on("/api/app/center/invoiceAdd", true, c -> {
            String name = c.need("invoiceName", "请填写发票抬头");
            for (JSONObject i : c.user.invoices) {
                if (i.getString("invoiceName").equals(name)) return Store.obj("code", 0, "msg", "该发票抬头已存在");
            }
            c.user.invoices.add(Store.obj("cid", c.user.id, "invoiceName", name, "checked", false,
                    "createtime", Store.now(), "id", st.nextId("I"), "remark", ""));
            return Store.obj("code", 1, "msg", "保存成功");
        });
        server.on("/api/app/center/invoiceDel", true, c -> {
            for (Iterator<JSONObject> it = c.user.invoices.iterator(); it.hasNext(); ) {
                if (it.next().getString("id").equals(c.str("invoiceId"))) {
                    it.remove();
                    return new Reply("删除成功", null);
                }
            }
            throw new Fail(404, "发票抬头不存在");
        });

        // ---- records
        server.on("/api/app/center/rechargeRecord", true, c -> {
            String month = c.need("searchDate", "请选择月份");
            JSONArray list = new JSONArray();
            for (JSONObject d : c.user.deals) if (d.getString("sendTime").startsWith(month)) list.add(d);
            return Store.obj("uTransactionList", list);
        });
        server.on("/api/app/center/transactionDetails", true, c -> {
            for (JSONObject d : c.user.deals) if (d.getString("id").equals(c.str("uTransactionId"))) return d;
            throw new Fail(404, "交易记录不存在");
        });
    }

    /** The till side: the member code names the user; makes an unpaid fuel order (PaymentOrderBean + state). */
    static JSONObject tillScan(Store st, String memberCode, String amountText) {
        String mobile = st.memberCodes.remove(memberCode);
        if (mobile == null) throw new Fail(404, "会员码无效或已使用");
        BigDecimal amount = Store.money(amountText);
        if (amount.signum() <= 0) throw new Fail(400, "金额必须大于0");
        JSONObject fuel = st.seed.getJSONObject("fuel");
        BigDecimal unitPrice = Store.money(fuel.getString("unitPrice"));
        JSONObject o = Store.blank(ORDER_FIELDS);
        o.putAll(Store.obj("result", "ok", "code", 1, "xmbh", st.orderNo(), "xmmc", fuel.getString("goods"),
                "xmdw", fuel.getString("unit"), "xmdj", Store.fmt(unitPrice), "xmje", Store.fmt(amount),
                "xmsl", amount.divide(unitPrice, 2, RoundingMode.HALF_UP).toPlainString(),
                "xmsj", ((JSONObject) st.seedList("stations").get(0)).getString("yzmc"), "_status", "unpaid"));
        st.users.get(mobile).fuelOrders.add(0, o);
        System.out.println("[stub-server] till order " + o.getString("xmbh") + " for " + mobile + ": " + o.getString("xmje"));
        return o;
    }

    /** A repayment term past its date and unpaid freezes the account. */
    private static boolean overdue(User u) {
        for (JSONObject a : u.applies) {
            JSONArray terms = a.getJSONArray("_terms");
            if (terms == null) continue;
            for (Object t : terms) {
                JSONObject term = (JSONObject) t;
                if ("0".equals(term.getString("status")) && term.getString("planpayTime").compareTo(Store.today()) < 0) return true;
            }
        }
        return false;
    }

    private static JSONObject invoice(User u, String id) {
        for (JSONObject i : u.invoices) if (i.getString("id").equals(id)) return i;
        throw new Fail(404, "发票抬头不存在");
    }

    private static JSONObject yhhSet(Call c, JSONObject p) {
        JSONObject s = Store.blank("createTime,originalPrice,packageId,picUrl,sellingPrice,status,title");
        for (String f : new String[]{"originalPrice", "packageId", "sellingPrice", "title", "createTime"}) s.put(f, p.getString(f));
        s.put("picUrl", c.url("/img/package_" + p.getString("packageId") + ".png"));
        s.put("status", "1");
        return s;
    }
}
