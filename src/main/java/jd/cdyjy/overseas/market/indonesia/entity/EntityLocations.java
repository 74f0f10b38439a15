package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.util.List;

/** One level of the location tree; code "2" means there is no deeper level. */
public class EntityLocations extends EntityBase {
    public List<EntityLocation> locations;

    public static class EntityLocation implements Serializable {
        public long id;
        /** The name shown for this location. */
        public String regionalId;
    }
}
