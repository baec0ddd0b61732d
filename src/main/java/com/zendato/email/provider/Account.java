package com.zendato.email.provider;

/** Account */
public class Account {
}
