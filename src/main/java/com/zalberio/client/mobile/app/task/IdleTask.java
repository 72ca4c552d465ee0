/*
 * Type 107 task whose compute does nothing and returns null.
 */
package com.zalberio.client.mobile.app.task;

public class IdleTask extends ByteTypedTask {
    public IdleTask() {
        super((byte) 107);
    }

    @Override
    protected Object compute() {
        // DO NOTHING
        return null;
    }
}
