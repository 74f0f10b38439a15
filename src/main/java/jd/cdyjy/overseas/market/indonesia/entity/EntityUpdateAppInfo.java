package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * The newest app version. type 1 means the update is forced.
 */
public class EntityUpdateAppInfo extends EntityBase {
    public Data data;

    public static class Data {
        public String versionName;
        public String downloadUrl;
        public String description;
        public int type;
    }
}
