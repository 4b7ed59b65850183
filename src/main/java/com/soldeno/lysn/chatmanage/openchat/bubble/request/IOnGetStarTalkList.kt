/*
 * Callback for reqGetStarTalkList. onFail carries no error or response detail.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

interface IOnGetStarTalkList {
    fun onSuccess(response: ResponseGetStarTalkList)
    fun onFail()
}
