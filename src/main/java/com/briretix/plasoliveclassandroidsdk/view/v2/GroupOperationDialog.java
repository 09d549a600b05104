/*
 * A reusable confirm dialog with a title, either a message or a text input, and up to three
 * buttons. The constructor inflates the layout and makes the window background transparent.
 * Callers then set texts, listeners and input through the public setters before showing it. Only
 * the cancel button closes the dialog on its own; the OK and neutral buttons do whatever the
 * caller's listener does. Dismissing first hides the soft keyboard if a text view has focus.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briretix.plasoliveclassandroidsdk.R;

public class GroupOperationDialog extends Dialog {
  public GroupOperationDialog(@NonNull Context context) {
    // A theme of 0 lets Dialog use the context's default dialog theme.
    this(context, 0);
  }

  public GroupOperationDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    initView();
    // Color 0 is fully transparent, so only the layout's own drawing shows.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
  }

  private EditText et_input;
  private View inputBox;
  private TextView tv_cancel, tv_sure, tv_neutral, tv_tip, tv_content;

  private void initView(){
    setContentView(R.layout.layout_groupoperation_tip);
    tv_cancel = findViewById(R.id.cancel_tv);
    tv_sure = findViewById(R.id.ok_tv);
    tv_neutral = findViewById(R.id.neutral_tv);
    tv_tip = findViewById(R.id.title_text);
    tv_content = findViewById(R.id.tv_content);
    et_input = findViewById(R.id.et_input);
    inputBox = findViewById(R.id.input_box);
    tv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Every int setter takes a string resource id and resolves it through getContent.
   */
  public void setOkContent(int content){
    tv_sure.setText(getContent(content));
  }
  public void setCancelContent(int content){
    tv_cancel.setText(getContent(content));
  }
  /**
   * Also makes the neutral button visible, so calling this is what adds the third button.
   */
  public void setNeutralContent(int content){
    tv_neutral.setText(getContent(content));
    tv_neutral.setVisibility(View.VISIBLE);
  }
  public void setContent(int tipId, int content){
    tv_tip.setText(getContent(tipId));
    tv_content.setText(getContent(content));
  }
  public void setContent(String tip, String content){
      tv_tip.setText(tip);
      tv_content.setText(content);
  }

  public void hideCancel(){
    tv_cancel.setVisibility(View.GONE);
  }
  public void setClickOKButton(View.OnClickListener clickListener){
    tv_sure.setOnClickListener(clickListener);
  }

  public void setClickNeutralButton(View.OnClickListener clickListener){
    tv_neutral.setOnClickListener(clickListener);
  }
  public String getContent(int content){
    return getContext().getString(content);
  }
  /**
   * Switches the body from the plain message to the input box. The hint is set only when content
   * is null or empty, because any preset text would cover it.
   */
  public void setInputContent(String tip, String content, String hint){
    inputBox.setVisibility(View.VISIBLE);
    tv_content.setVisibility(View.GONE);
    et_input.setText(content);
    ((TextView)findViewById(R.id.input_tip)).setText(tip);
    if(TextUtils.isEmpty(content)){
      et_input.setHint(hint);
    }
  }

  /**
   * Returns whatever the user typed, or the preset content if nothing was changed.
   */
  public String getInputContent(){
    return et_input.getText().toString();
  }

  @Override
  public void dismiss () {
    // 关闭前先收起软键盘
    View focusView = getCurrentFocus();
    // EditText is a TextView, so a focused input field takes this branch.
    if (focusView instanceof TextView) {
      // 手动隐藏一次键盘
      InputMethodManager inputMethodManager = (InputMethodManager)
          getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
    super.dismiss();
  }
}
