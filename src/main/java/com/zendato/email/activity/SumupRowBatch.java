/*
 * Gathers SumupRow entries in one list, with two flags describing the batch.
 */
package com.zendato.email.activity;

import java.util.ArrayList;

/**
 * The object contains a batch of entities.
 */
final class SumupRowBatch {
	public boolean hasUnread = false;
	public boolean hasFavorite = false;
    public ArrayList rows = null;

    public SumupRowBatch() {
        super();
        rows = new ArrayList();
    }

    public final boolean isEmpty() {
        // Treats a null rows list as empty, unlike add, which needs rows non-null.
        return rows != null ? rows.isEmpty() : true;
    }

    public final void add(final SumupRow row) {
        rows.add(row);
    }
}
