package com.game.wyr_full;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubs.CommentServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private MyApplication app;
    private CommentServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric's MediaPlayer plays only media it is told of; the app then makes its music again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        Path file = Files.createTempFile("comments", ".tsv");
        Files.writeString(file, "0\t2\tann\tgood\n0\t7\tbob\tbest\n0\t0\tcid\tnew\n1\t9\tdan\tother question\n");
        server = new CommentServer(0, file);
        Files.delete(file);
        app.serverUrl = "http://127.0.0.1:" + server.port();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the screen and lets its poll see the finished load. */
    private ActivityController<Comments> start() throws InterruptedException {
        ActivityController<Comments> controller = Robolectric.buildActivity(Comments.class).setup();
        for (int i = 0; i < 100 && !app.load_comments_is_complete; i++) {
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    private void post(Comments comments, String text) {
        comments.editTextTextComment.setText(text);
        comments.buttonComment.performClick();
    }

    private List<String> shown() {
        return app.arrComments.stream().map(c -> c.text).collect(Collectors.toList());
    }

    @Test
    public void startsWithViewsActionBarAndMusic() throws Exception {
        Comments comments = start().get();
        assertTrue(comments.getSupportActionBar().isShowing());
        assertEquals(View.INVISIBLE, comments.achieveMessageLayout.getVisibility());
        assertEquals(View.VISIBLE, comments.editTextTextComment.getVisibility());
        assertTrue(app.mediaPlayer.isPlaying());
    }

    @Test
    public void loadShowsCommentsBestRatedFirst() throws Exception {
        Comments comments = start().get();
        RecyclerView rvPlayers = comments.findViewById(R.id.rvPlayers);
        assertEquals(3, rvPlayers.getAdapter().getItemCount());
        assertEquals(List.of("best", "good", "new"), shown());
        assertEquals("bob", ((TextView) rvPlayers.getChildAt(0).findViewById(R.id.textViewNick)).getText().toString());
        assertEquals(View.GONE, comments.progressBar.getVisibility());
    }

    @Test
    public void noServerKeepsPollingAndShowsError() {
        server.stop();
        Comments comments = Robolectric.buildActivity(Comments.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(comments.getString(R.string.str_error_download), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.soundPool).wasResourcePlayed(R.raw.internet_error));
        assertEquals(View.VISIBLE, comments.progressBar.getVisibility());
        // A tap before loading completes does nothing.
        post(comments, "too early");
        assertEquals(View.VISIBLE, comments.editTextTextComment.getVisibility());
        assertEquals(0, app.count_comments);
    }

    @Test
    public void postShowsCommentAndSendsIt() throws Exception {
        Comments comments = start().get();
        post(comments, "mine");
        assertEquals(List.of("best", "good", "new", "mine"), shown());
        assertEquals(View.INVISIBLE, comments.editTextTextComment.getVisibility());
        assertEquals(View.INVISIBLE, comments.buttonComment.getVisibility());
        for (int i = 0; i < 100 && server.comments(0).size() < 4; i++) {
            Thread.sleep(50);
        }
        CommentServer.Comment sent = server.comments(0).get(3);
        assertEquals(List.of(app.nick, "mine", 0), List.of(sent.nick(), sent.text(), sent.rating()));
    }

    @Test
    public void emptyFieldShowsHint() throws Exception {
        Comments comments = start().get();
        post(comments, "");
        assertEquals(comments.getString(R.string.addComment_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, comments.buttonComment.getVisibility());
        assertEquals(0, app.count_comments);
    }

    @Test
    public void achievementsOpenOneLevelAtATimeAndLast() throws Exception {
        app.count_comments = app.NEED_COMMENTS_FOR_3_LVL - 1;
        Comments comments = start().get();
        post(comments, "first");
        assertEquals(View.VISIBLE, comments.achieveMessageLayout.getVisibility());
        assertEquals(ContextCompat.getColor(app, R.color.bronze), comments.imageViewAch_comment.getBackgroundTintList().getDefaultColor());
        assertTrue(shadowOf(app.soundPool).wasResourcePlayed(R.raw.achieve));
        comments.buttonOk.performClick();
        assertEquals(View.INVISIBLE, comments.achieveMessageLayout.getVisibility());

        app.onCreate();
        assertEquals(1, app.ach_comments_lvl);
        assertEquals(app.NEED_COMMENTS_FOR_3_LVL, app.count_comments);
        app.serverUrl = "http://127.0.0.1:" + server.port();
        comments = start().get();
        post(comments, "second");
        assertEquals(ContextCompat.getColor(app, R.color.silver), comments.imageViewAch_comment.getBackgroundTintList().getDefaultColor());
        assertEquals(2, app.ach_comments_lvl);
    }

    @Test
    public void musicPausesAndResumesWithTheScreen() throws Exception {
        ActivityController<Comments> controller = start();
        controller.pause();
        assertFalse(app.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(app.mediaPlayer.isPlaying());
    }

    @Test
    public void backOrDestroyStopsPoll() {
        server.stop();
        Comments comments = Robolectric.buildActivity(Comments.class).setup().get();
        comments.onBackPressed();
        assertTrue(comments.isFinishing());
        assertEquals(View.GONE, comments.progressBar.getVisibility());
        // A screen that rotation or the system ends without back.
        Robolectric.buildActivity(Comments.class).setup().pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(ShadowToast.getLatestToast());
    }
}
