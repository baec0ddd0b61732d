package com.zendato.email.provider;

/** AccountTemplate */
public class AccountTemplate {
}
