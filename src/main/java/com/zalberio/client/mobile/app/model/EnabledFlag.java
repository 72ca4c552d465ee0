/*
 * Serializable holder for a single public on/off flag, false until set.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class EnabledFlag implements Serializable {

    public boolean enabled;

    public EnabledFlag() {
    }

}// EnabledFlag
