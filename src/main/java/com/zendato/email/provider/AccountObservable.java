package com.zendato.email.provider;

/** AccountObservable */
public class AccountObservable {
}
