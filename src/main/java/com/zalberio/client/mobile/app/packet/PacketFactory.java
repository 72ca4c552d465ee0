/*
 * Builds a Packet of the given byte type from a parameter array.
 */
package com.zalberio.client.mobile.app.packet;

public interface PacketFactory {

    Packet create(byte type, Object[] params);

}// PacketFactory
