package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;

/**
 * Common fields of every server answer: result code, message, and a renewed token in "t".
 */
public class EntityBase implements Serializable {
    public String code;
    public String msg;
    public String t;

    public String getCode() {
        return code;
    }
}
