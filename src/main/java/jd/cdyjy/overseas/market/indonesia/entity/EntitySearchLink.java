package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

/**
 * Keyword suggestions for the text typed so far.
 */
public class EntitySearchLink extends EntityBase {
    public ArrayList<String> data;
}
