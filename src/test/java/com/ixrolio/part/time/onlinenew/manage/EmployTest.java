/*
 * Robolectric tests of the company-side employment screens, driven through ManageTestBase.
 * companyWithJob puts a signed-in company and its job into the in-memory store, and it must run
 * first because applicant links each new application to job.id. openDetails then walks from the
 * member page to one tab of the job's employment details. Each test clicks through activities and
 * launches the next screen itself, from the Intent the previous one started, since Robolectric
 * does not start it. It then checks both the screen text and the store objects, such as
 * Application.status and User.balance. Some steps post straight to server endpoints with asCompany
 * credentials, to make changes the open screens don't know about, or to check refusals made by the
 * server.
 */
package com.ixrolio.part.time.onlinenew.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.Application;
import com.ixrolio.part.time.onlinenew.server.MoneyRecord;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComChoosePtUserActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComChooseSignOutActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComConfirmPaySalaryActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEvaluateActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComHireRemarksActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRegistrationDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComSalaryPaySuccessActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A job's applicants: hiring, cancelling a hire, remarks, signing out and paying, rating. */
public class EmployTest extends ManageTestBase {

    /**
     * List ids on the details and choose screens; row and rows cast each to PullToRefreshList and
     * read its inner ListView.
     */
    private static final int REG = R.id.com_reg_details_registration_list;
    private static final int HIRED = R.id.com_reg_details_hired_list;
    private static final int CHOOSE = R.id.com_choose_pt_user_list;

    @Test
    public void hireAnApplicantFromTheRegistrationTab() {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.APPLIED);
        Application li = applicant("13900139061", "李四", Application.APPLIED);
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_registration_text);
        // newest first: 李四, then 张三
        row(details, REG, 0).findViewById(R.id.item_reg_details_reg_check_layout).performClick();
        // Runs the main-thread work the check click queued, so the selection is in place before
        // the hire button reads it.
        shadowOf(Looper.getMainLooper()).idle();
        click(details, R.id.com_reg_details_registration_hire_btn);
        waitForToast("录用成功");
        // Only the checked row, 李四 at position 0, is hired, and 张三 keeps its applied status.
        assertEquals(Application.HIRED, li.status);
        assertEquals(Application.APPLIED, zhang.status);
        // The counts reload asynchronously, so the test waits on the first label; registration
        // goes from 2 to 1 and hired from 0 to 1, and the sign-out tab counts the same hired
        // worker.
        waitFor(() -> text(details, R.id.com_registration_details_registration_btn).equals("报名(1)"));
        assertEquals("录用(1)", text(details, R.id.com_registration_details_hired_btn));
        assertEquals("签退(1)", text(details, R.id.com_registration_details_signout_btn));
    }

    @Test
    public void cancelAHire() {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_hired_text);
        row(details, HIRED, 0).findViewById(R.id.registration_details_hired_cancel_employ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling first opens a confirm dialog, and nothing changes in the store until its
        // confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cc_confirm_btn).performClick();
        waitForToast("已取消录用");
        assertEquals(Application.HIRE_CANCELLED, zhang.status);
        waitFor(() -> text(details, R.id.com_registration_details_hired_btn).equals("录用(0)"));
    }

    @Test
    public void theHiredTabKeepsTheServersCountBeyondOnePage() {
        companyWithJob();
        // 21 hired workers, with phones from "13900139110" (i = 0) to "13900139130" (i = 20), so
        // that each addUser gets a distinct phone.
        for (int i = 0; i < 21; i++) {
            applicant("139001391" + (10 + i), "工人" + i, Application.HIRED);
        }
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_hired_text);
        // One page loads 20 rows, yet the label below shows 21, so the tab count comes from the
        // server's total and not from the rows loaded.
        waitFor(() -> rows(details, HIRED) == 20);
        assertEquals("录用(21)", text(details, R.id.com_registration_details_hired_btn));
    }

    @Test
    public void pullingDownTheHiredListsShowsHiresCancelledElsewhere() throws Exception {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        applicant("13900139061", "李四", Application.HIRED);
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_hired_text);
        // Waits until both hired rows are listed before opening the batch salary screen.
        row(details, HIRED, 1);
        click(details, R.id.com_reg_details_hired_batch_salary);
        ComChoosePtUserActivity choose = launch(ComChoosePtUserActivity.class, waitForStarted(details));
        row(choose, CHOOSE, 1);
        // The cancellation goes straight to the server, as if made on another device; neither open
        // screen learns of it until it refreshes.
        post("CancelEmployment", asCompany(company).put("UserPartJobID", String.valueOf(zhang.id)));
        // A pull-to-refresh on each list must reload it, and each list drops from 2 rows to 1 only
        // after its own pull.
        pull(details.findViewById(HIRED), true);
        waitFor(() -> rows(details, HIRED) == 1);
        pull(choose.findViewById(CHOOSE), true);
        waitFor(() -> rows(choose, CHOOSE) == 1);
    }

    @Test
    public void pullingDownTheSignOutListsShowsHiresCancelledElsewhereEvenAfterAPullOffline() throws Exception {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        Application li = applicant("13900139061", "李四", Application.HIRED);
        // The sign-out entry opens the same details screen, and its rows sit in the hired list id.
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_sign_out_text);
        row(details, HIRED, 1);
        click(details, R.id.com_reg_details_hired_batch_salary);
        ComChooseSignOutActivity choose = launch(ComChooseSignOutActivity.class, waitForStarted(details));
        row(choose, CHOOSE, 1);
        // This pull runs with the network off and fails; the later pull, once the network is back,
        // must still reload the list.
        network(false);
        pull(choose.findViewById(CHOOSE), true);
        network(true);
        post("CancelEmployment", asCompany(company).put("UserPartJobID", String.valueOf(zhang.id)));
        pull(choose.findViewById(CHOOSE), true);
        waitFor(() -> rows(choose, CHOOSE) == 1);
        pull(details.findViewById(HIRED), true);
        waitFor(() -> rows(details, HIRED) == 1);
        // A second cancellation after a successful refresh checks that the list keeps refreshing
        // and can empty to 0 rows.
        post("CancelEmployment", asCompany(company).put("UserPartJobID", String.valueOf(li.id)));
        pull(details.findViewById(HIRED), true);
        waitFor(() -> rows(details, HIRED) == 0);
    }

    @Test
    public void saveARemarkAndSeeItOnTheRow() {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_hired_text);
        row(details, HIRED, 0).findViewById(R.id.registration_details_hired_remarks_img).performClick();
        // Keeps the for-result request, because its intent is needed twice: to launch the remarks
        // screen and to deliver that screen's result.
        ShadowActivity.IntentForResult request = waitForResultRequest(details);
        ComHireRemarksActivity remarks = launch(ComHireRemarksActivity.class, request.intent);
        type(remarks, R.id.com_hire_remarks_content_edit, "做事认真");
        click(remarks, R.id.titlebar_text_right);
        // The right title-bar button saves the remark; the screen finishing marks the end of the
        // save round-trip, after which the store holds the text.
        waitFor(remarks::isFinishing);
        assertEquals("做事认真", zhang.remark);
        // The result is handed back by hand, with the request intent and the remarks screen's
        // result intent; the row shows the remark only after this.
        shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(remarks).getResultIntent());
        waitFor(() -> "做事认真".equals(((TextView) row(details, HIRED, 0).findViewById(R.id.registration_details_hired_remarks)).getText().toString()));
    }

    @Test
    public void signOutAndPayOneWorkerFromARechargedBalance() throws Exception {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        // a recharge of 500, paid: the provider's notice with the merchant key
        String sn = post("AccountRecharge", asCompany(company).put("Amount", "500")).getJSONObject("data").getString("SN");
        // The notify call carries the store's payNotifyKey, and it credits the 500 to the company.
        post("AccountRechargeNotify", new JSONObject().put("SN", sn).put("NotifyKey", store.payNotifyKey));
        assertEquals("500", company.balance.toPlainString());

        ComConfirmPaySalaryActivity pay = openPayForm();
        // 360.00 is the 120.00 basic salary times the 3 shown in out_num, for one worker.
        assertEquals("需支付: ¥ 360.00", text(pay, R.id.com_confirm_pay_salary_need_pay));
        click(pay, R.id.com_confirm_pay_salary_to_pay);
        waitForToast("签退成功");
        assertEquals(ComSalaryPaySuccessActivity.class.getName(), waitForStarted(pay).getComponent().getClassName());
        User worker = store.users.get(zhang.userId);
        // 500 − 360 = 140.00; assertEquals on BigDecimal compares the scale too, so the balance
        // must come out at scale 2.
        assertEquals(new BigDecimal("140.00"), company.balance);
        // The pay goes into the worker's frozen amount, and a matching record is written in each
        // party's book.
        assertEquals(new BigDecimal("360.00"), worker.frozen);
        assertEquals("-360.00", last(company, MoneyRecord.Book.COST));
        assertEquals("+360.00", last(worker, MoneyRecord.Book.FROZEN));
        // A paid sign-out settles the application and counts one sign-out.
        assertEquals(Application.SETTLED, zhang.status);
        assertEquals(1, zhang.signoutTotal);
    }

    @Test
    public void tooLittleBalanceShowsTheRowsMessageAndPaysNothing() {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        // 100 is less than the 360.00 due for one worker.
        store.credit(company, new BigDecimal("100"), "账户充值");
        ComConfirmPaySalaryActivity pay = openPayForm();
        click(pay, R.id.com_confirm_pay_salary_to_pay);
        // The refusal appears as a prompt dialog, which is only checked once its text view exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cs_prompt_text) != null);
        // The message names each worker that failed, followed by 余额不足 and a newline.
        assertEquals("张三:余额不足\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cs_prompt_text)).getText().toString());
        // The balance is unchanged and keeps the scale of the credit ("100", scale 0), so no
        // partial payment was taken.
        assertEquals(new BigDecimal("100"), company.balance);
        assertEquals(Application.HIRED, zhang.status);
    }

    @Test
    public void batchPayTwoWorkers() {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        Application li = applicant("13900139061", "李四", Application.HIRED);
        store.credit(company, new BigDecimal("1000"), "账户充值");
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_hired_text);
        row(details, HIRED, 1);
        click(details, R.id.com_reg_details_hired_batch_salary);
        ComChoosePtUserActivity choose = launch(ComChoosePtUserActivity.class, waitForStarted(details));
        // Waits until the choose screen lists both workers, so the single check-layout click
        // selects both, as the people count of "2" confirms.
        row(choose, R.id.com_choose_pt_user_list, 1);
        click(choose, R.id.com_choose_pt_user_check_layout);
        click(choose, R.id.com_choose_pt_user_confirm_btn);
        ComConfirmPaySalaryActivity pay = launch(ComConfirmPaySalaryActivity.class, waitForResultRequest(choose).intent);
        assertEquals("2", text(pay, R.id.com_confirm_pay_salary_pt_people));
        // 720.00 = 360.00 per worker × 2 workers.
        assertEquals("需支付: ¥ 720.00", text(pay, R.id.com_confirm_pay_salary_need_pay));
        // a sign-out date other than today
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(pay, R.id.com_confirm_pay_salary_date_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 0 means January, and the chosen date is January 2
        // of last year.
        picker.updateDate(year - 1, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener run before paying, so the chosen date is the one sent.
        shadowOf(Looper.getMainLooper()).idle();
        click(pay, R.id.com_confirm_pay_salary_to_pay);
        waitForToast("签退成功");
        // 1000 − 720 = 280.00, at scale 2.
        assertEquals(new BigDecimal("280.00"), company.balance);
        assertEquals(Application.SETTLED, zhang.status);
        assertEquals(Application.SETTLED, li.status);
        // The sign time is stored as a year-month-day date with zero padding, for example
        // "2024-01-02" if this year is 2025.
        assertEquals((year - 1) + "-01-02", li.signTime);
    }

    @Test
    public void theSignOutTabPaysThroughTheSameForm() {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_sign_out_text);
        // On the sign-out tab the row's pay button sits in the hired list id, as on the hired tab.
        row(details, R.id.com_reg_details_hired_list, 0).findViewById(R.id.registration_details_hired_pay_salary).performClick();
        Intent form = waitForStarted(details);
        assertEquals(ComConfirmPaySalaryActivity.class.getName(), form.getComponent().getClassName());
        // The form gets the application id as UserPartJobID and the job id as JobID, both as
        // strings.
        assertEquals(String.valueOf(zhang.id), form.getStringExtra("UserPartJobID"));
        assertEquals(job.idStr(), form.getStringExtra("JobID"));
    }

    @Test
    public void rateASettledWorkerOnce() throws Exception {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.SETTLED);
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_settlement_text);
        row(details, R.id.com_reg_details_settlement_list, 0).findViewById(R.id.item_reg_details_settlement_comment).performClick();
        Intent request = waitForResultRequest(details).intent;
        ComEvaluateActivity rate = launch(ComEvaluateActivity.class, request);
        type(rate, R.id.com_evaluate_content_edit, "准时认真");
        click(rate, R.id.com_evaluate_submit);
        waitForToast("评价成功");
        assertNotNull(zhang.companyEvaluate);
        // Delivering the rating screen's result is what turns the row's button label into 已评价.
        shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(rate).getResultIntent());
        waitFor(() -> "已评价".equals(((TextView) row(details, R.id.com_reg_details_settlement_list, 0)
                .findViewById(R.id.item_reg_details_settlement_comment)).getText().toString()));

        // Relaunching with the same request intent rates the same application again; the server
        // refuses and keeps the first content.
        ComEvaluateActivity again = launch(ComEvaluateActivity.class, request);
        type(again, R.id.com_evaluate_content_edit, "再评一次");
        click(again, R.id.com_evaluate_submit);
        waitForToast("您已评价过该用户");
        assertEquals("准时认真", zhang.companyEvaluate.getString("Content"));
    }

    @Test
    public void anotherCompanyCannotTouchTheApplications() throws Exception {
        companyWithJob();
        Application zhang = applicant("13900139060", "张三", Application.HIRED);
        User other = signInCompany("13800138061", "别家公司");
        store.credit(other, new BigDecimal("1000"), "账户充值");
        // Another company's sign-out on this job is refused with the ownership message.
        JSONObject reply = post("CompanySign", asCompany(other).put("JobID", job.idStr())
                .put("UserPartJobID", String.valueOf(zhang.id)).put("SignAmount", "120").put("SignNum", "1"));
        assertEquals("只能管理本企业发布的兼职", reply.getString("ApiMsg"));
        // To another company the cancellation reports the application as not found, so its lookup
        // only covers the caller's own records.
        reply = post("CancelEmployment", asCompany(other).put("UserPartJobID", String.valueOf(zhang.id)));
        assertEquals("报名信息不存在", reply.getString("ApiMsg"));
        // hiring takes applicants only
        reply = post("CompanyEmployment", asCompany(company).put("JobID", job.idStr()).put("UserPartJobID", String.valueOf(zhang.id)));
        assertEquals("所选用户不在报名状态", reply.getString("ApiMsg"));
        assertEquals(Application.HIRED, zhang.status);
    }

    /** The hired tab's sign-out button on the first row, and the pay form it opens. */
    private ComConfirmPaySalaryActivity openPayForm() {
        // Opens the hired tab, clicks the first row's pay button and launches the form from the
        // started intent; tests that call this leave no other screen of their own open.
        ComRegistrationDetailsActivity details = openDetails(R.id.com_employ_mgt_hired_text);
        row(details, HIRED, 0).findViewById(R.id.registration_details_hired_pay_salary).performClick();
        ComConfirmPaySalaryActivity pay = launch(ComConfirmPaySalaryActivity.class, waitForStarted(details));
        // Checks the per-day rate and unit taken from the job (120.00 元/天) and the 3 that the
        // 360.00 total multiplies.
        assertEquals("基本工资 (元/天)", text(pay, R.id.com_confirm_pay_salary_bs_prompt));
        assertEquals("120.00", text(pay, R.id.com_confirm_pay_salary_basic_salary));
        assertEquals("3", text(pay, R.id.com_confirm_pay_salary_out_num));
        return pay;
    }

    private static ShadowActivity.IntentForResult waitForResultRequest(Activity activity) {
        // A one-slot array lets the lambda keep the entry it polled;
        // getNextStartedActivityForResult removes each entry it returns, so a second call would
        // not return it again.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** The symbol and amount of the user's newest entry in that book. */
    private String last(User user, MoneyRecord.Book book) {
        // Index 0 is the newest record of that book.
        MoneyRecord r = store.records(user, book).get(0);
        // setScale(2) pads the amount, so 360 gives "-360.00" with the symbol; an amount that
        // needs more than two decimals would throw instead of rounding.
        return r.symbol + r.amount.setScale(2).toPlainString();
    }
}
