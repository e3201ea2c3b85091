// Stand-in for the shop's SOAP service, its operations: the ones the app calls through
// network/CommonWebService, worked from in-memory state (users, SMS codes, carts, orders,
// addresses, points, pay orders) and the catalogue in shop-seed.json. call() takes the operation
// name and its strJson and returns the {"Success","Result"} JSON that <op>Result carries.
package shopserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;

import org.codehaus.jackson.map.ObjectMapper;

final class Shop {
    private static final String[] REMARK = {"待付款", "已付款", "待发货", "待收货", "已取消", "已完成", "售后中"};
    // ButtonList per status, as each screen acts on it: the order list (adapter/BaseFragmentAdapter)
    // and the order detail (OrderDetailActivity).
    private static final String[][] BUTTONS = {{"取消订单", "立即付款"}, {"订单详情"}, {"订单详情"},
            {"订单详情", "确认收货"}, {"订单详情"}, {"订单详情"}, {"订单详情"}};
    private static final String[][] DETAIL_BUTTONS = {{"取消订单", "立即付款"}, {}, {},
            {"物流信息", "确认收货"}, {}, {"物流信息"}, {"物流信息"}};
    private static final String PAY_KEY = "shopserver-test-key";

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();

    // catalogue (re-read from the seed by reset)
    private Map<String, Object> seed;
    Map<String, Object> appData;
    private Map<String, Map<String, Object>> products, skus, skuProduct, areas, cards;
    // state
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> carts = new HashMap<>(), addresses = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>(), payOrders = new HashMap<>();
    private final Set<String> usedCards = new HashSet<>();
    private int seq;

    /**
     * All shop state lives in memory and is emptied here, and the catalogue is read again from
     * shop-seed.json, so nothing lasts past a reset; seq restarting at 0 makes ids repeat from one
     * test to the next, e.g. the first cart line added is Id "1" again.
     */
    synchronized void reset() {
        try (InputStream in = Shop.class.getResourceAsStream("/shop-seed.json")) {
            seed = m(mapper.readValue(in, Map.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        appData = m(seed.get("AppData"));
        products = index(l(seed.get("Products")), "Id");
        areas = index(l(seed.get("Areas")), "AreaCode");
        cards = index(l(seed.get("PointCards")), "Code");
        skus = new HashMap<>();
        skuProduct = new HashMap<>();
        for (Map<String, Object> p : products.values()) {
            for (Map<String, Object> s : l(p.get("Sku"))) {
                skus.put(str(s.get("Id")), s);
                skuProduct.put(str(s.get("Id")), p);
            }
        }
        users.clear(); codes.clear(); sent.clear(); carts.clear(); addresses.clear();
        orders.clear(); payOrders.clear(); usedCards.clear();
        seq = 0;
    }

    synchronized String smsCode(String mobile) {
        return sent.get(mobile);
    }

    synchronized String call(String op, String strJson) {
        Map<String, Object> q;
        try {
            q = strJson == null || strJson.trim().isEmpty() ? new HashMap<>() : m(mapper.readValue(strJson, Map.class));
            return mapper.writeValueAsString(dispatch(op, q));
        } catch (IOException e) {
            return "{\"Success\":\"false\",\"Result\":\"参数格式错误\"}";
        }
    }

    private Map<String, Object> dispatch(String op, Map<String, Object> q) {
        switch (op) {
            case "Base_GetAppData": return ok(appData);
            case "Base_GetAreas": return ok(children(s(q, "areaCode")));
            case "Page_GetPageInfo": return page(s(q, "pageName"));
            case "Page_GetMobileIndexFloor": return floors();
            case "Product_GetCategory": return ok(seed.get("Categories"));
            case "Product_GetSearchCondition":
                return ok(obj("CategoryList", seed.get("Categories"), "AreaList", children("A1560000"),
                        "PriceList", seed.get("PriceSections")));
            case "Product_Search": return search(q);
            case "Product_GetProductInfo": return productInfo(s(q, "productId"));
            case "Cart_GetCartProductCount": return ok(totals(cart(q)));
            case "Cart_AddCart": return addCart(q);
            case "Cart_GetCart": {
                Map<String, Object> r = totals(cart(q));
                r.put("ProductList", cart(q));
                return ok(r);
            }
            case "Cart_ModifyCount": return modifyCount(q);
            case "Cart_DelCartProduct":
                return cart(q).removeIf(c -> c.get("Id").equals(s(q, "shoppingCartId"))) ? ok("删除成功") : fail("购物车中没有该商品");
            case "Cart_CombineCart": return combineCart(q);
            case "User_SendMobileVerifyCode": return sendCode(s(q, "mobile"));
            case "User_Login": return login(s(q, "mobile"), s(q, "code"));
            case "User_GetUserPoint": {
                Map<String, Object> u = users.get(s(q, "userId"));
                return u == null ? fail("用户不存在") : ok(userJson(u));
            }
            case "User_GetPointBuyItem": return ok(seed.get("PointBuyItems"));
            case "User_ExchangePointCard": return exchangeCard(q);
            case "User_GetReceiverAddress": return ok(addresses(s(q, "userId")));
            case "User_GetDefaultAddress": {
                Map<String, Object> a = defaultAddress(s(q, "userId"));
                return ok(a == null ? obj() : a);
            }
            case "User_AddReceiverAddress": return addAddress(q);
            case "User_DelReceiverAddress": return delAddress(s(q, "userId"), s(q, "id"));
            case "User_SetDefaultAddress": return setDefault(s(q, "userId"), s(q, "id"));
            case "Order_AddOrderFromCart": return addOrder(q);
            case "Order_GetOrderCount": return orderCount(s(q, "userId"));
            case "Order_GetOrderList": return orderList(q);
            case "Order_GetOrderDetail": {
                Map<String, Object> o = order(q);
                if (o == null) return fail(obj());
                Map<String, Object> d = new LinkedHashMap<>(o);
                d.put("ButtonList", DETAIL_BUTTONS[Integer.parseInt(str(o.get("Status")))]);
                return ok(d);
            }
            case "Order_CancelOrder": return cancelOrder(order(q));
            case "Order_ConfirmReceived": return confirmReceived(order(q));
            case "Order_GetOrderExpress": return express(order(q));
            case "Order_PayByPoint": return payByPoint(q);
            case "Pay_CreatePayOrderId": return createPayOrder(q);
            case "Pay_AppPay": return appPay(q);
            default: return fail("未知操作：" + op);
        }
    }

    // ---- home page and catalogue

    private List<Map<String, Object>> children(String code) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> a : areas.values()) {
            if (code.equals(a.get("ParentCode"))) r.add(obj("AreaCode", a.get("AreaCode"), "Name", a.get("Name")));
        }
        return r;
    }

    private Map<String, Object> page(String name) {
        Object p = m(seed.get("Pages")).get(name);
        return p != null ? ok(p) : fail(obj("TopFlash", List.of(), "Activity", List.of(), "TodayDeals", List.of()));
    }

    private Map<String, Object> floors() {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> f : l(seed.get("IndexFloors"))) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object id : (List<?>) f.get("ProductIds")) {
                Map<String, Object> p = products.get(id);
                String area = str(p.get("AreaName"));
                items.add(obj("PositionKey", p.get("Id"), "Title", p.get("Name"), "ImageAddress", p.get("ImageAddress"),
                        "Price", p.get("ActualPrice"), "Unit", p.get("Unit"), "Country", area.substring(0, area.indexOf(' '))));
            }
            r.add(obj("PositionKey", f.get("PositionKey"), "FloorChineseName", f.get("FloorChineseName"),
                    "FloorEnglishName", f.get("FloorEnglishName"), "ProductList", items));
        }
        return ok(r);
    }

    private Map<String, Object> search(Map<String, Object> q) {
        String key = s(q, "keyWord"), cat = s(q, "categoryId"), area = s(q, "areaCode"), price = s(q, "priceSection");
        Map<String, Object> section = null;
        for (Map<String, Object> ps : l(seed.get("PriceSections"))) {
            if (ps.get("Id").equals(price)) section = ps;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : products.values()) {
            double ap = num(p.get("ActualPrice"));
            if (!str(p.get("Name")).contains(key) || !cat.isEmpty() && !cat.equals(p.get("CategoryId"))
                    || !area.isEmpty() && !under(str(p.get("AreaCode")), area)
                    || !price.isEmpty() && (section == null || ap < num(section.get("MinPrice"))
                        || section.get("MaxPrice") != null && ap >= num(section.get("MaxPrice")))) continue;
            Map<String, Object> g = new LinkedHashMap<>(p);
            g.remove("Sku");
            list.add(g);
        }
        String by = s(q, "orderBy");
        Comparator<Map<String, Object>> c = by.equals("sale") ? Comparator.comparingDouble(p -> num(p.get("SaleCount")))
                : by.equals("new") ? Comparator.comparing(p -> str(p.get("DateCreated")))
                : by.equals("price") ? Comparator.comparingDouble(p -> num(p.get("ActualPrice")))
                : Comparator.comparing(p -> str(p.get("Id")));
        list.sort(s(q, "orderDesc").equals("1") ? c.reversed() : c);
        return ok(obj("ProductList", page(list, s(q, "pageIndex"), s(q, "pageSize"))));
    }

    private boolean under(String code, String ancestor) {
        for (String c = code; c != null; c = areas.containsKey(c) ? str(areas.get(c).get("ParentCode")) : null) {
            if (c.equals(ancestor)) return true;
        }
        return false;
    }

    private Map<String, Object> productInfo(String id) {
        Map<String, Object> p = products.get(id);
        if (p == null) return fail(obj("Product", null, "Sku", List.of()));
        Map<String, Object> g = new LinkedHashMap<>(p);
        return ok(obj("Product", g, "Sku", g.remove("Sku")));
    }

    // ---- cart: the user's cart when userId is given, else the guest cart of cartId (the device id)

    private List<Map<String, Object>> cart(Map<String, Object> q) {
        String user = s(q, "userId");
        return carts.computeIfAbsent(user.isEmpty() ? "guest:" + s(q, "cartId") : "user:" + user, k -> new ArrayList<>());
    }

    private Map<String, Object> totals(List<Map<String, Object>> lines) {
        int count = 0;
        double price = 0;
        for (Map<String, Object> c : lines) {
            count += (Integer) c.get("Count");
            price += num(c.get("ActualPrice")) * (Integer) c.get("Count");
        }
        return obj("TotalCount", count, "TotalPrice", round2(price));
    }

    private Map<String, Object> addCart(Map<String, Object> q) {
        String skuId = s(q, "productSkuId");
        int count = toInt(s(q, "count"), 0);
        if (!skus.containsKey(skuId)) return fail("商品不存在");
        if (count < 1) return fail("数量不正确");
        List<Map<String, Object>> cart = cart(q);
        addLine(cart, skuId, count);
        return ok(totals(cart));
    }

    private void addLine(List<Map<String, Object>> cart, String skuId, int count) {
        for (Map<String, Object> c : cart) {
            if (c.get("ProductSkuId").equals(skuId)) {
                c.put("Count", (Integer) c.get("Count") + count);
                return;
            }
        }
        Map<String, Object> p = skuProduct.get(skuId);
        cart.add(obj("Id", String.valueOf(++seq), "ProductId", p.get("Id"), "ProductSkuId", skuId,
                "ProductName", p.get("Name") + " " + skus.get(skuId).get("Name"), "ProductCode", p.get("ProductCode"),
                "ImageAddress", p.get("ImageAddress"), "AreaName", p.get("AreaName"), "Price", p.get("Price"),
                "ActualPrice", p.get("ActualPrice"), "Count", count, "OrderId", ""));
    }

    private Map<String, Object> modifyCount(Map<String, Object> q) {
        int n = toInt(s(q, "newCount"), 0);
        if (n < 1) return fail("数量不正确");
        for (Map<String, Object> c : cart(q)) {
            if (c.get("Id").equals(s(q, "shoppingCartId"))) {
                c.put("Count", n);
                return ok("修改成功");
            }
        }
        return fail("购物车中没有该商品");
    }

    private Map<String, Object> combineCart(Map<String, Object> q) {
        if (s(q, "userId").isEmpty()) return fail("请先登录");
        List<Map<String, Object>> guest = carts.remove("guest:" + s(q, "cartId"));
        List<Map<String, Object>> mine = cart(q);
        if (guest != null) {
            for (Map<String, Object> c : guest) addLine(mine, str(c.get("ProductSkuId")), (Integer) c.get("Count"));
        }
        return ok("合并成功");
    }

    // ---- login, points

    private Map<String, Object> sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        // No message is sent: the random six-digit code (zero-padded, e.g. 42 gives 000042) is
        // only printed and kept in both maps; codes loses it on a successful login or point
        // payment, while sent keeps it for tests to read through smsCode.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        sent.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> login(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) return fail("验证码错误");
        codes.remove(mobile);
        // Any mobile with a matching code gets in; its first login creates the user with id "U"
        // plus the mobile and every point counter at zero.
        Map<String, Object> u = users.computeIfAbsent("U" + mobile, id -> obj("UserId", id, "UserName", mobile,
                "UserLeftPoint", 0, "UserAllPoint", 0, "TopupTradePoints", 0, "ConsumptionTradePoints", 0, "NotTopupCardPoint", 0));
        return ok(userJson(u));
    }

    private Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> r = new LinkedHashMap<>();
        u.forEach((k, v) -> r.put(k, String.valueOf(v)));
        return r;
    }

    private void addPoints(Map<String, Object> u, String key, int n) {
        u.put(key, (Integer) u.get(key) + n);
    }

    private Map<String, Object> exchangeCard(Map<String, Object> q) {
        Map<String, Object> u = users.get(s(q, "userId")), card = cards.get(s(q, "code"));
        if (u == null) return fail("用户不存在");
        if (card == null || !card.get("Password").equals(s(q, "password"))) return fail("卡号或密码错误");
        if (!usedCards.add(s(q, "code"))) return fail("该积分卡已使用");
        int n = (Integer) card.get("Points");
        addPoints(u, "UserLeftPoint", n);
        addPoints(u, "UserAllPoint", n);
        addPoints(u, "TopupTradePoints", n);
        return ok("兑换成功，获得" + n + "积分");
    }

    // ---- addresses (the first one added is the default)

    private List<Map<String, Object>> addresses(String user) {
        return addresses.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private Map<String, Object> defaultAddress(String user) {
        for (Map<String, Object> a : addresses(user)) {
            if ("1".equals(a.get("IsDefault"))) return a;
        }
        return null;
    }

    private Map<String, Object> addAddress(Map<String, Object> q) {
        String name = s(q, "receiverName"), mobile = s(q, "mobile"), street = s(q, "address"), code = s(q, "areaCode");
        if (name.isEmpty() || mobile.isEmpty() || street.isEmpty() || !areas.containsKey(code)) return fail("请填写完整的收货信息");
        String full = street;
        for (String c = code; areas.containsKey(c); c = str(areas.get(c).get("ParentCode"))) {
            full = areas.get(c).get("Name") + " " + full;
        }
        List<Map<String, Object>> list = addresses(s(q, "userId"));
        list.add(obj("Id", String.valueOf(++seq), "Contacts", name, "Mobile", mobile, "PostCode", s(q, "postCode"),
                "AreaCode", code, "Address", street, "AreaFullName", full, "IsDefault", list.isEmpty() ? "1" : "0"));
        return ok("添加成功");
    }

    private Map<String, Object> delAddress(String user, String id) {
        List<Map<String, Object>> list = addresses(user);
        Map<String, Object> a = find(list, "Id", id);
        if (a == null) return fail("地址不存在");
        list.remove(a);
        if ("1".equals(a.get("IsDefault")) && !list.isEmpty()) list.get(0).put("IsDefault", "1");
        return ok("删除成功");
    }

    private Map<String, Object> setDefault(String user, String id) {
        List<Map<String, Object>> list = addresses(user);
        if (find(list, "Id", id) == null) return fail("地址不存在");
        for (Map<String, Object> a : list) a.put("IsDefault", a.get("Id").equals(id) ? "1" : "0");
        return ok("设置成功");
    }

    // ---- orders (Status "0".."6" indexes REMARK, BUTTONS and DETAIL_BUTTONS)

    private void setStatus(Map<String, Object> o, int status) {
        o.put("Status", String.valueOf(status));
        o.put("StatusRemark", REMARK[status]);
        o.put("ButtonList", BUTTONS[status]);
        o.put("LastModified", now());
    }

    private Map<String, Object> order(Map<String, Object> q) {
        Map<String, Object> o = orders.get(s(q, "orderId"));
        return o != null && o.get("OwnerId").equals(s(q, "userId")) ? o : null;
    }

    private Map<String, Object> addOrder(Map<String, Object> q) {
        String user = s(q, "userId");
        if (user.isEmpty()) return fail("请先登录");
        List<Map<String, Object>> cart = cart(q), lines = new ArrayList<>();
        for (String id : new LinkedHashSet<>(Arrays.asList(s(q, "shoppingCartIdList").split("\\|")))) {
            Map<String, Object> c = find(cart, "Id", id);
            if (c == null) return fail("购物车中没有该商品");
            lines.add(c);
        }
        Map<String, Object> a = defaultAddress(user);
        if (a == null) return fail("请先设置收货地址");
        cart.removeAll(lines);
        String id = String.valueOf(100000 + ++seq);
        for (Map<String, Object> c : lines) c.put("OrderId", id);
        Map<String, Object> o = obj("OrderId", id, "OwnerId", user, "TotalPrice", totals(lines).get("TotalPrice"),
                "ExpressFee", "0.00", "DateCreated", now(), "AcceptTime", null, "DeliveryTime", null, "ConfirmTime", null,
                "Contacts", a.get("Contacts"), "Mobile", a.get("Mobile"), "Address", a.get("AreaFullName"), "ProductList", lines);
        setStatus(o, 0);
        orders.put(id, o);
        return ok(List.of(o));
    }

    private static String statuses(String type) {
        switch (type) {
            case "wait_pay": return "0";
            case "wait_receive": return "123";
            case "customer_service": return "6";
            default: return "0123456";
        }
    }

    private List<Map<String, Object>> orders(String user, String type) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (o.get("OwnerId").equals(user) && statuses(type).contains(str(o.get("Status")))) r.add(0, o);
        }
        return r;
    }

    private Map<String, Object> orderCount(String user) {
        return ok(obj("WaitingPay", orders(user, "wait_pay").size(), "WaitingReceive", orders(user, "wait_receive").size(),
                "WaitingAfterService", orders(user, "customer_service").size()));
    }

    private Map<String, Object> orderList(Map<String, Object> q) {
        return ok(page(orders(s(q, "userId"), s(q, "type")), s(q, "pageIndex"), s(q, "pageSize")));
    }

    private Map<String, Object> cancelOrder(Map<String, Object> o) {
        if (o == null) return fail("订单不存在");
        if (!o.get("Status").equals("0")) return fail("该订单不能取消");
        setStatus(o, 4);
        return ok("订单已取消");
    }

    private Map<String, Object> confirmReceived(Map<String, Object> o) {
        if (o == null) return fail("订单不存在");
        if (!"123".contains(str(o.get("Status")))) return fail("该订单不能确认收货");
        setStatus(o, 5);
        o.put("ConfirmTime", o.get("LastModified"));
        return ok("已确认收货");
    }

    private Map<String, Object> express(Map<String, Object> o) {
        if (o == null || o.get("DeliveryTime") == null) return fail("暂无物流信息");
        Map<String, Object> c = m(seed.get("Courier"));
        // The tracking route is made up from the order's own timestamps and fixed texts rather
        // than from any courier, then reversed so the newest step comes first.
        List<Map<String, Object>> route = new ArrayList<>(List.of(
                obj("Time", o.get("DateCreated"), "Context", "您的订单已提交"),
                obj("Time", o.get("AcceptTime"), "Context", "订单已付款，等待出库"),
                obj("Time", o.get("DeliveryTime"), "Context", c.get("CourierCompany") + "已揽件，运单号：" + o.get("CourierNumber"))));
        if (o.get("ConfirmTime") != null) route.add(obj("Time", o.get("ConfirmTime"), "Context", "已签收，感谢使用"));
        Collections.reverse(route);
        return ok(obj("LastStatus", o.get("ConfirmTime") != null ? "已签收" : "运输中", "DisplayImage", c.get("DisplayImage"),
                "Data", route, "Express", obj("OrderId", o.get("OrderId"), "CourierNumber", o.get("CourierNumber"),
                        "CourierCompanyCode", c.get("CourierCompanyCode"), "CourierCompany", c.get("CourierCompany"),
                        "StatusRemark", o.get("StatusRemark"), "ProductList", o.get("ProductList"))));
    }

    /** The listed orders of the user, all unpaid, or null. */
    private List<Map<String, Object>> unpaid(String user, String idList) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (String id : new LinkedHashSet<>(Arrays.asList(idList.split("\\|")))) {
            Map<String, Object> o = order(obj("orderId", id, "userId", user));
            if (o == null || !o.get("Status").equals("0")) return null;
            r.add(o);
        }
        return r;
    }

    private static double sum(List<Map<String, Object>> orders) {
        double total = 0;
        for (Map<String, Object> o : orders) total += num(o.get("TotalPrice"));
        return round2(total);
    }

    private Map<String, Object> payByPoint(Map<String, Object> q) {
        String user = s(q, "userId"), mobile = s(q, "mobile");
        Map<String, Object> u = users.get(user);
        if (u == null) return fail("用户不存在");
        if (!mobile.equals(u.get("UserName")) || !s(q, "verifyCode").equals(codes.get(mobile))) return fail("验证码错误");
        List<Map<String, Object>> list = unpaid(user, s(q, "orderIdStr"));
        if (list == null) return fail("订单状态不正确");
        int points = (int) Math.ceil(sum(list));
        if (points > (Integer) u.get("UserLeftPoint")) return fail("积分不足");
        codes.remove(mobile);
        addPoints(u, "UserLeftPoint", -points);
        addPoints(u, "ConsumptionTradePoints", points);
        String courier = str(m(seed.get("Courier")).get("CourierCompanyCode"));
        for (Map<String, Object> o : list) {
            setStatus(o, 3); // paid, and shipped at once: nothing else ships orders
            o.put("AcceptTime", o.get("LastModified"));
            o.put("DeliveryTime", o.get("LastModified"));
            // The courier number is invented from the seed's courier code and the order id padded
            // to ten digits, e.g. order 100003 gets the code followed by 0000100003.
            o.put("CourierNumber", courier + String.format("%010d", Long.parseLong(str(o.get("OrderId")))));
        }
        return ok("支付成功");
    }

    // ---- WeChat payment: a pay order is recorded; nothing is ever paid by WeChat

    private Map<String, Object> createPayOrder(Map<String, Object> q) {
        List<Map<String, Object>> list = unpaid(s(q, "userId"), s(q, "idList"));
        if (list == null) return fail("订单状态不正确");
        // Only a record is kept: the total is the listed orders' prices summed and rounded, e.g.
        // 12.30 and 5.00 give "17.30", and the orders stay at status 0.
        String id = "P" + ++seq, total = String.format("%.2f", sum(list));
        payOrders.put(id, obj("PayOrderId", id, "IdList", s(q, "idList"), "UserId", s(q, "userId"), "Type", s(q, "type"),
                "BuyWay", s(q, "buyWay"), "Count", s(q, "count"), "TotalPrice", total));
        return ok(obj("PayOrderId", id, "TotalPrice", total));
    }

    private Map<String, Object> appPay(Map<String, Object> q) {
        String no = s(q, "out_trade_no");
        if (no.isEmpty()) return fail("订单号为空");
        // These parameters only have the shape of WeChat's app payment: appid and partnerid are
        // fixed, prepayid is made from out_trade_no rather than issued by WeChat, and sign is the
        // uppercase MD5 of the keys in sorted order (appid, noncestr, package, partnerid,
        // prepayid, timestamp) as k=v& followed by key=PAY_KEY. Nothing marks any order paid.
        Map<String, Object> r = new TreeMap<>(obj("appid", "wx0000000000000000", "partnerid", "1000000000",
                "prepayid", "wx_prepay_" + no, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(random.nextLong() & Long.MAX_VALUE),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder text = new StringBuilder();
        r.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        r.put("sign", md5(text + "key=" + PAY_KEY));
        return ok(r);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    private static Map<String, Object> ok(Object result) {
        return obj("Success", "true", "Result", result);
    }

    private static Map<String, Object> fail(Object result) {
        return obj("Success", "false", "Result", result);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** {"DataList", "TotalCount"}: page pageIndex (from 1) of pageSize rows; all rows when either is blank. */
    private static Map<String, Object> page(List<Map<String, Object>> all, String index, String size) {
        int n = toInt(size, 0), from = Math.max(0, (toInt(index, 1) - 1) * n);
        List<Map<String, Object>> rows = n < 1 ? all : all.subList(Math.min(from, all.size()), Math.min(from + n, all.size()));
        return obj("DataList", rows, "TotalCount", all.size());
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> e : list) {
            if (e.get(key).equals(value)) return e;
        }
        return null;
    }

    private static Map<String, Map<String, Object>> index(List<Map<String, Object>> list, String key) {
        Map<String, Map<String, Object>> r = new LinkedHashMap<>();
        for (Map<String, Object> e : list) r.put(str(e.get(key)), e);
        return r;
    }

    /** A request value as text; missing and the text "null" (escapeJson of a null) count as "". */
    private static String s(Map<String, Object> q, String key) {
        Object v = q.get(key);
        return v == null || "null".equals(v) ? "" : String.valueOf(v).trim();
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> l(Object o) {
        return (List<Map<String, Object>>) o;
    }
}
