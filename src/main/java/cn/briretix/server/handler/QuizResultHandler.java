/*
 * Collects per-user quiz results from the list at index 1 and delivers them to the service in one
 * call. Each entry holds a login name and an int score, with an optional third value for answer
 * speed. Entries keep their input order.
 */
package cn.briretix.server.handler;

import cn.briretix.data.Quiz;
import cn.briretix.server.BaseService;

import java.util.ArrayList;
import java.util.List;

public class QuizResultHandler extends BaseHandler {
    public QuizResultHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        // <processID>
        // <resultList> <--答题结果列表
        // <loginName> <score>
        List<Quiz.QuizResult> quizResults = new ArrayList<>();
        List<Object> resultList = (List<Object>) params.get(1);
        // A null result list skips the callback entirely; an empty one still delivers an empty
        // list.
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                List<Object> resultContent = (List<Object>) resultList.get(i);
                Quiz.QuizResult quizResult = new Quiz.QuizResult();
                quizResult.uid = (String) resultContent.get(0);
                quizResult.score = (int) resultContent.get(1);
                // 可选的第三项为抢答时间
                if(resultContent.size() == 3){
                    quizResult.answerSpeed =(int) resultContent.get(2);
                }
                quizResults.add(quizResult);
            }
            service.onQuizResult(quizResults);
        }
    }
}
