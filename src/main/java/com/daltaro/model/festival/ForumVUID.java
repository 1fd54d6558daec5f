/*
 * Holds a source string and a sequence number, both settable; sequence is 0 until set.
 */
package com.daltaro.model.festival;

/**
 * Numbers the chats that one client sends.
 */
public class ForumVUID {
    private int sequence;
    private String source;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
