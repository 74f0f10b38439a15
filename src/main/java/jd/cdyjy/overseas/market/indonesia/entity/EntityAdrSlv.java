/*
 * Parses the server's list of child regions; each serializable Data names a region and its
 * parent's id.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.util.List;

/** The regions one level below a region. */
public class EntityAdrSlv extends EntityBase {
    public List<Data> data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int addressId;
        public String addressName;
        public int parentAddressId;
    }
}
