/*
 * Serializable wrapper around a single public text value, null until assigned.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class NameHolder implements Serializable {

    public String text;

    public NameHolder() {
    }

}// NameHolder
