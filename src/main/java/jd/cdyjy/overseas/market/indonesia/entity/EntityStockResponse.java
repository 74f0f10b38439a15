package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Answer of StockRequest: the sku's stock at the location asked.
 */
public class EntityStockResponse extends EntityBase {
    public int stock;
}
