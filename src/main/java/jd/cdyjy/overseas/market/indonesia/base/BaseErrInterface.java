/*
 * Callback for a click on an error layout.
 */
package jd.cdyjy.overseas.market.indonesia.base;

/**
 * 点击错误提示布局
 */
public interface BaseErrInterface {
    public void onErrViewClick();
}
