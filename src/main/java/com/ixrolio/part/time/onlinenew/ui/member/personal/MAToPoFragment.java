/*
 * Shows the job applications that SearchUserJob returns for JobStatus "8" and the user in
 * AppConfig.mUserModel, twenty per page, in a pull-to-refresh list fed from a sorted set of every
 * loaded row. Page 1 is reloaded on resume, on first layout and on pull-down, while pull-up and
 * the empty-layout retry derive the next page from the row count. Each successful response merges
 * into mAllListShow and refreshes the one adapter, and EmptyLayout covers the no-network, empty
 * and failure cases. The only adapter action handled through mHandler is dialing a number.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.MAPtToPoAdapter;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class MAToPoFragment extends KJFragment {

	/**
	 * Assigned by casting the host activity in inflaterView, so the host must be a
	 * MyApplicationActivity; it supplies the Context for network checks, toasts and re-login.
	 */
	private MyApplicationActivity myApplicationActivity;
	
	@BindView(id = R.id.ma_pt_to_po_list)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.ma_pt_to_po_empty_layout)
	private EmptyLayout mEmptyLayout;
	private ListView mList;

	private MAPtToPoAdapter mMAPtToPoAdapter;
	/**
	 * As a TreeSet it orders rows by MyApplicationModel's natural ordering and keeps only one of
	 * any rows that compare equal, so a repeated page adds nothing new. Its size gives the next
	 * page number.
	 */
	private Set<MyApplicationModel> mAllListShow = new TreeSet<MyApplicationModel>();
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to this fragment empties the held rows and loads page 1 again.
		if(mAllListShow != null){
			mAllListShow.clear();
		}
		refresh(1);
	}
	
	@Override
	protected View inflaterView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		myApplicationActivity = (MyApplicationActivity) getActivity();
		return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_to_po, null);
	}
	
	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty layout loads the page after the held rows, which is page
				// 1 when the set is empty.
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});
			
		// listViewPreference must run before refresh(1), because the success callback attaches the
		// adapter to mList.
		listViewPreference();
		refresh(1);
	}
	
	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		
		mList.setDivider(new ColorDrawable(this.getResources().getColor(R.color.colorDDDDDD)));
		mList.setDividerHeight(1);
		
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// Pull-down reloads page 1 and pull-up fetches the page following the rows already held.
		mRefreshLayout.setPullLoadEnabled(true);
		mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh(1);
			}
	
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
	}
	
	private void refresh(){
		// Truncating size/20 + 1.95 gives the next page: 0 rows gives page 1, 20 gives 2, and 45
		// rows gives 4.2, truncated to 4.
		int pageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
		refresh(pageIndex);
	}
	
	private void refresh(final int pageIndex) {
		/**判断网络是否可用*/
		if(!SystemTool.checkNet(myApplicationActivity.getApplicationContext())){
			// With no request sent, onFinish will not run, so both indicators are stopped here.
			// Shown rows stay with a toast; an empty list switches the empty layout to error type
			// 1.
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
			/**有数据*/
			if(  null !=  mMAPtToPoAdapter && mMAPtToPoAdapter.getCount() > 0 ){
				CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(), myApplicationActivity.getString(R.string.network_exception_prompt));
				return;
			}
			mEmptyLayout.setErrorType(1);
			return;
		}
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParam.put("JobStatus", "8");
			jsonParam.put("PageIndex", pageIndex);	
			// This page size of 20 is the same divisor refresh() uses to count pages.
			jsonParam.put("PageSize", 20);								//每页记录数
			
			jsonParam.put("DeviceType", "1");
			jsonParam.put("Token", AppConfig.mUserModel.getToken());
			jsonParam.put("ApiKey", "YOUR_API_KEY");
			
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParam.toString());
			
			/**调接口*/
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserJob"), params, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					// The empty layout is dismissed first, so whichever branch below sets an error
					// type decides what is finally shown.
					KJLoger.debug("=====onSuccess:" + t);
					
					/**数据加载成功*/
					mEmptyLayout.dismiss();
					
					/**转换成Map*/
					Map<String, Object> resultMap = ParserUtils.parseGetMyApplicationList(t);
					// "100" is handled as success; "200" and "207" trigger re-login; any other
					// state shows ApiMsg as the empty-layout text.
					String apiState = resultMap.get("ApiState").toString();
				
					/**成功*/
					if ("100".equals(apiState)) {
						List<MyApplicationModel>myApplicationModelList = (List<MyApplicationModel>) resultMap.get("myApplicationModelList");
						
						if(null != myApplicationModelList){
							// On page 1 the merged set is swapped for what
							// CommonUtils.refreshPullDownMAList returns, so the adapter is always
							// given the current mAllListShow.
							mAllListShow.addAll(myApplicationModelList);
							if (pageIndex == 1){		//下拉刷新
								mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, myApplicationModelList);
							}
							// The adapter is built once and then refreshed in place; it also
							// receives mHandler so its rows can ask for a call.
							if(mMAPtToPoAdapter == null){
								mMAPtToPoAdapter = new MAPtToPoAdapter(mList, mAllListShow, mHandler);
								mList.setAdapter(mMAPtToPoAdapter);
							}else{
								mMAPtToPoAdapter.refresh(mAllListShow);
							}
							
						}else{
							// A null page 1 shows the empty state; a null later page keeps any
							// held rows on screen.
							if(pageIndex == 1){
								mEmptyLayout.setErrorType(3);
							}else{
								if(mAllListShow.size() > 0){
									mMAPtToPoAdapter.refresh(mAllListShow);
								}else{
									mEmptyLayout.setErrorType(3);
								}
							}
						}
					} else if ("200".equals(apiState)
							|| "207".equals(apiState)) {// 需重新登录
						CommonUtils.toLoginAgain(myApplicationActivity,
								apiState, resultMap.get("ApiMsg").toString());
					}else{
						mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
						mEmptyLayout.setErrorType(3);
					}
				}
					
				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					// Releases both pull indicators when the request ends.
					mRefreshLayout.onPullDownRefreshComplete();
					mRefreshLayout.onPullUpRefreshComplete();
				}
				
				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A failure with rows already shown only shows a toast; an empty adapter gives
					// error type 5.
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					/**有数据*/
					if(  null !=  mMAPtToPoAdapter && mMAPtToPoAdapter.getCount() > 0 ){
						CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(), myApplicationActivity.getString(R.string.server_exception_prompt));
						return;
					}
					/**暂无数据, 服务器异常*/
					mEmptyLayout.setErrorType(5);
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only code 1013 is acted on, dialing the phone number string carried in msg.obj; any other
	 * code is ignored.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
				case 1013:{			//打电话
					String phoneNum = (String) msg.obj;
					CommonUtils.call(getActivity(), phoneNum);
					break;
				}
				default:{
					break;
				}
			}
		}
	};
}
