package com.zendato.email.activity;

/**
 * The edit states of the folder list: browsing, choosing a folder, typing a new folder's name.
 */
enum EditState {
	EDIT_NONE,
	EDIT_MODE,
	EDIT_INPUT
}
