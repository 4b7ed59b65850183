/*
 * Three values that reqPostStarTalkReplyRedbell copies unchanged into the msg_idx, sendTime and
 * idx parameters.
 */
package com.soldeno.lysn.chatmanage.openchat.bubble.request

class RequestStarTalkReplyRedbell(var msg_idx: Long, var sendTime: String, var idx: Long)
