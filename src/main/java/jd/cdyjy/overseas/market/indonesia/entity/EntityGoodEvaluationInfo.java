package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The products of an order that can be reviewed.
 */
public class EntityGoodEvaluationInfo extends EntityBase {
    public ArrayList<ProductData> data;

    public static class ProductData implements Serializable {
        public long f1;//sku id
        public long f2;//product id
        public String f3;//name
        public String f4;//image
        public int f8;//amount bought
        public boolean f24;//already reviewed
        public String sales;//sale attributes, e.g. the colour
        public BigDecimal jdPriceBuy;
    }
}
