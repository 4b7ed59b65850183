/*
 * Holds the ban-word list URL and version; a download starts only for a newer, non-empty entry.
 */
package com.soldeno.lysn.authentication.signup.email.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase

class ResponseBanWordsInfo() : DontalkAPIResponseBase() {
    var banWordsUrl: String? = null
    var banWordsVersion: Int = 0
}
