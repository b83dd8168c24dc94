/*
 * Lets a signed-in member complete a profile with gender, real name and birth date, and replace
 * the avatar with a cropped photo. Clicks reach widgetClick, whose confirm branch checks the form
 * and posts it. On API state "100" it stores the name in preferences and in AppConfig.mUserModel
 * before moving to MainActivity. The avatar path runs popup, permission check, camera (request 3)
 * or gallery (request 1), then a crop (request 2) whose output at mImageUri is decoded, shown,
 * saved to mFilePath and uploaded on a worker thread. Back handling in both onBackClick and
 * onKeyDown goes through dealBackLogic.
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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.HeadImgModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.SelectActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.PickerUtils;
import com.ixrolio.part.time.onlinenew.utils.TextPictureUploadUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 完善个人信息页面
 */
public class PerfectInfoActivity extends TitleBarActivity {
	/**
	 * Male and female are kept exclusive in widgetClick, which sets both buttons on each click;
	 * the confirm branch rejects the form while neither is checked.
	 */
	@BindView(id = R.id.perfect_info_male_btn, click = true)
	private RadioButton mPerfInfoMaleBtn;
	@BindView(id = R.id.perfect_info_female_btn, click = true)
	private RadioButton mPerfInfoFemaleBtn;
	@BindView(id = R.id.perfect_info_header_img, click = true)
	private CircleImageView mPerfInfoHeaderImg;
	/**
	 * Filled from the stored user name in initData and then disabled, so the user cannot edit it
	 * when a name exists.
	 */
	@BindView(id = R.id.perfect_info_mobile_edit)
	private EditText mPerfInfoMobileEdit;
	@BindView(id = R.id.perfect_info_name_edit)
	private EditText mPerfInfoNameEdit;
	/**
	 * Holds the picked date as text; the confirm branch reads this label back as the birthday, so
	 * the button text is the only store for that value.
	 */
	@BindView(id = R.id.perfect_info_birth_date_btn, click = true)
	private Button mBirthDateBtn;
	@BindView(id = R.id.perfect_info_confirm_btn, click = true)
	private Button mPerfInfoConfirmBtn;
	/**
	 * Rebuilt on every header click by showCameraPopWindow; launchCamera and loadFolderAndImages
	 * dismiss it, so they rely on it already existing, which holds because their paths start from
	 * its buttons.
	 */
	private PopupWindow mPopupWindow;
	private View mContentView;
	/**
	 * Fixed local avatar file: the camera writes its photo here, saveImg overwrites it with the
	 * decoded crop, and uploadHeadImg sends it.
	 */
	private String mFilePath;
	/**
	 * Target of the crop intent; showImg decodes the cropped result from this URI when request 2
	 * returns.
	 */
	private Uri mImageUri;
	/**
	 * Value of the "page_from" extra; when it equals WelcomeActivity's simple name, back
	 * navigation goes to SelectActivity instead of just finishing.
	 */
	private String mPageFrom;
	/**
	 * Gate for uploadHeadImg, so a head.png left from an earlier crop is not uploaded after a crop
	 * whose output fails to decode.
	 */
	boolean hasPicture;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_perfect_info);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.perfect_info));
	}

	@Override
	public void initData() {
		super.initData();
		// Built once here so camera, save and upload all use the same path under the kjframe save
		// directory.
		mFilePath = FileUtils.getSavePath("PartTimeOnlineNew/images") + "/head.png";
		mImageUri = Uri.parse("file:///sdcard/temp.png");
		//将数据赋值
		Intent intent = getIntent();
		if(intent != null){
			mPageFrom = intent.getStringExtra("page_from");
		}
		// AppConfig.mUserModel must be set before this activity starts, as it is dereferenced here
		// without a null check.
		if(!TextUtils.isEmpty(AppConfig.mUserModel.getUserName())){
			mPerfInfoMobileEdit.setText(AppConfig.mUserModel.getUserName());
			mPerfInfoMobileEdit.setEnabled(false);
		}
		if(!TextUtils.isEmpty(AppConfig.mUserModel.getAvatar())){
			loadHeadImg(AppConfig.mUserModel.getAvatar());
		}
	}

	/**
	 * 加载头像信息
	 */
	private void loadHeadImg(String url) {
		// A memory-cache hit is shown at once; otherwise BitmapCore loads the URL asynchronously,
		// showing the default head image while loading and on error, and caches the result.
		Bitmap memoryBitmap = BitmapCore.getMemoryBitmap(url);
		if(memoryBitmap != null){
			mPerfInfoHeaderImg.setImageBitmap(memoryBitmap);
		}else{
			new BitmapCore.Builder()
					.shouldCache(true)
					.view(mPerfInfoHeaderImg)
					.url(url)
					.loadResId(R.drawable.default_head_img)
					.errorResId(R.drawable.default_head_img)
					.doTask();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.perfect_info_header_img:
				//从本地获取或者重新拍摄
				showCameraPopWindow();
				break;
			case R.id.perfect_info_male_btn:
				mPerfInfoMaleBtn.setChecked(true);
				mPerfInfoFemaleBtn.setChecked(false);
				break;
			case R.id.perfect_info_female_btn:
				mPerfInfoMaleBtn.setChecked(false);
				mPerfInfoFemaleBtn.setChecked(true);
				break;
			case R.id.perfect_info_birth_date_btn:
				// The keyboard is hidden first so it does not cover the date picker.
				SystemTool.hideKeyBoard(PerfectInfoActivity.this);
				// The picked date comes back as year, month and day joined by dashes
				// ("yyyy-MM-dd") and becomes the button label.
				PickerUtils.alertTimerPicker(PerfectInfoActivity.this,TimePickerView.Type.YEAR_MONTH_DAY,100,1,new Date(),"yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {

                    @Override
                    public void onTimeSelect(String simpleDate) {
                        mBirthDateBtn.setText(simpleDate);
                    }
                });
				break;
			case R.id.perfect_info_confirm_btn:
				// Checks run in the order gender, name, birthday; the first failure shows a toast
				// and returns, so at most one message appears per click.
				if(!mPerfInfoMaleBtn.isChecked() && !mPerfInfoFemaleBtn.isChecked()){
					CommonUtils.showShortToast(getApplicationContext(), "请选择性别");
					return;
				}
				// Gender is sent as a code: "1" when male is checked, otherwise "2", which after
				// the check above means female.
				String sex = mPerfInfoMaleBtn.isChecked() ? "1" : "2";
                final String realName = mPerfInfoNameEdit.getText().toString().trim();
				String birthdayDate = mBirthDateBtn.getText().toString().trim();
				if(TextUtils.isEmpty(realName)){
					CommonUtils.showShortToast(getApplicationContext(), "请输入真实姓名");
					return;
				}
				if(TextUtils.isEmpty(birthdayDate)){
					CommonUtils.showShortToast(getApplicationContext(), "请选择出生日期");
					return;
				}
				requestPerfectInfo(sex, realName, birthdayDate);
				break;
		}
	}

	/**
	 * 配置个人基本信息设置个人基本信息参数
	 * @param gender
	 * @param realName
	 * @param birthdayDate
	 */
	private void requestPerfectInfo(String gender, final String realName, String birthdayDate) {
		// Without network the request is not attempted and no loading dialog is shown.
		if(!SystemTool.checkNet(getApplicationContext())){
			CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
			return;
		}
		// All fields are put before the dialog opens, so a JSONException skips both the dialog and
		// the request and only prints the trace.
		JSONObject params = new JSONObject();
		try {
			params.put("UserID", AppConfig.mUserModel.getUserID());
			params.put("Gender", gender);
			params.put("RealName", realName);//真实姓名传入
			params.put("Birthday", birthdayDate);
			params.put("DeviceType", "1");
			params.put("Token", AppConfig.mUserModel.getToken());
			params.put("ApiKey", "YOUR_API_KEY");
			LoadingDialog.show(PerfectInfoActivity.this);
			HttpParams httpParams = new HttpParams();
			httpParams.putJsonParams(params.toString());
			// The body is the JSON text set through putJsonParams; the callbacks below decide
			// between navigation and error display.
			RxVolley.jsonPost(CommonUtils.getRequestUrl("ModfiyUserInfoForVerif"), httpParams, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);
					//解析获取相关激活的数据
					Map<String, String> parseDataMap = ParserUtils.parsePerfectInfo(t);
					// Only "100" counts as success; any other state goes with its ApiMsg to
					// CommonUtils.dealWithFailureState.
					String state = parseDataMap.get("ApiState");
					if ("100".equals(state)) {
						// Saved both to preferences and to the in-memory model, so the rest of the
						// app sees the completed state without reloading.
						ParserUtils.saveSomeUserInfo(PerfectInfoActivity.this.getApplicationContext(),"RealName", realName, "IsAudit", "1", "AuditName", "已完善");
						if(AppConfig.mUserModel != null){
							AppConfig.mUserModel.setRealName(realName);
							AppConfig.mUserModel.setIsAudit("1");//已完善
							AppConfig.mUserModel.setAuditName("已完善");
						}
						// skipActivity replaces this page; MainActivity receives pageFlag "member"
						// and the real name.
						Intent intent = new Intent(PerfectInfoActivity.this, MainActivity.class);
						intent.putExtra("pageFlag", "member");
						intent.putExtra("realName", realName);
						PerfectInfoActivity.this.skipActivity(PerfectInfoActivity.this, intent);
					} else {
						CommonUtils.dealWithFailureState(PerfectInfoActivity.this, state, parseDataMap.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(PerfectInfoActivity.this);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					CommonUtils.showShortToast(PerfectInfoActivity.this, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理返回键的逻辑
	 */
	private void dealBackLogic() {
		// Coming from the welcome screen, the saved user_info preference is cleared and
		// SelectActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above
		// an existing SelectActivity in the task. From anywhere else the page just finishes.
		if (!TextUtils.isEmpty(mPageFrom) && WelcomeActivity.class.getSimpleName().equals(mPageFrom)) {
			PreferenceHelper.write(getApplicationContext(), "pto_sp", "user_info", "");
			Intent intent = new Intent(this, SelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
		}
	}
	
	/**
	 * 申请read_external_storage权限
	 */
	public void requestReadStorageRuntimePermission() {
		// If the permission is already granted the gallery opens at once; otherwise the answer
		// arrives in onRequestPermissionsResult under code 115.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			//已经获得权限
			loadFolderAndImages();
		} else {
			//没有权限，申请权限
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					115);
		}
	}
	
	/**
	 * 申请camera、write_external_storage权限
	 */
	public void requestCameraRuntimePermissions() {
		// Both camera and write-storage must be granted; if either is missing, both are requested
		// together under code 116, write storage first, then camera.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED) {
			//已经获得权限
			launchCamera();
		} else {
			//没有权限，申请权限
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
					116);
		}
	}
	
	/**
	 * 请求权限回调方法
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 115:
				// Grant arrays are checked by length and position to match the requests: one entry
				// for 115, and two for 116 with both required. An empty array, as after an
				// interrupted request, counts as a refusal and shows the error toast.
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//用户允许了权限
					loadFolderAndImages();
				} else {
					//用户拒绝了权限
					CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
				}
				break;
			case 116:
				//请求允许相机权限结果回调
				if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					launchCamera();
				} else {
					//用户拒绝了权限
					CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
				}
				break;
		}
	}
	
	//拉出相机
	private void launchCamera() {
		// The photo is written to mFilePath through EXTRA_OUTPUT; onActivityResult reads that file
		// only when request 3 returns RESULT_OK.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
		startActivityForResult(intent, 3);
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	//读取文件夹
	private void loadFolderAndImages() {
		// Picks any image type from the gallery; the chosen URI comes back as request 1 data and
		// is sent to cropping.
		Intent getAlbum = new Intent("android.intent.action.PICK", null);
		getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(getAlbum, 1);
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	private void showCameraPopWindow() {
		// Each call builds a new view and popup and assigns them to mContentView and mPopupWindow,
		// replacing the earlier ones.
		mContentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
		Button camera = (Button) mContentView.findViewById(R.id.pop_real_name_up_camera);
		Button local = (Button) mContentView.findViewById(R.id.pop_real_name_up_local);
		Button cancel = (Button) mContentView.findViewById(R.id.pop_real_name_up_cancel);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestCameraRuntimePermissions();
			}
		});
		local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestReadStorageRuntimePermission();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		// Full width and content height, so the panel spans the screen and sits at the bottom.
		mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, with a background drawable and outside touch enabled, so touching outside the
		// panel dismisses it.
		mPopupWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.color55000000));
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(true);
		// 再设置此参数获取焦点,否则无法点击
		mPopupWindow.setTouchable(true);
		mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A landscape configuration has its orientation field set to portrait before it is passed
		// to super.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(newConfig);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes chain: 1 gallery pick then crop, 3 camera then crop, 2 crop done then
		// show, save and upload. Codes 1 and 2 are handled whatever the resultCode; only missing
		// data stops them.
		if (requestCode == 1) {
			if (data == null || data.getData() == null) {
				return;
			}
			Uri uri = data.getData();
			mImageUri = cutImg(uri);
				
		}
		// After a crop, showImg shows and saves the image, then uploadHeadImg decides from
		// hasPicture and the file whether to upload.
		if (requestCode == 2) {
			if (data == null) {
				return;
			}
			if (mImageUri != null) {
				showImg(mImageUri);
			}
			uploadHeadImg();
		}
		// The camera result carries no data, so the file written through EXTRA_OUTPUT in
		// launchCamera is read instead.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			Uri uri = Uri.fromFile(new File(mFilePath));
			getImg(uri);
		}
	}
	
	/**
	 * hasPicture is set only here, from each crop result: true when it decodes, false when it
	 * cannot, in which case nothing is shown or saved.
	 */
	private void showImg(Uri uri) {
		try {
			// Decodes the crop output at full size; a null bitmap leaves both the header and the
			// saved file unchanged.
			InputStream is = getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			hasPicture = bmp != null;
			if (hasPicture) {
				mPerfInfoHeaderImg.setImageBitmap(bmp);
				saveImg(bmp);
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void saveImg(Bitmap bmp) {
		// Overwrites head.png each time, so the file always holds the latest crop that decoded.
		File file = new File(mFilePath);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so Bitmap.compress ignores the quality argument.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getImg(Uri uri) {
		try {
			// Opening the stream first makes a missing camera file end in FileNotFoundException
			// before any crop is started.
			InputStream is = getContentResolver().openInputStream(uri);
			cutImg(uri);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private Uri cutImg(Uri uri) {
		// Asks the system crop activity for the crop; the existing comments give the meaning of
		// the aspect and output sizes.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 300);
		intent.putExtra("aspectY", 301);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 301);
		// With return-data false, the cropped image is expected at mImageUri rather than inside
		// the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("scale", true);  //设置是否允许拉伸
		startActivityForResult(intent, 2);
		return mImageUri;
	}
	
	private void uploadHeadImg() {
		final File file = new File(mFilePath);
		// Needs both the saved file and a decoded picture from the latest crop; otherwise the user
		// is told to upload a photo first.
		if(!file.exists() || !hasPicture){
			CommonUtils.showShortToast(getApplicationContext(), "请先上传照片");
			return;
		}
		// The upload call is synchronous, so it runs on a new thread; parsing and UI updates are
		// posted back with runOnUiThread.
		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject();
					params.put("UserID", AppConfig.mUserModel.getUserID());
					params.put("DeviceType", "1");
					params.put("Token",AppConfig.mUserModel.getToken());
					params.put("ApiKey", "YOUR_API_KEY");
					String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("UploadPhoto"), file, "ParameKey", params.toString(), "UploadPhoto");
					PerfectInfoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A non-empty reply containing "{" is treated as JSON; anything else,
							// including an empty reply, shows the failure toast.
							if(!TextUtils.isEmpty(result) && result.contains("{")){
								Map<String, Object> parseDataMap = ParserUtils.parseUploadHeadImg(result);
								String state = parseDataMap.get("ApiState").toString();
								String apiMsg = parseDataMap.get("ApiMsg").toString();
								if ("100".equals(state)) {
									// On "100" the returned avatar URL, when present, is saved to
									// preferences and to the user model, then the server message
									// is shown.
									if(parseDataMap.get("defaultImgModel") != null){
										HeadImgModel imgModel = (HeadImgModel) parseDataMap.get("defaultImgModel");
										ParserUtils.saveSomeUserInfo(PerfectInfoActivity.this.getApplicationContext(),"Avatar", imgModel.getAvatar());
										AppConfig.mUserModel.setAvatar(imgModel.getAvatar());
									}
									CommonUtils.showShortToast(PerfectInfoActivity.this, apiMsg);
								} else {
									CommonUtils.dealWithFailureState(PerfectInfoActivity.this, state, parseDataMap.get("ApiMsg").toString());
								}
							}else{
								CommonUtils.showShortToast(PerfectInfoActivity.this, "上传数据失败");
							}
						}
					});
				} catch (Exception e) {
					LoadingDialog.dismiss(PerfectInfoActivity.this);
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		dealBackLogic();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is consumed (returns true) so the default back handling does not also
		// run, and dealBackLogic decides where to go.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dealBackLogic();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
