/*
 * Shows a grid of part-time job types fetched from the server, and a tap on one opens
 * ComPublishPtActivity with that type. Each onStart sets the title and calls
 * requestGetJobBasicData, which checks the network, shows a loading dialog and posts the
 * SearchBasicJob request. A reply whose ApiState is "100" is parsed, kept in AppConfig and passed
 * to showPtTypeContent, which binds the adapter and the click listener. Any other state shows the
 * server message in a toast, and onFinish closes the dialog.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.PublishPtTypeAdapter;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 选择职位分类
 */
public class ComChoosePtTypeActivity extends TitleBarActivity {

    @BindView(id = R.id.com_choose_pt_type_grid)
    private GridView mCCPTGridView;

    /**
     * Set only from a successful reply, and the adapter is built from this same list. The click
     * listener reads it when the tap happens, so a position always indexes the list that the grid
     * is showing.
     */
    private List<BasicDataModel> mPtTypeModelList;

    public void setRootView() {
        setContentView(R.layout.activity_com_choose_pt_type);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.please_choose_pt_type));
        // Runs on every start, including a return from the publish screen, so the types are
        // fetched again each time this screen comes back.
        requestGetJobBasicData();
    }

    private void showPtTypeContent(Map<String, Object> parseMap) {
        // The map entry "ptTypeModelList" is cast straight to ArrayList, so the parser has to
        // store an ArrayList under that key.
        mPtTypeModelList = (ArrayList<BasicDataModel>) parseMap.get("ptTypeModelList");

        PublishPtTypeAdapter publishPtTypeAdapter = new PublishPtTypeAdapter(this, mPtTypeModelList);
        mCCPTGridView.setAdapter(publishPtTypeAdapter);
        mCCPTGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BasicDataModel basicDataModel = mPtTypeModelList.get(position);
                Intent intent = new Intent(ComChoosePtTypeActivity.this, ComPublishPtActivity.class);
                // The tapped type reaches ComPublishPtActivity under the extra key "ptTypeModel".
                intent.putExtra("ptTypeModel", basicDataModel);
                showActivity(ComChoosePtTypeActivity.this, intent);
            }
        });
    }

    /**
     * 请求获取兼职基础数据
     */
    private void requestGetJobBasicData() {
        // Without a network no dialog is shown and no request is sent. Only a toast appears.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string
                    .network_exception_prompt));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("ApiKey", "YOUR_API_KEY");

            // The dialog opens only after the key has been put, so a JSONException from put leaves
            // no dialog to dismiss.
            LoadingDialog.show(this);
            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(params.toString());

            String url = CommonUtils.getRequestUrl("SearchBasicJob");
            RxVolley.jsonPost(url, httpParams,new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, Object> parseMap = ParserUtils
                            .parsePtBasicData(result);
                    String apiState = parseMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // The whole parsed map, not only the type list, goes into the shared
                        // AppConfig field before the grid is filled.
                        AppConfig.mPtBasicDataMap = parseMap;
                        showPtTypeContent(parseMap);
                    } else {
                        CommonUtils.showShortToast(ComChoosePtTypeActivity.this, parseMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Closes the dialog that was opened before the post.
                    LoadingDialog.dismiss(ComChoosePtTypeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComChoosePtTypeActivity.this,
                            getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes this screen after the base class has handled the back click.
        finish();
    }

}
