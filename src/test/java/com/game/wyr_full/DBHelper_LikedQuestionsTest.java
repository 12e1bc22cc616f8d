package com.game.wyr_full;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelper_LikedQuestionsTest {
    @Test
    public void likedQuestionsComeBack() {
        DBHelper_LikedQuestions db = new DBHelper_LikedQuestions(RuntimeEnvironment.getApplication());
        db.addLikedQuestion("12", "1", "Fly", "Swim");
        db.addLikedQuestion("40", "2", "Tea", "Coffee");
        List<ArrQuestion> questions = db.getAllLikedQuestions();
        assertEquals(2, questions.size());
        ArrQuestion first = questions.get(0);
        ArrQuestion second = questions.get(1);
        assertEquals(List.of(12, "Fly", "Swim", 1), List.of(first.id, first.textA, first.textB, first.answer));
        assertEquals(List.of(40, "Tea", "Coffee", 2), List.of(second.id, second.textA, second.textB, second.answer));
    }
}
