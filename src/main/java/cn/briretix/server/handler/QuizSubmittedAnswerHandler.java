/*
 * Reports one user's submitted answer: question number, answer list, login name and time used are
 * read from indexes 1 to 4 and passed to the service as a SubmittedAnswer. All four are required;
 * a shorter list or a non-Integer number throws before the callback.
 */
package cn.briretix.server.handler;

import cn.briretix.data.Quiz;
import cn.briretix.server.BaseService;

import java.util.List;

public class QuizSubmittedAnswerHandler extends BaseHandler {
    public QuizSubmittedAnswerHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        // <processID> <questionNum> <--题目序号 <answers> <--答案列表 <loginName> <speed> <--用时
        Quiz.SubmittedAnswer submittedAnswer = new Quiz.SubmittedAnswer();
        submittedAnswer.questionNum = (int) params.get(1);
        submittedAnswer.answers = (List<Integer>) params.get(2);
        submittedAnswer.uid = (String) params.get(3);
        submittedAnswer.speed = (int) params.get(4);
        service.onSubmitAnswer(submittedAnswer);
    }
}
