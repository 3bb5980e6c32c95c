/*
 * Lets the user pick one of fifteen fixed RGB colors for a preference through radio buttons in a
 * dialog. When the dialog view is bound, the stored int for this preference's key decides which
 * button starts checked. On a positive close, the checked button's color is written back under the
 * same key. The bound view is kept in mainView, so binding must happen before closing.
 */
package com.velnelin.analogclocklivewallpaper_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

public class ColorPickerPreference extends DialogPreference {
  
  public ColorPickerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  public void onBindDialogView(View view) {
    super.onBindDialogView(view);
    
    mainView = view;

    int color = 0;
    getKey();

    if (getKey().compareTo("color_primary") == 0) {
        // Unset values default to white for "color_primary" and to 0x80ff for any other key;
        // 0x80ff equals 0x0080ff, so it checks v_0080ff.
        color = getSharedPreferences().getInt(getKey(), 0xffffff);
    } else {
        color = getSharedPreferences().getInt(getKey(), 0x80ff);
    }

    int id;

    // Unknown stored colors fall back to the green button
    switch(color) {
      case 0xffffff:id = R.id.v_ffffff; break;
      case 0xc0c0c0:id = R.id.v_c0c0c0; break;
      case 0x808080:id = R.id.v_808080; break;
      case 0xff0000:id = R.id.v_ff0000; break;
      case 0xff8000:id = R.id.v_ff8000; break;
      case 0xffff00:id = R.id.v_ffff00; break;
      case 0x80ff00:id = R.id.v_80ff00; break;
      // Default falls through into the 0x00ff00 case, so a stored 0x123456 checks v_00ff00.
      default:
      case 0x00ff00:id = R.id.v_00ff00; break;
      case 0x00ff80:id = R.id.v_00ff80; break;
      case 0x00ffff:id = R.id.v_00ffff; break;
      case 0x0080ff:id = R.id.v_0080ff; break;
      case 0x0000ff:id = R.id.v_0000ff; break;
      case 0x8000ff:id = R.id.v_8000ff; break;
      case 0xff00ff:id = R.id.v_ff00ff; break;
      case 0xff0080:id = R.id.v_ff0080; break;
    }

    RadioButton radioButton = (RadioButton)view.findViewById(id);

    radioButton.setChecked(true);
  }
  
  /**
   * Writes color under this preference's key only when the button with that id is checked in the
   * most recently bound view.
   */
  protected void saveRadioButton(SharedPreferences.Editor editor, int id, int color) {
    RadioButton radioButton = (RadioButton)mainView.findViewById(id);
    if (radioButton.isChecked()) {
      editor.putInt(getKey(), color);
   
    }
  }
  
  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    
    if (positiveResult) {
      SharedPreferences.Editor editor = getEditor();
      
      // All calls write the same key, so if several buttons were checked the last one in this
      // order wins; if none is checked, the stored value stays unchanged.
      saveRadioButton(editor, R.id.v_ffffff, 0xffffff);
      saveRadioButton(editor, R.id.v_c0c0c0, 0xc0c0c0);
      saveRadioButton(editor, R.id.v_808080, 0x808080);
      saveRadioButton(editor, R.id.v_ff0000, 0xff0000);
      saveRadioButton(editor, R.id.v_ff8000, 0xff8000);
      saveRadioButton(editor, R.id.v_ffff00, 0xffff00);
      saveRadioButton(editor, R.id.v_80ff00, 0x80ff00);
      saveRadioButton(editor, R.id.v_00ff00, 0x00ff00);
      saveRadioButton(editor, R.id.v_00ff80, 0x00ff80);
      saveRadioButton(editor, R.id.v_00ffff, 0x00ffff);
      saveRadioButton(editor, R.id.v_0080ff, 0x0080ff);
      saveRadioButton(editor, R.id.v_0000ff, 0x0000ff);
      saveRadioButton(editor, R.id.v_8000ff, 0x8000ff);
      saveRadioButton(editor, R.id.v_ff00ff, 0xff00ff);
      saveRadioButton(editor, R.id.v_ff0080, 0xff0080);
      
      editor.commit();
    }
  }
  
  /**
   * Dialog view from the latest onBindDialogView call; it stays null until the dialog is first
   * bound.
   */
  protected View mainView;
}
