/*
 * Chats to save. reqPostSaveStarTalk sends their count and each chat converted by chatToMap.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

import com.soldeno.lysn.domains.BubbleManageTalkInfo

class RequestSaveStarTalk(val chatList: List<BubbleManageTalkInfo>)
