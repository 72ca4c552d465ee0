/*
 * Binder that holds the MainPlayerService it was created for.
 */
package com.zalberio.client.mobile.app.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
	final MainPlayerService service;
 	
	public ServiceBinder(final MainPlayerService service) {
		this.service = service;
	}
}
