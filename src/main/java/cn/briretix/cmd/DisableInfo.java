/*
 * Decodes a TYPE_DISABLE command of the form [code, id, status], with both values cast to int.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import java.util.List;

public class DisableInfo extends Info {
    int id;
    int status;

    @SuppressWarnings("unchecked")
    public DisableInfo(@NonNull List<Object> params) {
        type = TYPE_DISABLE;
        id = (int) params.get(1);
        status = (int) params.get(2);
    }

    /**
     * 1：下麦；4：断线；5：系统请离；8：上台发言
     */
    public int getStatus() {
        return status;
    }
}
