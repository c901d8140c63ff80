package com.drarodor.cloud2;

import com.drarodor.cloud2.application.RCApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.Backend;

/**
 * Starts the backend stand-in before each test (pointing the app at it) and stops it after. The
 * external storage stays one folder for the whole run, as on a device: the app keeps paths in it
 * in static fields, which would not follow the folder of its own that Robolectric gives each test.
 * Each test is a new start of the app, which fetches the system parameters once (a static flag).
 */
public class BackendRule extends ExternalResource {
    private static Path externalStorage;
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        RCApplication.isGetParams = true;
        backend = Backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }
}
