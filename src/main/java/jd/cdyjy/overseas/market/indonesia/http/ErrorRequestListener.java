package jd.cdyjy.overseas.market.indonesia.http;

/**
 * 网络请求错误回调
 * <p>用于网络请求回调。当网络请求出现错误时会回调</p>
 *
 * @param <T> 返回的错误类型
 */
public interface ErrorRequestListener<T> {
    /**
     * 回调方法之一。网络请求出现错误时会回调此方法
     *
     * @param error 错误内容
     */
    public void onErrorResponse(T error);
}
