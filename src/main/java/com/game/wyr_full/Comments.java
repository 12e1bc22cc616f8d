/*
 * Shows the comment list for a question and lets the player add a comment, with the shared data
 * kept on MyApplication. onCreate asks the application for the comments. A main-thread Handler
 * then checks load_comments_is_complete every 500 ms. When the flag turns true, the list is bound
 * to the RecyclerView and polling stops. Posting a comment hands the text to the application,
 * checks the comment achievement, and adds a local copy to arrComments, re-sorting it so the
 * adapter shows it at once. The shared music player is paused and resumed along with this screen.
 */
package com.game.wyr_full;

import static android.content.ContentValues.TAG;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;

public class Comments  extends AppCompatActivity {
    public Button buttonComment;
    public EditText editTextTextComment;
    public TextView textViewAchieveDescription;
    public ConstraintLayout achieveMessageLayout;
    public ImageView imageViewAch_comment;
    public ProgressBar progressBar;
    public Button buttonOk;
    /**
     * Application object that holds the comment list, the load flag, the nickname, the achievement
     * counters and the music player; most methods here read or change it.
     */
    MyApplication myApplication;
    /**
     * Stays null until the first finished load creates it in RecyclerADD, and ButtComment skips
     * refreshing it while it is null.
     */
    public ImagesAdapterComent imagesAdapterComent;
    /**
     * Used as the question id on the comment that ButtComment adds locally.
     */
    public int idLastQuestion;
    /**
     * Bound to the main looper, so polling ticks run on the UI thread and may touch views
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable;
    /**
     * Starts at 1 and rises once per tick that finds loading unfinished. It reaches 10 on the
     * ninth tick, about 4.5 s in, which brings the first short download-error toast. It reaches 35
     * on the 34th tick, about 17 s in, for the long no-internet toast. At 70, both toasts and two
     * error sounds fire together.
     */
    private int tryCounter = 1; // как часто показывать ошибку
    /**
     * Starts the music if the shared player exists and is stopped, binds the views, requests the
     * comments, then starts polling for their arrival.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commets);

        myApplication = (MyApplication) getApplication();
        if(myApplication.mediaPlayer != null && !myApplication.mediaPlayer.isPlaying()) {
            myApplication.mediaPlayer.start();
        }
        buttonComment = findViewById(R.id.buttonComent);
        editTextTextComment = findViewById(R.id.editTextTextComment);
        progressBar = findViewById(R.id.progressBar);
        buttonOk= findViewById(R.id.buttonOk);
        textViewAchieveDescription = findViewById(R.id.textViewAchieveDescription);
        imageViewAch_comment = findViewById(R.id.imageViewAch_comment);
        achieveMessageLayout = findViewById(R.id.achieveMessageLayout);

        myApplication.GetComments();
        startRepeatingMethod();

        buttonComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtComment();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                achieveMessageLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Each tick re-posts itself only while loading is unfinished, so at most one tick is pending
     * at any time.
     */
    private void startRepeatingMethod() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Вызываем метод и проверяем результат
                CheckLoadComment();
                // The flag is read after CheckLoadComment has run, so a tick that finds loading
                // done binds the list and does not post itself again.
                if (!myApplication.load_comments_is_complete) { // пока не пришли комментарии заного вызывать функцию
                    Log.d(TAG, "#########итерация цикла false");
                    handler.postDelayed(this, 500); // Вызываем метод снова через 500 миллисекунд

                    tryCounter++;
                    if(tryCounter%10==0){ // показывать надпись об ошибке каждые 10 прогонов (5 сек)
                        myApplication.PlaySoundInternetError();
                        Toast.makeText(Comments.this, getResources().getString(R.string.str_error_download), Toast.LENGTH_SHORT).show();
                    }
                    if(tryCounter%35==0){ // показывать надпись об ошибке каждые 35 прогонов (17.5 сек)
                        myApplication.PlaySoundInternetError();
                        Toast.makeText(Comments.this, getResources().getString(R.string.str_error_not_internet), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Запускаем циклические вызовы
        handler.postDelayed(runnable, 500);
    }

    /**
     * Does nothing until startRepeatingMethod has created the runnable; a second call only hides
     * the progress bar again.
     */
    private void stopRepeatingMethod() {
        // чтобы остановить цикл сообщений
        if (runnable != null) {
            // This removes only pending posts, which is enough because a finished tick re-posts
            // itself only while loading is incomplete. The progress bar is hidden when loading
            // ends, on back and at destroy.
            handler.removeCallbacks(runnable); // Останавливаем циклические вызовы
            progressBar.setVisibility(View.GONE);
            Log.d(TAG, "#########остановил цикл");
        }
    }

    /**
     * Called on every tick; once the application flag is set, it rebuilds the list from
     * arrComments and ends polling.
     */
    public void CheckLoadComment(){
        if(myApplication.load_comments_is_complete){
            RecyclerADD();
            stopRepeatingMethod(); // после обновления списка необходимо остановить цикл
        }
    }

    /**
     * Ignored until the comments have loaded, so the local insert and sort never run against a
     * list that is still being filled; empty text shows the hint toast instead.
     */
    public void ButtComment(){
        if(myApplication.load_comments_is_complete){
            if(editTextTextComment.getText().length()!=0){
                // Hiding the field and the button allows one comment per visit to this screen. The
                // text is still read afterwards, because hiding the field does not clear it.
                editTextTextComment.setVisibility(View.INVISIBLE);
                buttonComment.setVisibility(View.INVISIBLE);
                myApplication.SendComment(editTextTextComment.getText().toString());
                CheckAchieveMessage();
                // вставляю комментарий в массив для отображения (фейк)
                myApplication.arrComments.add( new ArrComments(0,idLastQuestion ,0, myApplication.nick, editTextTextComment.getText().toString()));
                // Orders comments by add_rating from high to low, so ratings 3, 0, 5 become 5, 3,
                // 0. Collections.sort is stable, so the new comment, added last with rating 0,
                // stays after the existing comments rated 0.
                Comparator<ArrComments> comparator = new Comparator<ArrComments>() {
                    @Override
                    public int compare(ArrComments a1, ArrComments a2) {
                        return Integer.valueOf(a2.add_rating).compareTo(a1.add_rating);
                    }
                };
                if(myApplication.arrComments.size()>0){
                    Collections.sort(myApplication.arrComments, comparator); // сортировать нужно каждый раз иначе нижний уйдет в конец и это не красиво

                    // The adapter exists only after a finished load has created it in RecyclerADD.
                    if(imagesAdapterComent!=null){
                        imagesAdapterComent.setList(myApplication.arrComments);
                    }
                }
            }else{
                Toast.makeText(this, getResources().getString(R.string.addComment_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds a new layout manager and adapter on each call and gives the adapter the application's
     * list; ButtComment later passes that same list again after sorting.
     */
    public void RecyclerADD() {
        RecyclerView rvPlayers = findViewById(R.id.rvPlayers);
        rvPlayers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvPlayers.setNestedScrollingEnabled(false);

        imagesAdapterComent = new ImagesAdapterComent();
        rvPlayers.setAdapter(imagesAdapterComent);
        imagesAdapterComent.setList(myApplication.arrComments);
    }

    /**
     * Grants at most one level per call, because each branch needs the stored level to be exactly
     * one below the level it grants. If the count passes both the level-1 and level-2 thresholds
     * while the stored level is 0, this call grants only level 1, and level 2 waits for a later
     * comment.
     */
    public void CheckAchieveMessage(){
        Log.d(TAG, "$AchieveCheck achieve comments = " +  myApplication.count_comments + "my lvl = " + myApplication.ach_comments_lvl);
        if(myApplication.ach_comments_lvl ==0 && myApplication.count_comments >= myApplication.NEED_COMMENTS_FOR_1_LVL){
            // открываю ачивку который еще не был получен !!!! (порядок важен п.ч. 0<1<2<3)
            openAchieveLayout(1);
            // The description puts the threshold that was reached between two localized strings,
            // and the tint colour marks the level.
            textViewAchieveDescription.setText(getResources().getString(R.string.achieve_desc_comments)+" "+myApplication.NEED_COMMENTS_FOR_1_LVL+" "+getResources().getString(R.string.achieve_desc_comments_2));
            imageViewAch_comment.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bronze)));
        }else if(myApplication.ach_comments_lvl ==1 && myApplication.count_comments >= myApplication.NEED_COMMENTS_FOR_2_LVL){
            openAchieveLayout(2);
            textViewAchieveDescription.setText(getResources().getString(R.string.achieve_desc_comments)+" "+myApplication.NEED_COMMENTS_FOR_2_LVL+" "+getResources().getString(R.string.achieve_desc_comments_2));
            imageViewAch_comment.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.silver)));
        }else if(myApplication.ach_comments_lvl ==2 && myApplication.count_comments >= myApplication.NEED_COMMENTS_FOR_3_LVL){
            openAchieveLayout(3);
            textViewAchieveDescription.setText(getResources().getString(R.string.achieve_desc_comments)+" "+myApplication.NEED_COMMENTS_FOR_3_LVL+" "+getResources().getString(R.string.achieve_desc_comments_2));
            imageViewAch_comment.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gold)));
        }
    }

    /**
     * Shows the banner, plays the sound and stores the new level; the caller fills in the
     * description and the icon tint afterwards.
     */
    public void openAchieveLayout(int lvl){
        Log.d(TAG, "$Achieve /open / level "+ lvl+" comments = " +  myApplication.count_comments + "my lvl = " + myApplication.ach_comments_lvl);
        achieveMessageLayout.setVisibility(View.VISIBLE);
        myApplication.PlaySoundAchieve();
        myApplication.SetAchieveCommentsLvl(lvl); // учвеличить при min(0<1<2<3)
    }
    @Override
    public void onBackPressed() {
        stopRepeatingMethod();
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        stopRepeatingMethod();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // Pauses the shared player when the screen leaves the foreground; onResume restarts it
        // only when it is not already playing.
        super.onPause();
        if ( myApplication.mediaPlayer != null && myApplication.mediaPlayer.isPlaying() ) {
            myApplication.mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( myApplication.mediaPlayer != null && !myApplication.mediaPlayer.isPlaying() ) {
            myApplication.mediaPlayer.start();
        }
    }
}
