package com.zendato.email.provider;

/** AccountInfo */
public class AccountInfo {
}
