/*
 * Decodes a TYPE_ENABLE command of the form [code, id, status]; a non-Integer element fails the
 * int cast.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import java.util.List;

public class EnableInfo extends Info {
    int id;
    int status;

    @SuppressWarnings("unchecked")
    public EnableInfo(@NonNull List<Object> params) {
        type = TYPE_ENABLE;
        id = (int) params.get(1);
        status = (int) params.get(2);
    }

    /**
     * 1：上麦；3：接入；8：上台发言
     */
    public int getStatus() {
        return status;
    }
}
