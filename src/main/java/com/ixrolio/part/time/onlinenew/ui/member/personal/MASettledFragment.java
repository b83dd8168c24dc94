/*
 * Shows the job applications that SearchUserJob returns for JobStatus "3" and the user in
 * AppConfig.mUserModel, twenty per page, in a pull-to-refresh list backed by a sorted set of every
 * loaded row. Page 1 is reloaded on resume, on first layout, on pull-down and after a successful
 * evaluation, while pull-up derives the next page from how many rows are held. Each response is
 * merged into mAllListShow and passed to a single adapter, and EmptyLayout takes over when there
 * is nothing to show. The adapter reports row actions back through mHandler, which dials a number
 * or opens ComEvaluateActivity, and that screen's result triggers the reload.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Activity;
import android.content.Intent;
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
import com.ixrolio.part.time.onlinenew.adapter.MAPtSettledAdapter;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEvaluateActivity;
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

/**
 * 已结算
 */
public class MASettledFragment extends KJFragment {

	/**
	 * Set in inflaterView by casting the host activity, so this fragment can only be attached to a
	 * MyApplicationActivity; it is the Context for network checks, toasts and login redirects.
	 */
	private MyApplicationActivity myApplicationActivity;
	
	@BindView(id = R.id.ma_pt_settled_list)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.ma_pt_settled_empty_layout)
	private EmptyLayout mEmptyLayout;
	private ListView mList;

	private MAPtSettledAdapter mMAPtSettledAdapter;
	/**
	 * Holds every loaded row across pages; as a TreeSet it keeps rows in MyApplicationModel's
	 * natural order and keeps only one of any rows that compare equal, so reloading a page does
	 * not duplicate it. Its size also drives the next page number.
	 */
	private Set<MyApplicationModel> mAllListShow = new TreeSet<MyApplicationModel>();
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing before reloading page 1 makes the list start over each time the fragment comes
		// back, instead of merging old rows with new ones.
		if(mAllListShow != null){
			mAllListShow.clear();
		}
		refresh(1);
	}
	
	@Override
	protected View inflaterView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		myApplicationActivity = (MyApplicationActivity) getActivity();
		return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_settled, null);
	}
	
	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry asks for the page after the held rows, which is page 1 when none are
				// held.
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});
			
		// mList must be assigned before the first request, because the success callback attaches
		// the adapter to it.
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
		
		// Pull-down restarts at page 1, while pull-up asks for the page after the rows already
		// held.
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
		// Adding 1.95 before truncating picks the next page: 0 rows gives 1.95, so page 1; 20
		// gives 2; 40 gives 3; and 25 rows gives 3.2, truncated to 3.
		int pageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
		refresh(pageIndex);
	}
	
	private void refresh(final int pageIndex) {
		/**判断网络是否可用*/
		if(!SystemTool.checkNet(myApplicationActivity.getApplicationContext())){
			// With no network no request is sent, so onFinish never runs and both refresh
			// indicators are stopped here instead. If rows are already shown they stay and only a
			// toast appears; otherwise the empty layout shows error type 1.
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
			/**有数据*/
			if(  null !=  mMAPtSettledAdapter && mMAPtSettledAdapter.getCount() > 0 ){
				CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(), myApplicationActivity.getString(R.string.network_exception_prompt));
				return;
			}
			mEmptyLayout.setErrorType(1);
			return;
		}
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParam.put("JobStatus", "3");
			// PageSize must stay 20 to match the divisor used in refresh() to work out the next
			// page.
			jsonParam.put("PageIndex", pageIndex);	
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
					// The empty layout is dismissed before any branch runs, so a later
					// setErrorType call in this method is what the user ends up seeing.
					KJLoger.debug("=====onSuccess:" + t);
					
					/**数据加载成功*/
					mEmptyLayout.dismiss();
					
					/**转换成Map*/
					Map<String, Object> resultMap = ParserUtils.parseGetMyApplicationList(t);
					// ApiState "100" is treated as success. "200" or "207" sends the user to log
					// in again, and any other state puts the server's ApiMsg into the empty
					// layout.
					String apiState = resultMap.get("ApiState").toString();
				
					/**成功*/
					if ("100".equals(apiState)) {
						List<MyApplicationModel>myApplicationModelList = (List<MyApplicationModel>) resultMap.get("myApplicationModelList");
						
						if(null != myApplicationModelList){
							// New rows are merged into the held set first; on page 1 the set is
							// then replaced by whatever CommonUtils.refreshPullDownMAList builds
							// from it and the fresh page.
							mAllListShow.addAll(myApplicationModelList);
							if (pageIndex == 1){		//下拉刷新
								mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, myApplicationModelList);
							}
							// One adapter is created on the first successful load and reused
							// afterwards. Later loads hand it the current set, which matters
							// because page 1 may have replaced the set object.
							if(mMAPtSettledAdapter == null){
								mMAPtSettledAdapter = new MAPtSettledAdapter(mList, mAllListShow, mHandler);
								mList.setAdapter(mMAPtSettledAdapter);
							}else{
								mMAPtSettledAdapter.refresh(mAllListShow);
							}
							
						}else{
							// A null list on page 1 shows the empty state; on a later page the
							// held rows are redisplayed if there are any.
							if(pageIndex == 1){
								mEmptyLayout.setErrorType(3);
							}else{
								if(mAllListShow.size() > 0){
									mMAPtSettledAdapter.refresh(mAllListShow);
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
					// Stops both pull indicators once the request ends, whichever gesture started
					// it.
					mRefreshLayout.onPullDownRefreshComplete();
					mRefreshLayout.onPullUpRefreshComplete();
				}
				
				@Override
				public void onFailure(int errorNo, String strMsg) {
					// If a request fails while rows are already shown, only a toast appears; if
					// none are shown, the empty layout shows error type 5.
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					/**有数据*/
					if(  null !=  mMAPtSettledAdapter && mMAPtSettledAdapter.getCount() > 0 ){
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
	 * Handles row actions from the adapter, which is given this handler. Code 1013 carries a phone
	 * number string in msg.obj to dial, and 1018 carries a UserPartJobID string for the evaluation
	 * screen.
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
				
				case 1018:{		//评价企业
					String userPartJobId = (String) msg.obj;
					Intent intent = new Intent(getActivity(), ComEvaluateActivity.class);
					intent.putExtra("UserPartJobID", userPartJobId);
					intent.putExtra("per_or_company", "personal");
					// Request code 121 must match the check in onActivityResult, or the list will
					// not reload after an evaluation.
					startActivityForResult(intent, 121);
					break;
				}
				
				default:{
					break;
				}
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK return from the evaluation screen reloads; the set is cleared first so
		// the list is rebuilt from page 1.
		if(121 == requestCode){
			/**评价成功*/
			if(Activity.RESULT_OK == resultCode){
				if(mAllListShow != null){
					mAllListShow.clear();
				}
				this.refresh(1);
			}
		}
	}
}
