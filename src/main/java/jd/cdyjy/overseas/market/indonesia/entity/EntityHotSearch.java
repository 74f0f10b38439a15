package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

/**
 * Hot search tags: data.data holds one DataArray per tag, f2 its keyword.
 */
public class EntityHotSearch extends EntityBase {
    public Data data;

    public static class Data {
        public ArrayList<DataArray> data;
    }

    public static class DataArray {
        public int f1;
        public String f2;
    }
}
