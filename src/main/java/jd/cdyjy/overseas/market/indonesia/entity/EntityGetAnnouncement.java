package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityGetAnnouncement extends EntityBase {
}
