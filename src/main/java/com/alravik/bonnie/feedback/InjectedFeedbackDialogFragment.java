package com.alravik.bonnie.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.SingletonConfigManager_;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory_;

public final class InjectedFeedbackDialogFragment extends FeedbackDialogFragment implements f.a.a.c.a_2 {

    private View contentView;
    private final f.a.a.c.c_2 onViewChangedNotifier = new f.a.a.c.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        f.a.a.c.c_2 previousNotifier = f.a.a.c.c_2.a(onViewChangedNotifier);
        // Runs before super.onCreate so feedbackType, urlBuilder and appConfig are set before
        // onCreateDialog reads them.
        setupFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        f.a.a.c.c_2.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the view's lifetime.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The dialog's content comes from onCreateDialog, so a DialogFragment usually returns no
        // view here and contentView stays null.
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void setupFields(Bundle savedInstanceState) {
        injectFragmentArguments();
        urlBuilder = ApiUrlBuilderFactory_.create(getActivity());
        appConfig = SingletonConfigManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.a(this);
    }

    public static InjectedFeedbackDialogFragment.Builder builder() {
        return new InjectedFeedbackDialogFragment.Builder();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        // An absent key leaves the default NEUTRAL.
        if (arguments != null && arguments.containsKey("feedbackType")) {
            feedbackType = (FeedbackType) arguments.getSerializable("feedbackType");
        }
    }

    // Runs the toast on the UI thread.
    @Override
    void showToast(final String message) {
        f.a.a.b_2.a("", new Runnable() {
            @Override
            public void run() {
                // Qualified super call reaches the Toast code in FeedbackDialogFragment instead of
                // recursing into this override.
                InjectedFeedbackDialogFragment.super.showToast(message);
            }
        }, 0L);
    }

    public static class Builder extends f.a.a.a.c_2<InjectedFeedbackDialogFragment.Builder, FeedbackDialogFragment> {
        public FeedbackDialogFragment a() {
            InjectedFeedbackDialogFragment fragment = new InjectedFeedbackDialogFragment();
            fragment.setArguments(a);
            return fragment;
        }

        public InjectedFeedbackDialogFragment.Builder feedbackType(FeedbackType type) {
            // Key must match the one injectFragmentArguments reads.
            a.putSerializable("feedbackType", type);
            return this;
        }
    }
}
