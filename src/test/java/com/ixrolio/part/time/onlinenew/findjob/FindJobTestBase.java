package com.ixrolio.part.time.onlinenew.findjob;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.JobTest;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.server.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Jobs published by companies through the server, and the job titles a list shows. */
abstract class FindJobTestBase extends JobTest {

    /** Publishes a job of the company: job type, district and settlement type (keys of the server's lists). */
    String publish(User company, String title, String jobType, int areaId, String settlement) throws Exception {
        JSONObject body = new JSONObject().put("UserID", company.idStr()).put("Token", company.token)
                .put("JobType", jobType).put("JobTitle", title).put("Amount", "120").put("Unit", "1")
                .put("RecruitNum", "3").put("Gender", "0").put("BeginTime", "2030-05-01").put("EndTime", "2030-05-03")
                .put("WorkTime", "1").put("WorkCycle", "1").put("SettlementType", settlement).put("AreaID", areaId)
                .put("Address", "科技园").put("Contacts", "李四").put("ContactsPhone", "13900139000")
                .put("JobContent", "派发传单");
        JSONObject reply = post("ReleaseJob", body);
        assertEquals(reply.toString(), "100", reply.getString("ApiState"));
        return reply.getJSONObject("data").getString("JobID");
    }


    /** The job titles of the list's rows, top first. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((PtListItemModel) adapter.getItem(i)).getJobTitle());
        }
        return titles;
    }
}
