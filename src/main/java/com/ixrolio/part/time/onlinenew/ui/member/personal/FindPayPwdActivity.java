package com.ixrolio.part.time.onlinenew.ui.member.personal;

/**
 * 忘记支付密码：即重置支付密码（验证绑定手机和身份证，再设置新密码）
 */
public class FindPayPwdActivity extends ResetPayPwdVerifyActivity {
}
