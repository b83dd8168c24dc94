/*
 * Covers a company's jobs from publishing through the pay and settlement screens, editing,
 * republishing, and showing details with a map search. It also sends requests straight to the
 * server's `SearchJob`, `ModfiyJob`, `ReleaseJob` and `SearchJobInfo` endpoints to check filters,
 * ownership and date rules and view counts. UI tests fill forms through the helpers `choose`,
 * `pickDate` and `pickArea`. These drive the dialog that the preceding click opened, so the click
 * must come first. Server-side tests build requests from `job`, then use `publish` to get the new
 * id and `ids` to read search results as a comma-joined id list.
 */
package com.ixrolio.part.time.onlinenew;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.server.Job;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComChoosePtTypeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPublishPtActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPublishPtNewActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPublishPtPayActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComSalarySettleActivity;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing, editing and republishing a company's jobs, the pay screen, and the job list's rules. */
public class PublishJobTest extends JobTest {

    @Test
    public void publishAJobFromTheMemberPagePayScreenAndSearchJob() throws Exception {
        User company = signInCompany("13800138020", "好帮手家政");
        ComMainActivity home = launch(ComMainActivity.class);
        click(home, R.id.com_member_publish_text);
        // The chosen type screen is launched from the Intent the member page started, keeping
        // whatever extras it carried.
        ComChoosePtTypeActivity types = launch(ComChoosePtTypeActivity.class, waitForStarted(home));
        GridView grid = types.findViewById(R.id.com_choose_pt_type_grid);
        waitFor(() -> grid.getAdapter() != null);
        // Grid position 2 is the type shown below as 餐饮服务, whose unit is 元/小时.
        grid.performItemClick(null, 2, 2);

        ComPublishPtActivity form = launch(ComPublishPtActivity.class, waitForStarted(types));
        // The district text fills in once the form's location data is ready; typing before then
        // could be overwritten.
        waitFor(() -> !text(form, R.id.company_register_next_district_choose_text).isEmpty());
        assertEquals("餐饮服务", text(form, R.id.com_publish_pt_type_text));
        assertEquals("元/小时", text(form, R.id.com_publish_pt_unit_text));
        type(form, R.id.com_publish_pt_title_edit, "西餐厅服务员");
        type(form, R.id.com_publish_pt_amount_edit, "25.5");
        type(form, R.id.com_publish_pt_num_edit, "4");
        choose(form, R.id.com_publish_pt_gender_text, 2);
        // Next year's dates keep the work period in the future whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Months here are 1-based; `pickDate` converts them for the picker.
        pickDate(form, R.id.com_publish_pt_begin_text, year, 6, 1);
        pickDate(form, R.id.com_publish_pt_end_text, year, 6, 30);
        choose(form, R.id.com_publish_pt_work_time_text, 3);
        choose(form, R.id.com_publish_pt_cycle_text, 3);
        choose(form, R.id.com_publish_pt_settlement_text, 1);
        // This click opens the area picker that `pickArea` then operates; the indexes 3, 1, 1 lead
        // to 南山区, checked in the search row.
        click(form, R.id.company_register_next_district_choose_layout);
        pickArea(3, 1, 1);
        type(form, R.id.company_register_next_detail_address_edit, "科技园一路8号");
        type(form, R.id.com_publish_pt_contacts_edit, "李四");
        type(form, R.id.com_publish_pt_phone_edit, "13900139000");
        type(form, R.id.com_publish_pt_content_edit, "点餐和上菜");
        click(form, R.id.com_publish_pt_submit_btn);

        ComPublishPtPayActivity pay = launch(ComPublishPtPayActivity.class, waitForStarted(form));
        // Only one job exists, so the first value is the one just submitted.
        Job job = store.jobs.values().iterator().next();
        // 102.00 matches 25.5 times the 4 recruits, formatted with two decimals.
        assertEquals("102.00", job.payAmount);
        assertEquals("订单编号：" + job.sn, text(pay, R.id.com_publish_pt_pay_sn_text));
        assertEquals("应付金额：102.00元", text(pay, R.id.com_publish_pt_pay_pay_amount_text));
        click(pay, R.id.com_publish_pt_pay_btn);
        ComSalarySettleActivity settle = launch(ComSalarySettleActivity.class, waitForStarted(pay));
        assertEquals("应付金额：102.00元", text(settle, R.id.com_salary_settle_amount_text));

        // The search reply is run through the app's own list parser, so the row fields are checked
        // as the app would read them.
        List<PtListItemModel> rows = (List<PtListItemModel>) ParserUtils
                .parseGetPtList(post("SearchJob", new JSONObject().put("KeyWord", "服务员")).toString()).get("ptItemModelList");
        assertEquals(1, rows.size());
        PtListItemModel row = rows.get(0);
        assertEquals(company.idStr(), row.getUserID());
        assertEquals("#3FA9F5", row.getLogoColor());
        assertEquals("南山区", row.getAreaName());
        assertEquals(year + "-06-01至" + year + "-06-30", row.getJobTime());
        assertEquals("25.50", row.getAmount());
        assertEquals("元/小时", row.getUnitName());
        assertEquals("一月以内", row.getWorkCycle());
        // The company was never audited, so the row reports IsAudit "0".
        assertEquals("0", row.getIsAudit());
    }

    @Test
    public void editAPublishedJobAndSeeTheChangeInItsDetails() throws Exception {
        User company = signInCompany("13800138021", "好帮手家政");
        // The job is published directly on the server, and the form then opens it for editing with
        // flag 2.
        String jobId = publish(job(company, "地铁口派传单"));
        ComPublishPtNewActivity form = launch(ComPublishPtNewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComPublishPtNewActivity.class).putExtra("flag", 2).putExtra("jobId", jobId));
        waitFor(() -> "地铁口派传单".equals(text(form, R.id.com_publish_pt_title_edit)));
        assertEquals("南山区", text(form, R.id.company_register_next_district_choose_text));
        // Three decimal places are rejected locally; amounts must be exact to the cent.
        type(form, R.id.com_publish_pt_amount_edit, "150.001");
        click(form, R.id.com_publish_pt_submit_btn);
        waitForToast("请输入正确的薪资，精确到分");
        type(form, R.id.com_publish_pt_title_edit, "商场促销");
        type(form, R.id.com_publish_pt_amount_edit, "150");
        choose(form, R.id.com_publish_pt_gender_text, 1);
        click(form, R.id.com_publish_pt_submit_btn);
        waitForToast("修改成功");
        assertTrue(form.isFinishing());
        // A successful edit sets the shared refresh flag, and editing keeps a single job instead
        // of adding one.
        assertTrue(AppContext.isRefreshList);
        assertEquals(1, store.jobs.size());

        ComPtDetailsActivity details = launch(ComPtDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComPtDetailsActivity.class).putExtra("jobId", jobId));
        waitFor(() -> "商场促销".equals(text(details, R.id.com_pt_details_job_name)));
        // The base job uses unit "1", shown as 元/天, and gender choice 1 shows as 男.
        assertEquals("150.00元/天", text(details, R.id.com_pt_details_salary_dy));
        assertEquals("男", text(details, R.id.com_pt_details_gender));
        // The address is prefixed with the city and district names from AreaID 440305.
        assertEquals("深圳市南山区科技园", text(details, R.id.com_pt_details_detail_address));
    }

    @Test
    public void theMapIconSearchesTheWholeAddress() throws Exception {
        User company = signInCompany("13800138028", "好帮手家政");
        String jobId = publish(job(company, "地铁口派传单").put("Address", "科技园#3栋"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ComPtDetailsActivity.class).putExtra("jobId", jobId);
        // a map app on the device
        ComponentName map = new ComponentName("com.example.map", "com.example.map.MapActivity");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The map app is registered with a `geo` VIEW filter so that a geo Intent resolves to it.
        shadowOf(pm).addActivityIfNotPresent(map);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(pm).addIntentFilterForActivity(map, geo);

        // offline, the details never load: there is no address to search for
        network(false);
        // With the network down the details never load, so the map icon has no address and starts
        // nothing.
        ComPtDetailsActivity offline = launch(ComPtDetailsActivity.class, open);
        click(offline, R.id.com_pt_details_position_img);
        assertNull(shadowOf(offline).getNextStartedActivity());
        network(true);

        ComPtDetailsActivity details = launch(ComPtDetailsActivity.class, open);
        waitFor(() -> "深圳市南山区科技园#3栋".equals(text(details, R.id.com_pt_details_detail_address)));
        click(details, R.id.com_pt_details_position_img);
        // The geo Intent carries empty coordinates and the full address, including the '#', as its
        // query.
        assertEquals(",?q=深圳市南山区科技园#3栋", shadowOf(details).getNextStartedActivity().getData().getSchemeSpecificPart());

        // no map app: a message, and the page stays
        shadowOf(pm).removeActivity(map);
        // With activity checking on, starting an Intent no activity handles fails as on a device
        // instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(details, R.id.com_pt_details_position_img);
        assertEquals("未找到可以打开地图的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void republishAJobAsANewJob() throws Exception {
        User company = signInCompany("13800138022", "好帮手家政");
        String jobId = publish(job(company, "地铁口派传单"));
        // Flag 1 reuses the loaded job's fields but submits them as a new job.
        ComPublishPtNewActivity form = launch(ComPublishPtNewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComPublishPtNewActivity.class).putExtra("flag", 1).putExtra("jobId", jobId));
        waitFor(() -> "地铁口派传单".equals(text(form, R.id.com_publish_pt_title_edit)));
        click(form, R.id.com_publish_pt_submit_btn);
        assertEquals(ComPublishPtPayActivity.class.getName(), waitForStarted(form).getComponent().getClassName());
        assertEquals(2, store.jobs.size());
        // The copy is expected to take the next id after the original.
        Job old = store.jobs.get(Integer.valueOf(jobId)), copy = store.jobs.get(Integer.valueOf(jobId) + 1);
        assertEquals(old.title, copy.title);
        assertEquals(old.areaId, copy.areaId);
        assertEquals(old.beginTime, copy.beginTime);
        assertEquals(old.settlementType, copy.settlementType);
        // The copy keeps the job's fields but gets its own order number.
        assertNotEquals(old.sn, copy.sn);
    }

    @Test
    public void searchJobListsOpenJobsThatPassEveryFilter() throws Exception {
        User verified = signInCompany("13800138023", "好帮手家政");
        // The company is marked audited only in the server store, after its token was issued by
        // `signInCompany`.
        verified.isAudit = "1";
        String shenzhen = publish(job(verified, "地铁口派传单"));
        // approved after publishing, while its details were under review
        post("AdminAuditCompany", new JSONObject().put("UserID", verified.idStr()).put("IsAudit", "2"));
        User other = signInCompany("13800138024", "小店");
        String beijing = publish(job(other, "餐厅服务员").put("JobType", "3").put("AreaID", 110108).put("Gender", "2")
                .put("WorkTime", "3").put("SettlementType", "3").put("BeginTime", "2030-06-01").put("EndTime", "2030-06-30"));
        // A stopped job never appears in any of the searches below.
        store.jobs.get(Integer.valueOf(publish(job(other, "已截止")))).state = Job.STOPPED;

        // With no filters, the later-published Beijing job comes first.
        assertEquals(beijing + "," + shenzhen, ids(new JSONObject()));
        assertEquals(shenzhen, ids(new JSONObject().put("JobType", "1,2")));
        assertEquals(beijing, ids(new JSONObject().put("AreaID", "110108")));
        // CityID 440300 matches the Shenzhen job through its district 440305.
        assertEquals(shenzhen, ids(new JSONObject().put("CityID", "440300")));
        assertEquals(shenzhen, ids(new JSONObject().put("Gender", "1")));
        assertEquals(beijing, ids(new JSONObject().put("WorkTime", "3")));
        // 2030-05-03 is the Shenzhen job's last day and comes before the Beijing job's June dates;
        // 2030-05-04 is within neither job's dates, so the list is empty.
        assertEquals(shenzhen, ids(new JSONObject().put("BeginTime", "2030-05-03")));
        assertEquals("", ids(new JSONObject().put("BeginTime", "2030-05-04")));
        assertEquals(shenzhen, ids(new JSONObject().put("IsAuth", "1")));
        assertEquals(shenzhen, ids(new JSONObject().put("SettlementType", "1")));
        assertEquals(beijing, ids(new JSONObject().put("KeyWord", "服务员")));
        // Nearby search (SearchType "2") orders by distance from a point in Shenzhen, putting that
        // job first.
        JSONObject nearby = new JSONObject().put("SearchType", "2").put("Longitude", "113.93").put("Latitude", "22.53");
        assertEquals(shenzhen + "," + beijing, ids(nearby));
        assertEquals("已认证", post("SearchJob", nearby).getJSONArray("data").getJSONObject(0).getString("AuditName"));
    }

    @Test
    public void onlyItsCompanyEditsAJobAndViewsAreCounted() throws Exception {
        User owner = signInCompany("13800138025", "好帮手家政");
        String jobId = publish(job(owner, "地铁口派传单"));
        User other = signInCompany("13800138026", "小店");
        // Another company's token cannot modify this job.
        JSONObject reply = post("ModfiyJob", job(other, "改名").put("JobID", jobId));
        assertEquals("只能编辑本企业发布的兼职", reply.getString("ApiMsg"));
        // An end date before the 2030-05-01 start is refused, and the title stays unchanged.
        reply = post("ModfiyJob", job(owner, "改名").put("JobID", jobId).put("EndTime", "2030-04-30"));
        assertEquals("请选择正确的工作日期", reply.getString("ApiMsg"));
        assertEquals("地铁口派传单", store.jobs.get(Integer.valueOf(jobId)).title);
        User person = signInPersonal("13800138027", "张三");
        // Even a valid body is refused when the token belongs to a personal user.
        assertEquals("仅企业用户可以发布兼职", post("ReleaseJob", job(person, "x")).getString("ApiMsg"));

        JSONObject info = new JSONObject().put("JobID", jobId);
        // The first view is counted too, so the second reply reports BrowseCount "2".
        post("SearchJobInfo", info);
        JSONObject data = post("SearchJobInfo", info).getJSONObject("data");
        assertEquals("2", data.getString("BrowseCount"));
        // Gender "0" in the request is shown as 不限, and the caller has not collected the job.
        assertEquals("不限", data.getString("Gender"));
        assertEquals("0", data.getString("IsCollection"));
    }

    /** A valid publish request of that company for a job in Shenzhen Nanshan, 3 people at 120 yuan a day. */
    private static JSONObject job(User company, String title) throws Exception {
        return new JSONObject().put("UserID", company.idStr()).put("Token", company.token).put("JobType", "1")
                .put("JobTitle", title).put("Amount", "120").put("Unit", "1").put("RecruitNum", "3").put("Gender", "0")
                .put("BeginTime", "2030-05-01").put("EndTime", "2030-05-03").put("WorkTime", "1").put("WorkCycle", "1")
                .put("SettlementType", "1").put("AreaID", 440305).put("Address", "科技园").put("Contacts", "李四")
                .put("ContactsPhone", "13900139000").put("JobContent", "派发传单");
    }

    private String publish(JSONObject body) throws Exception {
        JSONObject reply = post("ReleaseJob", body);
        // Any state other than "100" fails with the whole reply as the message.
        assertEquals(reply.toString(), "100", reply.getString("ApiState"));
        return reply.getJSONObject("data").getString("JobID");
    }

    /** The JobIDs SearchJob lists for these filters, comma-joined. */
    private String ids(JSONObject filters) throws Exception {
        JSONArray rows = post("SearchJob", filters).getJSONArray("data");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            // The separator goes before every id but the first, so an empty result gives "".
            sb.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getString("JobID"));
        }
        return sb.toString();
    }


    private static void choose(Activity activity, int id, int item) {
        click(activity, id);
        // Relies on the click having opened a list dialog; `item` is the row index in that dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months are 0-based, so a 1-based month is shifted down by one.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener write the field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickArea(int province, int city, int district) {
        // Takes the latest dialog, so it must run right after the click that opens the area
        // picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.options_picker_options1)).performItemClick(null, province, province);
        ((ListView) picker.findViewById(R.id.options_picker_options2)).performItemClick(null, city, city);
        ((ListView) picker.findViewById(R.id.options_picker_options3)).performItemClick(null, district, district);
        // The chosen area is only applied when the submit button is clicked.
        picker.findViewById(R.id.options_picker_submit).performClick();
    }
}
