/*
 * Lets the keyboard's Done or Send action click a chosen view, but only while the bound text view
 * holds text.
 */
package com.evdazo.f3.android.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class TextViewDoneHelper implements TextView.OnEditorActionListener 
{
    public static void bind(View button, TextView textView) 
    {
        new TextViewDoneHelper(button, textView);
    }

    private View mButton;
    private TextView mTextView;

    private TextViewDoneHelper(View button, TextView textView) 
    {
      mButton = button;
      mTextView = textView;
      textView.setOnEditorActionListener(this);
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
    {
      // Only these two actions count; an empty field leaves the button unclicked.
      if (actionId == EditorInfo.IME_ACTION_DONE
              || actionId == EditorInfo.IME_ACTION_SEND) 
      {
          if (!isTextEmpty(mTextView)) 
          {
              mButton.performClick();
          }
      }
      // Returning false leaves the event unconsumed, so the default editor handling still runs.
      return false;
    }

    private boolean isTextEmpty(TextView view)
    {
      return view.getText() == null || view.getText().length() <= 0;
    }
}
