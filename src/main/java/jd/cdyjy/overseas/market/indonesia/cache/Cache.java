package jd.cdyjy.overseas.market.indonesia.cache;

/**
 * A stored server answer.
 */
public interface Cache {
    /** The answer as stored (JSON). */
    String getContent();
}
