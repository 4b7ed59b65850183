/*
 * Response to reqGetStarTalkReplyList. Its pageInfo is the same BubbleReplyPageInfo type that
 * RequestGetStarTalkReplyList.pageInfo accepts. Its chats are untyped maps, and all four fields
 * start as null.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.domains.DontalkAPIResponseBase
import com.soldeno.lysn.moim.domain.BubbleReplyPageInfo
import com.soldeno.lysn.moim.domain.BubbleReplyUserProfile

class ResponseGetStarTalkReplyList : DontalkAPIResponseBase() {
    var chats: List<Map<String, Any>>? = null
    var bubbleReplyUserProfileList: List<BubbleReplyUserProfile>? = null
    var pageInfo: BubbleReplyPageInfo? = null
    var redbellIdxList: List<Long>? = null
}
