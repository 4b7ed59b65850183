/*
 * Holds the five fields that reqSignUpByEmail copies into its params.
 */
package com.soldeno.lysn.authentication.signup.email.request

class RequestSignUpByEmail(
    val email: String,
    val username: String,
    val region: String,
    val birthday: String,
    val gender: Int) {
}
