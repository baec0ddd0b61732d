package com.zendato.email.activity.account;

/**
 * One folder row of the folder selection screen.
 */
final class SelectionItem {
	long id;
	String name;
	int type;
	int depth;
	int flags;
	boolean checked;
}
