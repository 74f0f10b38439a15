/*
 * An answer whose data, when present, carries the text content of an announcement.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityGetAnnouncement extends EntityBase {
    public Data data;

    public static class Data {
        public String content;
    }
}
