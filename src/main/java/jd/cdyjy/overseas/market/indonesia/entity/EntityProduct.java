/*
 * Product detail: the name, a list of images, the default sku, the shop and category ids,
 * specification name/value pairs, and the product's skus, each with an id and a name.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

public class EntityProduct extends EntityBase {
    public Data data;

    public static class Data {
        public String name;
        public ArrayList<String> images;
        public long skuId;//default sku
        public long shopId;
        public long categoryId;
        public ArrayList<Spec> specs;
        public ArrayList<Sku> skus;
    }

    public static class Sku {
        public long id;
        public String name;
    }

    public static class Spec {
        public String name;
        public String value;
    }
}
