package com.misaza.global.api;

/**
 * Stands for the server in Endpoints; its text is the current base URL.
 */
final class ServerAddress {
    @Override
    public String toString() {
        return Endpoints.getBaseUrl();
    }
}
