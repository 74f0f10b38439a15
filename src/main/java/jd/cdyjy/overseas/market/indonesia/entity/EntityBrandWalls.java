package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

public class EntityBrandWalls {
    public ArrayList<EntityBrandWall> brandWalls;

    /**
     * One brand tile: its image, and the search it opens (keywords, brand, category).
     */
    public static class EntityBrandWall {
        public long brandId;
        public String categoryId;
        public String keywords;
        public String image;
    }
}
