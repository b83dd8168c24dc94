/*
 * Tests the home tab of MainActivity against the server: the banner pager and platform figures,
 * the you-may-like list narrowed by a stored job intention, the first banner opening its page in
 * WebViewActivity, and the city dialog narrowing the list. Jobs come from FindJobTestBase.publish,
 * a personal sign-in comes before each launch, and the checks poll with waitFor until the loads
 * have filled the views.
 */
package com.ixrolio.part.time.onlinenew.findjob;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.JobIntent;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page: banners, platform figures, the jobs the user may like, the city list. */
public class HomePageTest extends FindJobTestBase {

    @Test
    public void homeShowsTheServersBannersAndAPublishedJob() throws Exception {
        User company = signInCompany("13800138030", "好帮手家政");
        publish(company, "地铁口派传单", "1", 440305, "1");
        signInPersonal("13900139030", "张三");
        MainActivity main = launch(MainActivity.class);
        ListView list = main.findViewById(R.id.home_favorite_list);
        // With no intention stored, the one published job is listed.
        waitFor(() -> titles(list).equals(Collections.singletonList("地铁口派传单")));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.home_banner_pager)).getAdapter().getCount());
        // The user figure is 2 because both the company and the personal user registered in this
        // test; the job figure counts the single published job.
        assertEquals("注册用户 2", text(main, R.id.home_users_text));
        assertEquals("兼职职位 1", text(main, R.id.home_job_text));
    }

    @Test
    public void youMayLikeFollowsTheJobIntention() throws Exception {
        User company = signInCompany("13800138031", "好帮手家政");
        publish(company, "地铁口派传单", "1", 440305, "1");
        publish(company, "西餐厅服务员", "3", 440304, "1");
        publish(company, "奶茶店店员", "3", 440305, "1");
        User user = signInPersonal("13900139031", "张三");
        // The intention is written straight into store for this user: type 3 in area 440305. Only
        // one job matches both, because the other type-3 job is in 440304 and the first job is
        // type 1.
        JobIntent intent = new JobIntent();
        intent.jobType = "3";
        intent.jobArea = "440305";
        store.intentions.put(user.id, intent);
        MainActivity main = launch(MainActivity.class);
        ListView list = main.findViewById(R.id.home_favorite_list);
        waitFor(() -> titles(list).equals(Collections.singletonList("奶茶店店员")));
    }

    @Test
    public void aBannerOfTypeZeroOpensItsPageInWebViewActivity() throws Exception {
        signInPersonal("13900139032", "张三");
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.home_banner_pager);
        waitFor(() -> {
            // The pager gets its pages only after its adapter loads, so each poll first idles the
            // main looper by 20 ms to let queued work run before the child count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return pager.getChildCount() > 0;
        });
        pager.getChildAt(0).performClick();
        Intent open = waitForStarted(main);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("webUrl");
        // The expected URL is built from server.url(), so the check holds whatever address the
        // server was given.
        assertEquals(server.url() + "news/safety.html", url);

        WebViewActivity web = launch(WebViewActivity.class, open);
        assertEquals("安全提示：求职不交任何费用", text(web, R.id.titlebar_text_title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Fetching the same URL over HTTP shows that the server really serves the page, not only
        // that the WebView was told to load it.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("求职不交任何费用"));
        }
    }

    @Test
    public void aCityChosenInTheCityListNarrowsTheHomeJobs() throws Exception {
        User company = signInCompany("13800138033", "好帮手家政");
        publish(company, "深圳派传单", "1", 440305, "1");
        publish(company, "北京派传单", "1", 110101, "1");
        signInPersonal("13900139033", "张三");
        MainActivity main = launch(MainActivity.class);
        ListView list = main.findViewById(R.id.home_favorite_list);
        // With no city chosen, both jobs are listed whatever their area.
        waitFor(() -> titles(list).size() == 2);
        assertEquals("选择城市", text(main, R.id.home_city_text));

        click(main, R.id.home_city_text);
        // The dialog's content may only be set after the dialog shows, so the wait requires both a
        // showing dialog and its hot grid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sel_city_hot_grid) != null);
        Dialog cities = ShadowDialog.getLatestDialog();
        GridView hot = cities.findViewById(R.id.sel_city_hot_grid);
        ListView all = cities.findViewById(R.id.sel_city_all_list);
        // The grid holds four hot cities, and the full list holds seven in the order asserted
        // below.
        assertEquals(4, hot.getAdapter().getCount());
        assertEquals(Arrays.asList("北京市", "成都市", "广州市", "杭州市", "宁波市", "上海市", "深圳市"),
                Arrays.asList(name(all, 0), name(all, 1), name(all, 2), name(all, 3), name(all, 4), name(all, 5), name(all, 6)));
        // Picking position 0 changes the city label at once and then reloads the list for that
        // city, leaving only the job published with area 110101.
        all.performItemClick(null, 0, 0);
        assertEquals("北京市", text(main, R.id.home_city_text));
        waitFor(() -> titles(list).equals(Collections.singletonList("北京派传单")));
    }

    private static String name(ListView list, int position) {
        // Cities are read from the dialog's list adapter, whose items are SelCitySortModel.
        return ((com.ixrolio.part.time.onlinenew.model.SelCitySortModel) list.getAdapter().getItem(position)).getName();
    }
}
