/*
 * Base for queued tasks that carry a fixed type byte, set by the subclass constructor and placed
 * in slot 0 of their results.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.task2.Task;

public abstract class ByteTypedTask extends Task {
    public ByteTypedTask(byte type) {
        super();
        this.type = type;
    }

    @Override
    protected Object compute() {
        return null;
    }

    public byte getType() {
        return type;
    }

    private byte type = 0;
}
