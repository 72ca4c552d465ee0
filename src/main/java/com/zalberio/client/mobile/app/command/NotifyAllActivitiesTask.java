package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.activity.BaseActivity;

import java.util.Vector;

class NotifyAllActivitiesTask implements Runnable {
    public void run() {
        BaseActivity view = null;
        Vector list = new Vector();
        view = ActivityStack.current;
        // Collects activities from top to root, then walks the list in reverse so the root is
        // notified first.
        while(view != null) {
            list.add(view);
            view = view.parentActivity;
        }

        for(int c = (list.size() - 1); c >= 0; c--)
            ((BaseActivity)(list.elementAt(c))).onDataChanged(true);
    }
}
