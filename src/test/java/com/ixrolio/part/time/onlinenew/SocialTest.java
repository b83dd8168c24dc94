/*
 * Tests the social feed on MainActivity's sociality page and the screens it opens (publishing with
 * an image selector, praising and commenting) against the articles and friends maps of the shared
 * store. post() puts articles into the store directly, makeFriends() links users, and the Album
 * content provider imitates the device album by listing the JPEGs that photo() writes to the cache
 * directory. The feed sits inside a PullToRefreshList, so list(), rows() and row() reach its inner
 * ListView and build row views from its adapter for the assertions. Results of child screens are
 * handed back with receiveResult, as the system would.
 */
package com.ixrolio.part.time.onlinenew;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.server.Article;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.PubSocialityActivity;
import com.ixrolio.part.time.onlinenew.ui.sociality.SttCommentActivity;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.ImagesSelectorActivity;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moments feed of the social page: publishing with pictures, praising, commenting. */
public class SocialTest extends JobTest {

    /** The device's album as MediaStore lists it: the files in paths. */
    public static class Album extends ContentProvider {
        /**
         * Set by a test before the provider is registered; every query returns one row per path,
         * and the default array gives an empty album.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly as many values as the projection has columns, so this serves
            // callers that ask for three columns: path, file name, then a numeric one.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path, new File(path).getName(), 0L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Read-only album: there is no type, inserts give null, and deletes and updates change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void publishAPostWithTwoPicturesAndSeeItFirstInTheFeed() throws IOException {
        User me = signInPersonal("13800138101", "张三");
        // An older post by the same user gives the feed one row before publishing.
        post(me, "旧的动态");
        MainActivity main = openSocialPage();
        ListView feed = list(main, R.id.sociality_list);
        waitFor(() -> rows(feed) == 1);

        click(main, R.id.sociality_publish_btn);
        Intent pubIntent = waitForStarted(main);
        PubSocialityActivity pub = launch(PubSocialityActivity.class, pubIntent);
        type(pub, R.id.pub_sociality_content_edit, "今天天气不错");
        RecyclerView tiles = pub.findViewById(R.id.pub_sociality_camera_images_grid);
        // Before any picture is chosen, the tile grid holds only the add-photo cell.
        waitFor(() -> tiles.getChildCount() == 1);
        tiles.getChildAt(0).findViewById(R.id.item_pub_sociality_camera_layout).performClick();
        Intent selectorIntent = waitForStarted(pub);

        // Three photos of different sizes; the first one chosen below is 300 by 200.
        Album.paths = new String[]{photo("a.jpg", 300, 200), photo("b.jpg", 100, 100), photo("c.jpg", 120, 160)};
        // Registered under the media authority, which MediaStore uses, so the selector's album
        // query reaches Album.
        Robolectric.setupContentProvider(Album.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagesSelectorActivity selector = launch(ImagesSelectorActivity.class, selectorIntent);
        RecyclerView images = selector.findViewById(R.id.images_selector_grid);
        waitFor(() -> images.getChildCount() == 3);
        // Choosing the first and third image; the title counter then reads two of a maximum of
        // nine.
        images.getChildAt(0).performClick();
        images.getChildAt(2).performClick();
        assertEquals("完成(2/9)", text(selector, R.id.titlebar_text_right));
        click(selector, R.id.titlebar_text_right);
        // Hands the selector's result intent to the publish screen, as the system would on return.
        shadowOf(pub).receiveResult(selectorIntent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // Three tiles: the two chosen pictures plus the add-photo cell.
        waitFor(() -> tiles.getChildCount() == 3);

        click(pub, R.id.titlebar_text_right);
        waitFor(pub::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pub).getResultCode());
        // Returning RESULT_OK to the main screen makes the feed reload, with the new post first.
        shadowOf(main).receiveResult(pubIntent, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(feed) == 2);
        assertEquals("今天天气不错", text(row(feed, 0), R.id.item_stt_content_text));
        assertEquals("旧的动态", text(row(feed, 1), R.id.item_stt_content_text));

        // The older post took the first id from nextId, so the new article is stored under the
        // next one, 2.
        Article article = store.articles.get(2);
        assertEquals(2, article.images.size());
        assertEquals(2, article.thumbs.size());
        // The article's size is that of the first chosen image, 300 by 200.
        assertEquals(300, article.width);
        assertEquals(200, article.height);
        // Two distinct thumbnails, neither of them equal to a full image URL.
        assertEquals(2, new HashSet<>(article.thumbs).size());
        assertFalse(article.thumbs.contains(article.images.get(0)));
    }

    @Test
    public void praiseCountsOncePerUser() {
        User me = signInPersonal("13800138102", "张三");
        User friend = store.addUser(User.PERSONAL, "13800138103", "abc123");
        friend.realName = "李四";
        User stranger = store.addUser(User.PERSONAL, "13800138104", "abc123");
        makeFriends(me, friend);
        Article article = post(friend, "李四的动态");
        post(stranger, "别人的动态");
        MainActivity main = openSocialPage();
        ListView feed = list(main, R.id.sociality_list);
        // only the posts of friends are in the feed
        waitFor(() -> rows(feed) == 1);
        assertEquals("李四", text(row(feed, 0), R.id.item_stt_name));

        // a double tap sends two praises before the feed reloads: the server keeps one
        View row = row(feed, 0);
        row.findViewById(R.id.item_stt_praise_layout).performClick();
        row.findViewById(R.id.item_stt_praise_layout).performClick();
        // The second tap draws the already-praised toast. The feed then reloads with a count of 1.
        waitFor(() -> ShadowToast.showedToast("已经赞过了") && rows(feed) == 1 && "1".equals(text(row(feed, 0), R.id.item_stt_praise_num)));
        // The server kept only one praise for this article.
        assertEquals(1, article.praises.size());
    }

    @Test
    public void commentOnAPostAndSeeTheComment() {
        User me = signInPersonal("13800138105", "张三");
        Article article = post(me, "第一条动态");
        MainActivity main = openSocialPage();
        ListView feed = list(main, R.id.sociality_list);
        waitFor(() -> rows(feed) == 1);

        row(feed, 0).findViewById(R.id.item_stt_comment_layout).performClick();
        Intent commentIntent = waitForStarted(main);
        SttCommentActivity comments = launch(SttCommentActivity.class, commentIntent);
        // The header shows the author's name and the post's content, joined by a full-width colon.
        assertEquals("张三：第一条动态", text(comments, R.id.stt_comment_content_text));
        type(comments, R.id.stt_comment_edit, "写得好");
        click(comments, R.id.stt_comment_send_btn);
        ListView list = list(comments, R.id.stt_comment_list);
        waitFor(() -> rows(list) == 1);
        assertEquals("写得好", text(row(list, 0), R.id.item_stt_comment_content));
        assertEquals("写得好", article.comments.get(0).content);

        // Passing the comment screen's result code back makes the feed reload and show the new
        // comment count.
        shadowOf(main).receiveResult(commentIntent, shadowOf(comments).getResultCode(), null);
        waitFor(() -> rows(feed) == 1 && "1".equals(text(row(feed, 0), R.id.item_stt_comment_num)));
    }

    @Test
    public void aPostWithoutTextIsRefusedBeforeSending() {
        signInPersonal("13800138106", "张三");
        PubSocialityActivity pub = launch(PubSocialityActivity.class);
        // Text made only of spaces counts as empty and is refused before anything is sent.
        type(pub, R.id.pub_sociality_content_edit, "   ");
        click(pub, R.id.titlebar_text_right);
        waitForToast("发布文本不能为空");
        assertFalse(pub.isFinishing());
        assertTrue(store.articles.isEmpty());
    }

    @Test
    public void aFailedUploadSaysSoAndKeepsTheAddPhotoCell() {
        signInPersonal("13800138107", "张三");
        PubSocialityActivity pub = launch(PubSocialityActivity.class);
        type(pub, R.id.pub_sociality_content_edit, "今天天气不错");
        RecyclerView tiles = pub.findViewById(R.id.pub_sociality_camera_images_grid);
        // With the network off, the app reports its network prompt and keeps the form as it was.
        network(false);
        click(pub, R.id.titlebar_text_right);
        waitForToast(pub.getString(R.string.network_exception_prompt));
        // One item means the grid still holds only the add-photo cell.
        assertEquals(1, tiles.getAdapter().getItemCount());

        network(true);
        // Points the app at a local address where the upload request fails, which leads to the
        // upload-failure toast.
        AppConfig.serverUrl = "http://127.0.0.1:9/";
        click(pub, R.id.titlebar_text_right);
        waitForToast("上传数据失败");
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertFalse(pub.isFinishing());
    }

    private static MainActivity openSocialPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("pageFlag", "sociality");
        return launch(MainActivity.class, intent);
    }

    static ListView list(Activity activity, int id) {
        return ((PullToRefreshList) activity.findViewById(id)).getRefreshView();
    }

    static int rows(ListView list) {
        // The adapter is null until the first load, which counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row with no convertView, so its texts reflect the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Article post(User author, String content) {
        // The id comes from the store's article counter, and the timestamp is fixed so that post
        // order is decided by id alone.
        Article article = new Article(store.nextId("article"), author.id, content, "", "2024-01-01 10:00");
        store.articles.put(article.id, article);
        return article;
    }

    private void makeFriends(User a, User b) {
        // A friendship is stored in both directions, so each user's feed includes the other's
        // posts.
        store.friends.computeIfAbsent(a.id, k -> new HashSet<>()).add(b.id);
        store.friends.computeIfAbsent(b.id, k -> new HashSet<>()).add(a.id);
    }

    /** A JPEG of that size in the app's cache, as a camera would leave it. */
    private static String photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill gives the JPEG real pixel content at the requested size.
        bitmap.eraseColor(0xff3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The absolute path is what Album lists as an image's location.
        return file.getAbsolutePath();
    }
}
