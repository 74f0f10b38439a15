package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

/**
 * Data of a today-recommend home module: a carousel on the left, pictures on the right. title and
 * tabmoduleInfo are set by the app from the module.
 */
public class EntityTodayRecommends {
    public String title;
    public String tabmoduleInfo;
    public ArrayList<EntityCarousels.EntityCarousel> left;
    public ArrayList<EntityCarousels.EntityCarousel> right;
}
