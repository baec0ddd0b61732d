package com.zendato.email.service;

/**
 * Posts the notification that queued mail could not be sent.
 */
final class SendFailTask implements Runnable {

    private final MailService service;
    private final int startId;

    SendFailTask(MailService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void run() {
        MailService.notifySendFail(service, service.context);
        service.stopSelf(startId);
    }
}
