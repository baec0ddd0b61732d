package com.zendato.email.controller;

/** TODO */
public class AccountChangeNotifier {
}
