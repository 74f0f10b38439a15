/*
 * Parses first-level categories; TbCategoryFirst converts each Data to and from its database row.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

/**
 * First-level categories.
 */
public class EntityCategoryFirst extends EntityBase {
    public ArrayList<Data> data;

    public static class Data {
        public long f1; // id
        public String f4; // name
    }
}
