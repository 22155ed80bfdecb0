/*
 * Base login form whose four view fields are bound by a subclass; login() blocks the button, sends
 * the credentials to AccountManager.login and routes the answer. Success records the user,
 * forwards to the optional listener and closes the form; a refusal re-enables the button, shows an
 * error and forwards as well. The listener must be set before the answer arrives to hear it.
 */
package com.alravik.bonnie.subscription;

import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.UserDataListener;
import com.alravik.samdroid.models.UserData;

/**
 * Email and password form that logs in to the account service. The outcome goes to the listener,
 * which keeps the account; a refused login stays on the form with an error.
 */
public class LoginDialog extends DialogFragment {

    /**
     * Bound when the subclass's view is created and set back to null when it is destroyed, like
     * the three fields below.
     */
    EditText emailInput;

    EditText passwordInput;

    TextView errorText;

    Button loginButton;

    private UserDataListener listener;

    public void setListener(UserDataListener listener) {
        this.listener = listener;
    }

    void login() {
        // Clears the previous attempt's error and blocks a second submit until this one is
        // answered.
        errorText.setText(null);
        loginButton.setEnabled(false);
        // Only the email is trimmed; the password is sent exactly as typed.
        AccountManager.login(getActivity(), emailInput.getText().toString().trim(),
                passwordInput.getText().toString(), new UserDataListener() {
                    @Override
                    public void onUserLoggedIn(UserData userData) {
                        // The signed-in account joins the known users, whoever opened the form.
                        SubscriptionManager2.addUser(userData);
                        if (listener != null) {
                            listener.onUserLoggedIn(userData);
                        }
                        // dismissAllowingStateLoss is used because the answer may arrive after the
                        // host saved its state; isAdded skips it once the fragment is detached.
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onUserSaved(UserData userData) {
                        if (listener != null) {
                            listener.onUserSaved(userData);
                        }
                    }

                    @Override
                    public void onLoginCancelled() {
                        // The answer can arrive after the view is gone.
                        if (getView() != null) {
                            loginButton.setEnabled(true);
                            errorText.setText(R.string.login_failed);
                        }
                        if (listener != null) {
                            listener.onLoginCancelled();
                        }
                    }
                });
    }
}
