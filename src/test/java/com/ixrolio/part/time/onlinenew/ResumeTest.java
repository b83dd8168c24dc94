/*
 * Exercises the resume editor and the photo album of a personal user under Robolectric, checking
 * the screens against the user record and the photo list in the shared store. openEditResume walks
 * from the member tab through PersonalInfoActivity to EditResumeActivity and waits for their
 * asynchronous loads. The private helpers stand in for the user and the system screens:
 * chooseInWheel and pickItem answer the height, school and area pickers, pickAndCropPhoto replies
 * to the gallery and crop intents, and albumAction taps an album cell and then a button in the
 * popup it opens. The crop result is read back from a fixed file URI, so tests register a stream
 * for it before cropping.
 */
package com.ixrolio.part.time.onlinenew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ixrolio.part.time.onlinenew.server.Photo;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.EditResumeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.ImagePreviewActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalInfoActivity;
import com.ixrolio.part.time.onlinenew.widget.pickerview.OptionsPickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resume, its editing and the photo album. */
public class ResumeTest extends JobTest {

    @Test
    public void savedResumeShowsInPersonalInfo() {
        User user = signInPersonal("13800138101", "张三");
        EditResumeActivity edit = openEditResume();
        type(edit, R.id.edit_resume_name_edit, "张小三");
        click(edit, R.id.edit_resume_height_layout);
        Dialog heightWheel = chooseInWheel(70); // 100 + 70 cm
        click(edit, R.id.edit_resume_school_layout);
        // The school wheel is a second AlertDialog. Waiting until the latest dialog is no longer
        // the height wheel keeps chooseInWheel from setting the height picker twice.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != heightWheel);
        chooseInWheel(7); // 浙江大学
        click(edit, R.id.edit_resume_address_province_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OptionsPickerView);
        pickItem(picker, R.id.options_picker_options1, 2); // 浙江省 → 杭州市
        pickItem(picker, R.id.options_picker_options3, 2); // 西湖区
        // Confirms the province, city and district chosen in the options picker.
        picker.findViewById(R.id.options_picker_submit).performClick();
        type(edit, R.id.edit_resume_email_edit, "zhang@example.com");
        type(edit, R.id.edit_resume_self_intro_edit, "做事认真");
        // The right title-bar button saves and returns to the personal info screen.
        click(edit, R.id.titlebar_text_right);

        Intent back = waitForStarted(edit);
        assertEquals(PersonalInfoActivity.class.getName(), back.getComponent().getClassName());
        // The saved area id is the district picked above, and it is in the store before the editor
        // hands back.
        assertEquals("330106", user.areaId);
        PersonalInfoActivity info = launch(PersonalInfoActivity.class, back);
        // The info screen loads the resume asynchronously, so the test waits for the new name
        // before reading the other fields.
        waitFor(() -> "张小三".equals(text(info, R.id.personal_info_name_text)));
        assertEquals("170cm", text(info, R.id.personal_info_height_text));
        assertEquals("杭州市", text(info, R.id.personal_info_city_text));
        assertEquals("浙江大学", text(info, R.id.personal_info_school_text));
        assertEquals("zhang@example.com", text(info, R.id.personal_info_email_text));
        assertEquals("做事认真", text(info, R.id.personal_info_self_intro_text));
        // The app's cached user model takes the new name as well as the server record.
        assertEquals("张小三", AppConfig.mUserModel.getRealName());
    }

    @Test
    public void uploadTwoPhotosMakeTheFirstTheAvatarAndDeleteTheSecond() {
        User user = signInPersonal("13800138102", "李四");
        EditResumeActivity edit = openEditResume();
        GridView album = (GridView) edit.findViewById(R.id.edit_resume_top_head_grid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the crop screen writes its result to file:///sdcard/temp.png, which the screen reads back
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(Uri.parse("file:///sdcard/temp.png"),
                () -> new ByteArrayInputStream(png()));

        // Each upload adds one album cell. Waiting for the count before the next pick keeps the
        // two uploads from overlapping.
        pickAndCropPhoto(edit);
        waitFor(() -> album.getAdapter().getCount() == 1);
        pickAndCropPhoto(edit);
        waitFor(() -> album.getAdapter().getCount() == 2);
        List<Photo> photos = store.photosOf(user);
        // photosOf lists the newest first, so index 1 is the first upload and index 0 the second.
        Photo first = photos.get(1), second = photos.get(0);
        // After two uploads the avatar is the second, latest photo.
        assertEquals(second.url, user.avatar);

        // Grid cell 0 holds the first upload, the reverse of the photosOf order, as the avatar
        // check that follows shows.
        albumAction(album, 0, R.id.pop_head_img_operate_set_default);
        // the app's own copy too: the delete below must not overtake this reply
        waitFor(() -> first.url.equals(user.avatar) && first.url.equals(AppConfig.mUserModel.getAvatar()));
        // Cell 1 is then the second upload; deleting it leaves one photo, which is still the
        // default and the avatar.
        albumAction(album, 1, R.id.pop_head_img_operate_delete);
        waitFor(() -> album.getAdapter().getCount() == 1);

        assertEquals(1, store.photosOf(user).size());
        assertTrue(store.photosOf(user).get(0).isDefault);
        assertEquals(first.url, user.avatar);
        assertEquals(first.url, AppConfig.mUserModel.getAvatar());
    }

    @Test
    public void aCancelledCameraOrAnUnreadableCropSendsNoPhoto() {
        User user = signInPersonal("13800138104", "赵六");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no image decode to null, as on a device
        EditResumeActivity edit = openEditResume();
        GridView album = (GridView) edit.findViewById(R.id.edit_resume_top_head_grid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri cropped = Uri.parse("file:///sdcard/temp.png");
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(cropped, () -> new ByteArrayInputStream(png()));
        pickAndCropPhoto(edit);
        waitFor(() -> album.getAdapter().getCount() == 1);

        // the uploaded photo still lies where the camera writes; the camera (request 3) is cancelled
        shadowOf(edit).callOnActivityResult(3, Activity.RESULT_CANCELED, null);
        // Nothing was started, so the cancelled camera did not lead to a crop screen for the old
        // file.
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Registering again replaces the crop file's contents with bytes that are no image.
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(cropped, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        pickAndCropPhoto(edit);
        // The unreadable crop is refused with a toast, and the album in the store keeps its single
        // photo.
        waitForToast("请先上传照片");
        assertEquals(1, store.photosOf(user).size());
    }

    @Test
    public void previewOpensAtTheTappedPhoto() {
        User user = signInPersonal("13800138103", "王五");
        // Two photos are seeded directly, with URLs under the test server's address.
        Photo older = store.addPhoto(user, server.url() + "files/a.png");
        store.addPhoto(user, server.url() + "files/b.png");
        EditResumeActivity edit = openEditResume();
        GridView album = (GridView) edit.findViewById(R.id.edit_resume_top_head_grid);

        // Cell 1 is the older photo. The preview intent carries every URL and opens at the tapped
        // index.
        albumAction(album, 1, R.id.pop_head_img_operate_look);
        Intent started = waitForStarted(edit);
        ImagePreviewActivity preview = launch(ImagePreviewActivity.class, started);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.image_preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(older.url, started.getStringArrayListExtra("imgUrlList").get(1));
    }

    /** From the member page to the resume, then its edit screen with the areas loaded. */
    private EditResumeActivity openEditResume() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        click(main, R.id.per_member_resume_text);
        PersonalInfoActivity info = launch(PersonalInfoActivity.class, waitForStarted(main));
        // A filled phone field shows the info screen has loaded the user before its edit button is
        // tapped.
        waitFor(() -> !text(info, R.id.personal_info_phone_text).isEmpty());
        click(info, R.id.titlebar_text_right);
        EditResumeActivity edit = launch(EditResumeActivity.class, waitForStarted(info));
        // A filled district field shows the area data has arrived, which the address picker in the
        // tests needs.
        waitFor(() -> !text(edit, R.id.edit_resume_address_district_text).isEmpty());
        return edit;
    }

    /** Gallery (request 1), then the crop screen (request 2), answered the way the system screens answer. */
    private static void pickAndCropPhoto(EditResumeActivity edit) {
        click(edit, R.id.edit_resume_top_camera_img);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_real_name_up_local).performClick();
        ShadowActivity shadow = shadowOf(edit);
        // The gallery intent is the first thing started; answering it with an image URI makes the
        // screen start the crop.
        Intent pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadow.getNextStartedActivity();
        // The crop is the system crop action, not one of the app's screens.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with an empty intent, because the screen reads the cropped file from
        // its fixed URI, not from the reply.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void albumAction(GridView album, int position, int buttonId) {
        // Clicking with a null view still reaches the grid's item listener, which opens the popup
        // of photo actions.
        album.performItemClick(null, position, position);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
    }

    private static Dialog chooseInWheel(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's NumberPicker is nested somewhere in its decor view, so find searches for
        // it.
        find((ViewGroup) dialog.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        // Returned so the caller can tell the next dialog apart from this one.
        return dialog;
    }

    private static void pickItem(Dialog dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    /**
     * Searches depth-first in child order, testing each child before descending into it, and
     * returns the first view of that type.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no descendant matches.
        return null;
    }

    /**
     * An 8 by 8 bitmap compressed to PNG gives bytes that decode to a real image, which the crop
     * and upload paths need.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
