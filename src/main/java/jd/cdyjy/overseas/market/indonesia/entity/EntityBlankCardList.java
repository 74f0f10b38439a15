/*
 * Parses an answer whose data is a plain list of strings.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

public class EntityBlankCardList extends EntityBase {
    public List<String> data;
}
