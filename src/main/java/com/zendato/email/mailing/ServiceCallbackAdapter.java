/*
 * Implements ServiceCallback and keeps the MailingController it was constructed with.
 */
package com.zendato.email.mailing;

import com.zendato.email.service.ServiceCallback;

final class ServiceCallbackAdapter implements ServiceCallback {

    ServiceCallbackAdapter(
            MailingController aowner) {
        owner = aowner;
    }

    final MailingController owner;

}
