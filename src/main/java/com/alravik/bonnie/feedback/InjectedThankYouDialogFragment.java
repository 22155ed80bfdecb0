package com.alravik.bonnie.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.SingletonConfigManager_;

public final class InjectedThankYouDialogFragment extends ThankYouDialogFragment implements f.a.a.c.a_2 {

    private View contentView;
    private final f.a.a.c.c_2 onViewChangedNotifier = new f.a.a.c.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same bracket as the other fragments: the returned value is passed back in after
        // super.onCreate.
        f.a.a.c.c_2 previousNotifier = f.a.a.c.c_2.a(onViewChangedNotifier);
        // appConfig is assigned before super.onCreate, hence before onCreateDialog.
        initialize(savedInstanceState);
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
        // The dialog is built in onCreateDialog, so this is usually null.
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        appConfig = SingletonConfigManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.a(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Takes no options; the arguments bundle is passed to the fragment as is.
     */
    public static class Builder extends f.a.a.a.c_2<Builder, ThankYouDialogFragment> {
        public ThankYouDialogFragment a() {
            InjectedThankYouDialogFragment fragment = new InjectedThankYouDialogFragment();
            fragment.setArguments(a);
            return fragment;
        }
    }
}
