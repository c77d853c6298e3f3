// Stand-in for the app's backend server (not part of the app): version, ads, oil prices, stations, regions, cars, uploads, pages.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Upload;

/** Public information from the seed (no login needed), car data, picture uploads and the protocol pages. */
final class InfoApi {

    private InfoApi() {
    }

    static void register(StubServer server) {
        final Store st = server.store;

        server.on("/api/app/version", false, c -> {
            if (!c.str("type").isEmpty() && !c.str("type").equals(st.version.getString("platform"))) {
                throw new Fail(404, "暂无该平台的版本");
            }
            JSONObject v = st.version.clone();
            v.put("versionsUrl", c.url("/download/yhh-" + v.getString("versionsName") + ".apk"));
            return v;
        });
        server.on("/api/app/ad", false, c -> {
            JSONArray list = new JSONArray();
            for (Object o : st.seedList("ads")) {
                JSONObject ad = (JSONObject) o;
                boolean running = ad.getString("startTime").compareTo(Store.now()) <= 0 && ad.getString("endTime").compareTo(Store.now()) >= 0;
                if (!ad.getString("adPositionId").equals(c.str("code")) || !running) continue;
                JSONObject bean = Store.blank("adPositionId,createTime,createUserId,description,endTime,id,imageUrl,isDel,"
                        + "isLink,name,sort,startTime,status,updateTime,updateUserId,url");
                bean.putAll(ad);
                bean.put("imageUrl", c.url("/img/ad_" + ad.getString("id") + ".png"));
                bean.put("isDel", "0");
                bean.put("status", "1");
                list.add(bean);
            }
            return list;
        });
        server.on("/api/app/getOilPriceInfo", false, c -> {
            String prov = c.need("prov", "请选择省份");
            JSONObject prices = null;
            for (Map.Entry<String, Object> e : st.seed.getJSONObject("oilPrices").entrySet()) {
                if (prov.startsWith(e.getKey())) prices = (JSONObject) e.getValue();
            }
            if (prices == null) throw new Fail(404, "暂无" + prov + "的油价");
            JSONObject oil = Store.obj("todayOilPrice", price(prices.getJSONObject("today"), prov, Store.today()),
                    "yestodayOilPrice", price(prices.getJSONObject("yesterday"), prov, Store.daysLater(-1)));
            BigDecimal change = Store.money(prices.getJSONObject("today").getString("92"))
                    .subtract(Store.money(prices.getJSONObject("yesterday").getString("92")));
            return Store.obj("oilPrice", oil, "oilShowMsg", change.signum() == 0 ? "今日92#汽油价格与昨日持平"
                    : "今日92#汽油较昨日" + (change.signum() > 0 ? "上涨" : "下降") + Store.fmt(change.abs()) + "元/升");
        });
        server.on("/api/app/oilStation", false, c -> {
            double lng = number(c.need("longitude", "缺少定位信息")), lat = number(c.need("latitude", "缺少定位信息"));
            JSONArray list = new JSONArray();
            for (Object o : st.seedList("stations")) {
                JSONObject s = (JSONObject) o;
                if (!c.str("prov").isEmpty() && !c.str("prov").startsWith(s.getString("prov"))) continue;
                JSONObject bean = Store.blank("chyid,lxdh,lxdz,result,yzid,yzmc,distance");
                for (String f : new String[]{"chyid", "lxdh", "lxdz", "yzid", "yzmc"}) bean.put(f, s.getString(f));
                bean.put("result", "1");
                bean.put("distance", String.valueOf(Math.round(metres(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")))));
                list.add(bean);
            }
            list.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("distance"), ((JSONObject) b).getLongValue("distance")));
            return list;
        });

        // ---- regions
        server.on("/api/app/center/getCityLocationInfo", false, c -> {
            JSONArray children = c.str("regionId").isEmpty() ? st.seedList("regions") : children(st, c.str("regionId"));
            return regionBeans(children, c.str("regionId").isEmpty() ? "0" : c.str("regionId"));
        });
        // the fast assessment's lists: CityLocationList beans too
        server.on("/api/app/getProvinceList", false, c -> regionBeans(st.seedList("regions"), "0"));
        server.on("/api/app/getCityList", false, c -> {
            for (Object o : st.seedList("regions")) {
                JSONObject p = (JSONObject) o;
                if (c.str("province").equals(p.getString("id")) || c.str("province").equals(p.getString("name"))) {
                    return regionBeans(p.getJSONArray("cities"), p.getString("id"));
                }
            }
            throw new Fail(404, "省份不存在");
        });

        // ---- cars
        server.on("/api/app/center/getCarBrandInfo", false, c -> {
            JSONArray list = new JSONArray();
            for (Object o : st.seedList("cars")) list.add(car((JSONObject) o, null, null));
            return list;
        });
        server.on("/api/app/center/getSubSeriesInfo", false, c -> {
            JSONObject brand = brand(st, c.need("brandId", "请选择品牌"));
            JSONArray list = new JSONArray();
            for (Object o : brand.getJSONArray("series")) list.add(car(brand, (JSONObject) o, null));
            return list;
        });
        server.on("/api/app/center/getCarStyleInfo", false, c -> {
            JSONObject brand = brand(st, c.need("brandId", "请选择品牌"));
            JSONArray list = new JSONArray();
            JSONObject series = series(brand, c.need("subSeriesName", "请选择车系"));
            for (Object o : series.getJSONArray("styles")) list.add(car(brand, series, (JSONObject) o));
            return list;
        });
        server.on("/api/app/center/carsInfo", true, c -> {
            return Store.obj("uCar", c.user.car);
        });
        server.on("/api/app/getViolations", true, c -> {
            if (c.user.car == null) throw new Fail(404, "请先添加车辆");
            JSONArray list = new JSONArray();
            for (Object o : st.seedList("violations")) {
                JSONObject v = (JSONObject) o;
                if (!c.user.car.getString("licensePlate").startsWith(v.getString("platePrefix"))) continue;
                JSONObject bean = Store.blank("address,content,id,legalnum,price,score,threeId,violationId,violationTime");
                for (String f : bean.keySet().toArray(new String[0])) if (v.containsKey(f)) bean.put(f, v.getString(f));
                list.add(bean);
            }
            return list;
        });
        server.on("/api/app/assessment", false, c -> {
            JSONObject brand = brand(st, c.need("carCategory", "请选择品牌"));
            JSONObject style = null;
            for (Object o : series(brand, c.need("carCategoryMiddle", "请选择车系")).getJSONArray("styles")) {
                if (((JSONObject) o).getString("carname").equals(c.str("carCategorySmall"))) style = (JSONObject) o;
            }
            if (style == null) throw new Fail(400, "请选择车型");
            int year = (int) number(c.need("year", "请选择上牌年份")), month = (int) number(c.need("month", "请选择上牌月份"));
            double mileage = number(c.need("mileage", "请填写行驶里程"));
            Calendar now = Calendar.getInstance();
            int months = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) + 1 - month;
            if (months < 0) throw new Fail(400, "上牌时间不能晚于当前时间");
            // new price (10k yuan) x 0.85 per year of age x 0.98 per 10 000 km, in yuan
            double value = style.getDoubleValue("price") * 10000 * Math.pow(0.85, months / 12.0) * Math.pow(0.98, mileage);
            JSONObject a = new JSONObject(true);
            a.putAll(c.params);
            a.putAll(Store.obj("id", st.nextId("EV"), "newPrice", style.getString("price"),
                    "assessPrice", Store.fmt(new BigDecimal(value)), "createTime", Store.now()));
            st.assessments.put(a.getString("id"), a);
            return new StubServer.Reply("评估完成", a.getString("id"));
        });
        server.on("/api/app/getAssessment", false, c -> {
            JSONObject a = st.assessments.get(c.need("id", "缺少评估编号"));
            if (a == null) throw new Fail(404, "评估记录不存在");
            return a;
        });

        // ---- uploads (multipart)
        server.on("/api/app/uploadImage", false, c -> {
            Upload pic = c.files.get("pic");
            if (pic == null || pic.bytes.length == 0) throw new Fail(400, "请选择图片");
            return Store.obj("uploadImgInfo", keep(st, c, pic));
        });
        server.on("/api/app/uploadImageList", false, c -> {
            JSONArray list = new JSONArray();
            for (int i = 0; c.files.containsKey("pic" + i); i++) list.add(keep(st, c, c.files.get("pic" + i)));
            if (list.isEmpty()) throw new Fail(400, "请选择图片");
            return list;
        });
    }

    /** The protocol page {@code name} as HTML, or null. */
    static String protocolPage(Store st, String name) {
        JSONObject p = st.seed.getJSONObject("protocols").getJSONObject(name);
        if (p == null) return null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(p.getString("title")).append("</title></head><body><h3>").append(p.getString("title")).append("</h3>");
        for (Object para : p.getJSONArray("paragraphs")) html.append("<p>").append(para).append("</p>");
        return html.append("</body></html>").toString();
    }

    /** Stores an uploaded picture and answers UploadPicBean. */
    private static JSONObject keep(Store st, Call c, Upload pic) {
        boolean png = pic.bytes.length > 3 && (pic.bytes[0] & 0xff) == 0x89;
        String key = st.nextId("f") + (png ? ".png" : ".jpg");
        pic.flag = c.str("flag");
        pic.applyId = c.str("applyId");
        st.files.put(key, pic);
        return Store.obj("file_name", pic.fileName,
                "imgPath_original", "/files/" + key,
                "imgPath_thumbnail", "/files/" + key,
                "key", key,
                "url", c.url("/files/" + key),
                "url_thumbnail", c.url("/files/" + key));
    }

    private static JSONObject price(JSONObject prices, String prov, String day) {
        JSONObject p = Store.blank("category0,category89,category90,category92,category93,category95,category98,day,id,prov,remark");
        for (String k : prices.keySet()) p.put("category" + k, prices.getString(k));
        p.put("day", day);
        p.put("id", prov + day);
        p.put("prov", prov);
        return p;
    }

    private static JSONArray children(Store st, String regionId) {
        for (Object o : st.seedList("regions")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("id").equals(regionId)) return p.getJSONArray("cities");
            for (Object city : p.getJSONArray("cities")) {
                if (((JSONObject) city).getString("id").equals(regionId)) return ((JSONObject) city).getJSONArray("districts");
            }
        }
        throw new Fail(404, "地区不存在");
    }

    /** Seed regions as CityLocationList beans under {@code parentId}. */
    private static JSONArray regionBeans(JSONArray regions, String parentId) {
        JSONArray list = new JSONArray();
        int order = 0;
        for (Object o : regions) {
            JSONObject r = (JSONObject) o;
            JSONObject bean = Store.blank("parentId,regionCode,regionId,regionLevel,regionName,regionNameEn,regionOrder,regionShortnameEn");
            bean.putAll(Store.obj("parentId", parentId,
                    "regionId", r.getString("id"), "regionCode", r.getString("id"),
                    "regionLevel", String.valueOf(r.getString("id").endsWith("0000") ? 1 : r.getString("id").endsWith("00") ? 2 : 3),
                    "regionName", r.getString("name"),
                    "regionNameEn", r.getString("en") == null ? "" : r.getString("en"),
                    "regionShortnameEn", r.getString("short") == null ? "" : r.getString("short"),
                    "regionOrder", String.valueOf(++order)));
            list.add(bean);
        }
        return list;
    }

    private static JSONObject brand(Store st, String id) {
        JSONObject brand = st.seedItem("cars", "id", id);
        if (brand == null) throw new Fail(404, "品牌不存在");
        return brand;
    }

    private static JSONObject series(JSONObject brand, String name) {
        for (Object o : brand.getJSONArray("series")) if (((JSONObject) o).getString("name").equals(name)) return (JSONObject) o;
        throw new Fail(404, "车系不存在");
    }

    /** A brand, series or style as CarBrandBean. */
    private static JSONObject car(JSONObject brand, JSONObject series, JSONObject style) {
        JSONObject b = Store.blank("id,name,brandid,brandname,carname,cartype,displacement,firmname,price,subSeriesName,year");
        b.putAll(Store.obj("id", brand.getString("id"), "name", brand.getString("name"),
                "brandid", brand.getString("id"), "brandname", brand.getString("name"),
                "firmname", brand.getString("firmname")));
        if (series != null) {
            b.put("subSeriesName", series.getString("name"));
            b.put("carname", series.getString("name"));
        }
        if (style != null) {
            for (String f : new String[]{"carname", "cartype", "displacement", "price", "year"}) b.put(f, style.getString(f));
            b.put("id", style.getString("id"));
        }
        return b;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Fail(400, "数字格式不正确: " + text);
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
