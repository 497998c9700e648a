/*
 * Enables a button only while every watched text view is non-empty. bind registers one listener on
 * all the views and runs the check once at once, so the button starts in the right state. After
 * that, each text change rechecks every view.
 */
package com.evdazo.f3.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

public class TextNoEmptyHelper implements TextWatcher 
{
    public static void bind(Button button, TextView... textViews) 
    {
        // The instance is not stored; the views' listener lists hold the only reference to it.
        new TextNoEmptyHelper(button, textViews);
    }
    
    private Button mButton;
    private TextView[] mTextViews;
    
    private TextNoEmptyHelper(Button button, TextView... textViews) 
    {
      mButton = button;
      mTextViews = textViews;
      for(TextView view : mTextViews)
      {
        view.addTextChangedListener(this);
      }
      // Sets the initial enabled state before any typing happens. The arguments are ignored by the
      // check.
      onTextChanged(null, 0, 0, 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) 
    {
      boolean ret = true;
      // With no text views, ret stays true and the button is enabled.
      if (mTextViews != null)
      {
        for (int i=0; i<mTextViews.length; i++)
        {
          if(isTextEmpty(mTextViews[i]))
          {
              ret = false;
              break;
          }
        }
      }
      
      mButton.setEnabled(ret);
    }

    public void afterTextChanged(Editable s) 
    {
    }
    
    private boolean isTextEmpty(TextView view) 
    {
      return view.getText() == null || view.getText().length() <= 0;
    }
}
