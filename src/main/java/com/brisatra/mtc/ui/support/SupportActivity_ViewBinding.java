/*
 * Connects SupportActivity's annotated fields to the views in its layout and routes taps on the
 * phone icon and the two mail icons to its handlers. The constructor fills the fields and
 * listeners; unbind undoes both and may run only once.
 */
package com.brisatra.mtc.ui.support;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View phoneView;

  private View organizationMailView;

  private View appMailView;

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws at bind time instead
   * of leaving a null field.
   */
  public SupportActivity_ViewBinding(final SupportActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'onPhoneClick'");
    target.ivPhone = Utils.castView(view, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    phoneView = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so a
    // quick double tap dials once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    target.tvNameOrganization = Utils.findRequiredViewAsType(source, R.id.tv_name_organization, "field 'tvNameOrganization'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_mail_organization, "field 'ivMailOrganization' and method 'onOrganizationMailClick'");
    target.ivMailOrganization = Utils.castView(view, R.id.iv_mail_organization, "field 'ivMailOrganization'", ImageView.class);
    organizationMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrganizationMailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mail_monto, "field 'ivMailMonto' and method 'onMontoMailClick'");
    target.ivMailMonto = Utils.castView(view, R.id.iv_mail_monto, "field 'ivMailMonto'", ImageView.class);
    appMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMontoMailClick();
      }
    });
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvPhone = null;
    target.ivPhone = null;
    target.tvNameOrganization = null;
    target.ivMailOrganization = null;
    target.ivMailMonto = null;

    // Removing the listeners drops their hold on the activity, so the views no longer keep it
    // reachable.
    phoneView.setOnClickListener(null);
    phoneView = null;
    organizationMailView.setOnClickListener(null);
    organizationMailView = null;
    appMailView.setOnClickListener(null);
    appMailView = null;
  }
}
