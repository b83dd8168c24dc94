/*
 * Tests the job market tab and the nearby list. It covers sorting and the filter screen's
 * daily-settlement choice, filter screens that reset without their base data, the type and area
 * drop-downs, keyword search that swaps in search results, and the nearby order once a location
 * fix arrives. Tests publish jobs through FindJobTestBase.publish and then call openMarket, which
 * signs in a personal user and opens the market tab. Several waits also require
 * AppConfig.mPtBasicDataMap to hold areaModelList, so the shared base data is loaded before any
 * drop-down or filter is used.
 */
package com.ixrolio.part.time.onlinenew.findjob;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.SearchPtAdapter;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.AllPtFilterActivity;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.NearByPtFilterActivity;
import com.ixrolio.part.time.onlinenew.ui.home.NearbyPtActivity;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job market: its list, drop-downs, filter screen and keyword search; the nearby list. */
public class MarketTest extends FindJobTestBase {

    /**
     * Called after the test's company has published, so the personal user is the last one signed
     * in when the market loads.
     */
    private MainActivity openMarket() {
        signInPersonal("13900139040", "张三");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_all_pt);
        return main;
    }

    @Test
    public void theMarketListsPublishedJobsAndTheFilterScreenNarrowsThem() throws Exception {
        User company = signInCompany("13800138040", "好帮手家政");
        String daily = publish(company, "日结派传单", "1", 440305, "1");
        publish(company, "月结促销员", "2", 440305, "3");
        // The first job's amount is raised in store to 150.00 from the 120 that publish sends, so
        // it pays most and a pay sort must put it first.
        store.jobs.get(Integer.valueOf(daily)).amount = "150.00";
        MainActivity main = openMarket();
        ListView list = ((com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList)
                main.findViewById(R.id.all_pt_list)).getRefreshView();
        // The default order puts the later-published job on top.
        waitFor(() -> titles(list).equals(Arrays.asList("月结促销员", "日结派传单")) && AppConfig.mPtBasicDataMap != null
                && AppConfig.mPtBasicDataMap.containsKey("areaModelList"));

        // The sort drop-down is a PopupWindow taken from the application shadow; choosing item 1
        // changes the sort label and reorders the list by pay.
        click(main, R.id.all_pt_sort_text);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_all_pt_single_list)).performItemClick(null, 1, 1);
        assertEquals("薪资最高", text(main, R.id.all_pt_sort_text));
        waitFor(() -> titles(list).equals(Arrays.asList("日结派传单", "月结促销员")));

        click(main, R.id.all_pt_filter_text);
        // The filter screen is started for a result, so it is launched by hand from the captured
        // intent, which is later used to return the result.
        Intent open = waitForStarted(main);
        AllPtFilterActivity filter = launch(AllPtFilterActivity.class, open);
        GridView genders = filter.findViewById(R.id.all_pt_filter_gender_need_grid);
        // Waiting on the gender grid's adapter makes sure the screen has its data before the
        // choices are clicked.
        waitFor(() -> genders.getAdapter() != null);
        click(filter, R.id.all_pt_filter_only_daily_layout);
        click(filter, R.id.all_pt_filter_confirm_btn);
        // Confirm sets a result with SettlementType 1 for daily only; handing it to main with
        // RESULT_OK reloads the list, leaving only the job published with settlement 1.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("1", result.getStringExtra("SettlementType"));
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        waitFor(() -> titles(list).equals(Collections.singletonList("日结派传单")));
    }

    @Test
    public void theFilterScreensResetWithoutTheirBaseData() {
        // With the network off the filter screens have no base data, yet reset still clears the
        // daily choice, and confirm returns an empty SettlementType rather than null; the nearby
        // filter likewise returns an empty Gender.
        network(false);
        AllPtFilterActivity filter = launch(AllPtFilterActivity.class);
        click(filter, R.id.all_pt_filter_only_daily_layout);
        click(filter, R.id.all_pt_filter_reset_btn);
        click(filter, R.id.all_pt_filter_confirm_btn);
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("SettlementType"));

        NearByPtFilterActivity nearby = launch(NearByPtFilterActivity.class);
        click(nearby, R.id.nearby_pt_filter_reset_btn);
        click(nearby, R.id.nearby_pt_filter_confirm_btn);
        assertEquals("", shadowOf(nearby).getResultIntent().getStringExtra("Gender"));
    }

    @Test
    public void theTypeAndAreaDropDownsNarrowTheList() throws Exception {
        User company = signInCompany("13800138041", "好帮手家政");
        publish(company, "南山派传单", "1", 440305, "1");
        publish(company, "福田派传单", "1", 440304, "1");
        publish(company, "南山促销员", "2", 440305, "1");
        // City 440300 is written to the pto_sp preferences before launch, so the market starts
        // with that city set and the area drop-down holds its entries.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), "pto_sp", "city_id", "440300");
        MainActivity main = openMarket();
        ListView list = ((com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList)
                main.findViewById(R.id.all_pt_list)).getRefreshView();
        waitFor(() -> titles(list).size() == 3 && AppConfig.mPtBasicDataMap != null
                && AppConfig.mPtBasicDataMap.containsKey("areaModelList"));

        click(main, R.id.all_pt_type_text);
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) types.getContentView().findViewById(R.id.pop_all_pt_type_list)).performItemClick(null, 0, 0);
        types.getContentView().findViewById(R.id.pop_all_pt_type_confirm_btn).performClick();
        waitFor(() -> titles(list).equals(Arrays.asList("福田派传单", "南山派传单")));

        click(main, R.id.all_pt_area_text);
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_all_pt_single_list);
        // The area list has four entries; choosing position 2 sets the area label, and with the
        // type filter still applied only the type-1 job in 440305 remains.
        assertEquals(4, areas.getAdapter().getCount());
        areas.performItemClick(null, 2, 2);
        assertEquals("南山区", text(main, R.id.all_pt_area_text));
        waitFor(() -> titles(list).equals(Collections.singletonList("南山派传单")));
    }

    @Test
    public void aKeywordSearchShowsItsResultsInTheSearchList() throws Exception {
        User company = signInCompany("13800138042", "好帮手家政");
        publish(company, "地铁口派传单", "1", 440305, "1");
        publish(company, "商场促销", "2", 440305, "1");
        MainActivity main = openMarket();
        ListView list = ((com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList)
                main.findViewById(R.id.all_pt_list)).getRefreshView();
        waitFor(() -> titles(list).size() == 2);
        // The search swaps the list's adapter for a SearchPtAdapter, so the wait is on the adapter
        // class, since titles would still read the old adapter's rows until then.
        type(main, R.id.all_pt_search_edit, "促销");
        click(main, R.id.all_pt_search_btn);
        waitFor(() -> list.getAdapter() instanceof SearchPtAdapter);
        assertEquals(Collections.singletonList("商场促销"), titles(list));
    }

    @Test
    public void theNearbyListPutsTheNearestJobFirst() throws Exception {
        User company = signInCompany("13800138043", "好帮手家政");
        publish(company, "宝安派传单", "1", 440306, "1");
        publish(company, "福田派传单", "1", 440304, "1");
        signInPersonal("13900139043", "张三");
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled before launch, so the screen
        // can ask for location updates when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        NearbyPtActivity nearby = launch(NearbyPtActivity.class);
        ListView list = ((com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList)
                nearby.findViewById(R.id.nearby_pt_list)).getRefreshView();
        // before a fix the list comes newest first
        waitFor(() -> titles(list).equals(Arrays.asList("福田派传单", "宝安派传单")));
        // A simulated GPS fix reorders the list nearest first, putting the job published with area
        // 440306 on top.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.87);
        here.setLatitude(22.56);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        waitFor(() -> titles(list).equals(Arrays.asList("宝安派传单", "福田派传单")));
        // The screen stores the longitude from the fix in AppConfig.mLocationMap as the string
        // 113.87, together with a detail address entry.
        assertEquals("113.87", AppConfig.mLocationMap.get("longitude"));
        assertTrue(AppConfig.mLocationMap.containsKey("detailAddress"));
    }
}
