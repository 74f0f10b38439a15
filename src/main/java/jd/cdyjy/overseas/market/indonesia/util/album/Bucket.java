package jd.cdyjy.overseas.market.indonesia.util.album;

/**
 * A picture folder of the media store: its bucket id and display name. Equal by id; id 0 stands
 * for all pictures.
 */
public class Bucket {
    public long id;
    public String name;

    public Bucket(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Bucket && ((Bucket) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
