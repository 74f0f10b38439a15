/*
 * A list of home tabs, each with a numeric id and a display name.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

public class EntityGetHomeTab extends EntityBase {
    public ArrayList<Data> data;

    public static class Data {
        public long id;
        public String name;
    }
}
