/*
 * Downloads a contract PDF from the address passed in the intent, shows it page by page, and lets
 * the user sign it, download it or cancel it. onCreate reads the extras, initView picks the button
 * label, and the storage check leads to LoadPdf, which clears ezex.pdf and downloads it on a
 * worker thread through getFileFromServer; that posts message 1 to the handler, which displays the
 * file on the main thread. Signing goes from signDialog through saveBitmap to uploadUserAutograph,
 * whose success replaces mUrl and IsSign and reloads the PDF. Cancelling goes through
 * requestUserAutographCancel, which closes the page when the server reports state "100".
 */
package com.ixrolio.part.time.onlinenew.ui.member;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.TextPictureUploadUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.MDrawLineView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 合同签名的主页面
 *
 */
public class PDFMainActivity extends Activity implements EasyPermissions.PermissionCallbacks, OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    private PDFView pdfView;
    private ProgressBar pb_bar;
    private TextView pdfTextNum;
    private Button btn_sign;
    private ImageView iv_back;
    private Dialog dialog;//签名的dialog

    /**
     * Drawing surface inside the signature dialog; signDialog reassigns it each time it builds a
     * dialog, and the confirm button renders it.
     */
    private MDrawLineView mDrawLine;
    /**
     * Contract address from the "ContracUrl" extra; a successful signature upload replaces it with
     * the server's ContracUrl, so the next LoadPdf and the download button use the signed
     * contract.
     */
    private String mUrl = "";
    private String IsSign = "";//是否有签名: 1-已签名
    /**
     * Job identifier from the intent, sent in both the signature upload and the cancel request.
     */
    private String JobID = "";
    private String isToSign = "";//1 -- 去签名, 其他 -- 合同作废

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfmain);
        Intent inIntent = getIntent();
        mUrl = inIntent.getStringExtra("ContracUrl");
        IsSign = inIntent.getStringExtra("IsSign");
        JobID = inIntent.getStringExtra("JobID");
        isToSign = inIntent.getStringExtra("isToSign");
        // The extras must be read before initView, because initView chooses the button label from
        // isToSign and IsSign.
        initView();
        checkStoragePermission();
    }


    /**
     * Deletes any earlier copy of ezex.pdf before downloading, so the handler cannot show an old
     * contract. The download runs on a worker thread because Android does not allow network I/O on
     * the main thread; any exception hides the progress bar and shows a load-failure toast.
     */
    private void LoadPdf() {
        pb_bar.setVisibility(View.VISIBLE);
        String path = FileUtils.getSavePath("PartTimeOnlineNew") + "/ezex.pdf";
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("chh", "----------run-----------");
                    getFileFromServer(mUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Views may only be changed on the UI thread, so the failure handling is
                    // posted there from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setVisibility(View.GONE);
                            CommonUtils.showShortToast(PDFMainActivity.this, "数据加载失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread after the download has finished; it registers this activity for
     * page-change, load and draw events and shows page 1 with horizontal swiping and no minimap.
     */
    private void displayFromFile(File file) {
        pb_bar.setVisibility(View.GONE);

        Log.d("chh", "----------displayFromFile-----------");

        pdfView.fromFile(file).defaultPage(1).onPageChange(PDFMainActivity.this).onLoad(PDFMainActivity.this).onDraw(PDFMainActivity.this).showMinimap(false).swipeVertical(false).enableSwipe(true).load();


    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Gives text such as "2 / 5", updated on every page change.
        pdfTextNum.setText(page + " / " + pageCount);
    }

    protected void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        pdfTextNum = (TextView) findViewById(R.id.mPdf_text_num);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // isToSign "1" with IsSign "1" gives the download label, isToSign "1" otherwise gives the
        // sign label, and any other isToSign gives the cancel label. The click handler below
        // repeats the same three-way test, so both must change together.
        if (isToSign.equals("1")) {
            if (IsSign.equals("1")) {//有签名
                btn_sign.setText("去下载");
            } else {
                btn_sign.setText("去签名");
            }
        } else {
            btn_sign.setText("合同作废");
        }

        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tested at click time, so IsSign set to "1" by a successful upload turns the next
                // click into opening mUrl.
                if (isToSign.equals("1")) {
                    if (IsSign.equals("1")) {//有签名
                        // Passes the contract address to any app that handles ACTION_VIEW for it.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(mUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        signDialog();
                    }
                } else {
                    requestUserAutographCancel();
                }


            }
        });
    }

    /**
     * Builds a new dialog on each call and stores it in the dialog field, so saveBitmap dismisses
     * the latest one. Tapping the outer layout closes it without saving, clear wipes the strokes,
     * and confirm renders the drawing and starts the upload.
     */
    private void signDialog() {
        dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_sign);
        LinearLayout dialog_method = (LinearLayout) dialog.findViewById(R.id.dialog_withdraw_method_layout);
        Button dialog_clear = (Button) dialog.findViewById(R.id.dialog_btn_clear);
        Button dialog_sure = (Button) dialog.findViewById(R.id.dialog_btn_sure);
        mDrawLine = (MDrawLineView) dialog.findViewById(R.id.mDrawLine);
        dialog_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空
                mDrawLine.clear();
            }
        });

        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBitmap(mDrawLine);//保存
            }
        });

        dialog.show();
    }

    /**
     * Request code 119 ties this method to the permission callbacks below.
     */
    @AfterPermissionGranted(119)
    private void checkStoragePermission() {
        // Before API 23 storage permission is granted at install time, so the PDF loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//大于等于6.0的才去申请权限
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                Log.d("chh", "---1---");
                LoadPdf();
            } else {
                EasyPermissions.requestPermissions(this, "没有权限，请手动开启存储权限", 119, perms);
            }
        } else {//小于6.0则直接加载
            Log.d("chh", "---2---");
            LoadPdf();
        }
    }

    /**
     * Renders the view into an ARGB_8888 bitmap of its current size and writes it as PNG to
     * ezex.png in the save directory. The view must already be laid out, since createBitmap
     * rejects a zero width or height. A null view does nothing, and a write error is only printed,
     * leaving the dialog open.
     */
    public void saveBitmap(View view) {
        if (view != null) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            File file = new File(FileUtils.getSavePath("PartTimeOnlineNew"), "/ezex.png");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
                stream.close();
                if (dialog != null) {//成功保存
                    dialog.dismiss();
                }
                // The sign button stays hidden until the upload thread shows it again, so a second
                // upload cannot start while one runs.
                pb_bar.setVisibility(View.VISIBLE);
                btn_sign.setVisibility(View.GONE);
                // A new File for the same path is passed; uploadUserAutograph checks that it
                // exists before sending.
                uploadUserAutograph(new File(FileUtils.getSavePath("PartTimeOnlineNew"), "/ezex.png"));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * description：上传用户签名
     */
    private void uploadUserAutograph(File autographFile) {
        // A missing PNG ends with a toast; otherwise the multipart upload runs on a worker thread.
        if (!autographFile.exists()) {
            CommonUtils.showShortToast(getApplicationContext(), "没有发现签名文件");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // The JSON text with user, job, device type, token and key goes with the file
                    // and the name "ParameKey" to TextPictureUploadUtils, aimed at the URL built
                    // for "UserAutograph".
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
                    jsonParams.put("JobID", JobID);
                    jsonParams.put("DeviceType", "1");
                    jsonParams.put("Token", AppConfig.mUserModel.getToken());
                    jsonParams.put("ApiKey", "YOUR_API_KEY");
                    String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("UserAutograph"), autographFile, "ParameKey", jsonParams.toString(), "UserAutograph");
                    Log.d("chh", "---result=" + result);
                    // The result is handled on the UI thread; the progress bar is hidden and the
                    // button shown again in every branch.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setVisibility(View.GONE);
                            btn_sign.setVisibility(View.VISIBLE);
                            // An empty result or one without "{" counts as failure. State "100" is
                            // success: IsSign becomes "1", the label changes to download, and the
                            // returned ContracUrl replaces mUrl and is reloaded so the signed
                            // contract is shown. Any other state goes to dealWithFailureState with
                            // the message.
                            if (!TextUtils.isEmpty(result)) {
                                if (result.contains("{")) {
                                    Map map = ParserUtils.parseUserAutograph(result);
                                    String ApiState = map.get("ApiState").toString();
                                    String ApiMsg = map.get("ApiMsg").toString();
                                    if ("100".equals(ApiState)) {
                                        CommonUtils.showShortToast(PDFMainActivity.this, ApiMsg);
                                        IsSign = "1";//签名成功
                                        btn_sign.setText("去下载");

                                        mUrl = map.get("ContracUrl").toString();
                                        LoadPdf();
                                    } else {
                                        CommonUtils.dealWithFailureState(PDFMainActivity.this, ApiState, map.get("ApiMsg").toString());
                                    }
                                } else {
                                    CommonUtils.showShortToast(PDFMainActivity.this, "上传失败");
                                }
                            } else {
                                CommonUtils.showShortToast(PDFMainActivity.this, "上传失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors from building the JSON or uploading land here; the button comes back
                    // so the user can try again.
                    LoadingDialog.dismiss(PDFMainActivity.this);
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setVisibility(View.GONE);
                            btn_sign.setVisibility(View.VISIBLE);
                            CommonUtils.showShortToast(PDFMainActivity.this, "上传失败");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Nothing is done when loading finishes; displayFromFile has already hidden the progress bar.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the method annotated with the matching code again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 119) {
            Log.d("chh", "---3---");
            // checkStoragePermission (@AfterPermissionGranted) loads the PDF; loading here too would
            // start a second download into the same file.
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 119) {
            // Only a toast is shown; no download starts, so the viewer stays empty.
            CommonUtils.showShortToast(this, "没有权限,请手动打开存储权限");
        }
    }

    /**
     * No extra layer is drawn over the pages.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {


    }

    /**
     * Posts a JSON body with user, job, the "MemberUserID" extra, token, device type and key to
     * the "UserAutographCancel" URL through RxVolley. When the reply parses, its ApiMsg is shown
     * and only ApiState "100" closes the page; an unparseable reply or a network failure shows the
     * server-exception string.
     */
    private void requestUserAutographCancel() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", JobID);
            jsonParams.put("MemberUserID", getIntent().getStringExtra("MemberUserID"));
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserAutographCancel"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Log.d("chh", "---t" + t);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(t);
                        String ApiMsg = obj.getString("ApiMsg");
                        String ApiState = obj.getString("ApiState");
                        CommonUtils.showShortToast(PDFMainActivity.this, ApiMsg);
                        if ("100".equals(ApiState)) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showShortToast(PDFMainActivity.this, getString(R.string.server_exception_prompt));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PDFMainActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on LoadPdf's worker thread and streams the response in 1024-byte chunks into ezex.pdf,
     * the path LoadPdf cleared and the handler reads. It returns null without downloading when
     * external storage is not mounted; connection and read errors reach LoadPdf's catch.
     */
    public File getFileFromServer(String path) throws Exception {

        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect wait is limited, to 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            File file = new File(FileUtils.getSavePath("PartTimeOnlineNew"), "/ezex.pdf");

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                // Closing in finally releases the file and connection even when a read fails,
                // before the exception goes up.
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            // Sent only after the file is closed, so the viewer never opens a partly written PDF.
            handler.sendEmptyMessage(1);

            return file;
        } else {
            return null;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it; this field is set
     * while the activity is constructed on the main thread, so handleMessage runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The file is found again by path, not taken from the message; the isFile check skips
            // display if the file is gone.
            if (msg.what == 1) {
                Log.d("chh", "----------handler-----------");
                String path = FileUtils.getSavePath("PartTimeOnlineNew") + "/ezex.pdf";
                File file = new File(path);
                if (file.isFile()) {
                    displayFromFile(file);
                }
            }
        }
    };

}
