/*
 * Adds only an email address to the fields that EntityBase supplies.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityEmailActivate extends EntityBase {
    public String email;
}
