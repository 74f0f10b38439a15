package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.util.List;

/** The user's delivery addresses. */
public class EntityAdrs extends EntityBase {
    public List<Data> data;

    /** One address. Region ids are -1 (or 0) where a level is missing. */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Address id, -1 for a new one. */
        public long f1;
        public String f2;
        /** First name. */
        public String f3;
        /** Last name. */
        public String f4;
        /** Street address and its second line. */
        public String f5;
        public String f6;
        /** Country, district, city and province ids. */
        public int f7;
        public int f8;
        public int f9;
        public int f10;
        /** Post code and phone. */
        public String f11;
        public String f12;
        /** Default address flag. */
        public boolean f13;
        public String f14;
        /** Email. */
        public String f16;
        /** Province, city and district names. */
        public String f17;
        public String f18;
        public String f19;
        /** Selection mark in the address list; not sent. */
        public transient boolean isCheck;
    }
}
