/*
 * A send-code reply counts as success only when ret is true and errorCode is 0.
 */
package com.soldeno.lysn.authentication.signup.email.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase

class ResponseSendEmailCode : DontalkAPIResponseBase(){
    fun isSuccess(): Boolean {
        return ret && errorCode == 0
    }
}
