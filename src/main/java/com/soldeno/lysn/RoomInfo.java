package com.soldeno.lysn;

/**
 * A chat room as the server reports it: the newest message idx and the newest deletion sequence.
 */
public class RoomInfo {
    private String roomIdx;
    private long lastChatIdx;
    private long lastDelChatIdx;

    public String getRoomIdx() {
        return roomIdx;
    }

    public long getLastChatIdx() {
        return lastChatIdx;
    }

    public long getLastDelChatIdx() {
        return lastDelChatIdx;
    }
}
