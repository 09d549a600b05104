/*
 * Builds a started Question (state 1) from the question number, answer option count and answer
 * list at indexes 1 to 3, and passes it to the service. The answer list is stored as the same
 * object that was received, cast without checking its element type.
 */
package cn.briretix.server.handler;

import cn.briretix.data.Quiz;
import cn.briretix.server.BaseService;

import java.util.List;

public class QuizQuestionStartHandler extends BaseHandler {
    public QuizQuestionStartHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        // <processID> <questionNum> <--题目序号 <answerItemCount> <--答案选项数量 <answers> <--答案列表
        Quiz.Question question = new Quiz.Question();
        question.questionNum = (int) params.get(1);
        question.answerItemCount = (int) params.get(2);
        question.answers = (List<Integer>) params.get(3);
        question.state = 1;
        service.onQuiz(question);
    }

}
