/*
 * Lets the user move part of their balance out to an external payout account: validate the amount,
 * account and name, then confirm with a six-digit password before posting to the server. initData
 * reads the balance, operation type and any known account details from the launching Intent.
 * widgetClick checks the inputs and stores them in fields, which the password dialog's confirm
 * button reads later. That means alertPayDialog depends on a validation that has already passed.
 * The operate extra decides whether confirm calls requestWithdraw or requestAdvance. Both send the
 * same JSON body, and the success case leads to ComWithdrawSuccessActivity.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.PwdInputView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class ComRollOutAlipayActivity extends TitleBarActivity {

	/**
	 * Name and account supplied by the caller; when present, initData prefills the matching inputs
	 * and disables them so they can't be changed.
	 */
	private String mRealName;
	private String mPayAccount;
	@BindView(id = R.id.com_roll_out_alipay_account_balance)
	private TextView mCROAAccountBalance;
	@BindView(id = R.id.com_roll_out_alipay_account_name)
	private EditText mCROAAccountName;
	@BindView(id = R.id.com_roll_out_alipay_account_edit)
	private EditText mCROAAccountEdit;
	@BindView(id = R.id.com_roll_out_alipay_amount_edit)
	private EditText mCROAAmountEdit;
	@BindView(id = R.id.com_roll_out_alipay_confirm_btn, click = true)
	private Button mCROAConfirmBtn;

	/**
	 * Balance string from the Intent. It is shown in the header and, when not empty, is the upper
	 * limit an amount may reach.
	 */
	private String mBalance;
	/**
	 * mAccountName, mAmount and mAccount are filled only after widgetClick's checks pass, and the
	 * password dialog reads them when it confirms.
	 */
	private String mAccountName;
	private String mAmount;
	private String mAccount;
	// 转入支付宝的操作
	private String mOperate;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_roll_out_alipay);
    }

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.roll_out_alipay));
	}

	@Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if(intent != null){
        	mOperate = intent.getStringExtra("operate");
        	mBalance = intent.getStringExtra("balance");
			// The label is the raw balance extra followed by the currency unit string.
			mCROAAccountBalance.setText(mBalance + getString(R.string.unit_rmb));
			mPayAccount = intent.getStringExtra("payAccount");
			mRealName = intent.getStringExtra("realName");
			if (!TextUtils.isEmpty(mPayAccount)) {
				mCROAAccountEdit.setText(mPayAccount);
				// 如果已有支付宝账号，不可以编辑
				mCROAAccountEdit.setEnabled(false);
			} else {
				// 否则可以输入
				mCROAAccountEdit.setEnabled(true);
			}

			// Same rule as the account: a known real name is shown and locked, otherwise the user
			// types it in.
			if (!TextUtils.isEmpty(mRealName)) {
				mCROAAccountName.setText(mRealName);
				mCROAAccountName.setEnabled(false);
			} else {
				mCROAAccountName.setEnabled(true);
			}
		}
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
        	case R.id.com_roll_out_alipay_confirm_btn:
				// Checks run in a fixed order (amount, then account, then name) and stop at the
				// first failure, each with its own toast.
				mAmount = mCROAAmountEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mAmount)) {
					CommonUtils.showShortToast(getApplicationContext(), "请输入转出金额");
					return;
				}

				// Dots are removed only for the digit check, so "12.5" is tested as "125"; mAmount
				// itself keeps its dot.
				String tempAmount = mAmount.replace(".", "");
				if (!CommonUtils.isNumeric(tempAmount)) {
					CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的转出金额");
					return;
				}
				// A trailing dot is padded, so "12." becomes "12.00" before the decimal-format
				// check and the BigDecimal parse.
				if (mAmount.endsWith(".")) {
					mAmount = mAmount + "00";
				}

				if (!CommonUtils.isAmountDecimal(mAmount)) {
					CommonUtils.showShortToast(getApplicationContext(), "转出金额精确到分");
					return;
				}

				// BigDecimal comparison treats "0.00" as zero and compares with the balance
				// exactly, so with balance "10.00" an amount of "10.01" gives compareTo below zero
				// and is rejected.
				BigDecimal amountDecimal = new BigDecimal(mAmount);
				if (amountDecimal.compareTo(BigDecimal.ZERO) <= 0) {
					CommonUtils.showShortToast(getApplicationContext(), "转出金额不能小于0");
					return;
				}

				// With no balance extra the upper-limit check is skipped entirely.
				if (!TextUtils.isEmpty(mBalance)) {
					BigDecimal myBalanceDecimal = new BigDecimal(mBalance);
					if (myBalanceDecimal.compareTo(amountDecimal) < 0) {
						CommonUtils.showShortToast(getApplicationContext(), "转出金额不能大于账户余额");
						return;
					}
				}

				mAccount = mCROAAccountEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mAccount)) {
					CommonUtils.showShortToast(getApplicationContext(), "请输入转出的支付宝账户");
					return;
				}

				mAccountName = mCROAAccountName.getText().toString().trim();
				if (TextUtils.isEmpty(mAccountName)) {
					CommonUtils.showShortToast(getApplicationContext(), "请输入转出的账户名");
					return;
				}

				// 弹出输入提款密码框
				alertPayDialog();
				break;

			default:
				break;
        }
    }

	/**
	 * 弹出输入支付密码的Dialog
	 */
	private void alertPayDialog() {
		// A fresh dialog is built on each confirm tap; its listeners capture this instance and its
		// PwdInputView.
		final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
		dialog.setContentView(R.layout.dialog_layout_input_pwd);
		final PwdInputView pwdInputView = (PwdInputView) dialog.findViewById(R.id.dialog_input_pwd_view);
		pwdInputView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwdStr = s.toString();
				// The keyboard is hidden as soon as six characters are entered, the same length
				// the confirm button requires.
				if (pwdStr.length() == 6) {
					SystemTool.hideKeyBoard(ComRollOutAlipayActivity.this);
				}
			}
		});
		Button dialogCancelBtn = (Button) dialog.findViewById(R.id.dialog_input_pwd_cancel_btn);
		Button dialogConfirmBtn = (Button) dialog.findViewById(R.id.dialog_input_pwd_confirm_btn);
		dialogCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the length check, so a short password dismisses it and
				// the user must tap the page's confirm button again.
				dialog.dismiss();

				String payPwd;
				payPwd = pwdInputView.getText().toString();
				if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
					CommonUtils.showShortToast(ComRollOutAlipayActivity.this, "请输入6位数字密码");
					return;
				}

				// Only "withdraw" and "advance" send a request; with any other operate value, or
				// none, confirm just closes the dialog.
				if ("withdraw".equals(mOperate)) {
					// 转出支付宝
					requestWithdraw(payPwd, mAccount,mAccountName, mAmount);
				} else if ("advance".equals(mOperate)) {
					// 预转出支付宝
					requestAdvance(payPwd, mAccount,mAccountName, mAmount);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 服务器请求:转出到支付宝
     */
	private void requestWithdraw(String payPwd, String bankCardNo, String bankCardName, String amount){
		// Without a network connection nothing is built or sent and no loading dialog appears.
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
			return;
		}

		// The payout account and name travel in the BankCardNo and BankCardName fields, and
		// WithDrawType is fixed at "1". If building the body throws, the exception is only printed
		// and no request is made.
		JSONObject jsonObject = new JSONObject();
		try {
			// 用户编号
			jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
			// 支付密码
			jsonObject.put("PayPwd", payPwd);
			// 取款类型
			jsonObject.put("WithDrawType", "1");
			// 银行卡号
			jsonObject.put("BankCardNo", bankCardNo);
			// 银行卡姓名
			jsonObject.put("BankCardName", bankCardName);
			// 取款金额
			jsonObject.put("Amount", amount);
			// 设备类型,1:Android
			jsonObject.put("DeviceType", "1");
			// 令牌
			jsonObject.put("Token", AppConfig.mUserModel.getToken());
			//API密钥
			jsonObject.put("ApiKey", "YOUR_API_KEY");
			// The loading dialog appears only after the body is built, and onFinish below
			// dismisses it.
			LoadingDialog.show(this);
			HttpParams httpParams = new HttpParams();
			httpParams.putJsonParams(jsonObject.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("UserWithdraw"), httpParams, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);
					Map<String, String> parseStateMsg = ParserUtils.parseStateMsg(t);
					// 状态
					String apiState = parseStateMsg.get("ApiState");
					// ApiState "100" means success, and the server's ApiMsg is forwarded to the
					// success screen. Any other state goes to the shared failure handler together
					// with that message.
					if ("100".equals(apiState)) { // 成功
						Intent roollOutMoneySuccess = new Intent(ComRollOutAlipayActivity.this, ComWithdrawSuccessActivity.class);
						roollOutMoneySuccess.putExtra("ApiMsg", parseStateMsg.get("ApiMsg").toString());
						showActivity(ComRollOutAlipayActivity.this, roollOutMoneySuccess);
					} else { // 失败
						CommonUtils.dealWithFailureState(ComRollOutAlipayActivity.this, apiState, parseStateMsg.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(ComRollOutAlipayActivity.this);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// Transport-level failures get a generic server-error toast instead of the
					// server's message.
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					CommonUtils.showShortToast(ComRollOutAlipayActivity.this, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务器请求:预转出到支付宝
	 */
	private void requestAdvance(String payPwd, String bankCardNo, String bankCardName, String amount){
		// Builds the same body as requestWithdraw; only the PreUserWithdraw endpoint differs, and
		// the response is handled in the same way.
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// 用户编号
			jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
			// 支付密码
			jsonObject.put("PayPwd", payPwd);
			// 取款类型
			jsonObject.put("WithDrawType", "1");
			// 银行卡号
			jsonObject.put("BankCardNo", bankCardNo);
			// 银行卡姓名
			jsonObject.put("BankCardName", bankCardName);
			// 取款金额
			jsonObject.put("Amount", amount);
			// 设备类型,1:Android
			jsonObject.put("DeviceType", "1");
			// 令牌
			jsonObject.put("Token", AppConfig.mUserModel.getToken());
			//API密钥
			jsonObject.put("ApiKey", "YOUR_API_KEY");
			LoadingDialog.show(this);
			HttpParams httpParams = new HttpParams();
			httpParams.putJsonParams(jsonObject.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("PreUserWithdraw"), httpParams, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);
					Map<String, String> parseStateMsg = ParserUtils.parseStateMsg(t);
					// 状态
					String apiState = parseStateMsg.get("ApiState");
					if ("100".equals(apiState)) { // 成功
						Intent roollOutMoneySuccess = new Intent(ComRollOutAlipayActivity.this, ComWithdrawSuccessActivity.class);
						roollOutMoneySuccess.putExtra("ApiMsg", parseStateMsg.get("ApiMsg").toString());
						showActivity(ComRollOutAlipayActivity.this, roollOutMoneySuccess);
					} else { // 失败
						CommonUtils.dealWithFailureState(ComRollOutAlipayActivity.this, apiState, parseStateMsg.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(ComRollOutAlipayActivity.this);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					CommonUtils.showShortToast(ComRollOutAlipayActivity.this, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes this screen after the base back handling.
        finish();
    }
}
