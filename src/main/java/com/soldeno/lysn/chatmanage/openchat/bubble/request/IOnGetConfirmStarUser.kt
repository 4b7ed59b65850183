/*
 * Callback for reqGetConfirmStarUser. onFail carries no error or response detail.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

interface IOnGetConfirmStarUser {
    fun onSuccess(response: ResponseGetConfirmStarUser)
    fun onFail()
}
