/*
 * Collects the user's real name, ID card number and a photo of the front of the ID card, and
 * submits them for real-name verification. On start it checks the logged-in user in
 * AppConfig.mUserModel, fills in the known name and phone, fixes the photo path in mFilePath, and
 * asks the server for the current verification state; any state other than "0" opens
 * RealNameResultActivity. The upload icon opens a bottom popup whose buttons request runtime
 * permissions before launching the camera or the gallery. onActivityResult halves the returned
 * image, writes it to mFilePath as a PNG and sets hasPicture. Submit validates the fields, uploads
 * the file and JSON parameters on a worker thread, and handles the reply back on the UI thread.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.TextPictureUploadUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 实名认证
 */

public class RealNameActivity extends TitleBarActivity {
    /**
     * Layout of the picture-source popup, inflated again each time showPopWindow runs.
     */
    private View mContentView;
    /**
     * Created in showPopWindow; launchCamera, loadFolderAndImages and the cancel button dismiss
     * it, so they are only reached after the popup has been shown.
     */
    private PopupWindow mPopupWindow;
    @BindView(id = R.id.real_name_input_name_edit)
    private EditText mRNInputName;
    @BindView(id = R.id.real_name_identity_edit)
    private EditText mRNInputIdentity;
    @BindView(id = R.id.real_name_mobile_edit)
    private EditText mRNMobile;
    @BindView(id = R.id.real_name_mobile_bind_status)
    private TextView mRNMobileBindStatus;
    @BindView(id = R.id.real_name_sample_picture)
    private ImageView mRNShowPicImg;
    @BindView(id = R.id.real_name_upload_picture, click = true)
    private ImageView mRNUploadPic;
    @BindView(id = R.id.real_name_submit_btn, click = true)
    private Button mRNSubmitBtn;
    /**
     * Single path shared by camera output, saveImg and the submit upload; stays null unless
     * initData reaches its logged-in branch.
     */
    private String mFilePath;
    /**
     * Set only after an image has been decoded and saved in this session, so a photo file left
     * over from an earlier run does not let submit proceed.
     */
    boolean hasPicture;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_real_name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.real_name));
    }

    @Override
    public void initData() {
        super.initData();

        // Without a logged-in user ID, the welcome screen is started, nothing else loads and this
        // page closes, as it has no picture path to work with.
        if (AppConfig.mUserModel == null || TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(AppConfig.mUserModel.getRealName())) {
                mRNInputName.setText(AppConfig.mUserModel.getRealName());
                mRNInputName.setSelection(AppConfig.mUserModel.getRealName().length());
            }
            if (!TextUtils.isEmpty(AppConfig.mUserModel.getUserName())) {
                mRNMobile.setText(AppConfig.mUserModel.getUserName());
                mRNMobileBindStatus.setText(getString(R.string.has_bound_contained));
            }
            // This FileUtils is the kjframe class, not the app's own utils FileUtils that the
            // submit thread uses.
            String parentPath = FileUtils.getSavePath("PartTimeOnlineNew/images");
            mFilePath = parentPath + "/idImg.png";
            requestGetRealNameInfo();
        }
    }

    /**
     * Without a network it shows a toast and returns before any dialog is shown; otherwise the
     * loading dialog shown before the post is closed in onFinish.
     */
    private void requestGetRealNameInfo() {
        if (!SystemTool.checkNet(this)) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            // The JSON body is posted to the SearchRealNameAuth endpoint, and the reply is parsed
            // into a flat string map.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchRealNameAuth"),
                    params, new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> resultMap = ParserUtils.parseGetRealNameInfo(t);
                            String status = resultMap.get("ApiState");
                            // Only ApiState "100" checks the audit state; every other status,
                            // including a missing one, goes to dealWithFailureState with ApiMsg.
                            if ("100".equals(status)) {
                                // An IsAudit of "0" does nothing, so the form stays open for
                                // input.
                                String isAudit = resultMap.get("IsAudit");
                                if (!isAudit.equals("0")) { // 不是未认证状态，直接跳后台审核结果
                                    Intent intent = new Intent(RealNameActivity.this, RealNameResultActivity.class);
                                    intent.putExtra("IsAudit", isAudit);
                                    String auditName = resultMap.get("AuditName");
                                    String remark = resultMap.get("Remark");
                                    intent.putExtra("AuditName", auditName);
                                    intent.putExtra("Remark", remark);
                                    // Request code 109: if the result page comes back with
                                    // RESULT_OK, onActivityResult closes this page as well.
                                    startActivityForResult(intent, 109);
                                }
                            } else {
                                CommonUtils.dealWithFailureState(RealNameActivity.this, status, resultMap.get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(RealNameActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.real_name_upload_picture:
                showPopWindow();
                break;
            case R.id.real_name_submit_btn:
                // Checks run in the order name, ID number, then picture; the first one that fails
                // shows a toast and returns, so nothing is uploaded.
                final String realName = mRNInputName.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入真实姓名");
                    return;
                }
                final String idNumber = mRNInputIdentity.getText().toString().trim();
                if (!CommonUtils.validateIDNumber(idNumber)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的身份证号");
                    return;
                }
                File idImg = new File(mFilePath);
                if (!idImg.exists() || !hasPicture) {
                    CommonUtils.showShortToast(getApplicationContext(), "请先上传身份证正面照");
                    return;
                }
                // Shown on the UI thread before the worker starts; the runOnUiThread block or the
                // catch closes it.
                LoadingDialog.show(this);
                // uploadTextPictureListData returns the reply as a string, so the upload runs on
                // its own thread and the result is handed back through runOnUiThread.
                new Thread() {
                    public void run() {
                        try {
                            JSONObject jsonParams = new JSONObject();
                            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
                            jsonParams.put("RealName", realName);
                            jsonParams.put("CardNum", idNumber);
                            jsonParams.put("DeviceType", "1");
                            jsonParams.put("Token", AppConfig.mUserModel.getToken());
                            jsonParams.put("ApiKey", "YOUR_API_KEY");
                            ArrayList<File> arrayList = new ArrayList<File>();
                            // The saved photo is read back from mFilePath and rewritten through
                            // BitmapToFile at the same path; that file is the only entry in the
                            // upload list.
                            Bitmap bitmapByPath = com.ixrolio.part.time.onlinenew.utils.FileUtils.getBitmapByPath(mFilePath);
                            File idFile = com.ixrolio.part.time.onlinenew.utils.FileUtils.BitmapToFile(bitmapByPath, mFilePath, 500);
                            arrayList.add(idFile);
                            // The JSON parameters travel as the "ParameKey" field beside the file
                            // list, addressed to ModfiyRealNameAuth.
                            final String result = TextPictureUploadUtils.uploadTextPictureListData(CommonUtils.getRequestUrl("ModfiyRealNameAuth"), arrayList,
                                    "ParameKey", jsonParams.toString(), "ModfiyRealNameAuth");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LoadingDialog.dismiss(RealNameActivity.this);

                                    // A reply that is empty or contains no "{" only closes the
                                    // dialog, with no message.
                                    if (!TextUtils.isEmpty(result) && result.contains("{")) {
                                        Map<String, String> resultMap = ParserUtils.parseStateMsg(result);
                                        String status = resultMap.get("ApiState");
                                        String msg = resultMap.get("ApiMsg");
                                        // "100" shows the server message and closes the page.
                                        // "200" or "207" go to toLoginAgain. Any other status
                                        // opens the result page with an empty IsAudit, so its back
                                        // button returns RESULT_OK and this page closes too.
                                        if ("100".equals(status)) {
                                            CommonUtils.showShortToast(RealNameActivity.this, msg);
                                            finish();
                                        } else if ("200".equals(status) || "207".equals(status)) {
                                            CommonUtils.toLoginAgain(RealNameActivity.this, status, resultMap.get("ApiMsg").toString());
                                        } else { // 其他状态均为失败
                                            // 跳实名认证失败页面
                                            Intent intent = new Intent(RealNameActivity.this, RealNameResultActivity.class);
                                            intent.putExtra("IsAudit", "");
                                            intent.putExtra("AuditName", "认证失败");
                                            intent.putExtra("Remark", msg);
                                            startActivityForResult(intent, 109);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while building parameters, reading the photo or
                            // uploading ends here, with no message shown to the user.
                            LoadingDialog.dismiss(RealNameActivity.this);
                            e.printStackTrace();
                        }
                    }
                }.start();

                break;
        }
    }

    /**
     * Gallery path: asks for READ_EXTERNAL_STORAGE under request code 115, or opens the picker at
     * once if it is already granted.
     */
    public void requestReadStorageRuntimePermission() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 115);
        } else {
            loadFolderAndImages();
        }
    }

    /**
     * The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, both are
     * requested together under code 116.
     */
    public void requestCameraRuntimePermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 116);
        } else {
            launchCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115:
                // Code 115 asked for one permission, so exactly one granted result is needed; an
                // empty result array counts as a denial.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolderAndImages();
                } else {
                    CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
                }
                break;
            case 116:
                // Both entries must be granted; index 0 is the write permission and index 1 is the
                // camera, in the order of the request array.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
                }
                break;
        }
    }

    // 调用相机拍照
    private void launchCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo straight to mFilePath; the code 3 branch of onActivityResult
        // then decodes it from that path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        startActivityForResult(intent, 3);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    // 本地加载图片
    private void loadFolderAndImages() {
        // Picks from external images; the chosen URI comes back under request code 1.
        final Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, 1);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    // 上传图片
    private void showPopWindow() {
        // 加载popupWindow的布局文件
        mContentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
        Button btnCamera = (Button) mContentView.findViewById(R.id.pop_real_name_up_camera);
        Button btnLoadLocal = (Button) mContentView.findViewById(R.id.pop_real_name_up_local);
        Button btnCancel = (Button) mContentView.findViewById(R.id.pop_real_name_up_cancel);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraRuntimePermissions();
            }
        });
        btnLoadLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReadStorageRuntimePermission();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // The popup spans the screen width, wraps its height, and is placed at the bottom of the
        // window below.
        mPopupWindow = new PopupWindow(mContentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 允许获取焦点
        mPopupWindow.setFocusable(true);
        // 设置背景
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(
                R.color.color55000000));
        mPopupWindow.setBackgroundDrawable(colorDrawable);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A landscape configuration is rewritten to portrait before it reaches super; a portrait
        // one is only logged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
            //改成竖屏
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code has its own if, and code 1 ignores resultCode; a cancelled pick
        // returns no data and leaves through the early return.
        if (requestCode == 1) { // 本地加载
            if (data == null || data.getData() == null) {
                return;
            }
            getImg(data.getData());
        }
        // Code 2 comes from cutImg's crop intent; the cropped bitmap is read from the "data"
        // extra, and resultCode is not checked.
        if (requestCode == 2) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            Bundle extras = data.getExtras();
            Bitmap bitmap = extras.getParcelable("data");
            saveImg(bitmap);
            mRNShowPicImg.setImageBitmap(bitmap);
            hasPicture = true;
        }
        // Example: a 4000x3000 photo is scaled to 2000x1500, shown, and saved over the full-size
        // file at mFilePath. The original is recycled after scaling, so only target is used
        // afterwards.
        if (requestCode == 3 && resultCode == RESULT_OK) { // 相机拍照
            Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
            if (bitmap != null) {
                int width = bitmap.getWidth() / 2;
                int height = bitmap.getHeight() / 2;
                Bitmap target = CommonUtils.zoomBitmap(bitmap, width, height);
                bitmap.recycle();
                mRNShowPicImg.setImageBitmap(target);
                saveImg(target);
                hasPicture = true;
            }
        }
        // Any other result code from the result page keeps this page open for another attempt.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the file if needed and overwrites it with a PNG; the quality value 100 has no effect
     * for PNG. IO errors are only printed, and callers set hasPicture regardless.
     */
    private void saveImg(Bitmap bitmap) {
        File file = new File(mFilePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 读取所选图片，缩小一半后保存并显示
    private void getImg(Uri uri) {
        InputStream inputStream = null;
        try {
            // Reading through the ContentResolver lets the content URI from the picker be used
            // without a file path.
            inputStream = this.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // An item that is not an image decodes to null and leaves the picture as it was.
            if (bitmap != null) {
                Bitmap target = CommonUtils.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                hasPicture = true;
                saveImg(target);
                mRNShowPicImg.setImageBitmap(target);
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getImg but without scaling: the decoded bitmap is shown and saved at its full size.
     */
    private void showImg(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = this.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            mRNShowPicImg.setImageBitmap(bitmap);
            hasPicture = true;
            saveImg(bitmap);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system crop action on uri, asking for a 480x300 result returned in the intent and
     * handled under code 2. An aspect of 1.6 to 1 matches 480/300 = 1.6. A null uri does nothing.
     */
    private void cutImg(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1.6);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 控制图片保存路径
            intent.putExtra("scale", true);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * The title-bar back button closes the page without setting a result.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
