package com.taobao.sophix;

import android.os.Process;

/** Stand-in for the Sophix hot-fix SDK: there is no patch server, so no patch is ever loaded. */
public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() { return INSTANCE; }

    public void queryAndLoadNewPatch() {
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
