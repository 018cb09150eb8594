/*
 * Stand-in for the shop's server: the shape of seed.json, its starting catalogue and accounts.
 * Field names are the seed file's keys.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Seed {
    List<City> cities = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Ad> index_ads = new ArrayList<>();
    List<Cat> categories = new ArrayList<>();
    List<Attr> attributes = new ArrayList<>();
    List<ShopCat> shop_categories = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    Map<String, Content> contents;
    AppVersion app_version;
    List<Message> messages = new ArrayList<>();
    List<String> delivery_area = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();

    static class City {
        int id;
        String web_title;
    }

    static class Banner {
        int city;
        String picName;
        String con;
    }

    static class Ad {
        String picName;
        String url;
    }

    static class Cat {
        String cat;
        List<Sub> scat = new ArrayList<>();
    }

    static class Sub {
        String catid;
        String cat;
    }

    static class Attr {
        String id;
        String name;
        String icon;
        String corner;
        List<Attr> children = new ArrayList<>();
    }

    static class ShopCat {
        int type;
        String name;
    }

    static class Shop {
        String id;
        String shop_name;
        String shop_telephone;
        String shop_address;
        String logo;
        String signed_discount;
        String delivery_cope;
        double latitude;
        double longitude;
        int type;
        String isvip;
        int city;
        double order_amount;
        double reduce_amount;
        String merchant_express_price1;
        String merchant_express_price2;
        String merchant_express_price3;
        List<Named> custom_cats = new ArrayList<>();
    }

    static class Named {
        String id;
        String name;
    }

    static class Product {
        String id;
        String shopid;
        String pname;
        double price;
        double market_price;
        String pic;
        List<String> pic_more = new ArrayList<>();
        String cid;
        List<String> attr_ids = new ArrayList<>();
        String custom_cat_id;
        String barcode;
        String activity_id;
        boolean group;
        int stock;
        int sell_num;
        int view_num;
        String detail;
        List<String> delivery_type = new ArrayList<>();
        List<Spec> spec = new ArrayList<>();
        List<Setmeal> setmeals = new ArrayList<>();
    }

    static class Spec {
        String field;
        String field_name;
        List<Named> item = new ArrayList<>();
    }

    static class Setmeal {
        String id;
        String name;
        Map<String, String> combo;
        double price;
        double market_price;
        int stock;
    }

    static class Activity {
        String id;
        String title;
        String logo;
        String start_time;
        String end_time;
        String detail;
        int max_buy_num;
        String maxbuy_desc;
    }

    static class Content {
        String title;
        String content;
    }

    static class AppVersion {
        String flag;
        String ver;
        String url;
    }

    static class Message {
        String title;
        String content;
        String date;
    }

    static class User {
        String username;
        String password;
        String mobile;
        double pre_money;
        int integral;
        String transaction_password;
        String provinceid;
        String group_pay;
    }

    static class Comment {
        String pid;
        String user;
        int mark;
        String con;
        String uptime;
        String reply;
    }
}
