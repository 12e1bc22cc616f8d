/*
 * Keeps the player's liked questions in a local SQLite table, one row per like, holding the server
 * id, the stored answer and both option texts. addLikedQuestion inserts a row, and
 * getAllLikedQuestions reads every row back as ArrQuestion objects. Each call opens the database
 * and closes it before returning. The id and the answer are saved as text and parsed back to int
 * when read.
 */
package com.game.wyr_full;

import static android.content.ContentValues.TAG;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBHelper_LikedQuestions extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade drop and recreate the table, which discards every stored
     * like.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "likedQuestionsDb";

    public DBHelper_LikedQuestions(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public static final String TABLE_LIKED_QUESTIONS = "likedQuestions";
    /**
     * INTEGER PRIMARY KEY makes this column the SQLite rowid, so inserts leave it out and SQLite
     * assigns its value.
     */
    public static final String KEY_ID = "_id"; // _id для списков
    public static final String KEY_ID_FOR_SERVER = "idForServer";
    public static final String KEY_ANSWER = "answer"; // ответ
    public static final String KEY_TEXT_A = "textA";
    public static final String KEY_TEXT_B = "textB";

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + TABLE_LIKED_QUESTIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_ID_FOR_SERVER + " TEXT,"
                + KEY_ANSWER + " TEXT,"
                + KEY_TEXT_A + " TEXT,"
                + KEY_TEXT_B + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKED_QUESTIONS);
        onCreate(db);
    }

    // Добавление нового вопроса
    public void addLikedQuestion(String idForServer, String answer, String textA, String textB) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID_FOR_SERVER, idForServer);
        values.put(KEY_ANSWER, answer);
        values.put(KEY_TEXT_A, textA);
        values.put(KEY_TEXT_B, textB);
        db.insert(TABLE_LIKED_QUESTIONS, null, values);
        db.close();
    }

    // Получение всех лайкнутых вопросов
    public ArrayList<ArrQuestion> getAllLikedQuestions() {
        ArrayList<ArrQuestion> likedQuestionsList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_LIKED_QUESTIONS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is called here only for logging; the call in the if moves to the first row
        // again, so no row is skipped.
        Log.d(TAG, "DBLikedQuestionsStart getAllLikedQuestions cursor =" + cursor.moveToFirst());
        if (cursor.moveToFirst()) {
            do {
                Log.d(TAG, "DBLikedQuestionsStart getAllLikedQuestions int id =" + cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                String texta = cursor.getString(cursor.getColumnIndex(KEY_TEXT_A));
                String textb = cursor.getString(cursor.getColumnIndex(KEY_TEXT_B));
                String answer = cursor.getString(cursor.getColumnIndex(KEY_ANSWER));
                String idForServer = cursor.getString(cursor.getColumnIndex(KEY_ID_FOR_SERVER));

                // Only the id, both texts and the answer come from the row; the other numeric
                // fields are set to 0 and the two name fields to fixed strings.
                ArrQuestion question = new ArrQuestion(Integer.parseInt(idForServer), texta, textb, 0, 0, 0,0, 0,0,0, 0, "UserName", Integer.parseInt(answer),"userId", 0);
                likedQuestionsList.add(question);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database, and both are closed before the list is
        // returned.
        cursor.close();
        db.close();
        return likedQuestionsList;
    }
}
