/*
 * Drives the social features end to end against the local test server: the hall, friend requests
 * and removal, reports, the chat button, distance ordering and push notifications. Each test signs
 * users in, opens screens with Intents built the way the app's own clicks build them, and waits
 * for server replies before asserting. Assertions read both the screens and the server's `store`,
 * so a change on either side shows up. The `push` helper stands in for the push service: it hands
 * over a payload and returns the Intent behind the single notification it expects.
 */
package com.ixrolio.part.time.onlinenew;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.RecommendPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.sociality.ApplyFriendActivity;
import com.ixrolio.part.time.onlinenew.ui.sociality.FriendInfoActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

import static com.ixrolio.part.time.onlinenew.SocialTest.list;
import static com.ixrolio.part.time.onlinenew.SocialTest.row;
import static com.ixrolio.part.time.onlinenew.SocialTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hall, friend requests, friends, reports, chat and push messages. */
public class FriendTest extends JobTest {

    @Test
    public void askToBeFriendsAcceptOnTheOtherSideThenRemove() {
        // Zhang is the signed-in user; Li only exists on the server until the later `signIn(li)`.
        User zhang = signInPersonal("13800138201", "张三");
        User li = person("13800138202", "李四");
        MainActivity main = socialPage();
        click(main, R.id.sociality_tab_hall);
        ListView hall = list(main, R.id.sociality_list);
        // Zhang and Li both exist, yet only one row appears, so the hall leaves out the signed-in
        // user.
        waitFor(() -> rows(hall) == 1);
        hall.performItemClick(row(hall, 0), 0, 0);
        Intent infoIntent = waitForStarted(main);
        // The hall row opens the profile by user id, the same extra that `infoIntent` builds.
        assertEquals(li.idStr(), infoIntent.getStringExtra("FriendsUserID"));
        FriendInfoActivity info = launch(FriendInfoActivity.class, infoIntent);
        // The button's label comes from the server's relationship state, so the test waits for it
        // before clicking.
        waitFor(() -> "加为好友".equals(text(info, R.id.friend_info_join)));
        click(info, R.id.friend_info_join);
        waitForToast("好友申请已发送");
        assertEquals("已发申请", text(info, R.id.friend_info_join));

        // Switching the device to Li's account is what lets the request be accepted from the other
        // side.
        signIn(li);
        ApplyFriendActivity apply = launch(ApplyFriendActivity.class);
        ListView applies = list(apply, R.id.apply_friend_list);
        waitFor(() -> rows(applies) == 1);
        // The accept button lives inside the row view, not on the activity, so it is clicked on
        // the row directly.
        row(applies, 0).findViewById(R.id.item_apply_friend_accept_btn).performClick();
        waitForToast("已添加好友");
        waitFor(() -> rows(applies) == 0);
        // After accepting, the chat SDK's user info for Zhang's id already carries his name.
        assertEquals("张三", RongIM.getInstance().getUserInfo(zhang.idStr())[0]);
        assertOnlyFriend("张三");

        signIn(zhang);
        assertOnlyFriend("李四");
        // The saved Intent still points at Li, now seen as a friend, so the button label becomes
        // the delete action.
        FriendInfoActivity again = launch(FriendInfoActivity.class, infoIntent);
        waitFor(() -> "删除好友".equals(text(again, R.id.friend_info_join)));
        click(again, R.id.friend_info_join);
        waitForToast("已删除好友");
        // Deleting clears the friendship in both directions, not just the side that deleted.
        assertTrue(store.friends.get(zhang.id).isEmpty());
        assertTrue(store.friends.get(li.id).isEmpty());
    }

    @Test
    public void reportAUser() {
        signInPersonal("13800138203", "张三");
        User li = person("13800138204", "李四");
        FriendInfoActivity info = launch(FriendInfoActivity.class, infoIntent(li));
        // the age shows although the user named no school
        String age = "年龄：" + Period.between(LocalDate.parse(li.birthday), LocalDate.now()).getYears();
        waitFor(() -> age.equals(text(info, R.id.friend_info_age_text)));
        // With no friendship, the report button keeps its report role;
        // `theChatButtonStartsTheChat` shows the same button turning into chat.
        click(info, R.id.friend_info_report);
        waitForToast("举报成功");
        assertEquals(1, store.reports.size());
        assertEquals(li.id, store.reports.get(0).reportedUserId);
    }

    @Test
    public void theChatButtonStartsTheChat() {
        User zhang = signInPersonal("13800138205", "张三");
        User li = person("13800138206", "李四");
        // The friendship is seeded straight into the store on both sides, skipping the request
        // flow.
        store.friends.computeIfAbsent(zhang.id, k -> new HashSet<>()).add(li.id);
        store.friends.computeIfAbsent(li.id, k -> new HashSet<>()).add(zhang.id);
        FriendInfoActivity info = launch(FriendInfoActivity.class, infoIntent(li));
        // For a friend, the report button's label switches to the chat label and its click opens a
        // chat instead.
        waitFor(() -> "立即聊天".equals(text(info, R.id.friend_info_report)));
        click(info, R.id.friend_info_report);
        assertEquals(li.idStr(), RongIM.getInstance().getLastChatTarget());
        assertEquals("李四", RongIM.getInstance().getLastChatTitle());
        assertTrue(store.reports.isEmpty());
    }

    @Test
    public void theHallListsTheNearestFirstWhenTheLocationIsKnown() {
        User me = signInPersonal("13800138207", "张三");
        User far = person("13800138208", "上海的");
        User unknown = person("13800138209", "没定位的");
        User near = person("13800138210", "北京的");
        // Location arrays hold longitude first, then latitude, matching the keys put into `here`
        // below.
        store.locations.put(far.id, new double[]{121.47, 31.23});
        store.locations.put(near.id, new double[]{116.40, 39.91});
        Map<String, String> here = new HashMap<>();
        here.put("longitude", "116.39");
        here.put("latitude", "39.90");
        // The device position is set before the page opens, so the hall request can carry it.
        AppConfig.mLocationMap = here;
        MainActivity main = socialPage();
        click(main, R.id.sociality_tab_hall);
        ListView hall = list(main, R.id.sociality_list);
        waitFor(() -> rows(hall) == 3);
        assertEquals("北京的", ((FriendModel) hall.getAdapter().getItem(0)).getRealName());
        assertEquals("上海的", ((FriendModel) hall.getAdapter().getItem(1)).getRealName());
        assertEquals("没定位的", ((FriendModel) hall.getAdapter().getItem(2)).getRealName());
        // A user with no stored location sorts last and shows an empty distance.
        assertEquals("", ((FriendModel) hall.getAdapter().getItem(2)).getDistance());
        // Opening the hall also uploads the device's own longitude, 116.39, under the signed-in
        // user.
        assertEquals(116.39, store.locations.get(me.id)[0], 1e-9);
    }

    @Test
    public void aJobInfoPushOpensThatJobsDetails() {
        signInPersonal("13800138211", "张三");
        launch(WelcomeActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Push messages are only handled once the push client id has been saved by the app, so the
        // test waits for the two ids to match.
        waitFor(() -> PushManager.getInstance().getClientid(app).equals(CommonUtils.getClientID(app)));
        // A `JobInfo` payload carries the job id that the details screen receives as its `jobId`
        // extra.
        Intent open = push("{\"type\":\"JobInfo\",\"message\":\"有新的兼职\",\"JobID\":\"42\"}", "有新的兼职");
        assertEquals(RecommendPtDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("jobId"));
    }

    @Test
    public void aFriendRequestPushOpensTheRequests() {
        signInCompany("13800138212", "某公司");
        launch(WelcomeActivity.class);
        // A friend-request payload with an empty `JobID` still opens the request list.
        Intent open = push("{\"type\":\"PushFriendsApply\",\"message\":\"李四请求加你为好友\",\"JobID\":\"\"}", "李四请求加你为好友");
        assertEquals(ApplyFriendActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Hands the payload to the app as the push service does; the intent its new notification opens. */
    private static Intent push(String payload, String message) {
        Application app = RuntimeEnvironment.getApplication();
        // The payload goes in as UTF-8 bytes, as the push service delivers it.
        PushManager.getInstance().deliver(app, payload.getBytes(StandardCharsets.UTF_8));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, so any earlier notification left over in a test
        // would fail here.
        assertEquals(1, shown.size());
        assertEquals(message, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's `PendingIntent` is unwrapped to the Intent it would open.
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    /**
     * Unlike `signInPersonal`, this user is not signed in and has no audit fields; the fixed
     * birthday feeds the age check in `reportAUser`.
     */
    private User person(String phone, String realName) {
        User user = store.addUser(User.PERSONAL, phone, "abc123");
        user.realName = realName;
        user.gender = "2";
        user.birthday = "1999-03-15";
        return user;
    }

    private static Intent infoIntent(User user) {
        return new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class).putExtra("FriendsUserID", user.idStr());
    }

    private static MainActivity socialPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The `pageFlag` extra makes `MainActivity` open on its social page.
        intent.putExtra("pageFlag", "sociality");
        return launch(MainActivity.class, intent);
    }

    /** The friends tab of the signed-in user lists exactly that one friend. */
    private void assertOnlyFriend(String name) {
        MainActivity main = socialPage();
        click(main, R.id.sociality_tab_friend);
        ListView friends = list(main, R.id.sociality_list);
        // The count must reach exactly one; a stale second row would keep the wait going until it
        // fails.
        waitFor(() -> rows(friends) == 1);
        assertEquals(name, SocialTest.text(row(friends, 0), R.id.item_friend_user_name));
    }
}
