package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Answer of HomeCategoryRequest. No screen reads more than the base fields.
 */
public class EntityHomeCategoriesWrapper extends EntityBase {
}
