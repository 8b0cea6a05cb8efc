/*
 * Stand-in for the Facebook Connect SDK and its sign-in and graph service, which are not rebuilt here.
 * Sign-in completes at once; requests are kept in a small in-memory store. See README.md.
 */
package com.melverix.common.facebook.fbconnect;

public class FacebookError extends RuntimeException {
}
