/*
 * Response to reqPostStarTalkReplyRedbell. Its idx is a String defaulting to empty, while the
 * request sends idx as a Long.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase

class ResponseStarTalkReplyRedbell : DontalkAPIResponseBase() {
    var idx: String = ""
}
