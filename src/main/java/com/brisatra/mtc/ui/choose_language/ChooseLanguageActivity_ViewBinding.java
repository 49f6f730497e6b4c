/*
 * Routes taps on the English and Arabic buttons to their handlers in ChooseLanguageActivity. Both
 * button views are kept so unbind can detach their listeners. unbind throws IllegalStateException
 * if it is called a second time.
 */
package com.brisatra.mtc.ui.choose_language;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class ChooseLanguageActivity_ViewBinding implements Unbinder {
  private ChooseLanguageActivity target;

  private View englishView;

  private View arabicView;

  public ChooseLanguageActivity_ViewBinding(final ChooseLanguageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_english, "method 'onBtnEnglishClick'");
    englishView = view;
    // Debounced, so a quick double tap does not open the login screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnEnglishClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_arabic, "method 'onBtnArabicClick'");
    arabicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnArabicClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity.
    englishView.setOnClickListener(null);
    englishView = null;
    arabicView.setOnClickListener(null);
    arabicView = null;
  }
}
