/*
 * Holds the single email address that reqSendEmailCode sends.
 */
package com.soldeno.lysn.authentication.signup.email.request

class RequestSendEmailCode(val email: String) {
}
