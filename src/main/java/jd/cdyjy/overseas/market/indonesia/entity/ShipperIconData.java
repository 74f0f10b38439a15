package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

/**
 * Footer row of a seller group in the order goods list: the shipper icon urls and whether the
 * icon grid is open.
 */
public class ShipperIconData {
    public ArrayList<Object> f17;
    public boolean mIsExpend;
}
