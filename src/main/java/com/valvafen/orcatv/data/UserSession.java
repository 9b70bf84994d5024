/*
 * The single account value that callers read: the user name.
 */
package com.valvafen.orcatv.data;

/**
 * The logged-in user, as the update check reads it.
 */
public interface UserSession {
    String getUsername();
}
