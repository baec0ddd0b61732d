/*
 * Receives a result count tagged with the id of the query it belongs to.
 */
package com.zendato.email.adapter;

public interface ResultCountListener {
	public void onResultCount(int queryID, int count);
}
