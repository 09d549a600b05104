/*
 * Forwards board calls to whatever board Globals currently holds. It returns false and logs a
 * warning when no holder is set or its get() is null.
 */
package cn.briretix.bridge;

import cn.briretix.Globals;
import cn.briretix.upime.UpimeBoard;
import cn.briretix.upime.UpimeObject;

import org.apache.log4j.Logger;

public class UpimeBoardDelegate implements UpimeBoard {

    static Logger logger = Logger.getLogger(AVManager.class);

    @Override
    public boolean insertObject(UpimeObject object) {
        boolean result = false;
        // Both the holder and its get() may be null. get() is called again for the actual call, so
        // the board is read afresh after the check.
        if (Globals.INSTANCE.getCurrentUpimeBoard() != null && Globals.INSTANCE.getCurrentUpimeBoard().get() != null) {
            result = Globals.INSTANCE.getCurrentUpimeBoard().get().insertObject(object);
        } else {
            logger.warn("Failed to insert object. No valid UpimeBoard.");
        }
        return result;
    }

    @Override
    public boolean exit(String name) {
        boolean result = false;
        if (Globals.INSTANCE.getCurrentUpimeBoard() != null && Globals.INSTANCE.getCurrentUpimeBoard().get() != null) {
            result = Globals.INSTANCE.getCurrentUpimeBoard().get().exit(name);
        } else {
            logger.warn("Failed to exit. No valid UpimeBoard.");
        }
        return result;
    }
}
