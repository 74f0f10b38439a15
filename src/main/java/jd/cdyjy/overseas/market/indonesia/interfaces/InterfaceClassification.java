/*
 * Declares one no-argument callback, ItemClick, for implementers to run.
 */
package jd.cdyjy.overseas.market.indonesia.interfaces;

public interface InterfaceClassification
{
    public void ItemClick();
}
