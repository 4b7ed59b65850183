/*
 * Optional paging input. reqGetStarTalkList sends count and cursor only when they are non-null.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

class RequestGetStarTalkList {
    var count: Int? = null
    var cursor: Long? = null
}
