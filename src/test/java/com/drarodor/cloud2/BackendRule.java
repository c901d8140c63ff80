package com.drarodor.cloud2;

import org.junit.rules.ExternalResource;

import backend.Backend;

/** Starts the backend stand-in before each test (pointing the app at it) and stops it after. */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = Backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }
}
