package com.soldeno.lysn;

/**
 * One chat message. In a list of deletions only idx is set.
 */
public class ChatMessage {
    private long idx;
    private String useridx;
    private String text;

    public long getIdx() {
        return idx;
    }

    public String getUseridx() {
        return useridx;
    }

    public String getText() {
        return text;
    }
}
