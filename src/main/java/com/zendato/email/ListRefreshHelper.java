package com.zendato.email;

/** TODO */
public class ListRefreshHelper {
}
