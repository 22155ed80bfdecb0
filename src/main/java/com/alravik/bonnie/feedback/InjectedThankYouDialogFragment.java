/*
 * Gives ThankYouDialogFragment its appConfig from the Activity in onCreate, before super.onCreate,
 * so onCreateDialog can read localized strings. It also keeps the content view for findViewById
 * and offers a Builder that creates the fragment with its arguments. It extends the framework
 * DialogFragment, so it is shown through the Activity's framework fragment manager.
 */
package com.alravik.bonnie.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.SingletonConfigManager;

public final class InjectedThankYouDialogFragment extends ThankYouDialogFragment implements org.androidannotations.api.view.HasViews {

    private View contentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Set before super.onCreate so the config exists by the time the dialog is built.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        appConfig = SingletonConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * There are no argument setters; build only passes args on to the new fragment.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, ThankYouDialogFragment> {
        public ThankYouDialogFragment build() {
            InjectedThankYouDialogFragment fragment = new InjectedThankYouDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
