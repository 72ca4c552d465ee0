/*
 * Base for commands: compute calls the subclass's create with getCode and the stored args, passes
 * the packet to ActivityStack.navigateTo, and returns the code as a Byte plus the packet.
 */
package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.packet.Packet;
import com.zalberio.client.mobile.app.packet.PacketFactory;
import com.zalberio.client.mobile.app.task2.Task;

public abstract class Command extends Task implements PacketFactory {
	
	Object[] args;
	
	public Command(Object[] args) {
		
		this.args = args;
	}
	
	@Override
	protected Object compute() {
		
		Packet packet = create(getCode(), args);
		ActivityStack.navigateTo(packet);
		
		return new Object[] { new Byte(getCode()), packet  };
	}

	public abstract byte getCode();	
}
