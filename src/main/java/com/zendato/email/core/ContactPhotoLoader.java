package com.zendato.email.core;

/** TODO */
public class ContactPhotoLoader {
}
