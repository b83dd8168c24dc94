package com.ixrolio.part.time.onlinenew.myjob;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.JobTest;
import com.ixrolio.part.time.onlinenew.server.Application;
import com.ixrolio.part.time.onlinenew.server.Job;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;

import org.json.JSONObject;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** A company's jobs and a signed-in worker's applications to them, moved on by the company's own calls. */
abstract class MyJobTestBase extends JobTest {

    protected User company;
    protected User worker;

    /** A company with a token (not signed in on this device) and a signed-in worker. */
    protected void companyAndWorker() {
        company = store.addUser(User.COMPANY, "13800138070", "abc123");
        company.companyName = "好帮手家政";
        store.issueToken(company);
        worker = signInPersonal("13900139070", "张三");
    }

    /** A job of the company taking applications, 120.00 元/天. */
    protected Job job(String title) {
        Job j = new Job(store.nextId("job"), company.id, "2030-04-01 10:00");
        j.title = title;
        j.jobTypeName = "传单";
        j.companyName = company.companyName;
        j.amount = "120.00";
        j.unitName = "元/天";
        j.recruitNum = 3;
        j.beginTime = "2030-05-01";
        j.endTime = "2030-05-03";
        j.contactsPhone = "13900139000";
        store.jobs.put(j.id, j);
        return j;
    }

    /** The worker's application to a new job of that title. */
    protected Application applied(String title) {
        Job j = job(title);
        Application a = new Application(store.nextId("userPartJob"), worker.id, j.id, "2030-04-02 09:00");
        store.applications.put(a.id, a);
        return a;
    }

    /** Applied, then hired by the company (which writes the contract). */
    protected Application hired(String title) throws Exception {
        Application a = applied(title);
        ok(post("CompanyEmployment", as(company).put("JobID", a.jobId).put("UserPartJobID", a.id)));
        return a;
    }

    /** Hired, then signed out and paid 2 days at 120.00 plus 10.00 by the company. */
    protected Application paid(String title) throws Exception {
        Application a = hired(title);
        company.balance = new BigDecimal("1000.00");
        ok(post("CompanySign", as(company).put("JobID", a.jobId).put("UserPartJobID", String.valueOf(a.id))
                .put("SignAmount", "120.00").put("AddAmount", "10.00").put("SignNum", "2").put("SignTime", "2030-05-03")));
        return a;
    }

    protected JSONObject as(User user) throws Exception {
        return new JSONObject().put("UserID", user.idStr()).put("Token", user.token);
    }

    protected static void ok(JSONObject reply) throws Exception {
        assertEquals(reply.toString(), "100", reply.getString("ApiState"));
    }


    protected static ListView list(Activity activity, int listId) {
        return ((PullToRefreshList) activity.findViewById(listId)).getRefreshView();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of a list's row, once the list shows it. */
    protected static View row(Activity activity, int listId, int position) {
        ListView list = list(activity, listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }
}
