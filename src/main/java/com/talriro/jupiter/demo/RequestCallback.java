/*
 * Receives only a successful call's text result; it has no failure method.
 */
package com.talriro.jupiter.demo;

public interface RequestCallback {
    void onSuccess(String result);
}
