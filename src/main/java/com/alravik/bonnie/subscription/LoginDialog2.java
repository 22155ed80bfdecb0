/*
 * Wires LoginDialog to its layout through the view notifier: onCreate registers this fragment on
 * its own notifier, onCreateView inflates dialog_login when the superclass returns no view, and
 * onViewCreated fires the notifier so onViewChanged looks up the four views and hooks the button
 * to login(). onDestroyView drops the view and every bound field, which is why late login answers
 * must check the view first.
 */
package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete LoginDialog backed by dialog_login; create it with the constructor or builder().
 */
public final class LoginDialog2 extends LoginDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View contentView;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Same as builder().
     */
    public static Builder newBuilder() {
        return builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration below attach to it; the
        // previous notifier is put back after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups only succeed while the
        // content view exists.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_login, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after contentView is set, because onViewChanged looks views up through
        // findViewById.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        emailInput = null;
        passwordInput = null;
        errorText = null;
        loginButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emailInput = (EditText) hasViews.findViewById(R.id.et_login_email);
        passwordInput = (EditText) hasViews.findViewById(R.id.et_login_password);
        errorText = (TextView) hasViews.findViewById(R.id.tv_login_error);
        loginButton = (Button) hasViews.findViewById(R.id.btn_login_submit);
        // Without a submit button in the layout no click can reach login().
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login();
                }
            });
        }
    }

    public static class Builder extends FragmentBuilder<Builder, LoginDialog> {

        /**
         * Hands the builder's argument bundle to a new LoginDialog2; the declared return type is
         * the base class, which still offers setListener.
         */
        public LoginDialog build() {
            LoginDialog2 fragment = new LoginDialog2();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
