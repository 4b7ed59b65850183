/*
 * Sends three kinds of category request to the server: the full list, one moim's list, and a
 * replacement of a moim's list. All three share one adapter, answer, which turns the server's
 * DontalkAPIResponse into a success flag, a category list and an error code for
 * MoimCategoryCallback. The calls go through HttpManager, so each callback arrives on the main
 * thread. The manager itself holds no state apart from its lazily created instance.
 */
package com.soldeno.lysn.moim.manager;

import android.content.Context;

import com.soldeno.lysn.ApiBaseUrl;
import com.soldeno.lysn.domains.DontalkAPIResponse;
import com.soldeno.lysn.moim.domain.Category;
import com.soldeno.lysn.userobject.UserInfoManager;
import com.soldeno.network.ApiCallback;
import com.soldeno.network.HttpManager;

import java.util.HashMap;
import java.util.List;

/**
 * The category list and a moim's categories on the server.
 */
public class MoimCategoryManager {
    /**
     * code is the server's errorCode, or -1 when no answer came.
     */
    public interface MoimCategoryCallback {
        /**
         * On success, categories is the server's list; on any failure it is null.
         */
        void onMoimCategoriesLoaded(boolean success, List<Category> categories, int code);
    }

    private static MoimCategoryManager instance;

    /**
     * The instance is created on the first call, and synchronization keeps two threads from each
     * creating one.
     */
    public static synchronized MoimCategoryManager getInstance() {
        if (instance == null) {
            instance = new MoimCategoryManager();
        }
        return instance;
    }

    /**
     * Every category there is.
     */
    public void requestCategoryList(Context context, MoimCategoryCallback callback) {
        // An empty map adds no query string, so the URL is sent exactly as written.
        HttpManager.getInstance().request(context, HttpManager.GET, ApiBaseUrl.getBaseUrl() + "/api/v1/category/list/", new HashMap<String, Object>(), answer(callback));
    }

    /**
     * The categories of one moim.
     */
    public void requestCategoryList(Context context, long moimIdx, MoimCategoryCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("moimIdx", moimIdx);
        HttpManager.getInstance().request(context, HttpManager.GET, ApiBaseUrl.getBaseUrl() + "/api/v1/moim/category/", params, answer(callback));
    }

    /**
     * Replaces the moim's categories; the answer holds the new list.
     */
    public void updateMoimCategories(Context context, long moimIdx, List<Integer> categoryIdxs, MoimCategoryCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("moimIdx", moimIdx);
        // The POST body carries the signed-in user's idx from UserInfoManager, together with the
        // moim idx and the new idx list.
        params.put("useridx", UserInfoManager.inst().getMyUserIdx());
        params.put("categoryList", categoryIdxs);
        HttpManager.getInstance().request(context, HttpManager.POST, ApiBaseUrl.getBaseUrl() + "/api/v1/moim/category/update/", params, answer(callback));
    }

    private static ApiCallback<DontalkAPIResponse> answer(final MoimCategoryCallback callback) {
        return new ApiCallback<DontalkAPIResponse>() {
            @Override
            public void onSuccess(DontalkAPIResponse response) {
                boolean success = response != null && response.ret;
                // Example: ret false with errorCode 3 gives (false, null, 3), ret true gives the
                // list and the server's errorCode, and a null body gives (false, null, -1).
                callback.onMoimCategoriesLoaded(success, success ? response.categoryList : null, response == null ? -1 : response.errorCode);
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // This covers no answer, an HTTP error status and a body that fails to parse; the
                // code is always -1 here.
                callback.onMoimCategoriesLoaded(false, null, -1);
            }
        };
    }
}
