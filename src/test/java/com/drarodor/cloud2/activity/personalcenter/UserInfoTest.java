/*
 * Opens personal info from 我的 in @Before and keeps that screen in the info field for every test.
 * Screens the app starts for a result are answered by hand through Robolectric's shadow. For the
 * avatar the test plays the gallery and the crop; for the name, it passes the editor's result
 * back. Outcomes are checked on screen and in the backend's "users" store for psnId 5001.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info from 我的: the user's data and default card, a new avatar from the gallery (shown once uploaded), a new name. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity info;

    @Before
    public void openUserInfo() {
        Screens.logIn();
        Activity mine = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class));
        Screens.tap(mine.findViewById(R.id.img_go_userinfo));
        info = Screens.follow(UserInfoActivity.class);
        // The masked phone marks the info as loaded; it keeps the first 3 and last 4 digits of
        // 13800000001.
        Screens.waitUntil("the user's info", () -> Screens.find(info, "138*****0001") != null);
    }

    @Test
    public void anAvatarChosenFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // Permissions are granted before the tap, so the gallery choice can go straight to an
        // ACTION_GET_CONTENT request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(info, "头像");
        Screens.tap(Screens.find(Screens.dialogWith("从相册选择").getWindow().getDecorView(), "从相册选择"));
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        // the gallery answers with a small picture file, the crop screen with the 150x150 square
        File picture = File.createTempFile("avatar", ".png");
        // The one 150x150 bitmap serves both as the gallery file's content and as the crop's
        // returned picture.
        Bitmap square = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF16A4D3);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer carries the file's Uri; the app is then expected to start a crop of
        // that same Uri.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The cropped picture comes back as a Bitmap in the "data" extra, which the app is
        // expected to upload.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));

        // The 100205 handler sets img only for a non-empty image, so a non-null img shows the
        // upload arrived; 100203 strips img, so the store is read directly.
        Screens.waitUntil("the avatar to be stored", () -> backend.backend.store.find("users", "psnId", "5001").getString("img") != null);
        // picture is built from the uploaded fileName, which is expected to end in _temp.jpg.
        assertTrue(backend.backend.store.find("users", "psnId", "5001").getString("picture").endsWith("_temp.jpg"));
        ImageView avatar = info.findViewById(R.id.patient_img);
        Screens.waitUntil("the new avatar to show", () -> avatar.getDrawable() != null);
    }

    /**
     * Returns the editor without waiting, so a caller can either wait for it to finish or look for
     * a refusal toast.
     */
    private Activity editName(String name) {
        Screens.tap(info, "姓名");
        Activity edit = Screens.follow(EditUserNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_user_edit)).setText(name);
        Screens.tap(edit, "保存");
        return edit;
    }

    @Test
    public void theUserInfoIsShownAndTheNameChanged() {
        for (String text : new String[] {"张三", "11010119******0011", "男", "1990-03-07"}) {
            assertTrue(text, Screens.find(info, text) != null);
        }
        Activity edit = editName("张叁");
        Screens.waitUntil("the name to be saved", edit::isFinishing);
        // The editor's result code and intent are delivered to info as the answer to the request
        // it started, and only then is the new name expected on screen.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(Screens.find(info, "张叁") != null);
        assertEquals("张叁", backend.backend.store.find("users", "psnId", "5001").getString("name"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // A lone space is refused like an empty name, so the check treats a blank name as empty.
        editName(" ");
        Screens.toastWith("姓名不能为空");
    }
}
