package com.ixrolio.part.time.onlinenew.manage;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.JobTest;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.Application;
import com.ixrolio.part.time.onlinenew.server.Job;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEmployMgtActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPtManageActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRegistrationDetailsActivity;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;

import org.json.JSONObject;


/** A company's job and its applicants set up in the store as an admin would, and the way to their screens. */
abstract class ManageTestBase extends JobTest {

    protected User company;
    protected Job job;

    /** A signed-in company with one job taking applications: 120.00 元/天 from 2030-05-01 to 2030-05-03. */
    protected void companyWithJob() {
        company = signInCompany("13800138060", "好帮手家政");
        job = new Job(store.nextId("job"), company.id, "2030-04-01 10:00");
        job.title = "地铁口派传单";
        job.jobTypeName = "传单";
        job.amount = "120.00";
        job.unitName = "元/天";
        job.recruitNum = 3;
        job.beginTime = "2030-05-01";
        job.endTime = "2030-05-03";
        store.jobs.put(job.id, job);
    }

    /** A personal user's application to the job, in that status. */
    protected Application applicant(String phone, String realName, int status) {
        User user = store.addUser(User.PERSONAL, phone, "abc123");
        user.realName = realName;
        Application a = new Application(store.nextId("userPartJob"), user.id, job.id, "2030-04-02 09:00");
        a.status = status;
        store.applications.put(a.id, a);
        return a;
    }

    /** The member page's job management row. */
    protected static ComPtManageActivity openManage() {
        ComMainActivity main = launch(ComMainActivity.class);
        click(main, R.id.com_member_pt_manage_text);
        return launch(ComPtManageActivity.class, waitForStarted(main));
    }

    /** From the job's row to its employment management, then one of its four entries. */
    protected static ComRegistrationDetailsActivity openDetails(int entryId) {
        ComPtManageActivity manage = openManage();
        row(manage, R.id.com_pt_manage_employing_list, 0).findViewById(R.id.pt_manage_employing_employ_manage).performClick();
        ComEmployMgtActivity mgt = launch(ComEmployMgtActivity.class, waitForStarted(manage));
        waitFor(() -> text(mgt, R.id.com_employ_mgt_registration_text).contains("("));
        click(mgt, entryId);
        return launch(ComRegistrationDetailsActivity.class, waitForStarted(mgt));
    }

    /** The view of a list's row, once the list shows it. */
    protected static View row(Activity activity, int listId, int position) {
        ListView list = ((PullToRefreshList) activity.findViewById(listId)).getRefreshView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    protected static int rows(Activity activity, int listId) {
        ListView list = ((PullToRefreshList) activity.findViewById(listId)).getRefreshView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }


    protected JSONObject asCompany(User user) throws Exception {
        return new JSONObject().put("UserID", user.idStr()).put("Token", user.token);
    }
}
