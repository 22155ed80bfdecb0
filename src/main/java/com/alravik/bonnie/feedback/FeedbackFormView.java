/*
 * A LinearLayout holding the feedback form: a category spinner, name, email and comment inputs,
 * and a redirect area for the chosen category. populate fills the labels and the spinner from the
 * config's feedback categories, then writes any preset model into the inputs. Spinner selections
 * drive updateCategoryDetails, and text changes re-run the matching validator so errors appear
 * while the user types. buildModel reads the current inputs plus device diagnostics into a new
 * FeedbackModel. The view fields and appConfig are package-private and are bound by a subclass,
 * and every method that touches them needs that binding done first.
 */
package com.alravik.bonnie.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.FeedbackModel;
import com.alravik.bonnie.models.config.Feedback;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.utils.HeaderUtils;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.utils.DeviceUtils;
import com.alravik.bonnie.utils.IntentLauncher;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

public class FeedbackFormView extends LinearLayout {

    /**
     * Its items are category names in the config's order, so a spinner position is also an index
     * into getFeedbackCategories.
     */
    Spinner categorySpinner;

    TextView ratingReferralView;

    TextView redirectTextView;

    TextView subjectView;

    Button redirectButton;

    TextInputLayout nameLayout;

    TextInputLayout emailLayout;

    TextInputLayout commentLayout;

    LinearLayout redirectWrapper;

    /**
     * Values to prefill, given through setModel before populate runs.
     */
    FeedbackModel model;

    ApiUrlBuilder urlBuilder;
    ConfigManager appConfig;

    private ArrayAdapter<String> categoryAdapter;

    public FeedbackFormView(Context context) {
        super(context);
    }

    void populate() {
        setupFields();
        // Names are copied in order, so adapter position i matches category index i; an empty
        // config list gives an empty spinner.
        ArrayList<Feedback.Category> categories = appConfig.getFeedbackCategories();
        ArrayList<String> categoryStrings = new ArrayList<>();
        for (Feedback.Category category : categories) {
            categoryStrings.add(category.name);
        }
        categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.feedback_spinner_item, categoryStrings);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        // Error display is switched on up front for email and comment, which the validators then
        // fill.
        emailLayout.setErrorEnabled(true);
        commentLayout.setErrorEnabled(true);

        if (this.model != null) {
            // Model values are written last, so they replace whatever the inputs held before.
            categorySpinner.setSelection(categoryAdapter.getPosition(model.feedbackCategory));
            nameLayout.getEditText().setText(model.customerName);
            emailLayout.getEditText().setText(model.customerEmail);
            commentLayout.getEditText().setText(model.feedbackBody);
        }
    }

    public void updateCategoryDetails(boolean selected, int position) {
        // Nothing selected: there is no category to look up.
        if (!selected) {
            return;
        }
        // The position indexes the config list directly, which relies on the adapter having been
        // built from the same list in the same order.
        Feedback.Category category = appConfig.getFeedbackCategories().get(position);
        // An empty or null description hides the whole redirect area; the button's visibility is
        // decided separately from the url.
        if (!TextUtils.isEmpty(category.description)) {
            redirectWrapper.setVisibility(View.VISIBLE);
            redirectTextView.setText(category.description);
        } else {
            redirectWrapper.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(category.url)) {
            redirectButton.setVisibility(View.VISIBLE);
        } else {
            redirectButton.setVisibility(View.GONE);
        }
    }

    void openRedirectUrl() {
        // The category is found through the selected name's adapter position.
        Feedback.Category category = getCurrentCategory();
        IntentLauncher.openUrl((Activity) this.getContext(), category.url);
    }

    public void setModel(FeedbackModel model) {
        this.model = model;
    }

    /**
     * All three checks run before the results are combined, without short-circuiting, so every
     * field shows its error at once. For example, a blank name and a bad email set both errors and
     * the method returns false.
     */
    public boolean validate() {
        boolean nameValid = isNameValid();
        boolean emailValid = isEmailValid();
        boolean commentValid = isCommentValid();
        return nameValid && emailValid && commentValid;
    }

    void onNameChanged() {
        isNameValid();
    }

    /**
     * The error is cleared first so a corrected field loses its old message; only an exactly empty
     * string fails, so whitespace alone passes.
     */
    public boolean isNameValid() {
        nameLayout.setError("");
        if (nameLayout.getEditText().getText().toString().equals("")) {
            nameLayout.setError(appConfig.getLocalizedString(R.string.feedback_form_name_blank));
            return false;
        }
        return true;
    }

    void onEmailChanged() {
        isEmailValid();
    }

    public boolean isEmailValid() {
        emailLayout.setError("");
        if (emailLayout.getEditText().getText().toString().equals("")) {
            emailLayout.setError(appConfig.getLocalizedString(R.string.feedback_form_email));
            return false;
        } else if (!isValidEmail(emailLayout.getEditText().getText().toString())) {
            emailLayout.setError(appConfig.getLocalizedString(R.string.feedback_form_email_invalid));
            return false;
        }
        return true;
    }

    void onCommentChanged() {
        isCommentValid();
    }

    public boolean isCommentValid() {
        commentLayout.setError("");
        if (commentLayout.getEditText().getText().toString().equals("")) {
            commentLayout.setError(appConfig.getLocalizedString(R.string.feedback_form_comment_blank));
            return false;
        }
        return true;
    }

    /**
     * A new model is built on each call, and the preset model is left unchanged; the category is
     * the selected name, or null when the spinner has no items.
     */
    public FeedbackModel buildModel() {
        FeedbackModel model = new FeedbackModel();

        model.appName = HeaderUtils.getAppName();
        model.feedbackCategory = (String) categorySpinner.getSelectedItem();
        model.customerName = nameLayout.getEditText().getText().toString();
        model.customerEmail = emailLayout.getEditText().getText().toString();
        model.feedbackBody = commentLayout.getEditText().getText().toString();
        model.diagnosticsInformation = getDiagnosticInfo();
        return model;
    }

    /**
     * Diagnostics are sent inside the model; the app version is a fixed string and the other
     * values are read from the device at call time.
     */
    private JsonObject getDiagnosticInfo() {
        JsonObject properties = new JsonObject();
        properties.add("AppVersion", new JsonPrimitive("3.2.106"));
        properties.add("DeviceType", new JsonPrimitive(DeviceUtils.getDeviceType(getContext())));
        properties.add("Device", new JsonPrimitive(getDeviceName()));
        properties.add("AndroidVersion", new JsonPrimitive(Build.VERSION.RELEASE));
        properties.add("AndroidSDKVersion", new JsonPrimitive(Build.VERSION.SDK_INT));
        return properties;
    }

    /**
     * Avoids repeating the maker's name. For example, manufacturer "acme" with model "acme X1"
     * gives "Acme X1", and with model "X1" it gives "Acme X1"; startsWith is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * The empty check runs first, so the pattern is never run on empty input.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private Feedback.Category getCurrentCategory() {
        String categoryName = (String) categorySpinner.getSelectedItem();
        // Maps the selected name back to its position, then into the config list, which relies on
        // both having the same order.
        return appConfig.getFeedbackCategories().get(categoryAdapter.getPosition(categoryName));
    }

    /**
     * The email hint string also serves as the blank-email error in isEmailValid.
     */
    private void setupFields() {
        subjectView.setText(appConfig.getLocalizedString(R.string.feedback_form_subject));
        redirectButton.setText(appConfig.getLocalizedString(R.string.feedback_form_help));
        nameLayout.setHint(appConfig.getLocalizedString(R.string.feedback_form_name));
        emailLayout.setHint(appConfig.getLocalizedString(R.string.feedback_form_email));
        commentLayout.setHint(appConfig.getLocalizedString(R.string.feedback_form_comment));

        UserDataBase userDataBase = SubscriptionManager2.getUserData();
        // Only a UserData instance has profile details; null or any other UserDataBase leaves name
        // and email as they were.
        if (userDataBase instanceof UserData) {
            UserData userData = (UserData) userDataBase;
            nameLayout.getEditText().setText(userData.response.fullName);
            emailLayout.getEditText().setText(userData.response.email);
        }
    }

}
