package com.drarodor.cloud2;

import org.junit.rules.ExternalResource;

import com.drarodor.cloud2.application.RCApplication;

import backend.Backend;

/** Starts the backend stand-in before each test (pointing the app at it) and stops it after. */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        RCApplication.isGetParams = true; // as in a new process: the tests share the app's static fields
        backend = Backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }
}
