package jd.cdyjy.overseas.market.indonesia.entity;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Modules of one home tab. Each module's data is kept as parsed and converted by its type.
 */
public class HomeTabContent extends EntityBase {
    public ArrayList<Data> data;

    public static class Data {
        public long id;
        public String name;
        public int type;
        public JsonElement data;
    }
}
