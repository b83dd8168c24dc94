/*
 * Tests the job intention screen: choices made on `JobIntentSetActivity` are saved on the server
 * and shown again when the screen is reopened, and too many job types are refused before anything
 * is sent. `openLoaded` waits until the basic data has filled the type grid, and `item` reads the
 * model behind a grid position.
 */
package com.ixrolio.part.time.onlinenew;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.server.JobIntent;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.JobIntentSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The job intention. */
public class JobIntentTest extends JobTest {

    @Test
    public void savedIntentionIsShownAgainOnReopening() {
        User user = signInPersonal("13800138201", "张三");
        user.cityName = "杭州市";
        // Signing in again puts the city on the device's copy of the user, which the member page
        // then passes as `CityName`.
        signIn(user);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        click(main, R.id.per_member_job_intent_text);
        Intent open = waitForStarted(main);
        assertEquals("杭州市", open.getStringExtra("CityName"));

        JobIntentSetActivity set = openLoaded(open);
        GridView types = (GridView) set.findViewById(R.id.job_intent_pt_type_grid_view);
        GridView areas = (GridView) set.findViewById(R.id.job_intent_job_area_grid_view);
        // 不限, then the districts of 杭州市
        assertEquals("西湖区", item(areas, 3).getValue());
        // The grid's click listener gets the position; the null view shows the test does not rely
        // on the row view.
        types.performItemClick(null, 0, 0);
        types.performItemClick(null, 3, 3);
        // Position 3 is 西湖区, checked just above, and is saved below as area "330106".
        areas.performItemClick(null, 3, 3);
        // Each time layout toggles one day and slot; the first one lands in `week[0][0]` and the
        // seventh day's last slot in `week[6][2]`.
        click(set, R.id.job_intent_time_one_m_layout);
        click(set, R.id.job_intent_time_seven_n_layout);
        type(set, R.id.job_intent_others_edit, "周末全天有空");
        click(set, R.id.job_intent_confirm_btn);
        waitFor(set::isFinishing);

        JobIntent saved = store.intentions.get(user.id);
        // Type positions 0 and 3 are saved as ids "1,4", joined in click order.
        assertEquals("1,4", saved.jobType);
        assertEquals("330106", saved.jobArea);
        assertEquals(1, saved.week[0][0]);
        assertEquals(1, saved.week[6][2]);

        JobIntentSetActivity again = openLoaded(open);
        GridView types2 = (GridView) again.findViewById(R.id.job_intent_pt_type_grid_view);
        // Reopening must mark the saved choices as chosen and leave the others unchosen.
        assertTrue(item(types2, 0).isChosen() && item(types2, 3).isChosen());
        assertFalse(item(types2, 1).isChosen());
        assertTrue(item((GridView) again.findViewById(R.id.job_intent_job_area_grid_view), 3).isChosen());
        assertTrue(((CheckBox) again.findViewById(R.id.job_intent_time_one_m_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.job_intent_time_seven_n_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.job_intent_time_one_a_check)).isChecked());
        assertEquals("周末全天有空", text(again, R.id.job_intent_others_edit));
    }

    @Test
    public void fiveJobTypesAreRefusedBeforeSending() {
        signInPersonal("13800138202", "李四");
        JobIntentSetActivity set = openLoaded(new Intent(RuntimeEnvironment.getApplication(), JobIntentSetActivity.class));
        GridView types = (GridView) set.findViewById(R.id.job_intent_pt_type_grid_view);
        // Five types are clicked, one more than the limit of four in the toast.
        for (int i = 0; i < 5; i++) {
            types.performItemClick(null, i, i);
        }
        click(set, R.id.job_intent_confirm_btn);
        waitForToast("最多可选择4项兼职类型");
        // The refusal happens in the app, so the server never gets an intention for this user.
        assertNull(store.intentions.get(store.findUser("13800138202", User.PERSONAL).id));
    }

    private static JobIntentSetActivity openLoaded(Intent intent) {
        JobIntentSetActivity set = launch(JobIntentSetActivity.class, intent);
        GridView types = (GridView) set.findViewById(R.id.job_intent_pt_type_grid_view);
        // An adapter on the type grid means the basic data has loaded, so the grids can be clicked
        // safely.
        waitFor(() -> types.getAdapter() != null);
        return set;
    }

    private static BasicDataModel item(GridView grid, int position) {
        return (BasicDataModel) grid.getAdapter().getItem(position);
    }
}
