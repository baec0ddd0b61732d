package com.zendato.email.mail.mime;

import com.zendato.email.mail.BodyPart;
import com.zendato.email.mail.MessageBody;

/**
 * A part made on the client around a body it already holds.
 */
public class MessagePart extends BodyPart {

	public MessagePart(final MessageBody body) {
		setBody(body);
	}
}
