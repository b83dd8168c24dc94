/*
 * Displays a remote PDF contract page by page and, depending on the intent extras, lets the user
 * open it for download, draw and upload a signature, or void the contract. onCreate reads the
 * extras, initView picks the button's label and action, and setDownloadListener builds a
 * RemotePDFViewPager whose download result comes back through onSuccess or onFailure. On success,
 * onSuccess and updateLayout put the pager on screen and set the page counter. Signing goes from
 * signDialog through checkStoragePermission and saveBitmap to uploadUserAutograph, which rebuilds
 * the pager with the signed contract's URL when the server reports success. Voiding posts a
 * request through RxVolley and closes the screen when the server reports success.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PDFActivity extends Activity implements DownloadFile.Listener, EasyPermissions.PermissionCallbacks {

    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private ProgressBar pb_bar;
    private RelativeLayout pdf_root;
    /**
     * Contract URL taken from the intent; replaced with the signed contract's URL after a
     * successful upload, and opened externally by the download action.
     */
    private String mUrl = "";
    /**
     * "1" means the contract is already signed; set to "1" after a successful upload so the next
     * button click takes the download branch.
     */
    private String IsSign = "";
    private String JobID = "";
    /**
     * "1" selects sign-or-download mode; any other value makes the button void the contract.
     */
    private String isToSign = "";
    private ImageView iv_back;
    private TextView pdfTextNum;
    private Button btn_sign;
    private Dialog dialog;
    private MDrawLineView mDrawLine;
    /**
     * Page count, set in updateLayout once a PDF is loaded and read by the page listener to show
     * the total.
     */
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        Intent intent = getIntent();
        // The extras must be read before initView, because the button label and click branches are
        // chosen from them.
        mUrl = intent.getStringExtra("ContracUrl");
        IsSign = intent.getStringExtra("IsSign");
        JobID = intent.getStringExtra("JobID");
        isToSign = intent.getStringExtra("isToSign");
        initView();
        // The download callbacks use pb_bar, pdf_root and pdfTextNum, so initView must find those
        // views before the pager is created.
        setDownloadListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null if no download ever succeeded, so it is only closed when present.
        if (adapter != null) {
            adapter.close();
        }
    }

    protected void initView(){
        pdf_root = (RelativeLayout) findViewById(R.id.remote_pdf_root);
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

        // 1、未签名，欲签名
        // 2、未签名，欲作废
        // 3、已签名，只提供下载

        if(isToSign.equals("1")){
            // Labels: isToSign "1" with IsSign "1" gives the download label, isToSign "1"
            // otherwise gives the sign label, and any other isToSign gives the void label.
            if(IsSign.equals("1")){
                btn_sign.setText("去下载");
            }else {
                btn_sign.setText("去签名");
            }
        }else{ // 作废合同
            btn_sign.setText("合同作废");
        }

        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click branches match the label branches; the download case hands mUrl to
                // whichever installed app handles ACTION_VIEW for it.
                if(isToSign.equals("1")){
                    if(IsSign.equals("1")){
                        Intent  intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mUrl));
                        startActivity(intent);
                    }else{
                        signDialog();
                    }
                }else{ // 作废合同
                    requestUserAutographCancel();
                }
            }
        });
    }

    // 设置pdf文档下载监听
    protected void setDownloadListener() {
        // Also called again after a successful signature with the new mUrl; each call replaces the
        // field with a new pager, and the one on screen stays there until updateLayout swaps it
        // out.
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, this);
        remotePDFViewPager.setId(R.id.pdfViewPager);

        remotePDFViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("chh","position="+position);
                // position is zero-based, so the second page of a five-page file shows "2 / 5".
                pdfTextNum.setText((position+1)+" / "+num);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 下载成功
    @Override
    public void onSuccess(String url, String destinationPath) {
        pb_bar.setVisibility(View.GONE);
        // A previous adapter exists when the pager is reloaded after signing; it is closed before
        // being replaced.
        if (adapter != null) {
            adapter.close();
        }
        // The adapter is built from the file name extracted from url, not from destinationPath.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    // 更新布局
    private void updateLayout() {
        // Removes whatever the root held, including a pager from an earlier load, so only the
        // newly loaded pager is shown at full size.
        pdf_root.removeAllViewsInLayout();

        pdf_root.addView(remotePDFViewPager,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // num has to be set here, because the page listener only updates the counter text and
        // relies on this value for the total.
        num = adapter.getCount();
        Log.d("chh","---num="+num);
        pdfTextNum.setText("1"+" / "+num);
    }

    // 下载失败
    @Override
    public void onFailure(Exception e) {
        // On failure no pager is added to the layout, so the root keeps its previous content.
        pb_bar.setVisibility(View.GONE);
        Toast.makeText(this,"数据加载失败",Toast.LENGTH_SHORT).show();
    }

    // 下载进度
    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    // 生成签名
    private void signDialog() {
        // Stored in a field so saveBitmap can dismiss the dialog once the signature file is
        // written.
        dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_sign);

        LinearLayout rootLayout = (LinearLayout) dialog
                .findViewById(R.id.dialog_withdraw_method_layout);
        Button btnClear = (Button) dialog.findViewById(R.id.dialog_btn_clear);
        Button btnSure = (Button) dialog.findViewById(R.id.dialog_btn_sure);
        mDrawLine = (MDrawLineView) dialog.findViewById(R.id.mDrawLine);

        // A tap on the dialog's root layout dismisses it without saving the drawing.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDrawLine.clear();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming goes through the permission check instead of saving directly, because
                // the PNG is written to external storage.
                checkStoragePermission();
            }
        });
        dialog.show();
    }

    /**
     * EasyPermissions calls this method again after request code 119 is granted, so it is the one
     * path that saves and uploads the signature.
     */
    @AfterPermissionGranted(119)
    private void checkStoragePermission(){
        // Below Android 6.0 there are no runtime permissions; a permission declared in the
        // manifest is granted at install time.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                Log.d("chh","---1---");
                saveBitmap(mDrawLine);//保存本地图片
            } else {
                // 没有存储权限,申请权限
                EasyPermissions.requestPermissions(this, "没有权限，请手动开启存储权限", 119, perms);
            }
        }else{//6.0 以下版本默认已经赋予SD卡读写权限，直接采用之前的操作
            Log.d("chh","---2---");
            saveBitmap(mDrawLine);
        }
    }

    /**
     * 以PNG的格式保存到指定目录
     * @param  v  目标View
     */
    public void saveBitmap(View v) {
        if (null != v) {
            int w = v.getWidth();
            int h = v.getHeight();
            // The bitmap has the view's size; a view with zero width or height makes createBitmap
            // throw IllegalArgumentException.
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            v.draw(c);             // 将View绘制到Canvas中

            File fileFolder = new File(FileUtils.getSavePath("PartTimeOnlineNew"));
            // A fixed file name, so each new signature overwrites the previous one; an existing
            // file is deleted first.
            String fileName = "/ezex.png";
            File file = new File(fileFolder, fileName);

            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 is ignored by the compressor.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.flush();
                outStream.close();
                // Only after a complete write is the dialog closed, the progress bar shown and the
                // button hidden; the upload result restores the button.
                if(dialog!=null){
                    dialog.dismiss();
                }
                pb_bar.setVisibility(View.VISIBLE);
                btn_sign.setVisibility(View.GONE);
                uploadUserAutograph(new File(FileUtils.getSavePath("PartTimeOnlineNew"), "/ezex.png"));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    // 上传签名
    private void uploadUserAutograph(final File file) {
        // If the file is missing, a toast is shown and no upload thread is started.
        if (!file.exists()) {
            CommonUtils.showShortToast(getApplicationContext(),"没有发现签名文件");
            return;
        }
        // The upload runs on its own thread because Android forbids network I/O on the main
        // thread; every view change is posted back through runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                try {
                    // The request fields are serialized to a JSON string and passed to the upload
                    // helper together with the file; the helper returns the raw response text.
                    JSONObject paramsJsonobject = new JSONObject();
                    paramsJsonobject.put("UserID", AppConfig.mUserModel.getUserID());
                    paramsJsonobject.put("JobID",JobID);
                    paramsJsonobject.put("DeviceType","1");
                    paramsJsonobject.put("Token", AppConfig.mUserModel.getToken());
                    paramsJsonobject.put("ApiKey", "YOUR_API_KEY");
                    final String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("UserAutograph"),
                            file, "ParameKey", paramsJsonobject.toString(),
                            "UserAutograph");
                    Log.d("chh","---result="+result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setVisibility(View.GONE);
                            btn_sign.setVisibility(View.VISIBLE);
                            // A response that is empty or contains no "{" is treated as an upload
                            // failure.
                            if (!TextUtils.isEmpty(result) && result.contains("{")) {
                                Map<String, Object> map = ParserUtils.parseUserAutograph(result);
                                String ApiState = map.get("ApiState").toString();
                                String msg = map.get("ApiMsg").toString();

                                // "100" is the success state; the button then switches to
                                // download, mUrl becomes the signed contract's URL, and
                                // setDownloadListener reloads the pager so onSuccess shows the
                                // signed copy.
                                if ("100".equals(ApiState)) {
                                    CommonUtils.showShortToast(PDFActivity.this, msg);
                                    IsSign = "1";
                                    btn_sign.setText("去下载");
                                    mUrl = map.get("ContracUrl").toString();
                                    setDownloadListener();
                                } else {
                                    // Any other state is passed with its message to the shared
                                    // failure handler.
                                    CommonUtils.dealWithFailureState(PDFActivity.this, ApiState, map.get("ApiMsg").toString());
                                }
                            } else {
                                CommonUtils.showShortToast(PDFActivity.this, "上传失败");
                            }
                        }
                    });
                }catch (Exception e){
                    LoadingDialog.dismiss(PDFActivity.this);
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setVisibility(View.GONE);
                            btn_sign.setVisibility(View.VISIBLE);
                            CommonUtils.showShortToast(PDFActivity.this, "上传失败");
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to EasyPermissions lets it call onPermissionsGranted or
        // onPermissionsDenied and rerun the method annotated with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode == 119){
            Log.d("chh","---3---");
            // checkStoragePermission (@AfterPermissionGranted) saves and uploads the signature;
            // saving here too would upload it twice.
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if(requestCode == 119){
            // The signature dialog stays open with the drawing intact, so the user can grant the
            // permission and press confirm again.
            CommonUtils.showShortToast(this,"没有权限,请手动打开存储权限");
        }
    }

    // 取消合同签名
    private void requestUserAutographCancel(){
        // Unlike the signature upload, this request also sends MemberUserID, read from the intent
        // at click time, and posts the parameters as a JSON body.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", JobID);
            jsonParams.put("MemberUserID",getIntent().getStringExtra("MemberUserID"));
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserAutographCancel"), params, new
                    HttpCallback() {

                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Log.d("chh","---t"+t);
                            try {
                                JSONObject jsonObj = new JSONObject(t);
                                String message = jsonObj.getString("ApiMsg");
                                String state = jsonObj.getString("ApiState");
                                // The server message is shown whatever the state; the screen
                                // closes only when the state is "100".
                                CommonUtils.showShortToast(PDFActivity.this,message);
                                if ("100".equals(state)) {
                                    PDFActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON or lacks ApiMsg or ApiState ends here
                                // and shows the generic server error prompt.
                                e.printStackTrace();
                                CommonUtils.showShortToast(PDFActivity.this, getString(R.string.server_exception_prompt));
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(PDFActivity.this, getString(R.string.server_exception_prompt));
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
