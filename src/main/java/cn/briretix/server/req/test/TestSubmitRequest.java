/*
 * Builds the message list for a submitted answer: a leading 3, then test index, answers and
 * student id; readers rely on this positional order.
 */
package cn.briretix.server.req.test;

import cn.briretix.server.req.TestRequest;

import java.util.ArrayList;
import java.util.List;

public class TestSubmitRequest extends TestRequest {
    public String studentId;
    public int testIndex;
    public List<Integer> answers;

    @Override
    protected List<Object> buildTestMessage() {
        List<Object> msg = new ArrayList<>();
        msg.add(3);
        msg.add(testIndex);
        msg.add(answers);
        msg.add(studentId);
        return msg;
    }
}
