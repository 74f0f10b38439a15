/*
 * Fetches the shopping-cart item count from one of two sources, chosen by login state. A logged-in
 * user's count comes from a network request carrying their pin, token and system token. A guest's
 * count comes from counting rows in the local database through a loader. On success, both paths
 * first broadcast the new count through BCLocaLightweight and then tell the optional listener.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.concurrent.Callable;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.entity.EntityShoppingCartCount;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartCountRequest;
import jd.cdyjy.overseas.market.indonesia.loader.TaskLoader;

public class ShoppingCartCountUtils{

    public static void getShoppingCount(final FragmentActivity activity, final ShoppingCartCountListener listener){

        if(AppConfig.getInst().isLogin()){
            ShoppingCartCountRequest shoppingCartCountRequest = new ShoppingCartCountRequest(new RequestListener<EntityShoppingCartCount>(){
                @Override
                public void onResponse(EntityShoppingCartCount response){
                    // Only a response with code "1" counts as success. Any other code is
                    // reported through the error callback.
                    if(response != null && "1".equals(response.getCode())){
                        // The broadcast goes out before the listener is called, and it happens
                        // even when no listener was given.
                        BCLocaLightweight.notifiyShoppingCartCountChanged(activity, response.count);
                        if(listener != null)
                            listener.onShoppingCartCountSuccess(response.count);
                    }else if(listener != null){
                        listener.onShoppingCartCountError();
                    }
                }
            }, new ErrorRequestListener<Exception>(){
                @Override
                public void onErrorResponse(Exception error){
                    if(listener != null)
                        listener.onShoppingCartCountError();
                }
            });
            // The credentials are set on the request after it is constructed but before it is
            // dispatched on the next lines, so they must stay ahead of the StringRequestGet call.
            shoppingCartCountRequest.pin = AppConfig.getInst().getUserInfo().pin;
            shoppingCartCountRequest.token = AppConfig.getInst().getUserInfo().token;
            shoppingCartCountRequest.sysToken = AppConfig.getInst().getUserInfo().systoken;
            HttpUtils.getInstance().StringRequestGet(shoppingCartCountRequest, false, ShoppingCartCountRequest.class.getName());
        }else{

            // The guest path reads only the local cart table. It never calls
            // onShoppingCartCountError, so error callbacks come only from the logged-in path.
            LoaderManager.LoaderCallbacks<Integer> mCount = new LoaderManager.LoaderCallbacks<Integer>() {
                @Override
                public Loader<Integer> onCreateLoader(int id, Bundle args) {
                    return new TaskLoader<Integer>(activity, new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // The database count is computed inside the Callable handed to
                            // TaskLoader, not in the calling method.
                            return DbHelper.countAllTbGcsShoppingCartItemDetailVo();
                        }
                    });
                }

                @Override
                public void onLoadFinished(Loader<Integer> loader, Integer count) {
                    // This is the same notify-then-listener order as the network path, so both
                    // sources update the UI the same way.
                    BCLocaLightweight.notifiyShoppingCartCountChanged(activity, count);
                    if(listener != null)
                        listener.onShoppingCartCountSuccess(count);
                }

                @Override
                public void onLoaderReset(Loader<Integer> loader) {

                }
            };

            // restartLoader with id 0 throws away any earlier loader with that id in this activity
            // and starts a new count. Repeated calls therefore re-query instead of reusing an old
            // result, and they would also replace any other loader using id 0.
            activity.getSupportLoaderManager().restartLoader(0, null, mCount);
        }
    }

    /**
     * The success callback receives the count. The error callback fires only on a network failure
     * or a response whose code is not "1".
     */
    public interface ShoppingCartCountListener{
        public void onShoppingCartCountSuccess(int count);
        public void onShoppingCartCountError();
    }
}
