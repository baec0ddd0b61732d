package com.zendato.email;

/** TODO */
public interface FolderListListener {
}
