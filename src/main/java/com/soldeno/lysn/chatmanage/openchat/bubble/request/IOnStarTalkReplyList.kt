/*
 * Callback for reqGetStarTalkReplyList. onFail carries no error or response detail.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

interface IOnStarTalkReplyList {
    fun onSuccess(response: ResponseGetStarTalkReplyList)
    fun onFail()
}
