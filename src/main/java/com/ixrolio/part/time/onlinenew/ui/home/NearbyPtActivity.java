/*
 * Shows a pageable list of part-time jobs near the device's location, filtered by a few choices,
 * and runs the location lookup that feeds this search. On creation it either reuses the
 * coordinates held in AppConfig.mLocationMap or checks location permission, may send the user to
 * GPS settings, and starts LocationUtils, which is handed mHandler. mHandler ties the parts
 * together: message 1005 reads the location into the fields, clears the list and reloads page 1,
 * while 1015 tries locating again. The two TimerTasks post these same messages from the timer
 * thread when locating has not finished within 5 seconds. Every load goes through refresh(int),
 * which posts the filter fields, coordinates and page index to the SearchJob endpoint and merges
 * the results into the sorted set that backs the adapter.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.NearbyPtAdapter;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.LocationUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report the outcome of the
 * location-permission request back to this activity.
 */
public class NearbyPtActivity extends TitleBarActivity implements
        EasyPermissions.PermissionCallbacks{
    /**
     * Declared with click = true, so taps on the icon reach widgetClick, which restarts locating.
     */
    @BindView(id = R.id.nearby_pt_refresh_address ,click = true)
    private ImageView mNPRefreshAddressImg;//定位刷新图标
    @BindView(id = R.id.nearby_pt_top_address)
    private TextView mNPAddressText;
    @BindView(id = R.id.nearby_pt_list)
    private PullToRefreshList mRefreshLayout;
    /**
     * Taken from mRefreshLayout in listViewPreference, so it is null until initWidget has run.
     */
    private ListView mList;

    @BindView(id = R.id.nearby_pt_empty_layout)
    private EmptyLayout mEmptyLayout;
    private NearbyPtAdapter mNearbyPtAdapter;

    /**
     * These filter fields go out with every search. In this class only mGender, mWorkTime and
     * mJobType ever change, through the filter screen's result; the others stay empty.
     */
    private String mJobType = "";//工作类型
    private String mAreaID = "";//区域ID
    private String mCityID = "";//城市ID
    private String mGender = "";//性别
    private String mWorkTime = "";//工作日
    private String mBeginTime = "";//开始时间
    private String mEndTime = "";//结束时间
    private String mWorkCycle = "";//工作周期
    private String mIsAuth = "";//是否企业认证
    private String mSettlementType = "";//结算方式
    private String mOrderIndex = "";//排序索引
    /**
     * Set only by refreshLocateInfo, from AppConfig.mLocationMap.
     */
    private String mLongitude = "";//经度
    private String mLatitude = "";//纬度
    private Timer mTimer;
    /**
     * The TreeSet keeps the shown jobs in PtListItemModel's natural order, and an item that
     * compares equal to one already held is not added twice. Its size also decides which page
     * refresh() asks for next.
     */
    private Set<PtListItemModel> mAllListShow = new TreeSet<>();
    private LocationUtils mLocationUtils;
    /**
     * Set to true by message 1005 and to false by 1015. The timer tasks read it on the timer
     * thread to decide whether locating has stalled.
     */
    private boolean hasLocated;//false表示未完成。
    /**
     * Limits the GPS-settings prompt to one per activity instance, while the "first_gps"
     * preference carries the same limit across instances.
     */
    private boolean hasOpenGPSSetting;//是否开启GPS的提示
    private String mLocateAddress;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_nearby_pt);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so the title and the filter
        // button are set again after returning from other screens.
        mTvTitle.setText(getString(R.string.nearby_pt));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setBackgroundResource(R.drawable.filter_img);
    }

    @Override
    public void initData() {
        super.initData();
        // A non-null map lets refreshLocateInfo read detailAddress, longitude and latitude from it
        // instead of starting a new lookup.
        if (AppConfig.mLocationMap == null) {
            checkAndLocate();
        } else {
            refreshLocateInfo();
        }
    }

    /**
     * Once the permission request has been shown, checkAndLocate does nothing on later calls while
     * permission is still missing, including the retry from message 1015, until widgetClick clears
     * this flag.
     */
    private boolean hasAlertPerDialog;
    /**
     * EasyPermissions calls this method again for request code 111 once every permission in perms is
     * granted. onPermissionsGranted calls startLocate for 111 only when part of them was granted,
     * so a full grant starts locating once.
     */
    @AfterPermissionGranted(111)
    private void checkAndLocate() {
        String []perms = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(EasyPermissions.hasPermissions(this,perms)){
                startLocate();
            }else {
                if(!hasAlertPerDialog) {
                    EasyPermissions.requestPermissions(this, "没有权限，请手动开启定位权限",
                            111, perms);
                    hasAlertPerDialog = true;
                }
            }
        }else{//6.0以下无需运行时权限，直接定位
            startLocate();
        }
    }

    private void startLocate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // Defaults to false on first run. It becomes true once the GPS prompt below has been
            // shown, and onActivityResult resets it to false if the user comes back with GPS still
            // off.
            boolean isFirst=   PreferenceHelper.readBoolean(this, "pto_sp", "first_gps",false);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // With the GPS provider on, locating starts at once. LocationUtils is created lazily
            // and then reused, so stopLocation in onStop and in message 1005 reaches the same
            // instance.
            if(gps){
                if (mLocationUtils == null) {
                    mLocationUtils = new LocationUtils(getApplication(), mHandler);
                }
                mLocationUtils.startLocation();
                LoadingDialog.show(this);
            }else {
                // For example, on a first visit with GPS off, isFirst and hasOpenGPSSetting are
                // both false, so the toast shows and settings open for result 118. The return path
                // calls startLocate again with isFirst now true, so it locates without GPS instead
                // of prompting again.
                if(!hasOpenGPSSetting && !isFirst) {//没打开过 没有显示过
                    CommonUtils.showShortToast(this, "请开启GPS进行定位");
                    hasOpenGPSSetting = true;
                    PreferenceHelper.write(this, "pto_sp", "first_gps", true);
                    Intent enableGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(enableGpsIntent, 118);
                }else {//打开过
                    if (mLocationUtils == null) {
                        mLocationUtils = new LocationUtils(getApplication(), mHandler);
                    }
                    mLocationUtils.startLocation();
                    LoadingDialog.show(this);
                }
            }
        }else{
            if (mLocationUtils == null) {
                mLocationUtils = new LocationUtils(getApplication(), mHandler);
            }
            mLocationUtils.startLocation();
            LoadingDialog.show(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches it to the two PermissionCallbacks
        // methods at the end of the class.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void refreshLocateInfo() {
        // Map.get returns null for a missing key. refresh(int) sends such a null coordinate as an
        // empty string.
        if (AppConfig.mLocationMap != null) {
            mLocateAddress = AppConfig.mLocationMap.get("detailAddress");
            mNPAddressText.setText(getNewLocateAddress(mLocateAddress));
            mLongitude = AppConfig.mLocationMap.get("longitude");
            mLatitude = AppConfig.mLocationMap.get("latitude");
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise, when the address starts with the country name
     * "中国", that name is removed, so "中国X市Y区" becomes "X市Y区". String.replace removes every
     * occurrence, not only the leading one.
     */
    private String getNewLocateAddress(String locateAddress) {
        if (TextUtils.isEmpty(locateAddress)) {
            return "";
        }else {
            String newLocateAddress = locateAddress;
            if (!TextUtils.isEmpty(locateAddress) && locateAddress.startsWith("中国")) {
                newLocateAddress = newLocateAddress.replace("中国", "");
            }
            return newLocateAddress;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Tapping the empty or error layout switches it to state 2 and retries through refresh(),
        // which asks for the page after the items already held, or page 1 when the set is empty.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        listViewPreference();


        // Loads page 1 with whatever coordinates the fields hold at this point, which are empty
        // strings if none have been read. Message 1005 repeats the page-1 load once locating
        // completes.
        refresh(1);
    }

    //list偏好设置
    private void listViewPreference() {
        // mList must be set here before any response arrives, because onSuccess passes it to the
        // adapter.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().
                getColor(R.color.colorDDDDDD)));// set color
        mList.setDividerHeight(1);// set height
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-up calls refresh() to append the next page, while pull-down reloads page 1.
        mRefreshLayout.setPullLoadEnabled(true);//启动上拉刷新
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is used directly as the adapter index. The detail screen receives
                // the job and user IDs as the "jobId" and "userId" extras.
                String jobId = mNearbyPtAdapter.getItem(position).getJobID();
                String userId = mNearbyPtAdapter.getItem(position).getUserID();
                Intent detailIntent = new Intent(NearbyPtActivity.this,
                        RecommendPtDetailsActivity.class);
                detailIntent.putExtra("jobId",jobId);
                detailIntent.putExtra("userId",userId);
                showActivity(NearbyPtActivity.this, detailIntent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.nearby_pt_refresh_address:
                // Only the first tap creates a timer, which runs taskToRefresh once after 5000 ms.
                // Later taps leave the existing timer alone and only restart locating.
                if (mTimer == null) {
                    mTimer = new Timer();
                    mTimer.schedule(taskToRefresh,5000);//5秒后仍未定位则重新定位
                }
                // Clearing the flag lets checkAndLocate show the permission request again if
                // permission is still missing.
                hasAlertPerDialog = false;
                checkAndLocate();

                break;

            default:
                break;
        }
    }

    private void refresh() {
        // Gives the page after the items already held. A size of 0 gives (int) 1.95 = 1, 20 gives
        // (int) 2.95 = 2, and 40 gives (int) 3.95 = 3. A partial count also moves on: 25 gives
        // (int) 3.2 = 3.
        int currentPage = (int) (mAllListShow.size() / 20.00 + 1.95);

        refresh(currentPage);
    }

    private void refresh(final int pageIndex) {

        // Without a network the empty layout is switched to state 1 and no request is sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        } else {
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("JobType",mJobType);
                // The fixed values here, "SearchType" "2", an empty "KeyWord" and "DeviceType"
                // "1", are the same on every page. The rest come from the filter and location
                // fields.
                jsonParams.put("SearchType","2");
                jsonParams.put("KeyWord", "");
                jsonParams.put("AreaID",  mAreaID);
                jsonParams.put("CityID",  mCityID);
                jsonParams.put("Gender", mGender);
                jsonParams.put("WorkTime", mWorkTime);
                jsonParams.put("BeginTime", mBeginTime);
                jsonParams.put("EndTime", mEndTime);
                jsonParams.put("WorkCycle", mWorkCycle);
                jsonParams.put("IsAuth", mIsAuth);
                jsonParams.put("SettlementType", mSettlementType);
                // PageIndex starts at 1, and the PageSize of 20 matches the divisor refresh() uses
                // to pick the next page.
                jsonParams.put("PageIndex", pageIndex);
                jsonParams.put("PageSize", 20);
                jsonParams.put("OrderIndex", mOrderIndex);
                // TextUtils.isEmpty is true for null, so a coordinate missing from
                // AppConfig.mLocationMap is sent as "". Putting null would instead leave the key
                // out, because org.json's put removes a key whose value is null.
                String longitude = TextUtils.isEmpty(mLongitude) ? "" : mLongitude;
                jsonParams.put("Longitude", longitude);
                String latitude = TextUtils.isEmpty(mLatitude) ? "" : mLatitude;
                jsonParams.put("Latitude",latitude);
                jsonParams.put("DeviceType", "1");
                jsonParams.put("ApiKey", "YOUR_API_KEY");

                HttpParams params = new HttpParams();
                params.putJsonParams(jsonParams.toString());
                KJLoger.debug("=====jsonParams.toString():" + jsonParams.toString());
                RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJob"), params,
                        new HttpCallback() {
                            @Override
                            public void onSuccess(String t) {
                                KJLoger.debug("=====onSuccess:" + t);
                                mEmptyLayout.dismiss();
                                Map<String, Object> resultMap = ParserUtils.parseGetPtList(t);
                                // ApiState "100" is the only value that reaches the list-handling
                                // branch. Any other value shows ApiMsg as the no-data text in
                                // state 3.
                                if ("100".equals(resultMap.get("ApiState").toString())) {
                                    List<PtListItemModel> ptList = (List<PtListItemModel>) resultMap.get("ptItemModelList");
                                    if (ptList != null ) {

                                        // New items are merged into the set first. For page 1,
                                        // CommonUtils.refreshPullDownList then receives both the
                                        // merged set and the fresh page, and its result replaces
                                        // mAllListShow.
                                        mAllListShow.addAll(ptList);
                                        if (pageIndex == 1) {
                                            mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, ptList);
                                        }

                                        // The adapter is created on the first non-null page and
                                        // reused afterwards, receiving the whole set each time.
                                        if (mNearbyPtAdapter == null) {
                                            mNearbyPtAdapter = new NearbyPtAdapter(mList,mAllListShow);
                                            mList.setAdapter(mNearbyPtAdapter);
                                        } else {
                                            mNearbyPtAdapter.refresh(mAllListShow);
                                        }
                                    }else{
                                        // A null list on page 1 shows state 3. On later pages the
                                        // rows already held are kept and redrawn, and state 3
                                        // appears only if the set is empty.
                                        if (pageIndex == 1) {
                                            mEmptyLayout.setErrorType(3);
                                        } else {
                                            if (mAllListShow.size() > 0){
                                                mNearbyPtAdapter.refresh(mAllListShow);
                                            } else {
                                                mEmptyLayout.setErrorType(3);
                                            }
                                        }
                                    }
                                }else {
                                    mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                                    mEmptyLayout.setErrorType(3);

                                }

                            }

                            @Override
                            public void onFinish() {
                                KJLoger.debug("=====onFinish:");
                                // Both indicators are ended because this one callback serves
                                // requests started by either pull-down or pull-up.
                                mRefreshLayout.onPullDownRefreshComplete();
                                mRefreshLayout.onPullUpRefreshComplete();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                KJLoger.debug("=====onFailure:" + errorNo +"_"+ strMsg);
                                // A failure only shows a toast when rows are already shown,
                                // keeping them on screen. With no rows, the empty layout switches
                                // to state 5.
                                if (mNearbyPtAdapter != null
                                        && mNearbyPtAdapter.getCount() > 0) {
                                    CommonUtils.showShortToast(
                                            getApplicationContext(),
                                            getString(R.string.server_exception_prompt));
                                } else {
                                    mEmptyLayout.setErrorType(5);
                                }
                            }
                        }
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        KJLoger.debug("=====resultCode:" + resultCode);
        // Filters change only when the result carries data. getStringExtra returns null for a
        // missing extra, and a null filter field is then left out of the JSON request.
        if (requestCode == 101 && data != null) {//筛选条件
            mGender = data.getStringExtra("Gender");
            mWorkTime = data.getStringExtra("WorkTime");
            mJobType = data.getStringExtra("JobType");
            // The set is cleared before page 1 is reloaded, so results from the old filters are
            // not kept alongside the new ones.
            if (mAllListShow != null) {
                mAllListShow.clear();
            }
            refresh(1);
        }else if (requestCode == 118){//GPS跳转的setting
            // startLocate runs here with "first_gps" already true, so it locates instead of
            // prompting. If GPS is still off afterwards, the preference is reset so that a later
            // instance prompts again.
            startLocate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if(!gps){
                    PreferenceHelper.write(this, "pto_sp", "first_gps", false);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops locating whenever the activity leaves the screen. Nothing in onStart restarts it;
        // locating runs again only through checkAndLocate.
        if (mLocationUtils != null) {
            mLocationUtils.stopLocation();
        }
        super.onStop();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // Passes the current Gender, WorkTime and JobType to the filter screen. Its answer returns
        // under request code 101 to onActivityResult.
        Intent intent = new Intent(this,
                NearByPtFilterActivity.class);
        intent.putExtra("Gender",mGender);
        intent.putExtra("WorkTime",mWorkTime);
        intent.putExtra("JobType",mJobType);
        this.startActivityForResult(intent,101);
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps a pending taskToRefresh or taskToRefreshAgain from posting to
        // mHandler after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 使用Handler给UI主线程发消息更新UI
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that creates the activity.
        // Messages posted from the timer thread are therefore handled on that thread, where views
        // may be updated.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1005 ends locating: it stops updates, dismisses the loading dialog shown
                // by startLocate, reads the location into the fields, then clears the set and
                // reloads page 1 with the new coordinates.
                case 1005://定位完成
                    hasLocated = true;
                    if (mLocationUtils != null) {
                        mLocationUtils.stopLocation();
                    }
                    LoadingDialog.dismiss(NearbyPtActivity.this);
                    refreshLocateInfo();
                    if (mAllListShow != null) {
                        mAllListShow.clear();
                    }
                    refresh(1);
                    break;
                case 1015://定位失败重新定位
                    // Message 1015 replaces any running timer with one that runs
                    // taskToRefreshAgain after 5000 ms, then tries locating again. If that attempt
                    // has not finished by then, 1005 is posted and the list reloads with whatever
                    // AppConfig.mLocationMap holds.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    KJLoger.debug("=============MSG_LOCATE_AGAIN");
                    hasLocated = false;
                    mTimer = new Timer();
                    mTimer.schedule(taskToRefreshAgain,5000);
                    checkAndLocate();
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's background thread and only posts a message, leaving all UI work to
     * mHandler.
     */
    TimerTask taskToRefreshAgain = new TimerTask() {
        @Override
        public void run() {
            if (!hasLocated) {
                KJLoger.debug("=============taskToRefreshAgain");
                mHandler.sendEmptyMessage(1005);
            }
        }
    };

    /**
     * Scheduled by the first tap on the refresh icon. If no location has arrived within 5 seconds,
     * it posts 1015 to retry locating.
     */
    TimerTask taskToRefresh = new TimerTask() {
        @Override
        public void run() {
            if (!hasLocated) {
                KJLoger.debug("=============taskToRefresh");
                mHandler.sendEmptyMessage(1015);
            }
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        KJLoger.debug("onPermissionsGranted===============");
        if(requestCode ==111 && !EasyPermissions.hasPermissions(this,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)){
            startLocate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        KJLoger.debug("onPermissionsDenied===============");
        // A denial only shows a toast and starts no locating. A tap on the refresh icon asks for
        // permission again.
        if(requestCode ==111){
            CommonUtils.showShortToast(getApplicationContext(),"没有权限,请手动开启定位权限");
        }
    }
}
