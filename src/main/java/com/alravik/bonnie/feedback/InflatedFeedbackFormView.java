/*
 * Builds the feedback form in code. build creates the view, whose constructor sets urlBuilder and
 * appConfig and registers the view with its own notifier, then calls onFinishInflate by hand. That
 * inflates custom_dialog_feedback into this layout once and fires the notifier, so onViewChanged
 * binds every field, attaches click, selection and text listeners, and finally calls populate. The
 * order matters: populate reads appConfig and the bound views, so the constructor setup and the
 * binding must both come first.
 */
package com.alravik.bonnie.feedback;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;

public final class InflatedFeedbackFormView extends FeedbackFormView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called by build and again
     * later.
     */
    private boolean inflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public InflatedFeedbackFormView(Context context) {
        super(context);
        // Sets up config and the URL builder here so they exist before onFinishInflate leads to
        // populate.
        setupFields();
    }

    public static FeedbackFormView build(Context context) {
        InflatedFeedbackFormView view = new InflatedFeedbackFormView(context);
        // Called by hand because a view created in code is not inflated from XML and so does not
        // receive onFinishInflate from the framework.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Passing this as the root attaches the layout's views as children of this view.
            inflate(getContext(), (R.layout.custom_dialog_feedback), this);
            // Runs onViewChanged through the listener registered in setupFields.
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void setupFields() {
        // Makes this view's notifier current so the registration below attaches to it, then
        // restores the previous one.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        urlBuilder = ApiUrlBuilderFactory.create(getContext());
        appConfig = SingletonConfigManager.getInstance(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // An id missing from the layout leaves its field null, and listeners are attached only to
        // views that were found.
        categorySpinner = (Spinner) hasViews.findViewById(R.id.feedback_subject_spinner);
        ratingReferralView = (TextView) hasViews.findViewById(R.id.rating_referral_text_view);
        redirectTextView = (TextView) hasViews.findViewById(R.id.redirect_text_view);
        subjectView = (TextView) hasViews.findViewById(R.id.feedback_subject_tv);
        redirectButton = (Button) hasViews.findViewById(R.id.redirect_button);
        nameLayout = (TextInputLayout) hasViews.findViewById(R.id.name_wrapper);
        emailLayout = (TextInputLayout) hasViews.findViewById(R.id.email_wrapper);
        commentLayout = (TextInputLayout) hasViews.findViewById(R.id.comment_wrapper);
        redirectWrapper = (LinearLayout) hasViews.findViewById(R.id.redirect_wrapper);
        if (redirectButton != null) {
            redirectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InflatedFeedbackFormView.this.openRedirectUrl();
                }
            });
        }
        if (categorySpinner != null) {
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // false with -1 makes updateCategoryDetails return without looking up a
                    // category.
                    InflatedFeedbackFormView.this.updateCategoryDetails(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter position, which updateCategoryDetails uses as an index into the
                    // config's category list.
                    InflatedFeedbackFormView.this.updateCategoryDetails(true, position);
                }
            });
        }
        // Each keystroke re-runs that field's validator, so its error appears or clears while the
        // user types; these listeners are attached before populate, so text set there runs the
        // validators too.
        TextView nameEditText = (TextView) hasViews.findViewById(R.id.et_name);
        if (nameEditText != null) {
            nameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    InflatedFeedbackFormView.this.onNameChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        TextView emailEditText = (TextView) hasViews.findViewById(R.id.et_email);
        if (emailEditText != null) {
            emailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    InflatedFeedbackFormView.this.onEmailChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        TextView commentEditText = (TextView) hasViews.findViewById(R.id.et_comment);
        if (commentEditText != null) {
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    InflatedFeedbackFormView.this.onCommentChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        // Runs last, when all views are bound and their listeners are in place.
        populate();
    }
}
