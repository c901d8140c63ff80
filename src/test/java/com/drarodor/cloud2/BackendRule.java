package com.drarodor.cloud2;

import android.view.WindowManagerGlobal;

import com.baidu.location.LocationClient;
import com.drarodor.cloud2.activity.bean.CheckOutHodler;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.RamDataGrobal;

import dalvik.system.CloseGuard;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import backend.Backend;

/**
 * Starts the backend stand-in before each test (pointing the app at it) and stops it after. Each
 * test is a new install of the app, and so a new process: its memory cache and the static flag for
 * fetching the system parameters start anew; the device is back at the location stand-in's own
 * position; AsyncTask runs the test's requests on an executor of its own; the singletons that keep
 * the last install's files (the message database, held open by a static instance, and the cached
 * queue tickets) are made anew; and what the test left running (requests, the image loader, the
 * screens and their windows) is ended or stopped after it, before its backend stops. The external
 * storage stays one folder for the whole run, as on a device, since the app keeps paths in it in
 * static fields; it is emptied after each test.
 */
public class BackendRule extends ExternalResource {
    private static Path externalStorage;
    public Backend backend;
    private ExecutorService tasks;

    @Override
    protected void before() throws Throwable {
        // The app leaves its cursors open; as the start command does, no warning for each of them.
        CloseGuard.setEnabled(false);
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        RamDataGrobal.clearJsonObj();
        RCApplication.isGetParams = true;
        LocationClient.setPosition(39.9087, 116.3975, "北京市");
        tasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        SQLHelper database = ReflectionHelpers.getStaticField(SQLHelper.class, "mInstance");
        if (database != null) {
            database.close();
            ReflectionHelpers.setStaticField(SQLHelper.class, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(CheckOutHodler.class, "instance", new CheckOutHodler());
        ReflectionHelpers.setStaticField(DeptInfoOf301Hodler.class, "instance", new DeptInfoOf301Hodler());
        backend = Backend.start();
    }

    @Override
    protected void after() {
        tasks.shutdownNow();
        AsyncThreadGetImage.stopThread();
        AppManager.getAppManager().finishAllActivity();
        // Its windows are stopped, as the system stops those of an app that is gone: what a timer of
        // its screens still changes in them is laid out no more (in the next test's start, before its
        // application is made, that failed).
        WindowManagerGlobal.getInstance().setStoppedState(null, true);
        try {
            tasks.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        backend.stop();
        try (Stream<Path> files = Files.walk(externalStorage)) {
            files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(externalStorage)).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
