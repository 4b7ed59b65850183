/*
 * Five top-level functions each send a request to a starTalk endpoint through the HttpManager
 * singleton and pass the typed result to a listener interface. Each function builds a parameter
 * map and appends an endpoint path to ApiBaseUrl.getBaseUrl(). The ApiCallback calls the
 * superclass handler before forwarding to the listener. The second argument to request is 0 for
 * the confirm and list calls and 1 for the save, reply-list and redbell calls. The functions keep
 * no state of their own, so they can be called in any order.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import android.content.Context
import com.soldeno.network.ApiCallback
import com.soldeno.network.HttpManager
import com.soldeno.lysn.ApiBaseUrl
import com.soldeno.lysn.domains.BubbleManageTalkInfo
import com.soldeno.lysn.moim.domain.BubbleReplyPageInfo
import com.soldeno.lysn.userobject.UserInfoManager

/**
 * Sends an empty parameter map, so unlike the list and save calls no useridx is attached here.
 */
fun reqGetConfirmStarUser(context: Context, listener: IOnGetConfirmStarUser) {
    HttpManager.getInstance().request(
        context,
        0,
        ApiBaseUrl.getBaseUrl() + "/api/v1/starTalk/confirmStarUser/",
        HashMap<String, Any>(),
        object : ApiCallback<ResponseGetConfirmStarUser>() {
            override fun onSuccess(response: ResponseGetConfirmStarUser) {
                super.onSuccess(response)
                listener.onSuccess(response)
            }

            // The throwable and raw response body stop here; listeners only learn that the call
            // failed, never why.
            override fun onFailure(e: Throwable, response: String) {
                super.onFailure(e, response)
                listener.onFail()
            }
        })
}

fun reqGetStarTalkList(
    context: Context,
    requestData: RequestGetStarTalkList,
    listener: IOnGetStarTalkList
) {
    // The user index is always sent, but count and cursor are added only when set. For example, a
    // new RequestGetStarTalkList with nothing assigned sends only useridx.
    val params: HashMap<String, Any> = HashMap()
    params["useridx"] = UserInfoManager.inst().myUserIdx
    requestData.count?.let { params["count"] = it }
    requestData.cursor?.let { params["cursor"] = it }

    HttpManager.getInstance().request(
        context,
        0,
        ApiBaseUrl.getBaseUrl() + "/api/v1/starTalk/starTalkList/",
        params,
        object : ApiCallback<ResponseGetStarTalkList>() {
            override fun onSuccess(response: ResponseGetStarTalkList) {
                super.onSuccess(response)
                listener.onSuccess(response)
            }

            override fun onFailure(e: Throwable, response: String) {
                super.onFailure(e, response)
                listener.onFail()
            }
        })
}

fun reqPostSaveStarTalk(
    context: Context,
    requestData: RequestSaveStarTalk,
    listener: IOnPostSaveStarTalk
) {
    val params: HashMap<String, Any> = HashMap()
    params["useridx"] = UserInfoManager.inst().myUserIdx
    // sendCnt always equals the list length. Three chats give sendCnt 3 and three maps in
    // chatList. An empty list sends 0 and an empty list.
    params["sendCnt"] = requestData.chatList.size
    // Each chat is converted with chatToMap(context) into an ArrayList, keeping the order of the
    // input list.
    val chatListJson = requestData.chatList.mapTo(arrayListOf()) { it.chatToMap(context) }
    params["chatList"] = chatListJson

    HttpManager.getInstance().request(
        context,
        1,
        ApiBaseUrl.getBaseUrl() + "/api/v1/starTalk/saveStarTalk/",
        params,
        object : ApiCallback<ResponseSaveStarTalk>() {
            override fun onSuccess(response: ResponseSaveStarTalk) {
                super.onSuccess(response)
                listener.onSuccess(response)
            }

            override fun onFailure(e: Throwable, response: String) {
                super.onFailure(e, response)
                listener.onFail()
            }
        })
}

fun reqGetStarTalkReplyList(
    context: Context,
    requestData: RequestGetStarTalkReplyList,
    listener: IOnStarTalkReplyList
) {
    val params: HashMap<String, Any> = HashMap()
    params["msg_idx"] = requestData.msg_idx
    // When pageInfo is null the whole pageInfo key is omitted. Otherwise its six fields are copied
    // into a nested map under that key.
    requestData.pageInfo?.let {
        val pageInfo: HashMap<String, Any> = HashMap()
        pageInfo["startDT"] = it.startDT
        pageInfo["endDT"] = it.endDT
        // The map key is hasNextPage even though the value comes from the isHasNextPage property.
        pageInfo["hasNextPage"] = it.isHasNextPage
        pageInfo["totalPage"] = it.totalPage
        pageInfo["startPage"] = it.startPage
        pageInfo["endCursor"] = it.endCursor
        params["pageInfo"] = pageInfo
    }

    HttpManager.getInstance().request(
        context,
        1,
        ApiBaseUrl.getBaseUrl() + "/api/v1/starTalk/starTalkReplyList/",
        params,
        object : ApiCallback<ResponseGetStarTalkReplyList>() {
            override fun onSuccess(response: ResponseGetStarTalkReplyList) {
                super.onSuccess(response)
                listener.onSuccess(response)
            }

            override fun onFailure(e: Throwable, response: String) {
                super.onFailure(e, response)
                listener.onFail()
            }
        })
}

fun reqPostStarTalkReplyRedbell(
    context: Context,
    requestData: RequestStarTalkReplyRedbell,
    listener: IOnStarTalkReplyRedbell
) {
    val params: HashMap<String, Any> = HashMap()
    // All three values are always sent as given, with no null checks or conversion.
    params["msg_idx"] = requestData.msg_idx
    params["sendTime"] = requestData.sendTime
    params["idx"] = requestData.idx

    HttpManager.getInstance().request(
        context,
        1,
        ApiBaseUrl.getBaseUrl() + "/api/v1/starTalk/starTalkReplyRedbell/",
        params,
        object : ApiCallback<ResponseStarTalkReplyRedbell>() {
            override fun onSuccess(response: ResponseStarTalkReplyRedbell) {
                super.onSuccess(response)
                listener.onSuccess(response)
            }

            override fun onFailure(e: Throwable, response: String) {
                super.onFailure(e, response)
                listener.onFail()
            }
        })
}
