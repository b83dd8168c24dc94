/*
 * Drives the worker's applications screen under Robolectric against the in-process store and API
 * server that MyJobTestBase shares with every test. Each test first calls companyAndWorker, which
 * the applied, hired and paid helpers depend on. It then seeds applications in the states it
 * needs, opens MainActivity or MyApplicationActivity, and polls with waitFor for rows, toasts,
 * dialogs or started intents. The shown helpers turn each adapter row into one "title status"
 * string, so a tab's contents compare as a plain list. Some server rules have no button, such as
 * applying again, rating twice or rating someone else's application, so those tests post the API
 * calls directly.
 */
package com.ixrolio.part.time.onlinenew.myjob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.MySalaryModel;
import com.ixrolio.part.time.onlinenew.server.Application;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WebViewActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEvaluateActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyApplicationActivity;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker's applications: the tabs, cancelling, rating the company, salary slips. */
public class MyApplicationTest extends MyJobTestBase {

    /** "title status" of each row the list shows, top first. */
    private static List<String> shown(Activity activity, int listId, int titleId, int statusId) {
        // list() unwraps the PullToRefreshList to the ListView inside it, because the adapter
        // lives on that inner view.
        ListView list = list(activity, listId);
        List<String> rows = new ArrayList<>();
        // Before the first load finishes, the list can have no adapter. The null check then
        // returns an empty list instead of throwing, so a waitFor around this keeps polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView builds a fresh row from the adapter's data. The result
            // reflects what the adapter holds, whether or not the row is scrolled into view.
            View row = list.getAdapter().getView(i, null, list);
            // For example, the title "商场促销" with the status "已录用" becomes "商场促销 已录用". On the
            // settled tab the status view holds the paid amount instead.
            rows.add(((TextView) row.findViewById(titleId)).getText() + " " + ((TextView) row.findViewById(statusId)).getText());
        }
        return rows;
    }

    private static List<String> shownInTab(Activity activity, int listId) {
        // The four status tabs share one row layout, so they share these view IDs. The all tab
        // uses a separate layout with its own IDs.
        return shown(activity, listId, R.id.item_application_job_name, R.id.item_application_job_on_status);
    }

    private static List<String> allTab(Activity activity) {
        return shown(activity, R.id.ma_pt_all_list, R.id.item_application_all_job_name, R.id.item_application_all_job_on_status);
    }

    /**
     * The flag picks the tab the screen opens on. Tests pass null when they start on the all tab,
     * and "registration", "employment" or "settled" for the others.
     */
    private static MyApplicationActivity openTab(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class);
        return launch(MyApplicationActivity.class, intent.putExtra("my_application_status_flag", flag));
    }

    @Test
    public void theAllTabAndEachStatusTabListTheApplicationsInTheirStates() throws Exception {
        companyAndWorker();
        applied("地铁口派传单");
        hired("商场促销");
        paid("快递分拣");
        // The cancelled state is written straight onto the stored record, with no API call,
        // because only the listing is under test here.
        applied("展会引导").status = Application.CANCELLED;

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        click(main, R.id.per_member_application_text);
        // waitForStarted returns the intent MainActivity fired, and launch builds the screen from
        // that same intent, so any extras it set carry over.
        MyApplicationActivity my = launch(MyApplicationActivity.class, waitForStarted(main));
        // The expected order is the reverse of the order the four applications were created in.
        waitFor(() -> allTab(my).equals(Arrays.asList("展会引导 已取消报名", "快递分拣 已结算", "商场促销 已录用", "地铁口派传单 已报名")));

        click(my, R.id.my_application_has_registration_btn);
        waitFor(() -> shownInTab(my, R.id.ma_pt_has_reg_list).equals(Collections.singletonList("地铁口派传单 已报名")));
        click(my, R.id.my_application_has_employment_btn);
        waitFor(() -> shownInTab(my, R.id.ma_pt_hired_list).equals(Collections.singletonList("商场促销 已录用")));
        click(my, R.id.my_application_has_to_position_btn);
        // The to-position tab lists the hired application as well.
        waitFor(() -> shownInTab(my, R.id.ma_pt_to_po_list).equals(Collections.singletonList("商场促销 已录用")));
        click(my, R.id.my_application_has_settled_btn);
        // Here the status column shows the payment: the paid helper signs 2 days at 120.00 plus
        // 10.00, and 2 × 120.00 + 10.00 = 250.00.
        waitFor(() -> shownInTab(my, R.id.ma_pt_settled_list).equals(Collections.singletonList("快递分拣 250.00元")));
    }

    @Test
    public void aCancelledApplicationLeavesTheAppliedTabAndCannotBeSentAgain() throws Exception {
        companyAndWorker();
        Application a = applied("地铁口派传单");
        MyApplicationActivity my = openTab(null);
        waitFor(() -> allTab(my).equals(Collections.singletonList("地铁口派传单 已报名")));
        click(my, R.id.my_application_has_registration_btn);
        // The cancel button is taken from a row rendered by the adapter, so its click reaches
        // whatever listener the adapter attached.
        row(my, R.id.ma_pt_has_reg_list, 0).findViewById(R.id.item_application_job_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消报名后将无法再次报名此岗位，请慎重操作", ((TextView) confirm.findViewById(R.id.dialog_cc_prompt_text)).getText());
        confirm.findViewById(R.id.dialog_cc_confirm_btn).performClick();
        waitForToast("已取消报名");
        // The list had only this one row, so the empty layout appearing shows the row is gone
        // after the reload.
        waitFor(() -> my.findViewById(R.id.ma_pt_has_reg_empty_layout).isShown());
        assertEquals(Application.CANCELLED, a.status);
        // Cancelling also takes the application out of the job's enrollment count.
        assertEquals(0, store.enrollment(store.jobs.get(a.jobId)));

        click(my, R.id.my_application_all_btn);
        waitFor(() -> allTab(my).equals(Collections.singletonList("地铁口派传单 已取消报名")));
        // Straight to the API, because a cancelled application gets no apply button to press.
        JSONObject again = post("UserApplyJob", as(worker).put("JobID", a.jobId));
        assertEquals("您已取消报名，无法再次报名此岗位", again.getString("ApiMsg"));
        // A second cancel is refused because the application is already in the cancelled state.
        assertEquals("当前状态不能取消报名", post("UserCancelJob", as(worker).put("JobID", a.jobId)).getString("ApiMsg"));
    }

    @Test
    public void withoutASignedInUserTheScreenOpensTheWelcomeScreenAndCloses() {
        // No user is signed in here, since companyAndWorker is not called.
        MyApplicationActivity my = openTab(null);
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(my).getComponent().getClassName());
        assertTrue(my.isFinishing());
    }

    @Test
    public void anOfflinePullKeepsTheListedRowsAndCanBeTriedAgain() throws Exception {
        companyAndWorker();
        applied("地铁口派传单");
        MyApplicationActivity my = openTab("registration");
        waitFor(() -> shownInTab(my, R.id.ma_pt_has_reg_list).size() == 1);
        PullToRefreshList rows = my.findViewById(R.id.ma_pt_has_reg_list);
        // The network goes off only after the first load, so one row is already on screen when the
        // pull fails.
        network(false);
        pull(rows, true);
        waitForToast(my.getString(R.string.network_exception_prompt));
        // A failed pull keeps the rows already listed, so the empty layout stays hidden.
        assertFalse(my.findViewById(R.id.ma_pt_has_reg_empty_layout).isShown());
        network(true);
        // A second application is added while the screen stays open. Only the retried pull can
        // bring it in, which shows the retry reloads from the server.
        applied("商场促销");
        pull(rows, true);
        waitFor(() -> shownInTab(my, R.id.ma_pt_has_reg_list).size() == 2);
    }

    @Test
    public void aListRequestThatFailsAfterTheScreenClosedOnlyToasts() throws Exception {
        companyAndWorker();
        hired("商场促销");
        // The controller is built by hand so the test can run the activity's lifecycle through to
        // destroy.
        ActivityController<MyApplicationActivity> screen = Robolectric.buildActivity(MyApplicationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class)
                        .putExtra("my_application_status_flag", "employment")).setup();
        waitFor(() -> shownInTab(screen.get(), R.id.ma_pt_hired_list).size() == 1);
        AppConfig.serverUrl = "http://127.0.0.1:9/"; // nothing answers there: the refresh fails
        pull(screen.get().findViewById(R.id.ma_pt_hired_list), true);
        // The screen is destroyed before the failed reply arrives. The only outcome expected is a
        // toast, built from the application context's string.
        screen.pause().stop().destroy();
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.server_exception_prompt));
    }

    @Test
    public void theWorkerRatesTheCompanyOnceFromTheSettledTab() throws Exception {
        companyAndWorker();
        Application a = paid("快递分拣");
        MyApplicationActivity my = openTab("settled");
        // Until rated, the settled row's comment button reads "评价".
        TextView rate = row(my, R.id.ma_pt_settled_list, 0).findViewById(R.id.item_application_job_comment);
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        Intent open = waitForStarted(my);
        // The "personal" extra marks this rating as made by the worker about the company.
        assertEquals("personal", open.getStringExtra("per_or_company"));
        ComEvaluateActivity evaluate = launch(ComEvaluateActivity.class, open);
        assertEquals("薪资是否真实", text(evaluate, R.id.com_evaluate_gztd_text));
        ((RatingBar) evaluate.findViewById(R.id.com_evaluate_gztd_rating_stars)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.com_evaluate_gzxl_rating_stars)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.com_evaluate_sfsh_rating_stars)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.com_evaluate_ybzz_rating_stars)).setRating(3);
        // The four stars were set to 5, 4, 4 and 3 just above. The text typed here is what the
        // server stores as the rating's Content.
        type(evaluate, R.id.com_evaluate_content_edit, "结算及时");
        click(evaluate, R.id.com_evaluate_submit);
        waitForToast("评价成功");
        assertTrue(evaluate.isFinishing());
        assertEquals("结算及时", a.userEvaluate.getString("Content"));

        // Robolectric does not deliver a result between activities launched separately.
        // receiveResult hands the evaluate screen's result to the list screen, which then relabels
        // the row.
        shadowOf(my).receiveResult(open, Activity.RESULT_OK, shadowOf(evaluate).getResultIntent());
        waitFor(() -> "已评价".equals(((TextView) row(my, R.id.ma_pt_settled_list, 0)
                .findViewById(R.id.item_application_job_comment)).getText().toString()));
        // A second rating of the same application is refused, even with different scores.
        JSONObject again = post("SaveUserJobEvaluate", as(worker).put("UserPartJobID", a.id).put("IsSalaryTrue", "1")
                .put("JobContent", "1").put("WorkEnvironment", "1").put("IsPayment", "1").put("Content", "再评"));
        assertEquals("您已评价过该企业", again.getString("ApiMsg"));
        // "4.0" matches the mean of the one accepted rating: (5 + 4 + 4 + 3) / 4 = 4.0.
        assertEquals("4.0", post("SearchCompanyInfo", new JSONObject().put("UserID", company.idStr()))
                .getJSONObject("data").getString("Score"));
    }

    @Test
    public void ratingsAndCancellingKeepToTheWorkersOwnApplicationsInTheirStates() throws Exception {
        companyAndWorker();
        Application hired = hired("商场促销");
        JSONObject rating = as(worker).put("UserPartJobID", hired.id).put("IsSalaryTrue", "5").put("JobContent", "5")
                .put("WorkEnvironment", "5").put("IsPayment", "5").put("Content", "好");
        // A hired application that is not yet settled cannot be rated.
        assertEquals("结算后才能评价", post("SaveUserJobEvaluate", rating).getString("ApiMsg"));
        assertEquals("当前状态不能取消报名", post("UserCancelJob", as(worker).put("JobID", hired.jobId)).getString("ApiMsg"));
        Application settled = paid("快递分拣");
        // rating is one mutable JSONObject, so each put carries forward to later posts. JobContent
        // "6" is out of range here.
        assertEquals("评分不正确", post("SaveUserJobEvaluate", rating.put("UserPartJobID", settled.id).put("JobContent", "6"))
                .getString("ApiMsg"));
        User other = signInPersonal("13900139071", "李四");
        // JobContent goes back to "5" while the credentials switch to another user, so ownership
        // is the only thing wrong in this request.
        assertEquals("报名信息不存在", post("SaveUserJobEvaluate", rating.put("UserID", other.idStr()).put("Token", other.token)
                .put("JobContent", "5")).getString("ApiMsg"));
        // An empty JobStatus asks for all of that user's applications, and the other user has
        // none.
        assertEquals(0, post("SearchUserJob", as(other).put("JobStatus", "")).getJSONArray("data").length());
        // None of the refused calls changed stored state.
        assertNull(settled.userEvaluate);
        assertEquals(Application.HIRED, hired.status);
    }

    @Test
    public void theSalarySlipOfAPaidJobIsListedAndOpensItsPage() throws Exception {
        companyAndWorker();
        paid("快递分拣");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        // The salary slips sit in a grid on the member tab, with one entry per paid job.
        GridView slips = main.findViewById(R.id.per_member_salary_list);
        waitFor(() -> slips.getAdapter().getCount() == 1);
        View row = slips.getAdapter().getView(0, null, slips);
        assertEquals("快递分拣 工资条", ((TextView) row.findViewById(R.id.mText_title)).getText().toString());
        assertEquals("好帮手家政", ((TextView) row.findViewById(R.id.mText_company)).getText().toString());

        slips.performItemClick(row, 0, 0);
        Intent open = waitForStarted(main);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("快递分拣 工资条", open.getStringExtra("webTitle"));
        String page;
        // The webUrl is fetched over HTTP from the in-process server, so the page's contents can
        // be checked.
        try (InputStream in = new URL(open.getStringExtra("webUrl")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("合计：250.00元"));
        assertTrue(page, page.contains("兼职人员：张三"));
        // The page must not contain the text "null", which would show an unset field printed as
        // the literal word.
        assertFalse(page, page.contains("null"));
    }

    @Test
    public void salarySlipsSortNewestFirst() {
        MySalaryModel older = new MySalaryModel(), newer = new MySalaryModel();
        older.setCreateTime("2030-05-03 10:00");
        newer.setCreateTime("2030-05-04 10:00");
        List<MySalaryModel> slips = new ArrayList<>(Arrays.asList(older, newer));
        // MySalaryModel's ordering puts the later createTime first, so sorting reverses this
        // older-then-newer list.
        Collections.sort(slips);
        assertEquals(Arrays.asList(newer, older), slips);
    }
}
