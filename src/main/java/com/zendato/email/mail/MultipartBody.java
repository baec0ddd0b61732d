/*
 * Abstract body holding an ordered list of BodyPart objects, a parent message and a content type.
 * Parts are appended, prepended, or read by zero-based index.
 */
package com.zendato.email.mail;

import java.util.ArrayList;

/**
 * MultipartBody
 */
public abstract class MultipartBody implements MessageBody {

	protected MailMessage	parent;
	protected ArrayList	parts;
	protected String	contentType;
	
	public MultipartBody() {
		this.parts = new ArrayList();
	}
	
	
	public final void addPart(final BodyPart part) {
		this.parts.add(part);
	}

	public final void addPartFirst(final BodyPart part) {
		this.parts.add(0, part);
	}

	public final BodyPart getPart(final int index) {
		// An out-of-range index throws IndexOutOfBoundsException from the list.
		return (BodyPart) this.parts.get(index);
	}
	  
	public String getContentType(){
		return this.contentType;
	}

	public final void setParent(final MailMessage part) {
		this.parent = part;
	}
	
	public final int getPartCount() {
		return this.parts.size();
	}
}
