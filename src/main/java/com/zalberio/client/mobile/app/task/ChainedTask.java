/*
 * Type 38 task whose compute closes the top activity and returns null, so nothing gets routed.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.command.ActivityStack;

public class ChainedTask extends ByteTypedTask {
    public ChainedTask() {
        super((byte) 38);
    }

    @Override
    protected Object compute() {
        ActivityStack.finishTop();
        return null;
    }
}
