/*
 * Robolectric tests of a job's state changes, made through the company's job management screen and
 * straight through the server. Each change is checked in three places: job.state in the store, the
 * row count of the public SearchJob listing, and the lists on the employing and deadline tabs. The
 * tests that use the screen open it with openManage after companyWithJob has created the open job,
 * and the last test sends its requests without the screen.
 */
package com.ixrolio.part.time.onlinenew.manage;

import android.view.View;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.Job;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPtManageActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job management: stopping a job's applications, putting it back on, closing it. */
public class JobManageTest extends ManageTestBase {

    private int searchJobRows() throws Exception {
        // Counts the rows of page 1 of the public search, posted without credentials, to tell
        // whether the job is listed.
        return post("SearchJob", new JSONObject().put("PageIndex", 1)).getJSONArray("data").length();
    }

    @Test
    public void stopTakingApplicationsThenPutTheJobBackOn() throws Exception {
        companyWithJob();
        assertEquals(1, searchJobRows());
        ComPtManageActivity manage = openManage();
        row(manage, R.id.com_pt_manage_employing_list, 0).findViewById(R.id.pt_manage_employing_deadline_registration).performClick();
        waitForToast("已截止报名");
        assertEquals(Job.STOPPED, job.state);
        // A stopped job drops out of the public search.
        assertEquals(0, searchJobRows());
        // The employing tab empties and shows its empty layout.
        waitFor(() -> manage.findViewById(R.id.com_pt_manage_employing_empty_layout).isShown());
        assertEquals(0, rows(manage, R.id.com_pt_manage_employing_list));

        click(manage, R.id.com_pt_manage_deadline_btn);
        // The stopped job moves to the deadline tab, labelled 已截止报名.
        View stopped = row(manage, R.id.com_pt_manage_deadline_list, 0);
        assertEquals("已截止报名", ((android.widget.TextView) stopped.findViewById(R.id.pt_manage_deadline_gw_text)).getText().toString());
        stopped.findViewById(R.id.pt_manage_deadline_job_put_on).performClick();
        waitForToast("已重新上架");
        assertEquals(Job.OPEN, job.state);
        assertEquals(1, searchJobRows());
        // Once put back on, the job leaves the deadline list and shows in the search again.
        waitFor(() -> rows(manage, R.id.com_pt_manage_deadline_list) == 0);

        // the employing tab, shown again, reloads because the other tab changed it
        click(manage, R.id.com_pt_manage_employing_btn);
        waitFor(() -> rows(manage, R.id.com_pt_manage_employing_list) == 1);
    }

    @Test
    public void closeAJobThatStoppedTakingApplications() throws Exception {
        companyWithJob();
        // Sets the state in the store before the screen opens, so the job loads as stopped.
        job.state = Job.STOPPED;
        ComPtManageActivity manage = openManage();
        click(manage, R.id.com_pt_manage_deadline_btn);
        row(manage, R.id.com_pt_manage_deadline_list, 0).findViewById(R.id.pt_manage_deadline_close_job).performClick();
        waitForToast("兼职已关闭");
        assertEquals(Job.CLOSED, job.state);
        assertEquals(0, searchJobRows());
        // A closed job stays in the deadline list with its label changed to 已关闭, so the test waits
        // for that label.
        waitFor(() -> "已关闭".equals(((android.widget.TextView) row(manage, R.id.com_pt_manage_deadline_list, 0)
                .findViewById(R.id.pt_manage_deadline_gw_text)).getText().toString()));
        View closed = row(manage, R.id.com_pt_manage_deadline_list, 0);
        assertEquals(View.GONE, closed.findViewById(R.id.pt_manage_deadline_close_job).getVisibility());
        // The closed row hides its close button and cannot be put back on.
        assertFalse(closed.findViewById(R.id.pt_manage_deadline_job_put_on).isClickable());
    }

    @Test
    public void onlyTheOwnerChangesAJobAndOnlyFromTheRightState() throws Exception {
        companyWithJob();
        User other = signInCompany("13800138061", "别家公司");
        JSONObject reply = post("CompanyPauseJobApply", asCompany(other).put("JobID", job.idStr()));
        assertEquals("只能管理本企业发布的兼职", reply.getString("ApiMsg"));
        // With JobType "0", the other company's own job list is empty, so this job is not shown as
        // theirs.
        assertEquals(0, post("SearchCompanyJob", asCompany(other).put("JobType", "0")).getJSONArray("data").length());

        // An open job can be neither closed nor resumed, and it stays OPEN after both refusals.
        reply = post("CompanyCloseJob", asCompany(company).put("JobID", job.idStr()));
        assertEquals("兼职当前状态不能进行此操作", reply.getString("ApiMsg"));
        reply = post("CompanyResumeJobApply", asCompany(company).put("JobID", job.idStr()));
        assertEquals("兼职当前状态不能进行此操作", reply.getString("ApiMsg"));
        assertEquals(Job.OPEN, job.state);
    }
}
