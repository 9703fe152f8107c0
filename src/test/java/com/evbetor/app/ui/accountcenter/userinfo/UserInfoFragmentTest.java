/*
 * Robolectric tests of the profile screen. openUserInfo opens it from the account centre's header,
 * builds UserInfoActivity from the started intent and waits until the user id shows. The tests
 * check the shown fields and a nick edit, and an avatar taken from the picker or the camera that
 * is cropped and uploaded. They also check a member without a phone. The picker, camera and crop
 * screens don't run: the tests write the image files and play the results back with receiveResult
 * or callOnActivityResult. The camera test changes shared storage and FileProvider's static path
 * cache, which the @After clears again after every test.
 */
package com.evbetor.app.ui.accountcenter.userinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.local.DatabaseSource;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.account.BindPhoneActivity;
import com.evbetor.app.ui.accountcenter.AccountCenterFragmentTest;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The account centre's header opens the user's profile. */
    private static ActivityController<UserInfoActivity> openUserInfo() {
        MainActivity main = AccountCenterFragmentTest.openAccountCentre();
        main.findViewById(R.id.account_center_header).performClick();
        // The intent is only recorded by the account centre, and the test builds the activity
        // itself so that it holds a controller for pause, resume and recreate.
        Intent intent = Screens.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        // The user id fills in once the user has loaded asynchronously; an empty id means it has
        // not been bound yet.
        Screens.waitUntil(() -> !text(controller.get(), R.id.user_info_user_id).isEmpty());
        return controller;
    }

    @After
    public void readTheFileProvidersFoldersAnew() throws ReflectiveOperationException {
        // the camera's test set the storage up its own way: the next app reads its folders anew
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null
        // instance.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @Test
    public void theProfileShowsTheUserAndANewNickIsSaved() {
        User user = Screens.signUp();
        ActivityController<UserInfoActivity> controller = openUserInfo();
        UserInfoActivity info = controller.get();

        assertEquals(user.nick, text(info, R.id.user_info_nick_name));
        assertEquals(String.valueOf(user.id), text(info, R.id.user_info_user_id));
        assertEquals("普通会员", text(info, R.id.user_info_expire_time));
        // The number keeps its first three digits and everything from index 7 on, with four stars
        // in between; 13812345678 shows as 138****5678.
        assertEquals(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), text(info, R.id.user_info_mobile));

        info.findViewById(R.id.user_info_nick_name).performClick();
        Activity nick = Screens.openNext();
        TextView edit = nick.findViewById(R.id.update_nick_submit_edit);
        // A nick of spaces only is refused with a toast, and the nick screen stays open.
        edit.setText("  ");
        nick.findViewById(R.id.update_nick_submit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        edit.setText("新的昵称");
        nick.findViewById(R.id.update_nick_submit).performClick();
        // The nick screen finishes only after the save has gone through.
        Screens.waitUntil(nick::isFinishing);
        // Pausing and resuming the profile, as on coming back from the nick screen, is what brings
        // the new nick into view.
        controller.pause().resume();

        Screens.waitUntil(() -> "新的昵称".equals(text(info, R.id.user_info_nick_name)));
        // refreshUser's result confirms the nick was stored beyond the screen itself.
        User stored = Screens.await(RepositoryProvider.getRepository(info).refreshUser());
        assertEquals("新的昵称", stored.nick);
    }

    @Test
    public void anAvatarPickedCroppedAndUploadedBecomesTheUsersAvatar() throws Exception {
        Screens.signUp();
        UserInfoActivity info = openUserInfo().get();

        info.findViewById(R.id.user_info_avatar).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choice.getListView();
        // Item 1 of the choice dialog starts the picker, and item 0 starts the camera.
        items.performItemClick(items.getChildAt(1), 1, 1);

        // boxing's picker hands on to the system's picker, here given a picture
        Intent boxing = shadowOf(info).getNextStartedActivityForResult().intent;
        // Boxing's picker screen is launched from its intent so that it starts the system picker
        // in turn.
        Activity picker = Screens.open(boxing);
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // A 40×40 ARGB PNG in the app's cache directory is the picture the system picker hands
        // back as a file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picker's own result code and intent go back to the profile under the request it
        // started.
        shadowOf(info).receiveResult(boxing, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // UCrop's screen crops (its native cropping does not run here): the crop is the picture
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ImageUCopActivity.class.getName(), crop.getComponent().getClassName());
        // The profile chose the crop's output file; the test writes the picture's bytes there as
        // the crop.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = Files.readAllBytes(picture.toPath());
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        Screens.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        User user = Screens.await(RepositoryProvider.getRepository(info).getUser());
        assertNotNull(user.avatar);
        // The uploaded avatar is fetched from its URL and must hold exactly the cropped bytes.
        assertArrayEquals(cropped, readAll(new URL(user.avatar)));
    }

    /**
     * Reads the whole stream into memory; try-with-resources closes the stream even when reading
     * fails.
     */
    private static byte[] readAll(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void aVipWithoutAPhoneSeesTheExpiryAndIsOfferedBinding() {
        User user = Screens.signUp();
        // the same user as a member signed in without a phone (QQ or WeChat) is stored
        user.mobile = null;
        user.vipExpiry = "2099-12-31";
        // Saving into the local database before the screen opens makes the profile read this
        // phoneless member.
        new DatabaseSource(RuntimeEnvironment.getApplication()).saveUser(user);
        UserInfoActivity info = openUserInfo().get();

        assertEquals("2099-12-31到期", text(info, R.id.user_info_expire_time));
        assertEquals("未绑定", text(info, R.id.user_info_mobile));
        // Without a phone the mobile row shows its arrow, and tapping the row starts
        // BindPhoneActivity.
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_info_mobile_arrow).getVisibility());
        info.findViewById(R.id.user_info_mobile).performClick();
        assertEquals(BindPhoneActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        Screens.signUp();
        ActivityController<UserInfoActivity> controller = openUserInfo();
        UserInfoActivity info = controller.get();
        // With the permissions granted, the profile starts the camera without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's shared storage with its camera folder under its root (the host keeps the two
        // apart), and the file provider's folders read anew from it (the provider keeps those it
        // read first, at an app's start).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The DCIM folder must exist before the test can create the photo's file in it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();

        info.findViewById(R.id.user_info_avatar).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);

        // the camera writes its photo where the app's file provider says (its folder "dcim")
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        Intent camera = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI's first segment names the provider's folder, and its last segment is the file
        // name, which is used to write into the real DCIM folder.
        assertEquals("dcim", photo.getPathSegments().get(0));
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the screen is made anew while the camera is in front (the system ended the app for memory)
        info = controller.recreate().get();
        // The result reaches the rebuilt screen under the original request code, with no data
        // intent, since the photo is already at EXTRA_OUTPUT.
        shadowOf(info).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null);

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ImageUCopActivity.class.getName(), crop.getComponent().getClassName());
        Uri source = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = Files.readAllBytes(new File(source.getPath()).toPath());
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        Screens.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        User user = Screens.await(RepositoryProvider.getRepository(info).getUser());
        assertArrayEquals(cropped, readAll(new URL(user.avatar)));
    }
}
