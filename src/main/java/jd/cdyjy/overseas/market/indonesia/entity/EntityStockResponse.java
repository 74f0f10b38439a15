package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Answer of StockRequest. No screen reads more than the base fields.
 */
public class EntityStockResponse extends EntityBase {
}
