package com.talriro.jupiter.bean;

/**
 * How the SDK runs; passed on to the service as its ordinal.
 */
public enum RunMode {
    CollocationAll
}
