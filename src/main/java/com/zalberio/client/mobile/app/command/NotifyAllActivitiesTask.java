/*
 * Walks parentActivity links from the current activity into a list, then iterates the list
 * backwards, calling onDataChanged(true) on each entry from root to top.
 */
package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.activity.BaseActivity;

import java.util.Vector;

class NotifyAllActivitiesTask implements Runnable {
    public void run() {
        BaseActivity activity = null;
        Vector list = new Vector();
        activity = ActivityStack.current;
        while(activity != null) {
            list.add(activity);
            activity = activity.parentActivity;
        }

        for(int c = (list.size() - 1); c >= 0; c--)
            ((BaseActivity)(list.elementAt(c))).onDataChanged(true);
    }
}
