package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Answer of StockBatchRequest. No screen reads more than the base fields.
 */
public class EntityStockBatchResponse extends EntityBase {
}
