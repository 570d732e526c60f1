package com.talriro.jupiter.demo;

/**
 * The demo's auth service, reached through ServiceClient.getService(AuthService.class).
 */
public interface AuthService {
    AbortableFuture<String> login(long gid);

    void logout();
}
