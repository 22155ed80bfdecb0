/*
 * Supplies the dependencies and arguments FeedbackDialogFragment needs. onCreate reads the
 * "feedbackType" argument and sets urlBuilder and appConfig from the Activity before the base
 * onCreate, so onCreateDialog finds them set. It also keeps track of the content view for
 * findViewById and sends showToast to the UI thread, because OkHttp's enqueue callbacks run on a
 * background thread.
 */
package com.alravik.bonnie.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;

public final class InjectedFeedbackDialogFragment extends FeedbackDialogFragment implements org.androidannotations.api.view.HasViews {

    private View contentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as in the other fragments; the previous notifier is restored once the
        // base onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        setupFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null unless overridden, and findViewById then
        // returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void setupFields(Bundle savedInstanceState) {
        injectFragmentArguments();
        // Reads from the Activity, which is available during onCreate.
        urlBuilder = ApiUrlBuilderFactory.create(getActivity());
        appConfig = SingletonConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static InjectedFeedbackDialogFragment.Builder builder() {
        return new InjectedFeedbackDialogFragment.Builder();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        // Without the argument, feedbackType keeps its NEUTRAL default.
        if (arguments != null && arguments.containsKey("feedbackType")) {
            feedbackType = (FeedbackType) arguments.getSerializable("feedbackType");
        }
    }

    // Runs the toast on the UI thread.
    @Override
    void showToast(final String message) {
        // Posts the base toast to the main thread with no delay, so a call from the network
        // callback thread can still show it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedFeedbackDialogFragment.super.showToast(message);
            }
        }, 0L);
    }

    /**
     * Creates the fragment with the collected args; feedbackType stores under the key that
     * injectFragmentArguments reads.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<InjectedFeedbackDialogFragment.Builder, FeedbackDialogFragment> {
        public FeedbackDialogFragment build() {
            InjectedFeedbackDialogFragment fragment = new InjectedFeedbackDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public InjectedFeedbackDialogFragment.Builder feedbackType(FeedbackType type) {
            args.putSerializable("feedbackType", type);
            return this;
        }
    }
}
