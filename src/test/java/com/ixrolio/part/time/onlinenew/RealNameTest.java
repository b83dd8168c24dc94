/*
 * Drives the real-name verification screens through Robolectric and checks both what they show and
 * the RealNameAuth record kept per user id in the store inherited from JobTest. Each test signs in
 * a personal user, reaches RealNameActivity from the member page or by launching it directly,
 * fills the form, and answers the activities it starts by hand with receiveResult or
 * callOnActivityResult. submit() holds the whole successful path, so several tests share it. A
 * refused proof is produced by posting the reviewer's audit to the server, and png() supplies the
 * only image bytes the tests feed in.
 */
package com.ixrolio.part.time.onlinenew;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixrolio.part.time.onlinenew.server.RealNameAuth;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.RealNameActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.RealNameResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.utils.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name proof and the result of its review. */
public class RealNameTest extends JobTest {

    /**
     * An ID number the form accepts. The number used in the refusal test differs from it only in
     * the final character, so that refusal comes from that character alone.
     */
    private static final String VALID_ID = "11010519491231002X";

    @Test
    public void invalidIdNumberIsRefusedBeforeSending() {
        User user = signInPersonal("13800138301", "张三");
        RealNameActivity form = openForm();
        // Only the ID field is filled, yet the expected toast is the format error, so the ID check
        // runs before any request is built.
        type(form, R.id.real_name_identity_edit, "110105194912310021");
        click(form, R.id.real_name_submit_btn);
        waitForToast("请输入正确格式的身份证号");
        // No record under the user's id means nothing reached the server.
        assertNull(store.realNameAuths.get(user.id));
    }

    @Test
    public void validSubmissionIsUnderReview() {
        User user = signInPersonal("13800138302", "李四");
        RealNameActivity form = openForm();
        submit(form);
        waitForToast("提交成功，请等待审核");
        // A successful submission closes the form.
        assertTrue(form.isFinishing());
        RealNameAuth auth = store.realNameAuths.get(user.id);
        assertEquals(RealNameAuth.REVIEWING, auth.isAudit);
        assertEquals(VALID_ID, auth.cardNum);
        // The single stored image is the gallery photo that submit() picks.
        assertEquals(1, auth.images.size());

        // Once a proof exists, reopening the form forwards it straight to the result screen, whose
        // intent waitForStarted hands to launch.
        RealNameActivity again = launch(RealNameActivity.class);
        RealNameResultActivity result = launch(RealNameResultActivity.class, waitForStarted(again));
        assertEquals("审核中", text(result, R.id.real_name_result_text));
        assertEquals("返回", text(result, R.id.real_name_result_fail_back));
    }

    @Test
    public void refusedSubmissionOffersToSendAgain() throws Exception {
        User user = signInPersonal("13800138303", "王五");
        RealNameActivity first = openForm();
        submit(first);
        // The admin audit below needs the submission to be stored first, so the test waits until
        // the form has finished.
        waitFor(first::isFinishing);
        // Posts the reviewer's decision directly; audit value 3 with a remark is what the result
        // screen then shows as failed with that remark.
        JSONObject reply = post("AdminAuditRealName", new JSONObject()
                .put("UserID", user.idStr()).put("IsAudit", "3").put("Remark", "照片不清晰"));
        // The audit counts only if the reply's ApiState is 100.
        assertEquals("100", reply.getString("ApiState"));

        RealNameActivity form = launch(RealNameActivity.class);
        Intent toResult = waitForStarted(form);
        RealNameResultActivity result = launch(RealNameResultActivity.class, toResult);
        assertEquals("认证失败", text(result, R.id.real_name_result_text));
        assertEquals("照片不清晰", text(result, R.id.real_name_result_fail_reason));
        assertEquals("重新认证", text(result, R.id.real_name_result_fail_back));
        click(result, R.id.real_name_result_fail_back);
        assertTrue(result.isFinishing());
        // no RESULT_OK: the form stays open for a new submission
        shadowOf(form).receiveResult(toResult, shadowOf(result).getResultCode(), null);
        assertFalse(form.isFinishing());
        // Submitting again from the same form overwrites the refused record under the same user id
        // with one under review.
        submit(form);
        waitFor(form::isFinishing);
        assertEquals(RealNameAuth.REVIEWING, store.realNameAuths.get(user.id).isAudit);
    }

    @Test
    public void aCancelledCameraLeavesAnEarlierVisitsPictureUnsent() throws Exception {
        User user = signInPersonal("13800138304", "赵六");
        // a picture from an earlier visit still lies where the camera writes
        Files.write(new File(FileUtils.getSavePath("PartTimeOnlineNew/images"), "idImg.png").toPath(), png());
        RealNameActivity form = openForm();
        type(form, R.id.real_name_input_name_edit, "赵六");
        type(form, R.id.real_name_identity_edit, VALID_ID);
        // Request code 3 is the camera. A cancel must not make the form take up the stale file at
        // the camera's path, so submit still finds no photo.
        shadowOf(form).callOnActivityResult(3, Activity.RESULT_CANCELED, null);
        click(form, R.id.real_name_submit_btn);
        waitForToast("请先上传身份证正面照");
        assertNull(store.realNameAuths.get(user.id));
    }

    @Test
    public void aGalleryItemThatIsNoImageLeavesNothingToSend() {
        User user = signInPersonal("13800138305", "钱七");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no image decode to null, as on a device
        RealNameActivity form = openForm();
        type(form, R.id.real_name_input_name_edit, "钱七");
        type(form, R.id.real_name_identity_edit, VALID_ID);
        Uri notAnImage = Uri.parse("content://media/external/images/media/3");
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(notAnImage, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Request code 1 is the gallery. The three bytes decode to no bitmap, so the form is left
        // with no photo and refuses with the same toast as when none was chosen.
        shadowOf(form).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(notAnImage));
        click(form, R.id.real_name_submit_btn);
        waitForToast("请先上传身份证正面照");
        assertNull(store.realNameAuths.get(user.id));
    }

    @Test
    public void withoutASignedInUserTheFormOpensTheWelcomeScreenAndCloses() {
        // Without a sign-in there is no user, so the form starts the welcome screen and finishes
        // itself.
        RealNameActivity form = launch(RealNameActivity.class);
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    /** From the member page to the form (nothing sent yet, so its state query opens nothing). */
    private static RealNameActivity openForm() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        click(main, R.id.per_member_real_name_text);
        // Launching from the intent the member page started gives the form whatever extras that
        // page sets.
        return launch(RealNameActivity.class, waitForStarted(main));
    }

    /** Name, a valid ID number and a photo from the gallery (request 1), then submit. */
    private static void submit(RealNameActivity form) {
        type(form, R.id.real_name_input_name_edit, "王五");
        type(form, R.id.real_name_identity_edit, VALID_ID);
        // Granted before the gallery choice so that a storage-permission check on that path passes
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri photo = Uri.parse("content://media/external/images/media/2");
        // The content resolver returns a valid PNG for this URI, which the form reads after the
        // gallery answers.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png()));
        // The upload button opens a popup, and its local-album button starts the gallery intent
        // answered below.
        click(form, R.id.real_name_upload_picture);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_real_name_up_local).performClick();
        ShadowActivity shadow = shadowOf(form);
        // Answers that started intent with the photo URI, as the system gallery would.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        click(form, R.id.real_name_submit_btn);
    }


    /**
     * An 8 by 8 bitmap compressed to PNG gives bytes that still decode to an image when invalid
     * image data is disallowed.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
