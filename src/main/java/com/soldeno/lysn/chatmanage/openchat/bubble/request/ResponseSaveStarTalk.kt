/*
 * Response to reqPostSaveStarTalk. starTalkList holds untyped key-value maps and starts as null.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase

class ResponseSaveStarTalk : DontalkAPIResponseBase() {
    var starTalkList: List<Map<String, Any>>? = null
}
