/*
 * Response to reqGetStarTalkList. It holds talks as untyped key-value maps plus page info, and
 * both start as null.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase
import com.soldeno.lysn.moim.domain.PageInfo

class ResponseGetStarTalkList : DontalkAPIResponseBase() {
    var starTalkList: List<Map<String, Any>>? = null
    var pageInfo: PageInfo? = null
}
