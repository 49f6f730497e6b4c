/*
 * Support screen: once created it asks the presenter for support info, shows the returned
 * organization name and phone, and dials that phone when its icon is tapped. The two mail icons
 * open a one-field dialog whose text goes to the presenter with support type 1 or 2. Errors and
 * the server's reply come back through the view callbacks.
 */
package com.brisatra.mtc.ui.support;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.Organization;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.util.AppUtils;

/**
 * Shows the organization's name and phone once support info loads, and dials that phone on tap.
 * Each mail icon sends a written message to the organization or to the app team.
 */
public class SupportActivity extends BaseActivity<SupportContract.SupportPresenter> implements SupportContract.SupportView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_name_organization)
    TextView tvNameOrganization;
    @BindView(R.id.iv_mail_organization)
    ImageView ivMailOrganization;
    @BindView(R.id.iv_mail_monto)
    ImageView ivMailMonto;
    /**
     * Starts empty, so a tap on the phone icon before the info loads does nothing;
     * showOrganizationInfo fills it.
     */
    String organizationPhone = "";
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setUnbinder(ButterKnife.bind(this));
        // The presenter's constructor hands itself to this view through setPresenter, which the
        // loadSupportInfo call below relies on.
        new SupportPresenterImpl(this);

        setupToolbar();

        presenter.loadSupportInfo();
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // Navigation taps call onBackPressed, so the toolbar arrow behaves like the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle(getString(R.string.support));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void showOrganizationInfo(Organization organization) {
        // Kept in a field as well as shown, because onPhoneClick dials from it rather than from
        // the text view.
        organizationPhone = organization.getOrganization_phone();
        tvPhone.setText(organizationPhone);
        tvNameOrganization.setText(organization.getOrganization_name());
    }

    @Override
    public void showSupportError(String message) {
        showError(message);
    }

    @Override
    public void onSupportMessageSent(String message) {
        showToast(message);
    }

    @OnClick({R.id.iv_phone})
    void onPhoneClick() {
        if (organizationPhone.isEmpty())
            return;

        AppUtils.dial(getActivity(), organizationPhone);
    }

    /**
     * The click wiring for this and onMontoMailClick is set in SupportActivity_ViewBinding: the
     * organization mail icon sends type 1, the other mail icon sends type 2.
     */
    @OnClick
    void onOrganizationMailClick() {
        writeSupportMessage(1);
    }

    @OnClick
    void onMontoMailClick() {
        writeSupportMessage(2);
    }

    /**
     * Asks for the message in a dialog with one text field. Send hands it on unchecked, so the
     * server decides what it accepts.
     */
    private void writeSupportMessage(final int supportType) {
        // A fresh field per dialog, so text typed into an earlier dialog does not carry over.
        final EditText etMessage = new EditText(this);
        etMessage.setHint(R.string.type_message);
        new AlertDialog.Builder(this)
                .setView(etMessage)
                .setPositiveButton(R.string.send, (dialog, which) ->
                        presenter.sendSupportMessage(supportType, etMessage.getText().toString()))
                .show();
    }
}
