/*
 * Serializable holder for a selected index, which starts at -1 until one is stored.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class Selection implements Serializable {

    public int index = -1;

    public Selection() {
    }

}// Selection
