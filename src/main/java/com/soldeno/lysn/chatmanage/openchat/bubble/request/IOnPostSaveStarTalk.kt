/*
 * Callback for reqPostSaveStarTalk. onFail carries no error or response detail.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

interface IOnPostSaveStarTalk {
    fun onSuccess(response: ResponseSaveStarTalk)
    fun onFail()
}
