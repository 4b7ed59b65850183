/*
 * Reply-list query. msg_idx is always sent, and pageInfo is flattened into a nested map when set.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.moim.domain.BubbleReplyPageInfo

class RequestGetStarTalkReplyList(val msg_idx: Long) {
    var pageInfo: BubbleReplyPageInfo? = null
}
