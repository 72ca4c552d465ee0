/*
 * Performs navigateTo's activity start on the UI thread when navigateTo was called from another
 * thread. It builds an intent for the packet type's activity class with FLAG_ACTIVITY_NEW_TASK,
 * starts it from the current activity and applies the same per-type transition as the UI-thread
 * path. The caller keeps waiting until resumeWith runs.
 */
package com.zalberio.client.mobile.app.command;

import android.content.Intent;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.packet.Packet;

class StartActivityTask implements Runnable {

    private final Packet packet;
    StartActivityTask(Packet packet) {
        this.packet = packet;
    }

    public void run() {
    	Intent in = new Intent(ActivityStack.current, ActivityStack.activityClassForType(packet.getType()));
    	in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	ActivityStack.current.startActivity(in);

        if(packet.getType() == -33){
            ActivityStack.current.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }else if(packet.getType() == -31){
            ActivityStack.current.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }else if(packet.getType() == -32){
            ActivityStack.current.overridePendingTransition(R.anim.in_from_top, R.anim.none);
        }else if(packet.getType() == -30){
            ActivityStack.current.overridePendingTransition(R.anim.in_from_bottom, R.anim.none);
        }

    }
}
