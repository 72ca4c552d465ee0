/*
 * Data holder for one artist: key, name and albums by key.
 */
package com.zalberio.client.mobile.app.model;

import java.util.HashMap;

public class Artist {
    public String key;

    public String name;

    public HashMap albumsByKey = new HashMap();
}
