package com.game.wyr_full;

import static android.content.ContentValues.TAG;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's shared state: the player, the current question's comments (loaded from the game's
 * server in the background), the comment achievement, the music and the sounds.
 */
public class MyApplication extends Application {
    public final int NEED_COMMENTS_FOR_1_LVL = 1;
    public final int NEED_COMMENTS_FOR_2_LVL = 10;
    public final int NEED_COMMENTS_FOR_3_LVL = 50;

    public MediaPlayer mediaPlayer;
    public String nick = "Player";
    public int idLastQuestion;
    public ArrayList<ArrComments> arrComments = new ArrayList<>();
    public volatile boolean load_comments_is_complete;
    public int count_comments;
    public int ach_comments_lvl;

    /** The game's server, from the server_url setting. */
    String serverUrl;
    private SharedPreferences settings;
    SoundPool soundPool;
    private int soundAchieve;
    private int soundInternetError;

    @Override
    public void onCreate() {
        super.onCreate();
        serverUrl = getString(R.string.server_url);
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        count_comments = settings.getInt("count_comments", 0);
        ach_comments_lvl = settings.getInt("ach_comments_lvl", 0);

        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        soundAchieve = soundPool.load(this, R.raw.achieve, 1);
        soundInternetError = soundPool.load(this, R.raw.internet_error, 1);

        mediaPlayer = MediaPlayer.create(this, R.raw.music);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * Loads the current question's comments in the background; load_comments_is_complete turns
     * true once arrComments holds them and stays false when the server can't be reached.
     */
    public void GetComments() {
        load_comments_is_complete = false;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/comments?question=" + idLastQuestion).openConnection();
                StringBuilder body = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        body.append(line);
                    }
                }
                JSONArray array = new JSONArray(body.toString());
                ArrayList<ArrComments> comments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    comments.add(new ArrComments(o.getInt("id"), o.getInt("question"), o.getInt("rating"), o.getString("nick"), o.getString("text")));
                }
                arrComments.clear();
                arrComments.addAll(comments);
                load_comments_is_complete = true;
            } catch (Exception e) {
                Log.e(TAG, "GetComments", e);
            }
        }).start();
    }

    /** Counts the player's comment and posts it to the server in the background. */
    public void SendComment(String text) {
        count_comments++;
        settings.edit().putInt("count_comments", count_comments).apply();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/comments").openConnection();
                connection.setDoOutput(true);
                String body = "question=" + idLastQuestion + "&nick=" + URLEncoder.encode(nick, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                Log.d(TAG, "SendComment " + connection.getResponseCode());
            } catch (Exception e) {
                Log.e(TAG, "SendComment", e);
            }
        }).start();
    }

    public void SetAchieveCommentsLvl(int lvl) {
        ach_comments_lvl = lvl;
        settings.edit().putInt("ach_comments_lvl", lvl).apply();
    }

    public void PlaySoundAchieve() {
        soundPool.play(soundAchieve, 1, 1, 1, 0, 1);
    }

    public void PlaySoundInternetError() {
        soundPool.play(soundInternetError, 1, 1, 1, 0, 1);
    }
}
