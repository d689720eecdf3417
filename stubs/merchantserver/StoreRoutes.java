/*
 * Part of the stand-in for the merchant server: the store (mall) routes. A merchant's stores (the
 * "stores" of data/core.json and data/stores.json, by user_id) listed, filtered, sorted and paged;
 * the city list of a province code and its version; the ad banner; the business items of a store
 * and the categories and services they are picked from. Seed data in data/stores.json: stores,
 * cityLists, ads, washItems, businessItems (categories, parent_id "0", and their services).
 */
package merchantserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class StoreRoutes {

    private static final String SELLER = "/seller";
    private static final String BUSINESS = "/seller/member/business";
    /** Item fields the add and edit forms send. */
    private static final String[] ITEM_FIELDS = {"category_name", "category_id", "item_name", "item_id",
            "price_store", "price_member", "price_agreement", "detail"};

    static void register(final MerchantServer s) {
        final Store st = s.store;

        s.route(SELLER + "/v1/member/stores", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject user = r.requireUser();
                String city = r.param("city_id", "");
                String area = r.param("area_id", "");
                String keyword = r.param("keyword", "");
                String status = r.param("store_status", "0");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject o : st.list("stores")) {
                    if (!String.valueOf(o.get("user_id")).equals(user.getString("id"))
                            || (!city.isEmpty() && !city.equals(o.getString("city_id")))
                            || (!area.isEmpty() && !area.equals(o.getString("area_id")))
                            || (!keyword.isEmpty() && !o.getString("name").contains(keyword))
                            || (!"0".equals(status) && !status.equals(o.getString("state")))) {
                        continue;
                    }
                    rows.add(row(o));
                }
                sort(rows, r.intParam("sort_type", 0));
                int size = r.intParam("page_size", 5);
                JSONObject d = new JSONObject(true);
                d.put("rows", MerchantServer.page(rows, r.intParam("page", 1), size));
                // The app compares "total" with its page number: the number of pages.
                d.put("total", size <= 0 ? 1 : (rows.size() + size - 1) / size);
                return d;
            }
        });
        s.route(SELLER + "/v1/location/city", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject cities = st.find("cityLists", "code", r.param("code", ""));
                if (cities == null) {
                    return MerchantServer.fail("1", "没有该地区的城市");
                }
                JSONObject d = new JSONObject(true);
                d.put("version", cities.get("version"));
                d.put("list", cities.get("list"));
                return d;
            }
        });
        s.route(SELLER + "/v1/location/checkCityVersion", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject cities = st.find("cityLists", "code", r.param("code", ""));
                JSONObject d = new JSONObject(true);
                d.put("is_new", cities != null && !cities.getString("version").equals(r.param("version")) ? 1 : 0);
                return d;
            }
        });
        s.route(SELLER + "/v1/home/getAd", new Handler() {
            @Override
            public Object handle(Req r) {
                return new JSONArray(new ArrayList<Object>(st.list("ads")));
            }
        });

        s.route(BUSINESS + "/washItemList", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject store = ownStore(st, r.requireUser(), r.param("store_id"));
                JSONArray items = new JSONArray();
                for (JSONObject o : st.list("washItems")) {
                    if (String.valueOf(o.get("store_id")).equals(store.getString("id"))) {
                        items.add(o);
                    }
                }
                return items;
            }
        });
        s.route(BUSINESS + "/washItemDetail", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                return ownItem(st, r.requireUser(), r.param("id"));
            }
        });
        s.route(BUSINESS + "/washItemAdd", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject user = r.requireUser();
                JSONObject store = ownStore(st, user, r.param("store_id"));
                JSONObject item = new JSONObject(true);
                item.put("store_id", store.get("id"));
                item.put("seller_id", user.get("id"));
                item.put("create_time", now());
                fill(item, r);
                st.add("washItems", item);
                return null;
            }
        });
        s.route(BUSINESS + "/washItemEdit", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject item = ownItem(st, r.requireUser(), r.param("id"));
                fill(item, r);
                return null;
            }
        });
        s.route(BUSINESS + "/washItemDel", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject item = ownItem(st, r.requireUser(), r.param("id"));
                st.list("washItems").remove(item);
                return null;
            }
        });
        s.route(BUSINESS + "/parentItemList", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                r.requireUser();
                return children(st, "0");
            }
        });
        s.route(BUSINESS + "/sonItemList", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                r.requireUser();
                return children(st, r.param("parentId", "-"));
            }
        });
    }

    /** The store with this id if the user's; fails otherwise. */
    static JSONObject ownStore(Store st, JSONObject user, String storeId) {
        JSONObject store = st.find("stores", "id", storeId);
        if (store == null || !String.valueOf(store.get("user_id")).equals(user.getString("id"))) {
            throw MerchantServer.fail("1", "店铺不存在");
        }
        return store;
    }

    /** A row of the store list. */
    private static JSONObject row(JSONObject o) {
        JSONObject row = new JSONObject(true);
        row.put("id", o.getIntValue("id"));
        row.put("name", o.getString("name"));
        row.put("address", o.getString("address"));
        row.put("pic", o.getString("pic"));
        row.put("sales", o.getIntValue("sales"));
        row.put("score", o.getIntValue("score"));
        row.put("status", o.getIntValue("state"));
        row.put("status_text", o.getString("status_text"));
        row.put("cash_amount", o.getString("cash_amount"));
        return row;
    }

    /** 0 newest first, 1 sales ascending, 2 sales descending, 3 score ascending, 4 score descending. */
    private static void sort(List<JSONObject> rows, final int type) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String key = type == 1 || type == 2 ? "sales" : type == 3 || type == 4 ? "score" : "id";
                int c = Integer.compare(a.getIntValue(key), b.getIntValue(key));
                return type == 1 || type == 3 ? c : -c;
            }
        });
    }

    private static JSONObject ownItem(Store st, JSONObject user, String id) {
        JSONObject item = st.find("washItems", "id", id);
        if (item == null) {
            throw MerchantServer.fail("1", "业务不存在");
        }
        ownStore(st, user, item.getString("store_id"));
        return item;
    }

    /** Checks and copies the form; a new or changed item waits for review (state "0"). */
    private static void fill(JSONObject item, Req r) {
        if (r.param("item_name", "").isEmpty() && r.param("item_id", "").isEmpty()) {
            throw MerchantServer.fail("1", "经营业务类型不能为空");
        }
        for (String price : new String[]{"price_store", "price_member", "price_agreement"}) {
            try {
                if (new BigDecimal(r.param(price, "")).signum() < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw MerchantServer.fail("1", "价格格式不正确");
            }
        }
        for (String f : ITEM_FIELDS) {
            item.put(f, r.param(f, ""));
        }
        item.put("state", "0");
        item.put("review_state", "0");
        item.put("is_deleted", "0");
        item.put("last_update_time", now());
    }

    private static JSONArray children(Store st, String parentId) {
        JSONArray out = new JSONArray();
        for (JSONObject o : st.list("businessItems")) {
            if (parentId.equals(o.getString("parent_id"))) {
                JSONObject x = new JSONObject(true);
                x.put("id", o.getString("id"));
                x.put("name", o.getString("name"));
                out.add(x);
            }
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
