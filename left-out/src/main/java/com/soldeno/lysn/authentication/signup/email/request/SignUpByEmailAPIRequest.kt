/*
 * Sends the email sign-up calls through ApiRequestManager. Each function joins ApiBaseUrl.getUrl()
 * with its own path, copies the request fields into a string-keyed params map and passes the
 * shared manager a handler. The send-code, confirm-code and sign-up handlers pass success to the
 * caller's listener, with a response that may be null, and report any failure as a bare onFail.
 * The ban-word call has no listener; it only starts a download when the server lists a newer
 * version than the stored one.
 */
package com.soldeno.lysn.authentication.signup.email.request

import android.content.Context
import com.soldeno.network.ApiResponseHandler
import com.soldeno.network.ApiRequestManager
import com.soldeno.lysn.ApiBaseUrl
import com.soldeno.lysn.preferences.AppPreferences
import com.soldeno.lysn.tools.BanWordsUtil
import com.soldeno.lysn.tools.AppExecutors

/**
 * ctx goes to the manager unchecked here, null included. The listener receives neither the
 * failure's Throwable nor its content.
 */
fun reqSendEmailCode(ctx: Context?, requestData: RequestSendEmailCode, listener: IOnSendEmailCode) {
    val url = ApiBaseUrl.getUrl() + "/api/v1/signUp/sendEmailCode/"

    val params = HashMap<String, Any?>()
    params["email"] = requestData.email

    ApiRequestManager.getInstance().request(ctx, 1, url, params, object :ApiResponseHandler<ResponseSendEmailCode>(){
        override fun onSuccess(response: ResponseSendEmailCode?) {
            super.onSuccess(response)

            listener.onSuccess(response)
        }

        override fun onFailure(statusCode: Throwable?, content: String?) {
            super.onFailure(statusCode, content)

            listener.onFail()
        }
    })
}

/**
 * Sends the email together with the typed code; the reply reaches the listener unchanged, even
 * when it is null.
 */
fun reqConfirmEmailCode(ctx: Context?, requestData: RequestConfirmEmailCode, listener: IOnConfirmEmailCode) {
    val url = ApiBaseUrl.getUrl() + "/api/v1/signUp/confirmEmailCode/"

    val params = HashMap<String, Any?>()
    params["email"] = requestData.email
    params["emailCode"] = requestData.emailCode

    ApiRequestManager.getInstance().request(ctx, 1, url, params, object :ApiResponseHandler<ResponseConfirmEmailCode>(){
        override fun onSuccess(response: ResponseConfirmEmailCode?) {
            super.onSuccess(response)

            listener.onSuccess(response)
        }

        override fun onFailure(statusCode: Throwable?, content: String?) {
            super.onFailure(statusCode, content)

            listener.onFail()
        }
    })
}

/**
 * Failures reach only the base handler; nothing in this function reacts to them.
 */
fun reqBanWordsInfo(ctx: Context?) {
    val url = ApiBaseUrl.getUrl() + "/api/v1/banWords/info/"

    val params = HashMap<String, Any?>()

    ApiRequestManager.getInstance().request(ctx, 1, url, params, object :ApiResponseHandler<ResponseBanWordsInfo>(){
        override fun onSuccess(response: ResponseBanWordsInfo?) {
            super.onSuccess(response)

            // A null response does nothing.
            response?.apply {
                // A missing or empty URL gives nothing to download, so the version check is skipped.
                if (banWordsUrl.isNullOrEmpty()) {
                    return
                }

                // download the ban word list only when the server has a newer version
                if (AppPreferences.getInstance().getBanWordsVersion(ctx) < banWordsVersion) {
                    BanWordsUtil.DownloadTask(ctx).executeOnExecutor(AppExecutors.executor, banWordsUrl, banWordsVersion);
                }
            }
        }

        override fun onFailure(statusCode: Throwable?, content: String?) {
            super.onFailure(statusCode, content)
        }
    })
}

/**
 * Unlike the other calls, a null ctx sends nothing and never calls the listener.
 */
fun reqSignUpByEmail(ctx: Context?, requestData: RequestSignUpByEmail, listener: IOnSignUpByEmail) {
    ctx?.apply {
        val url = ApiBaseUrl.getUrl() + "/api/v1/signUp/"

        val params = HashMap<String, Any?>()
        params["email"] = requestData.email
        params["username"] = requestData.username
        params["region"] = requestData.region
        params["birthday"] = requestData.birthday
        params["gender"] = requestData.gender

        // Here this is the non-null Context taken from ctx?.apply.
        ApiRequestManager.getInstance().request(this, 1, url, params, object: ApiResponseHandler<ResponseSignUpByEmail>(){
            override fun onSuccess(response: ResponseSignUpByEmail?) {
                super.onSuccess(response)

                listener.onSuccess(response)
            }

            override fun onFailure(statusCode: Throwable?, content: String?) {
                super.onFailure(statusCode, content)

                listener.onFail()
            }
        });
    }
}
