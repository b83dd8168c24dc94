/*
 * Tests the job details screen against the server: a personal user applies once and a repeat is
 * refused, and companies and stopped jobs cannot be applied to. It also covers saving, listing and
 * removing a favourite, a favourites list that survives an offline refresh, and the company row
 * that leads to that company's open jobs. Each test publishes through a signed-in company and
 * signs in the personal user last, before any screen opens. openDetails launches the details
 * screen with a job id alone and waits for the title to appear, and the checks read both the views
 * and the store maps.
 */
package com.ixrolio.part.time.onlinenew.findjob;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.Application;
import com.ixrolio.part.time.onlinenew.server.Job;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.PtListFromComActivity;
import com.ixrolio.part.time.onlinenew.ui.home.RecommendPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyFavoritesActivity;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A job's details: applying, saving it as a favourite, the company's other jobs. */
public class ApplyTest extends FindJobTestBase {

    /** The details screen as a banner opens it: the job id alone. */
    private static RecommendPtDetailsActivity openDetails(String jobId, String title) {
        // Only the jobId extra is passed, so every field on the screen has to come from the
        // server's reply; waiting for the title makes sure that reply is shown before the caller
        // asserts.
        RecommendPtDetailsActivity details = launch(RecommendPtDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendPtDetailsActivity.class).putExtra("jobId", jobId));
        waitFor(() -> title.equals(text(details, R.id.rec_pt_details_job_name)));
        return details;
    }

    private JSONObject apply(User user, String jobId) throws Exception {
        // Posts to the apply endpoint directly rather than through the screen, so the server's own
        // refusals can be checked through the reply's ApiState and ApiMsg.
        return post("UserApplyJob", new JSONObject().put("UserID", user.idStr()).put("Token", user.token).put("JobID", jobId));
    }

    @Test
    public void applyToAJobOnceFromItsDetails() throws Exception {
        User company = signInCompany("13800138050", "好帮手家政");
        String jobId = publish(company, "地铁口派传单", "1", 440305, "1");
        User user = signInPersonal("13900139050", "张三");
        RecommendPtDetailsActivity details = openDetails(jobId, "地铁口派传单");
        waitFor(() -> "好帮手家政".equals(text(details, R.id.rec_ptd_com_name)));
        // The recruit figure is the RecruitNum of 3 that publish always sends, and no one has
        // applied yet.
        assertEquals("招聘 3 人，已报名 0 人", text(details, R.id.rec_pt_details_num));

        click(details, R.id.rec_pt_details_apply_btn);
        waitForToast("报名成功");
        assertEquals("已报名", text(details, R.id.rec_pt_details_apply_btn));
        // After success the button takes the applied label and is disabled, so the screen offers
        // no second application.
        assertFalse(details.findViewById(R.id.rec_pt_details_apply_btn).isEnabled());
        // Exactly one application exists at this point, so the first value is the one just made;
        // the job id is kept as an int, hence the parse of the string id.
        Application a = store.applications.values().iterator().next();
        assertEquals(user.id, a.userId);
        assertEquals(Integer.parseInt(jobId), a.jobId);
        assertEquals(Application.APPLIED, a.status);

        // The second attempt goes through the API because the button is disabled, and it reaches
        // the duplicate check: ApiState 101 and no new record.
        JSONObject again = apply(user, jobId);
        assertEquals("101", again.getString("ApiState"));
        assertEquals("您已报名该兼职", again.getString("ApiMsg"));
        assertEquals(1, store.applications.size());
        // A fresh details screen reads the count back from the server, so 0 applicants becomes 1
        // and the button again shows the applied state.
        RecommendPtDetailsActivity reopened = openDetails(jobId, "地铁口派传单");
        assertEquals("招聘 3 人，已报名 1 人", text(reopened, R.id.rec_pt_details_num));
        assertEquals("已报名", text(reopened, R.id.rec_pt_details_apply_btn));
    }

    @Test
    public void applicationsAreRefusedForAStoppedJobAndForCompanies() throws Exception {
        User company = signInCompany("13800138051", "好帮手家政");
        String jobId = publish(company, "地铁口派传单", "1", 440305, "1");
        // The company's own account is refused while the job is still open.
        assertEquals("仅个人用户可以报名", apply(company, jobId).getString("ApiMsg"));
        User user = signInPersonal("13900139051", "张三");
        // The job is stopped by changing store directly, with no endpoint involved, so the next
        // apply meets the stopped state.
        store.jobs.get(Integer.parseInt(jobId)).state = Job.STOPPED;
        assertEquals("该兼职已停止报名", apply(user, jobId).getString("ApiMsg"));
        // Neither refusal leaves an application behind.
        assertTrue(store.applications.isEmpty());
    }

    @Test
    public void saveAJobFindItInMyFavoritesAndRemoveIt() throws Exception {
        User company = signInCompany("13800138052", "好帮手家政");
        String jobId = publish(company, "地铁口派传单", "1", 440305, "1");
        User user = signInPersonal("13900139052", "张三");
        RecommendPtDetailsActivity details = openDetails(jobId, "地铁口派传单");
        // The collect button toggles: once saved it shows the cancel label, and store holds one
        // favourite.
        click(details, R.id.rec_pt_details_collect_btn);
        waitForToast("收藏成功");
        assertEquals("取消收藏", text(details, R.id.rec_pt_details_collect_btn));
        assertEquals(1, store.favourites.size());

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        click(main, R.id.per_member_favorites_text);
        // The member tab's row starts the favourites screen; Robolectric only records the started
        // intent, so waitForStarted captures it and the screen is launched by hand.
        MyFavoritesActivity favorites = launch(MyFavoritesActivity.class, waitForStarted(main));
        // Rows live in the ListView inside the PullToRefreshList, and that inner list's adapter is
        // what titles reads.
        ListView list = ((PullToRefreshList) favorites.findViewById(R.id.my_favorites_list)).getRefreshView();
        waitFor(() -> titles(list).equals(Collections.singletonList("地铁口派传单")));

        // The long press is delivered straight to the listener with a null view for row 0, which
        // opens a confirm dialog; confirming removes the favourite on the server, empties store
        // and brings up the empty layout.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_cc_confirm_btn).performClick();
        waitForToast("已取消收藏");
        assertTrue(store.favourites.isEmpty());
        waitFor(() -> favorites.findViewById(R.id.my_favorites_empty_layout).isShown());
        // A new details screen shows the plain collect label again, so the removal is reflected
        // there too.
        assertEquals("收藏", text(openDetails(jobId, "地铁口派传单"), R.id.rec_pt_details_collect_btn));
    }

    @Test
    public void anOfflinePullKeepsTheFavouritesListedAndCanBeTriedAgain() throws Exception {
        User company = signInCompany("13800138055", "好帮手家政");
        String first = publish(company, "地铁口派传单", "1", 440305, "1");
        String second = publish(company, "商场促销", "2", 440305, "1");
        User user = signInPersonal("13900139055", "张三");
        JSONObject collect = new JSONObject().put("UserID", user.idStr()).put("Token", user.token);
        // The favourite is saved through the API before the screen opens; collect is reused later,
        // and put replaces its JobID, so the second post saves the second job.
        post("UserJobCollection", collect.put("JobID", first));
        MyFavoritesActivity favorites = launch(MyFavoritesActivity.class);
        PullToRefreshList rows = favorites.findViewById(R.id.my_favorites_list);
        waitFor(() -> titles(rows.getRefreshView()).equals(Collections.singletonList("地铁口派传单")));

        // With the network off, a pull fails with the network prompt toast, yet the rows already
        // shown stay and the empty layout stays hidden.
        network(false);
        pull(rows, true);
        waitForToast(favorites.getString(R.string.network_exception_prompt));
        assertFalse(favorites.findViewById(R.id.my_favorites_empty_layout).isShown());
        network(true);
        post("UserJobCollection", collect.put("JobID", second));
        // After reconnecting, the pull picks up the second favourite, which lists above the
        // earlier one.
        pull(rows, true);
        waitFor(() -> titles(rows.getRefreshView()).equals(Arrays.asList("商场促销", "地铁口派传单")));
    }

    @Test
    public void theCompanyRowOpensThatCompanysOpenJobs() throws Exception {
        User company = signInCompany("13800138053", "好帮手家政");
        String first = publish(company, "地铁口派传单", "1", 440305, "1");
        publish(company, "商场促销", "2", 440305, "1");
        String stopped = publish(company, "快递分拣", "7", 440305, "1");
        // The third job is stopped and another company publishes one more, so only two of the four
        // jobs are this company's open jobs.
        store.jobs.get(Integer.parseInt(stopped)).state = Job.STOPPED;
        publish(signInCompany("13800138054", "另一家公司"), "别家的兼职", "1", 440305, "1");
        signInPersonal("13900139053", "张三");
        RecommendPtDetailsActivity details = openDetails(first, "地铁口派传单");
        // The others figure counts this company's open jobs, the current one included: 2, with the
        // stopped job and the other company's job left out.
        waitFor(() -> "2".equals(text(details, R.id.rec_ptd_com_pub_others_num)));

        click(details, R.id.rec_ptd_com_pub_others_layout);
        Intent open = waitForStarted(details);
        // The started intent carries the company's user id as a string, and the next screen is
        // launched with exactly that intent.
        assertEquals(company.idStr(), open.getStringExtra("userId"));
        PtListFromComActivity others = launch(PtListFromComActivity.class, open);
        ListView list = ((PullToRefreshList) others.findViewById(R.id.pt_list_from_com_list)).getRefreshView();
        // The later-published job tops the list, so the job opened first sits at position 1.
        waitFor(() -> titles(list).equals(Arrays.asList("商场促销", "地铁口派传单")));
        // Clicking position 1 starts details for the first job, showing that the row carries its
        // own job id.
        list.performItemClick(null, 1, 1);
        assertEquals(first, waitForStarted(others).getStringExtra("jobId"));
    }
}
