/*
 * A sign-up reply needs ret true and a non-null myUserInfo; errorCode is not checked.
 */
package com.soldeno.lysn.authentication.signup.email.request

import com.soldeno.lysn.domains.DontalkAPIResponse

class ResponseSignUpByEmail : DontalkAPIResponse() {
    fun isSuccess(): Boolean {
        return ret && myUserInfo != null
    }
}
