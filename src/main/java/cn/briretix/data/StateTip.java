/*
 * Holds a status tip as either a string resource id or literal text, together with a header and a
 * listener flag. The resource constructors default isListener to true and header to null. The text
 * constructor leaves tipRes at 0, and the resource constructors leave tip null.
 */
package cn.briretix.data;

import androidx.annotation.StringRes;

public class StateTip {

    public String tip;
    @StringRes
    public int tipRes;
    public String header;
    public boolean isListener;

    public StateTip(@StringRes int tipRes) {
        this(tipRes, true);
    }

    public StateTip(@StringRes int tipRes, boolean isListener) {
        this(tipRes, isListener, null);
    }

    public StateTip(@StringRes int tipRes, boolean isListener, String header) {
        this.tipRes = tipRes;
        this.isListener = isListener;
        this.header = header;
    }

    public StateTip(String tip, boolean isListener, String header) {
        this.tip = tip;
        this.isListener = isListener;
        this.header = header;
    }
}
