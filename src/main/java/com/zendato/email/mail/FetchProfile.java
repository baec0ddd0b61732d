package com.zendato.email.mail;

import java.util.ArrayList;

/**
 * The items of one fetch: FetchItem values, or single message parts whose content alone is
 * fetched.
 */
public final class FetchProfile extends ArrayList<Object> {
}
