/*
 * Holds the signed-in user's login status and idx in one lazily created object, and sends that idx
 * with the requests that read and update the user's categories. Both requests go through
 * HttpManager and share one adapter that passes the answer to AppUtil.ResponseCallback on the main
 * thread. The idx must be set before a request is made; a null idx is left out of the GET query
 * string.
 */
package com.soldeno.lysn.userobject;

import android.content.Context;

import com.soldeno.lysn.ApiBaseUrl;
import com.soldeno.lysn.AppUtil;
import com.soldeno.lysn.domains.DontalkAPIResponse;
import com.soldeno.network.ApiCallback;
import com.soldeno.network.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in user. Signing in lies outside this program: whoever signs the user in sets
 * loginStatus and the user idx.
 */
public class UserInfoManager {
    public enum LoginStatus {
        LoginStatusLogout,
        LoginStatusLogin
    }

    private static UserInfoManager instance;

    public LoginStatus loginStatus = LoginStatus.LoginStatusLogout;
    private String myUserIdx;

    /**
     * Creation is synchronized, so every caller shares one object.
     */
    public static synchronized UserInfoManager inst() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public String getMyUserIdx() {
        return myUserIdx;
    }

    public void setMyUserIdx(String myUserIdx) {
        this.myUserIdx = myUserIdx;
    }

    /**
     * The user's categories arrive in response.categoryList.
     */
    public void requestGETUserCategory(Context context, AppUtil.ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("useridx", myUserIdx);
        HttpManager.getInstance().request(context, HttpManager.GET, ApiBaseUrl.getBaseUrl() + "/api/v1/user/category/", params, answer(callback));
    }

    public void requestUpdateUserCategory(Context context, ArrayList<Integer> categoryIdxs, AppUtil.ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("useridx", myUserIdx);
        // The list goes as a JSON array in the POST body, alongside useridx, and replaces the
        // user's list on the server.
        params.put("categoryList", categoryIdxs);
        HttpManager.getInstance().request(context, HttpManager.POST, ApiBaseUrl.getBaseUrl() + "/api/v1/user/category/update/", params, answer(callback));
    }

    /**
     * Success is the answer's ret. A request that got no answer passes a null response.
     */
    private static ApiCallback<DontalkAPIResponse> answer(final AppUtil.ResponseCallback callback) {
        return new ApiCallback<DontalkAPIResponse>() {
            @Override
            public void onSuccess(DontalkAPIResponse response) {
                // ret false still passes the response, so the callback can read the server's
                // message and error code.
                callback.onResponse(response != null && response.ret, response);
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // The exception and any error body are dropped here.
                callback.onResponse(false, null);
            }
        };
    }
}
