/*
 * Holds a byte type fixed at construction and readable through getType, plus freely assignable
 * text, message and args fields.
 */
package com.zalberio.client.mobile.app.packet;

import java.util.Vector;

public class Packet {

    public String text = "";

    public Message message;

    public Object[] args;

    private byte type;

    private Vector pending = new Vector();

    public Packet(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}// Packet
