package com.game.wyr_full;

/**
 * One comment on a question, as the server sends it.
 */
public class ArrComments {
    public int id;
    public int id_question;
    public int add_rating;
    public String nick;
    public String text;

    public ArrComments(int id, int id_question, int add_rating, String nick, String text) {
        this.id = id;
        this.id_question = id_question;
        this.add_rating = add_rating;
        this.nick = nick;
        this.text = text;
    }
}
