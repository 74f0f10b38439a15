package jd.cdyjy.overseas.market.indonesia.entity;

public class EntitySuperInfo extends EntityBase {
}
