package com.zendato.email.framework;

/** TODO */
public class AppComponents {
}
