/*
 * Response to reqGetConfirmStarUser. Its fields start as false, zero and empty strings rather than
 * null.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase

class ResponseGetConfirmStarUser : DontalkAPIResponseBase() {
    var isBubbleArtist: Boolean = false
    var msgLimit = 0
    var twitterUrl = ""
    var starTalkSettingUrl = ""
    var bgImage = ""
}
