/*
 * Holds three public fields that its constructors leave unset.
 */
package com.zendato.email.activity;

final class AttachmentHolder {
    
	public StandardTime attachment;
	public String name;
	public DaylightTime view;

	private AttachmentHolder() {
		super();
	}

	AttachmentHolder(byte byte0) {
		this();
	}
}
