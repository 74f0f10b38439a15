/*
 * Callback interface that receives one typed response value.
 */
package jd.cdyjy.overseas.market.indonesia.http;

public interface RequestListener<T> {
    public void onResponse(T response);
}
