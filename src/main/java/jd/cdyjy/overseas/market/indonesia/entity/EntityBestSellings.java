package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

/**
 * Data of a best-selling home module: pictures above, products below. title and tabmoduleInfo are
 * set by the app from the module.
 */
public class EntityBestSellings {
    public String title;
    public String tabmoduleInfo;
    public ArrayList<EntityCarousels.EntityCarousel> up;
    public ArrayList<EntityCarousels.EntityCarousel> down;
}
