package com.soldeno.lysn;

/**
 * What the device holds of a room: how many messages, up to which message idx and deletion
 * sequence it is loaded, and what a capped load left to fetch.
 */
public class ChatRoomState {
    long loadedChatCount;
    long lastChatIdx;
    long remainChatCount;
    long lastDelChatIdx;
    long remainDelChatCount;

    public ChatRoomState(long loadedChatCount, long lastChatIdx, long remainChatCount, long lastDelChatIdx, long remainDelChatCount) {
        this.loadedChatCount = loadedChatCount;
        this.lastChatIdx = lastChatIdx;
        this.remainChatCount = remainChatCount;
        this.lastDelChatIdx = lastDelChatIdx;
        this.remainDelChatCount = remainDelChatCount;
    }

    public long getLoadedChatCount() {
        return loadedChatCount;
    }

    public long getLastChatIdx() {
        return lastChatIdx;
    }

    public long getLastDelChatIdx() {
        return lastDelChatIdx;
    }
}
