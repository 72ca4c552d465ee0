/*
 * Pairs an int code, set by the constructor, with an optional payload array.
 */
package com.zalberio.client.mobile.app.packet;

public class Message {

    public Message(int code) {
        this.code = code;
    }

    public int code;

    public Object[] payload;

}// Message
