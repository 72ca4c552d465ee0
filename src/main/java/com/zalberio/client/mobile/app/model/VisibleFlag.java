/*
 * Serializable holder for one boolean, which is named enabled and starts false.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class VisibleFlag implements Serializable {

    public boolean enabled;

    public VisibleFlag() {
    }

}// VisibleFlag
