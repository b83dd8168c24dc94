/*
 * Home page for the city saved in preferences. One SearchHomeData request fills the platform
 * counts, the banner and the recommended job list, and an empty layout covers offline, failed or
 * empty loads. The city picker fetches the city list each time, writes the chosen city's id and
 * name under pto_sp, then requests the home data again. The same city_id key is what AllPtFragment
 * compares in onChange, so a pick here also moves that list to the new city. When AppConfig holds
 * no job basic data yet, a SearchBasicJob request stores it there.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.HomeFavoritePtAdapter;
import com.ixrolio.part.time.onlinenew.adapter.HomeImageAdapter;
import com.ixrolio.part.time.onlinenew.adapter.SelHotCityAdapter;
import com.ixrolio.part.time.onlinenew.adapter.SelSortCityAdapter;
import com.ixrolio.part.time.onlinenew.model.ChooseCityModel;
import com.ixrolio.part.time.onlinenew.model.NewsItemModel;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.model.SelCitySortModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 首页：当前城市、附近兼职入口、轮播图、平台数据和猜你喜欢
 */
public class HomeFragment extends KJFragment {

    @BindView(id = R.id.home_city_text, click = true)
    private TextView mCityText;
    @BindView(id = R.id.home_nearby_text, click = true)
    private TextView mNearbyText;
    @BindView(id = R.id.home_banner_pager)
    private ViewPager mBannerPager;
    @BindView(id = R.id.home_users_text)
    private TextView mUsersText;
    @BindView(id = R.id.home_job_text)
    private TextView mJobText;
    @BindView(id = R.id.home_user_part_job_text)
    private TextView mUserPartJobText;
    @BindView(id = R.id.home_favorite_list)
    private ListView mFavoriteList;
    @BindView(id = R.id.home_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Made on the first successful home data reply and refreshed on later ones.
     */
    private HomeFavoritePtAdapter mFavoritePtAdapter;
    /**
     * Rebuilt on every city list reply; chooseCity dismisses whichever one is current.
     */
    private Dialog mCityDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        requestHomeData();
        // 附近兼职的筛选页用到兼职基础数据
        if (AppConfig.mPtBasicDataMap == null) {
            requestPtBasicData();
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Shows the stored name before any request finishes.
        showCityName();
        mFavoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtListItemModel model = (PtListItemModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), RecommendPtDetailsActivity.class);
                intent.putExtra("jobId", model.getJobID());
                intent.putExtra("userId", model.getUserID());
                showActivity(getActivity(), intent);
            }
        });
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed or offline load.
                mEmptyLayout.setErrorType(2);
                requestHomeData();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.home_city_text:
                // The city list is fetched on every tap, not cached.
                requestCityList();
                break;
            case R.id.home_nearby_text:
                showActivity(getActivity(), new Intent(getActivity(), NearbyPtActivity.class));
                break;
            default:
                break;
        }
    }

    private void showCityName() {
        String cityName = PreferenceHelper.readString(getActivity(), "pto_sp", "city_name", "");
        // An empty stored name, as before any pick, shows a prompt instead.
        mCityText.setText(cityName.isEmpty() ? "选择城市" : cityName);
    }

    /**
     * 首页数据：平台数据、轮播图、猜你喜欢（当前城市）
     */
    private void requestHomeData() {
        // Offline: the empty layout shows state 1 and no request goes out.
        if (!SystemTool.checkNet(getActivity().getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // UserID and Token are sent only when a user model is held; otherwise the keys are
            // left out of the request.
            if (AppConfig.mUserModel != null) {
                jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
                jsonParams.put("Token", AppConfig.mUserModel.getToken());
            }
            // Read from preferences on each call, so the request made right after chooseCity uses
            // the new city.
            jsonParams.put("CityID", PreferenceHelper.readString(getActivity(), "pto_sp", "city_id", ""));
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchHomeData"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> resultMap = ParserUtils.parseHomeData(t);
                    // A state other than "100" goes to CommonUtils.dealWithFailureState with its
                    // message, and the page keeps whatever it showed before.
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        showHomeData(resultMap);
                    } else {
                        CommonUtils.dealWithFailureState(getActivity(), apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport failures show state 5, whether or not data is already on screen.
                    mEmptyLayout.setErrorType(5);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showHomeData(Map<String, Object> resultMap) {
        // String concatenation, so a missing count shows as the text null.
        mUsersText.setText("注册用户 " + resultMap.get("Users"));
        mJobText.setText("兼职职位 " + resultMap.get("Job"));
        mUserPartJobText.setText("报名人次 " + resultMap.get("UserPartJob"));
        // The map's lists are cast without checks; a null list is handled below as none.
        List<NewsItemModel> newsList = (List<NewsItemModel>) resultMap.get("newsList");
        // Without news the banner keeps its previous adapter.
        if (newsList != null) {
            mBannerPager.setAdapter(new HomeImageAdapter(newsList));
        }
        List<PtListItemModel> favoritePtList = (List<PtListItemModel>) resultMap.get("favoritePtList");
        // A missing list shows the no-recommendation text and continues with an empty list, so an
        // existing adapter is cleared rather than left stale.
        if (favoritePtList == null) {
            mEmptyLayout.setNoDataContent("暂无推荐的兼职");
            mEmptyLayout.setErrorType(3);
            favoritePtList = new ArrayList<>();
        } else {
            mEmptyLayout.dismiss();
        }
        if (mFavoritePtAdapter == null) {
            // A fresh TreeSet each time, so the rows shown are ordered and de-duplicated by
            // PtListItemModel's natural ordering.
            mFavoritePtAdapter = new HomeFavoritePtAdapter(mFavoriteList, new TreeSet<>(favoritePtList));
            mFavoriteList.setAdapter(mFavoritePtAdapter);
        } else {
            mFavoritePtAdapter.refresh(new TreeSet<>(favoritePtList));
        }
    }

    /**
     * 兼职基础数据，存入 AppConfig 供筛选页使用
     */
    private void requestPtBasicData() {
        JSONObject jsonParams = new JSONObject();
        try {
            // Only the key is sent, with no city, unlike AllPtFragment's SearchBasicJobAndArea
            // request.
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> resultMap = ParserUtils.parsePtBasicData(t);
                    // Checks for null again at reply time, so a map stored in the meantime, for
                    // example by AllPtFragment's request, is not overwritten.
                    if ("100".equals(resultMap.get("ApiState").toString()) && AppConfig.mPtBasicDataMap == null) {
                        AppConfig.mPtBasicDataMap = resultMap;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 城市列表：热门城市和按字母排序的全部城市
     */
    private void requestCityList() {
        // An offline tap only shows a toast.
        if (!SystemTool.checkNet(getActivity().getApplicationContext())) {
            CommonUtils.showShortToast(getActivity(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // Shown before the request and dismissed in onFinish, after either outcome.
            LoadingDialog.show(getActivity());
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCityList"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> resultMap = ParserUtils.parseChooseCityList(t);
                    if ("100".equals(resultMap.get("ApiState").toString())) {
                        // Either list may be null; showCityDialog then leaves that part of the
                        // dialog empty.
                        showCityDialog((List<ChooseCityModel>) resultMap.get("hotCityList"),
                                (List<ChooseCityModel>) resultMap.get("allCityList"));
                    } else {
                        CommonUtils.showShortToast(getActivity(), resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(getActivity());
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // On failure only a toast appears and no dialog opens.
                    CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCityDialog(final List<ChooseCityModel> hotCityList, final List<ChooseCityModel> allCityList) {
        // A new dialog each time, replacing the stored reference.
        mCityDialog = new Dialog(getActivity(), R.style.dialog_cancel_confirm);
        mCityDialog.setContentView(R.layout.dialog_sel_city);
        GridView hotGrid = (GridView) mCityDialog.findViewById(R.id.sel_city_hot_grid);
        ListView allList = (ListView) mCityDialog.findViewById(R.id.sel_city_all_list);
        if (hotCityList != null) {
            hotGrid.setAdapter(new SelHotCityAdapter(getActivity(), R.layout.item_sel_city_hot, hotCityList));
            hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseCity(hotCityList.get(position));
                }
            });
        }
        if (allCityList != null) {
            // Built in allCityList's order; the click handler maps a position straight back into
            // allCityList.
            List<SelCitySortModel> sortList = new ArrayList<>();
            for (ChooseCityModel city : allCityList) {
                SelCitySortModel sortModel = new SelCitySortModel();
                sortModel.setName(city.getCityName());
                sortModel.setSortLetters(city.getFirstLetter());
                sortList.add(sortModel);
            }
            allList.setAdapter(new SelSortCityAdapter(getActivity(), sortList));
            allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseCity(allCityList.get(position));
                }
            });
        }
        mCityDialog.show();
    }

    /**
     * 选定城市：记住它，首页和兼职市场按它查询
     */
    private void chooseCity(ChooseCityModel city) {
        // Dismissed first; the city is then saved under pto_sp, where both the home request and
        // AllPtFragment read it.
        mCityDialog.dismiss();
        PreferenceHelper.write(getActivity(), "pto_sp", "city_id", city.getCityID());
        PreferenceHelper.write(getActivity(), "pto_sp", "city_name", city.getCityName());
        // The label follows the new city at once; the banner and recommendations only change when
        // the following request succeeds.
        showCityName();
        requestHomeData();
    }
}
