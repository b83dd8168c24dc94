/*
 * Lets the user write a text post, attach images and an optional location, and then upload them
 * all in one multipart request. The mResults list holds the selected file paths plus a
 * "CameraLayout" marker entry. The marker is appended whenever the list is shown in the grid. It
 * is removed before the list goes to the image selector or to the upload. The image adapter and
 * LocationUtils both hold mHandler: one of its cases opens ImagesSelectorActivity, whose result
 * comes back to onActivityResult under request code 106, and another fills in the location text.
 * Tapping the title bar's right text runs onMenuClick, which checks the input and starts the
 * background upload.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.PubSttImgAdapter;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.FileUtils;
import com.ixrolio.part.time.onlinenew.utils.LocationUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.TextPictureUploadUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.ImagesSelectorActivity;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.OnImageRecyclerViewInteractionListener;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.models.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * @desc 发布说说
 */
public class PubSocialityActivity extends TitleBarActivity implements OnImageRecyclerViewInteractionListener {

    @BindView(id = R.id.pub_sociality_location_layout, click = true)
    private LinearLayout mPSLocationLayout; //定位
    @BindView(id = R.id.pub_sociality_location_text)
    private TextView mPSLocationText; //定位文本
    @BindView(id = R.id.pub_sociality_content_edit)
    private EditText mPSContentEdit; //输入内容
    @BindView(id = R.id.pub_sociality_camera_images_grid)
    private RecyclerView mPSCameraImgGrid; //上传图片列表

    //获取地址
    private LocationUtils mLocationUtils;

    //选取的图片文件集合
    private ArrayList<String> mResults = new ArrayList<String>();
    /**
     * Built once in initData over mResults. onActivityResult replaces mResults with a new list, so
     * the new reference is passed to the adapter through refreshAdapterData.
     */
    private PubSttImgAdapter mPubSttImgAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pub_sociality);
    }

    @Override
    public void initData() {
        super.initData();
        // Location starts as soon as the screen opens. The handler's 1005 case stops it again once
        // a result arrives.
        mLocationUtils = new LocationUtils(getApplication(), mHandler);
        mLocationUtils.startLocation();
        // The marker is added only if it is absent, so the grid never gets a second marker.
        if (!mResults.contains("CameraLayout")) {
            mResults.add("CameraLayout");
        }
        mPubSttImgAdapter = new PubSttImgAdapter(PubSocialityActivity.this, mResults, mHandler);
        // The image grid has three columns per row.
        GridLayoutManager manager = new GridLayoutManager(PubSocialityActivity.this, 3);
        mPSCameraImgGrid.setLayoutManager(manager);
        mPSCameraImgGrid.setAdapter(mPubSttImgAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("发布说说");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("发布");
    }

    @Override
    public void onImageItemInteraction(ImageItem imageItem) {
    }

    /**
     * @desc 事件监听
     */
	@Override
	public void widgetClick(View v) {
        super.widgetClick(v);
        // Tapping the location row starts location again, creating LocationUtils if needed. The
        // loading dialog shown here is dismissed in the handler's 1005 case.
        if (v.getId() == R.id.pub_sociality_location_layout) {
            if (null == mLocationUtils) {
                mLocationUtils = new LocationUtils(getApplication(), mHandler);
            }
            mLocationUtils.startLocation();
            LoadingDialog.show(PubSocialityActivity.this);
        }
	}

	/**
	 * @desc 获取相册/相机返回内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 106 is the request code used when the handler starts ImagesSelectorActivity.
		if (requestCode == 106) {
			if (resultCode == RESULT_OK && data != null) {
				// The selector returns the whole selection, so it replaces mResults instead of
				// being merged into it. The returned list has no marker, so one is appended after
				// logging.
				mResults = data.getStringArrayListExtra("selector_results");
				// This builder only feeds the debug log. For example, two picks log "Totally 2
				// images selected:" followed by both paths.
				StringBuilder sb = new StringBuilder();
				sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
				for (String result : mResults) {
					sb.append(result).append("\n");
				}
				if (!mResults.contains("CameraLayout")) {
					mResults.add("CameraLayout");
				}
				KJLoger.debug("REQUEST_CODE====" + sb.toString());
				mPubSttImgAdapter.refreshAdapterData(mResults);
			} else {
				// On cancel the old list is kept, and the marker that was removed before the
				// selector opened is put back.
				if (!mResults.contains("CameraLayout")) {
					mResults.add("CameraLayout");
				}
				mPubSttImgAdapter.refreshAdapterData(mResults);
			}
		}
	}

    /**
     * @desc 发布说说
     */
    private void requestPubSociality(final String content, final ArrayList<String> fileList) {
        // Without network nothing is sent, and the marker that onMenuClick removed is restored in
        // mResults.
        if (!SystemTool.checkNet(getApplicationContext())) {
            if (!mResults.contains("CameraLayout")) {
                mResults.add("CameraLayout");
            }
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
        } else {
            LoadingDialog.show(PubSocialityActivity.this);
            // Bitmap conversion and the upload run on a plain thread. All view work is posted back
            // with runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                        jsonObject.put("Content", content);
                        jsonObject.put("DeviceName", CommonUtils.getDeviceName());
                        jsonObject.put("DeviceType", "1");
                        jsonObject.put("Token", AppConfig.mUserModel.getToken());
                        jsonObject.put("ApiKey", "YOUR_API_KEY");

                        // fileList is the same object as mResults, so the marker must be stripped
                        // first or it would be read as an image path. Each path is loaded as a
                        // Bitmap and written back through FileUtils.BitmapToFile before it is
                        // added to the upload.
                        ArrayList<File> files = new ArrayList<File>();
                        for (int i = 0; i < fileList.size(); i++) {
                            String filePath = fileList.get(i);
                            Bitmap bitmap = FileUtils.getBitmapByPath(filePath);
                            File file = FileUtils.BitmapToFile(bitmap, filePath, 500);
                            files.add(file);
                        }

                        //0、获取接口
                        String url = CommonUtils.getRequestUrl("ReleaseArticle");
                        //1、获取服务器数据
                        final String result = TextPictureUploadUtils.uploadTextPictureListData(url, files, "ParameKey", jsonObject.toString(), "ReleaseArticle");

                        // The JSON parameters travel in the multipart field ParameKey next to the
                        // files. The response is handled back on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss(PubSocialityActivity.this);
                                // Only a non-empty response that contains "{" is parsed; anything
                                // else counts as a failed upload.
                                if (!TextUtils.isEmpty(result) && result.contains("{")) {
                                    Map<String, String> resultMap = ParserUtils.parseStateMsg(result);
                                    String ApiState = resultMap.get("ApiState").toString();
                                    String ApiMsg = resultMap.get("ApiMsg").toString();
                                    // State 100 returns RESULT_OK to the caller and closes the
                                    // screen. States 200 and 207 go to the re-login flow. Any
                                    // other state shows the server message and restores the
                                    // marker.
                                    if ("100".equals(ApiState)) {
                                        CommonUtils.showShortToast(PubSocialityActivity.this, ApiMsg);
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if ("200".equals(ApiState) || "207".equals(ApiState)) {
                                        CommonUtils.toLoginAgain(PubSocialityActivity.this, ApiState, resultMap.get("ApiMsg").toString());
                                    } else {
                                        if (!mResults.contains("CameraLayout")) {
                                            mResults.add("CameraLayout");
                                        }
                                        CommonUtils.showShortToast(PubSocialityActivity.this, ApiMsg);
                                    }
                                } else {
                                    if (!mResults.contains("CameraLayout")) {
                                        mResults.add("CameraLayout");
                                    }
                                    CommonUtils.showShortToast(PubSocialityActivity.this, "上传数据失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from building the JSON, converting a bitmap or uploading
                        // ends here. The toast and the marker restore are posted to the UI thread.
                        LoadingDialog.dismiss(PubSocialityActivity.this);
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mResults.contains("CameraLayout")) {
                                    mResults.add("CameraLayout");
                                }
                                CommonUtils.showShortToast(PubSocialityActivity.this, "上传数据失败");
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * @desc 处理定位结果与打开图片选择
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both LocationUtils and the image adapter were given this handler in initData.
            switch (msg.what) {
                case 1009:
                    // The selector is set up through extras: at most 9 images, a minimum size of
                    // 100000, a camera entry, and the current paths as the initial selection.
                    Intent intent = new Intent(PubSocialityActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    // The marker is removed so that only real paths are sent as the initial
                    // selection. Both result branches of onActivityResult put it back.
                    if (mResults.contains("CameraLayout")) {
                        mResults.remove("CameraLayout");
                    }
                    intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                    startActivityForResult(intent, 106);
                    break;
                case 1005:
                    // Location stops after the first result, and the dialog from a location tap is
                    // closed. The text joins province, city and district from the shared
                    // AppConfig.mLocationMap with no separator.
                    mLocationUtils.stopLocation();
                    LoadingDialog.dismiss(PubSocialityActivity.this);
                    if (null != AppConfig.mLocationMap) {
                        String provinceStr = AppConfig.mLocationMap.get("province");
                        String cityStr = AppConfig.mLocationMap.get("city");
                        String districtStr = AppConfig.mLocationMap.get("district");
                        mPSLocationText.setText(provinceStr + cityStr + districtStr);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location that was started in initData or by a location tap.
        mLocationUtils.stopLocation();
    }

    /**
     * @desc 左侧返回
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * @desc 发布输入的文本和图片
     */
    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // The trimmed text must be non-empty; if it is empty, a toast is shown and mResults is
        // left as it is. The marker is then removed because requestPubSociality uploads mResults
        // directly.
        String content = mPSContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showShortToast(getApplicationContext(), "发布文本不能为空");
            return;
        }
        if (mResults.contains("CameraLayout")) {
            mResults.remove("CameraLayout");
        }
        requestPubSociality(content, mResults);
    }
}
