/*
 * Describes a score award: source says whether it came from a quiz or a reward, and each item
 * credits a score to a person or a group by id.
 */
package cn.briretix.data;

import java.util.List;

public class ScoreInfo {

    public static final int SOURCE_QUIZ = 1;
    public static final int SOURCE_REWORD = 2;

    public int source;

    public List<ScoreItem> scoreItemList;

    public static class ScoreItem {
        private static final int PERSONAL = 1;
        private static final int GROUP = 2;
        public String id;
        public int score;
        public int type = PERSONAL;

        /**
         * A type other than 1 or 2 makes both isGroup and isPersonal return false.
         */
        public boolean isGroup() {
            return GROUP == type;
        }

        public boolean isPersonal() {
            return PERSONAL == type;
        }
    }

    public boolean isQuiz() {
        return SOURCE_QUIZ == source;
    }
}
