/*
 * Fetches the more-menu list for one user from the server and reports the answer to a listener. On
 * a successful answer it first stores the list in AppPreferences. The single object is reached
 * through the instance Supplier. The request runs through HttpManager, so the listener is called
 * on the main thread once the network work ends.
 */
package com.soldeno.lysn.manager;

import com.soldeno.lysn.ApiBaseUrl;
import com.soldeno.lysn.MyApplication;
import com.soldeno.lysn.data.model.api.IOnRequestListener;
import com.soldeno.lysn.data.model.api.RequestGetMoreMenus;
import com.soldeno.lysn.data.model.api.ResponseGetMoreMenus;
import com.soldeno.lysn.domains.MoreInfo;
import com.soldeno.lysn.preference.AppPreferences;
import com.soldeno.network.ApiCallback;
import com.soldeno.network.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

/**
 * Server requests that keep what they load in AppPreferences.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * Calling instance.get() always hands back the one INSTANCE created when the class loads.
     */
    public static final Supplier<RequestManager> instance = () -> INSTANCE;

    /**
     * Loads the more menus and keeps the server's list in place of currentList; the listener gets
     * the answer, with success only when ret is set.
     */
    public void requestGetMoreMenus(RequestGetMoreMenus request, List<MoreInfo> currentList, final IOnRequestListener<ResponseGetMoreMenus> listener) {
        // Only the user idx is sent, so the GET query string is for example ?useridx=1001; a null
        // idx leaves the query out.
        HashMap<String, Object> params = new HashMap<>();
        params.put("useridx", request.getUseridx());
        HttpManager.getInstance().request(MyApplication.getAppContext(), HttpManager.GET, ApiBaseUrl.getBaseUrl() + "/api/v1/more/menus/", params, new ApiCallback<ResponseGetMoreMenus>() {
            @Override
            public void onSuccess(ResponseGetMoreMenus response) {
                // A null body or ret false counts as failure, and then nothing is stored.
                boolean success = response != null && response.ret;
                if (success) {
                    // The list is stored before the listener runs, so a listener that reads
                    // AppPreferences sees the new list.
                    AppPreferences.getInstance().setMoreInfoList(MyApplication.getAppContext(), response.getMoreInfo());
                }
                listener.onResult(success, response);
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // Failures from the network, the HTTP status or parsing all land here, and the
                // listener gets no response object.
                listener.onResult(false, null);
            }
        });
    }
}
