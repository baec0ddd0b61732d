package com.zendato.email.provider;

/** FileType */
public class FileType {
}
