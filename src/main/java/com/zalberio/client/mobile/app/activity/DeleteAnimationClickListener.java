/*
 * On click, swaps the confirm dialog's content for the delete_animation layout. It then starts
 * message 6 through CommandDispatcher.startTask, carrying the target file and its path.
 */
package com.zalberio.client.mobile.app.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.packet.Message;

import java.io.File;

class DeleteAnimationClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final File file;
	private final String path;
	private final boolean isFolder;
	private final boolean shouldCommit;
	
	DeleteAnimationClickListener(BaseActivity activity, File file, String path, boolean isFolder, boolean shouldCommit) {
		this.activity = activity;
		this.file = file;
		this.path = path;
		this.isFolder = isFolder;
		this.shouldCommit = shouldCommit;
	}
	
	@Override
	public void onClick(View v) {
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.delete_animation, null);
		activity.confirmDialog.setContentView(layout);
		Message msg = new Message(6);
		// The payload has a fixed four-slot order: file, path, then the folder flag and the commit
		// flag, both boxed as Boolean objects.
		msg.payload = new Object[] { file, path, isFolder ? Boolean.TRUE : Boolean.FALSE, shouldCommit ? Boolean.TRUE : Boolean.FALSE };
		CommandDispatcher.startTask(msg);
	}
}
