/*
 * Receives the reqConfirmEmailCode outcome: onFail, or a reply that may be null.
 */
package com.soldeno.lysn.authentication.signup.email.request

interface IOnConfirmEmailCode {
    fun onFail()
    fun onSuccess(res: ResponseConfirmEmailCode?)
}
