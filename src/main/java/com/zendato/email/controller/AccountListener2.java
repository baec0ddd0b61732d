package com.zendato.email.controller;

/**
 * A screen's receiver of the controller's messages, registered through AccountChangeNotifier.
 */
public interface AccountListener2 extends AccountListener {
}
