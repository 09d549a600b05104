/*
 * Tracks the current quiz question and formats quiz figures for display. Once a question reaches
 * END, questionEndcalc asks every listener from DataManager to score it. It also records the
 * question number, so each question is scored only once. The static helpers turn seconds, counts
 * and option indexes into display text.
 */
package cn.briretix.data;

import cn.briretix.bridge.DataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Quiz implements Serializable {

    public static final int DEFAULT_ANSWER_ITEM_COUNT = 4;
    public Question question;
    public boolean hasSubmittedAnswer;

    private List<Integer> mQuestionNums = new ArrayList<>();

    /**
     * @param seconds 答题耗时的秒数
     * @return 已0\'0\"格式化后的显示答题的时间。
     * <p>例如：答题用时2秒，返回2\"；答题用时90秒，返回1'30\"</p>
     */
    public static String toSpeedText(int seconds) {
        int minute = seconds / 60;
        // Seconds are not zero-padded, so 65 gives 1'5" and 59 gives 59".
        int second = seconds % 60;
        if (minute == 0) {
            return String.format("%d\"", second);
        }
        return String.format("%d'%d\"", minute, second);
    }

    public void questionEndcalc() {
        int questionNum = question.questionNum;
        if (question.state == Question.END && !mQuestionNums.contains(questionNum)) {
            // The number is recorded before the listener check, so a question that ends while
            // there are no listeners is never scored later.
            mQuestionNums.add(questionNum);
            List<User> listeners = DataManager.getInstance().getListeners();
            if (listeners == null) {
                return;
            }
            for (User listener : listeners) {
                listener.calcQuizResult(question);
            }
        }
    }

    public static String correctRate(int correct, int total) {
        int value = 0;
        if (total > 0) {
            // Truncates instead of rounding: 2 of 3 gives 66%, and a zero total gives 0%.
            value = (int) ((float) correct / (float) total * 100);
        }
        return value + "%";
    }

    public boolean isReceiveSubmittedAnswer(SubmittedAnswer answer) {
        // An answer counts only while the question is STARTED and only when it names the same
        // question number.
        return question != null && question.state == Question.STARTED && question.questionNum == answer.questionNum;
    }

    public static String toAnswerName(List<Integer> answers) {
        StringBuilder str = new StringBuilder();
        // Each index maps to one letter, so [0, 2] becomes "AC".
        for (Integer answer : answers) {
            str.append(parseName(answer));
        }
        return str.toString();
    }

    private static String parseName(int answer) {
        switch (answer) {
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            case 5:
                return "F";
            // 0 and any value outside 1 to 5 both map to A.
            default:
                return "A";
        }
    }

    public static class Question implements Serializable {
        public static final int NEW = 0;
        public static final int STARTED = 1;
        public static final int END = 2;

        public int questionNum;
        public int answerItemCount = DEFAULT_ANSWER_ITEM_COUNT;
        public List<Integer> answers = new ArrayList<>();
        public int state = NEW;

        public boolean isMultiAnswers() {
            return answers != null && answers.size() > 1;
        }

        public int getQuestionNumEnded() {
            if (questionNum == -1) {
                return 0;
            }
            // An ended question counts itself. questionNum 2 in state END gives 3, a question
            // still running gives 2, and -1 gives 0.
            return state == END ? questionNum + 1 : questionNum;
        }
    }

    @SuppressWarnings("unused")
    public static class SubmittedAnswer implements Serializable {
        public int questionNum;
        public List<Integer> answers = new ArrayList<>();
        public String uid;
        public int speed;
    }

    @SuppressWarnings("unused")
    public static class QuizResult implements Serializable {

        public int score;
        public int count;
        public String uid;
        public int answerSpeed;

        public int getCount() {
            // Replaces count with the ended-question count of the current quiz; the stored value
            // is kept only when no question exists.
            Question question = DataManager.getInstance().getQuiz().question;
            if (question != null) {
                count = question.getQuestionNumEnded();
            }
            return count;
        }
    }
}
