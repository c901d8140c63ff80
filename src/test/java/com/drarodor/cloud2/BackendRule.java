package com.drarodor.cloud2;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import backend.Backend;

/**
 * Starts the backend stand-in before each test (pointing the app at it) and stops it after. Each
 * test is a new install of the app: its memory cache, its message database and the static flag for
 * fetching the system parameters start anew, and its external storage is emptied after it. The
 * external storage stays one folder for the whole run, as on a device, since the app keeps paths in
 * it in static fields.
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
        RamDataGrobal.clearJsonObj();
        RCApplication.isGetParams = true;
        // The message database is held open by a static instance, which would carry the last test's messages.
        Field messages = SQLHelper.class.getDeclaredField("mInstance");
        messages.setAccessible(true);
        if (messages.get(null) != null) {
            ((SQLHelper) messages.get(null)).close();
            messages.set(null, null);
        }
        backend = Backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
        try (Stream<Path> files = Files.walk(externalStorage)) {
            files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(externalStorage)).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
