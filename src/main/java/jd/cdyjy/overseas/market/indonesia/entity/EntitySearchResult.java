/*
 * Nested classes mirror the two halves of a search answer: F2 pairs a total count with product
 * rows. F3 groups the filter options by kind: countries, transports, categories, price ranges,
 * expand parameters and brands, each kind in its own list.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Search answer: data.f2 holds the result page, data.f3 the filter options.
 */
public class EntitySearchResult extends EntityBase {
    public Data data;

    public static class Data {
        public F2 f2;
        public F3 f3;

        public static class F2 {
            public int f1;//total count
            public ArrayList<F7> f7;

            public static class F7 {
                public long f1;//product id
                public String f2;//name
                public String f3;//image
                /**
                 * The price arrives here as text, while sale is a BigDecimal, so any arithmetic on
                 * the price must parse it first.
                 */
                public String f4;//price
                public BigDecimal sale;
                public String superscript;
            }
        }

        public static class F3 {
            public ArrayList<CountryVo> f1;
            public ArrayList<TransportVo> f2;
            public ArrayList<CategoryVo> f3;
            public ArrayList<PriceVo> f4;
            public ArrayList<ExpandParameterVo> f5;
            public ArrayList<BrandVo> f6;

            /**
             * Country and transport options each carry only a text in f2.
             */
            public static class CountryVo {
                public String f2;
            }

            public static class TransportVo {
                public String f2;
            }

            public static class CategoryVo {
                public String f1;//name
                public String f2;//id
                /**
                 * childId and childName sit beside the f1/f2 pair, and childId is typed int while
                 * the id in f2 is a String.
                 */
                public int childId;
                public String childName;
            }

            public static class PriceVo {
                public String f1;//low
                public String f2;//high
                public String f6;//"low-high"
                public int f7;//price type
            }

            /**
             * Besides the parameter id in f1, this type has a separate long id, and its childId is
             * text, unlike CategoryVo's int childId.
             */
            public static class ExpandParameterVo {
                public long f1;//parameter id
                public String f2;//name
                /**
                 * Parameter values reuse BrandVo, so each value also has a name in f2 and an id in
                 * f3.
                 */
                public ArrayList<BrandVo> f3;//values
                public long id;
                public String childId;
                public String childName;
            }

            public static class BrandVo {
                public String f2;//name
                public String f3;//id
            }
        }
    }
}
