/*
 * Lets the user pick a number of groups and a grouping mode, then hands both to a ClickInterface
 * callback and closes. onCreate inflates the layout and wires every button in initView. It then
 * runs calcMaxGroupCount, which caps the count at the smaller of listenerCount and the current
 * mode's limit. The plus and minus icons step count between 1 and that cap and gray out at the
 * ends; picking a mode recomputes the cap and may lower count. The confirmed value is parsed back
 * from the tv_count text, not taken from the count field.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.BaseDialog;

public class StartGroupingDialog extends BaseDialog {

    private LinearLayout ll_middile, ll_bottom;
    private TextView tv_middle, tv_bottom, tv_count, tv_cancel, tv_next, tv_title, tvGroupTips;
    private ImageView iv_minus, iv_plus;// +-

    private RadioGroup rgModeSetting;
    private RadioButton rbModeDiscuss;

    Context context;
    View view;

    private ClickInterface clickInterface;

    /**
     * Number of listeners passed in; together with the mode limit it bounds how many groups can be
     * chosen.
     */
    private int listenerCount;
    /**
     * Current pick; each plus, minus or clamp also writes it into tv_count, so the field and the
     * text match after any of those.
     */
    private int count = 2;
    /**
     * Stays 0 until calcMaxGroupCount runs in onCreate.
     */
    private int maxGroupCount = 0;
    /**
     * Holds GROUP_MODE_PK or GROUP_MODE_DISCUSS; it stays PK unless the mode listener below is
     * registered.
     */
    private int groupMode = 0;
    private static final int GROUP_MODE_PK = 0;
    private static final int GROUP_MODE_DISCUSS = 1;

    private static final int MAX_GROUP_COUNT_PK = 20;//pk分组最大20组

    private static final int MAX_GROUP_COUNT_DISCUSS = 15;//讨论分组最大15组


    public StartGroupingDialog(Context context, int theme, int listenerCount) {
        super(context, theme);
        this.context = context;
        this.listenerCount = listenerCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.layout_group_dialog, null);
        setContentView(view);
        // initView must run first: calcMaxGroupCount writes to tv_count, iv_plus and tvGroupTips,
        // which are only looked up there.
        initView(view);
        calcMaxGroupCount();
    }

    private void initView(View view) {
        ll_middile = (LinearLayout) view.findViewById(R.id.ll_middle);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        tv_middle = (TextView) view.findViewById(R.id.tv_middle);
        tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);

        iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
        iv_plus = (ImageView) view.findViewById(R.id.iv_plus);

        tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_next = (TextView) view.findViewById(R.id.tv_next);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tvGroupTips = (TextView) view.findViewById(R.id.tvGroupTips);

        rgModeSetting = (RadioGroup) view.findViewById(R.id.rgModeSetting);
        rbModeDiscuss = (RadioButton) view.findViewById(R.id.rbModeDiscuss);

        // The mode listener is attached only when four things hold: the server supports splitting,
        // there are at most 30 users, the class is video and the online mode is above 1. Otherwise
        // the discuss button is made unclickable.
        if (DataManager.getInstance().isServerSupportSplitGroup()) {
            if (DataManager.getInstance().getUsers().size() <= 30 && Globals.INSTANCE.isVideo() && Globals.INSTANCE.getOnlineMode() > 1) {
                rbModeDiscuss.setClickable(true);
                rgModeSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rbModePK) {
                            groupMode = GROUP_MODE_PK;
                        } else if (checkedId == R.id.rbModeDiscuss) {
                            groupMode = GROUP_MODE_DISCUSS;
                        }
                        // Example: with listenerCount 25 and count 18, switching to discuss gives
                        // a cap of min(25, 15) = 15, so count drops to 15.
                        calcMaxGroupCount();
                    }
                });
            } else {
                rbModeDiscuss.setClickable(false);
            }
        } else {
            rbModeDiscuss.setClickable(false);
        }

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, tapping next does nothing, not even closing the dialog.
                if (clickInterface != null) {
                    dismiss();
                    clickInterface.sure(getGroupCount(), groupMode);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a cap of 3 and count 2, one tap makes count 3 and grays the plus
                // icon; further taps are ignored.
                if (count < maxGroupCount) {
                    iv_minus.setImageResource(R.drawable.minus_black);
                    count++;
                    tv_count.setText(count + "");
                    if (count == maxGroupCount) {
                        iv_plus.setImageResource(R.drawable.plus_gray);
                    }
                }

            }
        });
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floor is 1; reaching it grays the minus icon, and any step down turns plus
                // black again.
                if (count > 1) {
                    iv_plus.setImageResource(R.drawable.plus_black);
                    count--;
                    tv_count.setText(count + "");
                    if (count == 1) {
                        iv_minus.setImageResource(R.drawable.minus_gray);
                    }
                }
            }
        });

        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The local maxGroupCount holds only the mode limit; the field gets the min with
     * listenerCount. Example: listenerCount 8 gives a cap of 8 in both modes, and listenerCount 1
     * clamps count from 2 to 1. The clamp only lowers count; a higher cap leaves count as it is.
     */
    private void calcMaxGroupCount() {
        int maxGroupCount = isModeDiscuss() ? MAX_GROUP_COUNT_DISCUSS : MAX_GROUP_COUNT_PK;
        this.maxGroupCount = Math.min(listenerCount, maxGroupCount);
        if (count > this.maxGroupCount) {
            count = this.maxGroupCount;
            tv_count.setText(count + "");
            iv_plus.setImageResource(R.drawable.plus_gray);
        }
        // The tip string is formatted with the cap, so it is refreshed on every mode change.
        tvGroupTips.setText(getContext().getString(R.string.group_tips, this.maxGroupCount));
    }

    private boolean isModeDiscuss() {
        return this.groupMode == GROUP_MODE_DISCUSS;
    }


    /**
     * Shows the middle and bottom layouts in place of their single text views. Like setContent and
     * setTitle, it needs the views that are looked up in onCreate.
     */
    public void setGroupCount() {
        ll_bottom.setVisibility(View.VISIBLE);
        tv_bottom.setVisibility(View.GONE);
        ll_middile.setVisibility(View.VISIBLE);
        tv_middle.setVisibility(View.GONE);
    }


    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void sure(int count, int groupMode);
    }


    /**
     * Sets the labels of the cancel and next buttons, in that order.
     */
    public void setContent(String string1, String string2) {

        tv_cancel.setText(string1);
        tv_next.setText(string2);

    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Integer.parseInt throws NumberFormatException if tv_count does not hold a plain integer.
     */
    public int getGroupCount() {
        return Integer.parseInt(tv_count.getText().toString());
    }

}
