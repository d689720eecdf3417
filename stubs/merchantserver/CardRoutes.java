/*
 * Part of the stand-in for the merchant server: the prepaid and times card routes (cards sold,
 * card applications, the services on offer, and adding and editing the merchant's goods), on the
 * collections of data/cards.json. Every item carries the supplierId of the merchant it belongs to;
 * a staff account works on its supplier's items.
 */
package merchantserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class CardRoutes {

    static final String REST_SUPPLIER = "/chebao/rest/supplier/";

    static void register(final MerchantServer s) {
        // Sold cards of one kind (cardType 0 times cards, 1 charge cards), paged, with totals.
        s.route(REST_SUPPLIER + "soldCard", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String type = r.param("cardType", "0");
                List<JSONObject> cards = mine(s, r, "cardSold");
                int count = 0, left = 0;
                BigDecimal balance = BigDecimal.ZERO;
                for (int i = cards.size() - 1; i >= 0; i--) {
                    JSONObject c = cards.get(i);
                    if (!type.equals(c.getString("cardType"))) {
                        cards.remove(i);
                    } else {
                        count++;
                        left += c.getIntValue("limits");
                        balance = balance.add(c.getBigDecimal("amount") == null ? BigDecimal.ZERO : c.getBigDecimal("amount"));
                    }
                }
                JSONObject amount = new JSONObject(true);
                amount.put("totalCount", count);
                amount.put("leftAmount", "0".equals(type) ? (Object) left : balance);
                JSONObject d = paged(r, cards, "cardList");
                d.put("memCardAmount", amount);
                return d;
            }
        });
        // Card applications still waiting for an answer (status "0"), paged.
        s.route(REST_SUPPLIER + "listSupplyEntityCard", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                List<JSONObject> applies = mine(s, r, "cardApplies");
                for (int i = applies.size() - 1; i >= 0; i--) {
                    if (!"0".equals(applies.get(i).getString("status"))) {
                        applies.remove(i);
                    }
                }
                return paged(r, applies, "entityCardList");
            }
        });
        // operatorType 1 refuses, 2 accepts a waiting application.
        s.route(REST_SUPPLIER + "refuseOrAccept", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject apply = own(s, r, "cardApplies", r.param("cardId"));
                String op = r.param("operatorType", "");
                if (apply == null || !"0".equals(apply.getString("status"))) {
                    return MerchantServer.fail("1", "该申请不存在或已处理");
                }
                if (!"1".equals(op) && !"2".equals(op)) {
                    return MerchantServer.fail("1", "操作类型错误");
                }
                apply.put("status", op);
                apply.put("modityTime", now());
                return null;
            }
        });
        s.route(REST_SUPPLIER + "listServices", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                r.requireUser();
                return s.store.list("cardServices");
            }
        });
        // Adds a times card, or edits the one named by goodId.
        s.route(REST_SUPPLIER + "couponcard/edit", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject g = goodToSave(s, r, "coupon");
                if (s.store.find("cardServices", "name", r.param("serviceName", "")) == null) {
                    return MerchantServer.fail("1", "请选择服务类型");
                }
                BigDecimal price = number(r.param("serviceAmount"));
                BigDecimal uses = number(r.param("usageLimit"));
                BigDecimal discount = number(r.param("discount"));
                if (price == null || price.signum() <= 0 || uses == null || uses.signum() <= 0
                        || number(r.param("servicePeriod")) == null || !discountOk(discount)) {
                    return MerchantServer.fail("1", "次卡信息不正确");
                }
                g.put("name", r.param("serviceName"));
                g.put("amount", price.toPlainString());
                g.put("usageLimit", uses.toPlainString());
                g.put("validity", r.param("servicePeriod"));
                g.put("discountPrice", discount.toPlainString());
                g.put("detail", r.param("detail", ""));
                return keep(s, g);
            }
        });
        // Adds a charge card, or edits the one named by goodId; the sale price is face x discount.
        // GestureEditActivity posts its gesturePassword here too: it is kept on the user.
        s.route(REST_SUPPLIER + "prepaidcard/edit", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                if (r.param("gesturePassword") != null) {
                    r.requireUser().put("gesturePassword", r.param("gesturePassword"));
                    return null;
                }
                JSONObject g = goodToSave(s, r, "prepaid");
                BigDecimal face = number(r.param("cardAmount"));
                BigDecimal discount = number(r.param("discount"));
                if (face == null || face.signum() <= 0 || !discountOk(discount)
                        || !discountOk(number(r.param("buyDiscount"))) || number(r.param("validPeriod")) == null) {
                    return MerchantServer.fail("1", "充值卡信息不正确");
                }
                g.put("name", "充值卡" + face.toPlainString() + "元");
                g.put("amount", face.toPlainString());
                g.put("discount", discount.toPlainString());
                g.put("buyDiscount", number(r.param("buyDiscount")).toPlainString());
                g.put("quota", face.multiply(discount).divide(BigDecimal.TEN, 2, BigDecimal.ROUND_HALF_UP).toPlainString());
                g.put("validity", r.param("validPeriod"));
                g.put("detail", r.param("detail", ""));
                return keep(s, g);
            }
        });
        // Edits a plain product: its service and its usual and sale price.
        s.route(REST_SUPPLIER + "product/edit", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject g = own(s, r, "cardGoods", r.param("goodId"));
                BigDecimal nor = number(r.param("norPrice"));
                BigDecimal sale = number(r.param("salePrice"));
                JSONObject service = s.store.find("cardServices", "id", r.param("serviceId", ""));
                if (g == null || !"product".equals(g.getString("kind"))) {
                    return MerchantServer.fail("1", "商品不存在");
                }
                if (service == null || nor == null || sale == null || sale.signum() <= 0 || sale.compareTo(nor) > 0) {
                    return MerchantServer.fail("1", "商品信息不正确");
                }
                g.put("serviceId", service.getString("id"));
                g.put("name", service.getString("name"));
                g.put("originalPrice", nor.toPlainString());
                g.put("salesPrice", sale.toPlainString());
                g.put("status", "2");
                return null;
            }
        });
        s.route(REST_SUPPLIER + "toEditPrepaidCard", loader(s, "prepaid", "amount", "discount", "buyDiscount", "quota", "validity", "detail"));
        s.route(REST_SUPPLIER + "toEditCouponCard", loader(s, "coupon", "discountPrice", "usageLimit", "amount", "name", "validity", "detail"));
        s.route(REST_SUPPLIER + "toEditProduct", loader(s, "product", "originalPrice", "salesPrice", "name", "serviceId"));
    }

    /** The signed-in merchant's id (a staff account's supplier). */
    static String supplier(Req r) throws MerchantServer.Expired {
        JSONObject u = r.requireUser();
        return u.get("supplier_id") != null ? u.getString("supplier_id") : u.getString("id");
    }

    /** A copy of the collection's items that belong to the signed-in merchant, in order. */
    static List<JSONObject> mine(MerchantServer s, Req r, String collection) throws MerchantServer.Expired {
        String sid = supplier(r);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : s.store.list(collection)) {
            if (sid.equals(o.getString("supplierId"))) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject own(MerchantServer s, Req r, String collection, String id) throws MerchantServer.Expired {
        for (JSONObject o : mine(s, r, collection)) {
            if (String.valueOf(o.get("id")).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** {pagination{pageTotal,pageNo,pageSize}, key: the page} for pageNo and pageSize. */
    static JSONObject paged(Req r, List<JSONObject> all, String key) {
        int size = r.intParam("pageSize", 20);
        int no = r.intParam("pageNo", 1);
        JSONObject p = new JSONObject(true);
        p.put("pageTotal", size <= 0 ? 1 : Math.max(1, (all.size() + size - 1) / size));
        p.put("pageNo", no);
        p.put("pageSize", size);
        JSONObject d = new JSONObject(true);
        d.put("pagination", p);
        d.put(key, MerchantServer.page(all, no, size));
        return d;
    }

    private static Handler loader(final MerchantServer s, final String kind, final String... fields) {
        return new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject g = own(s, r, "cardGoods", r.param("goodId"));
                if (g == null || !kind.equals(g.getString("kind"))) {
                    return MerchantServer.fail("1", "商品不存在");
                }
                JSONObject d = new JSONObject(true);
                for (String f : fields) {
                    d.put(f, g.getString(f));
                }
                return d;
            }
        };
    }

    /** The goods item a save writes: the merchant's own item of that kind named by goodId, or a new one. */
    private static JSONObject goodToSave(MerchantServer s, Req r, String kind) throws MerchantServer.Expired {
        String goodId = r.param("goodId", "");
        if (goodId.isEmpty()) {
            JSONObject g = new JSONObject(true);
            g.put("supplierId", supplier(r));
            g.put("kind", kind);
            return g;
        }
        JSONObject g = own(s, r, "cardGoods", goodId);
        if (g == null || !kind.equals(g.getString("kind"))) {
            throw MerchantServer.fail("1", "商品不存在");
        }
        return g;
    }

    /** Saved goods go (back) under review; a new one is added to the store. */
    private static Object keep(MerchantServer s, JSONObject g) {
        g.put("status", "2");
        if (g.get("id") == null) {
            s.store.add("cardGoods", g);
        }
        return null;
    }

    private static boolean discountOk(BigDecimal d) {
        return d != null && d.compareTo(new BigDecimal("4.5")) >= 0 && d.compareTo(new BigDecimal("9.5")) <= 0;
    }

    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
