/*
 * Callback interface whose one method, onReload, takes and returns nothing.
 */
package com.zendato.email.activity;

public interface ReloadListener
{
    void onReload();
}
