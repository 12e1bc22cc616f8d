package com.game.wyr_full;

/**
 * One "A or B" question.
 */
public class ArrQuestion {
    public int id;
    public String textA;
    public String textB;
    public int countA;
    public int countB;
    public int likes;
    public int dislikes;
    public int comments;
    public int reports;
    public int category;
    public int time;
    public String userName;
    public int answer;
    public String userId;
    public int liked;

    public ArrQuestion(int id, String textA, String textB, int countA, int countB, int likes, int dislikes,
                       int comments, int reports, int category, int time, String userName, int answer,
                       String userId, int liked) {
        this.id = id;
        this.textA = textA;
        this.textB = textB;
        this.countA = countA;
        this.countB = countB;
        this.likes = likes;
        this.dislikes = dislikes;
        this.comments = comments;
        this.reports = reports;
        this.category = category;
        this.time = time;
        this.userName = userName;
        this.answer = answer;
        this.userId = userId;
        this.liked = liked;
    }
}
