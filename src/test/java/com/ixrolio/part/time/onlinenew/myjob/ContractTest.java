/*
 * Robolectric tests of a hired worker's contract screens, and of the company voiding a signed
 * contract. openContract reaches the contract from the hired tab of the worker's applications, and
 * drawSignature draws a stroke on the signature pad with synthetic touch events. connections
 * counts requests to matching URLs by wrapping the default ProxySelector, and fetch reads the
 * files the test server holds. Storage permission gates both the contract download and the
 * signature upload, and the tests answer the screen's request themselves through
 * onRequestPermissionsResult with request code 119. The checks cover the screen's labels, the
 * toasts, and the Application fields signed and contractUrl.
 */
package com.ixrolio.part.time.onlinenew.myjob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.Application;
import com.ixrolio.part.time.onlinenew.ui.member.PDFActivity;
import com.ixrolio.part.time.onlinenew.ui.member.PDFMainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.SignNameMgActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyApplicationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contract of a hired worker: signing it with a drawn signature, the company voiding it. */
public class ContractTest extends MyJobTestBase {

    /** The hired tab's contract button of the only hired application, and the contract screen it opens. */
    private static PDFMainActivity openContract() {
        // Sets the shadow environment to report external storage as mounted before the screen
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The "employment" extra makes the applications screen show its hired tab.
        MyApplicationActivity my = launch(MyApplicationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class)
                        .putExtra("my_application_status_flag", "employment"));
        View pdf = row(my, R.id.ma_pt_hired_list, 0).findViewById(R.id.item_application_job_pdf);
        // The contract button is visible on a hired application's row.
        assertEquals(View.VISIBLE, pdf.getVisibility());
        pdf.performClick();
        return launch(PDFMainActivity.class, waitForStarted(my));
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10, 10), a move to (80, 60) and up at (150, 20), 10 ms apart, so
        // the pad has something to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 20, 0));
    }

    /** Opens the signature pad of a contract screen, draws on it and answers the pad's confirm button. */
    private static View drawSignature(Activity contract) {
        click(contract, R.id.btn_sign);
        Dialog sign = ShadowDialog.getLatestDialog();
        View pad = sign.findViewById(R.id.mDrawLine);
        // The pad has a size only once laid out, and the touch points are sent after that.
        waitFor(() -> pad.getWidth() > 0);
        draw(pad);
        // The pad's confirm button is returned unclicked, so a caller can change conditions first,
        // such as the server address before an upload.
        return sign.findViewById(R.id.dialog_btn_sure);
    }

    /** Counts from now on the connections the app opens to urls holding part (each looks up its proxy). */
    private static AtomicInteger connections(String part) {
        // Keeps the previous selector and passes each lookup on to it, so connections still go the
        // usual way and are only counted.
        ProxySelector before = ProxySelector.getDefault();
        AtomicInteger count = new AtomicInteger();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // A plain substring match on the whole URI.
                if (uri.toString().contains(part)) {
                    count.incrementAndGet();
                }
                return before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        return count;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void theWorkerSignsWithADrawnSignatureAndTheCompanyVoidsIt() throws Exception {
        companyAndWorker();
        Application a = hired("商场促销");
        // With the permission granted before opening, the download starts at once and the page
        // label can reach "1 / 1".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PDFMainActivity contract = openContract();
        // The page indicator "1 / 1" shows that the one-page contract has loaded.
        waitFor(() -> "1 / 1".equals(text(contract, R.id.mPdf_text_num)));
        assertEquals("去签名", text(contract, R.id.btn_sign));

        drawSignature(contract).performClick();
        waitForToast("签名成功");
        assertEquals("去下载", text(contract, R.id.btn_sign));
        assertTrue(a.signed);
        // The signed contract embeds an image, the signature, and the uploaded signature file is a
        // PNG.
        assertTrue(fetch(a.contractUrl).contains("/Subtype /Image"));
        assertTrue(fetch(a.signatureUrl).startsWith("\u0089PNG"));

        // Continues as the company, which sees the same application from its side.
        signIn(company);
        SignNameMgActivity contracts = launch(SignNameMgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignNameMgActivity.class).putExtra("jobId", String.valueOf(a.jobId)));
        View row = row(contracts, R.id.com_reg_details_hired_list, 0);
        assertEquals("合同：已签", text(row, R.id.mSign_tv));
        assertEquals("签名时间：" + a.contractSignTime, text(row, R.id.mSign_time_tv));
        row.findViewById(R.id.Sign_mg_detail_btn).performClick();
        Intent open = waitForStarted(contracts);
        // isToSign "2" opens the contract screen in voiding mode, where the button reads 合同作废.
        assertEquals("2", open.getStringExtra("isToSign"));
        assertEquals(worker.idStr(), open.getStringExtra("MemberUserID"));
        PDFMainActivity voiding = launch(PDFMainActivity.class, open);
        assertEquals("合同作废", text(voiding, R.id.btn_sign));
        click(voiding, R.id.btn_sign);
        waitForToast("合同已作废");
        assertTrue(voiding.isFinishing());
        assertFalse(a.signed);
        // Voiding points the application back at the unsigned contract, which has no embedded
        // image.
        assertEquals(a.unsignedContractUrl, a.contractUrl);
        assertFalse(fetch(a.contractUrl).contains("/Subtype /Image"));
    }

    @Test
    public void withoutStoragePermissionTheScreenSaysSoAndSendsNothing() throws Exception {
        companyAndWorker();
        Application a = hired("商场促销");
        PDFMainActivity contract = openContract();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(asked[0], shadowOf(contract).getLastRequestedPermission().requestedPermissions[0]);
        // 119 is the request code the screen's request is answered with; on a denial the contract
        // never loads, so the page label stays empty.
        contract.onRequestPermissionsResult(119, asked, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("没有权限,请手动打开存储权限");
        assertEquals("", text(contract, R.id.mPdf_text_num));
        assertFalse(a.signed);
    }

    @Test
    public void grantingStorageAtThePromptDownloadsTheContractOnce() throws Exception {
        companyAndWorker();
        Application a = hired("商场促销");
        PDFMainActivity contract = openContract();
        // The counter starts after the screen opened without permission, so it only counts the
        // download the grant sets off.
        AtomicInteger downloads = connections(a.contractUrl);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        contract.onRequestPermissionsResult(119, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> "1 / 1".equals(text(contract, R.id.mPdf_text_num)));
        // The grant leads to exactly one download of the contract.
        assertEquals(1, downloads.get());
    }

    @Test
    public void grantingStorageAfterSigningUploadsTheSignatureOnce() throws Exception {
        companyAndWorker();
        Application a = hired("商场促销");
        // The signing screen is launched straight from extras: IsSign "0" and isToSign "1", with
        // the keys spelled as the screen reads them.
        PDFActivity contract = launch(PDFActivity.class, new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("ContracUrl", a.contractUrl).putExtra("IsSign", "0").putExtra("isToSign", "1")
                .putExtra("JobID", String.valueOf(a.jobId)));
        // Confirming the signature without storage permission makes the screen ask for it, as the
        // next check shows.
        drawSignature(contract).performClick();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(asked[0], shadowOf(contract).getLastRequestedPermission().requestedPermissions[0]);
        // Only requests whose URL contains UserAutograph are counted.
        AtomicInteger uploads = connections("UserAutograph");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        contract.onRequestPermissionsResult(119, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("签名成功");
        assertTrue(a.signed);
        // The grant sends the signature exactly once.
        assertEquals(1, uploads.get());
    }

    @Test
    public void aFailedDownloadOrUploadSaysSoAndStopsTheSpinner() throws Exception {
        companyAndWorker();
        Application a = hired("商场促销");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PDFMainActivity contract = openContract();
        waitFor(() -> "1 / 1".equals(text(contract, R.id.mPdf_text_num)));
        PDFMainActivity missing = launch(PDFMainActivity.class,
                new Intent(contract.getIntent()).putExtra("ContracUrl", server.url() + "files/none.pdf"));
        waitForToast("数据加载失败");
        assertEquals(View.GONE, missing.findViewById(R.id.pb_bar).getVisibility());

        // The pad is drawn before the server address changes, so only the upload uses the failing
        // address.
        View sure = drawSignature(contract);
        // The app's server address now points at a local port, and the upload request sent there
        // is expected to fail.
        AppConfig.serverUrl = "http://127.0.0.1:9/";
        sure.performClick();
        waitForToast("上传失败");
        assertEquals(View.GONE, contract.findViewById(R.id.pb_bar).getVisibility());
        // After the failure the spinner is hidden, the sign button stays available, and the
        // application is still unsigned.
        assertEquals(View.VISIBLE, contract.findViewById(R.id.btn_sign).getVisibility());
        assertFalse(a.signed);
    }
}
