/*
 * Carries a timer value in both directions: buildCmd writes [14, "", time], and the constructor
 * reads time back from index 2 of that same layout.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TimerInfo extends Info {
    int time;
    public TimerInfo(@NonNull List<Object> params) {
        super();
        this.type = TYPE_TIMER;
        this.time = (int) params.get(2);
    }

    public int getTime() {
        return time;
    }

    public static List<Object> buildCmd(int time) {
        List<Object> obj = new ArrayList<>();
        obj.add(TYPE_TIMER);
        obj.add("");
        obj.add(time);
        return obj;
    }
}
