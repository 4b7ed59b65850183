/*
 * Holds the email and code that reqConfirmEmailCode sends as params.
 */
package com.soldeno.lysn.authentication.signup.email.request

class RequestConfirmEmailCode(val email: String, val emailCode: String) {
}
