/*
 * Command with code -63; its create returns a Packet holding CommandDispatcher.idleTask as message
 * and the same args array it was given, not a copy.
 */
package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.packet.Packet;

public class Command63 extends Command {

	public Command63(Object[] args) { super(args); }

	@Override
	public Packet create(byte code, Object[] args) {
		
		Packet packet = new Packet(code);
		
		packet.message = CommandDispatcher.idleTask;
		packet.args = args;
		
		return packet;
	}

	@Override
	public byte getCode() {
		
		return -63;
	}
}
