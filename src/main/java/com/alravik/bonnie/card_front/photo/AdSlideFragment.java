/*
 * Shows one ad slide as a fragment, hooking the AndroidAnnotations view-change callbacks into the
 * base ad fragment's lifecycle. onCreate reads the "adSlide" and "adCard" arguments, and any saved
 * state, into inherited fields. Once the view exists, onViewChanged looks up the ad container and
 * calls loadAd. Instances come from the builder, which stores both values in the argument bundle
 * under the same keys readArguments reads.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.utils.StringFormatter;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdSlideFragment
        extends AdBaseFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While initialize runs, the shared notifier is this fragment's own, so the
        // registerOnViewChangedListener call registers on viewHelper. The previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public View findViewById(int id) {
        return (this.rootView == null) ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout from the base class takes precedence; fragment_ad_slide is inflated only when
        // super returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_ad_slide, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clearing the view references means the fragment no longer points at the destroyed view
        // hierarchy.
        this.adContainer = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readArguments();
        this.adLoader = StringFormatter.getInstance(getActivity());
        // Saved state is read after the arguments, so on re-creation the saved values replace the
        // ones from the arguments.
        this.restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here means onViewChanged runs once rootView is set, when
        // findViewById can reach the ad container through it.
        viewHelper.notifyViewChanged(this);
    }

    public static AdSlideFragment.AdSlideFragmentBuilder builder() {
        return new AdSlideFragment.AdSlideFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.adContainer = (LinearLayout) finder.findViewById(com.google.android.gms.R.id.ad_container);
        loadAd();
    }

    private void readArguments() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (arguments.containsKey("adSlide")) {
                this.adSlide = ((AdSlide) arguments.getSerializable("adSlide"));
            }
            if (arguments.containsKey("adCard")) {
                this.adCard = ((AdCard) arguments.getSerializable("adCard"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("adSlide", this.adSlide);
        outState.putSerializable("adCard", this.adCard);
    }

    /**
     * onSaveInstanceState always writes both keys, so a restored bundle carries both values,
     * though either may be null.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            this.adSlide = ((AdSlide) savedInstanceState.getSerializable("adSlide"));
            this.adCard = ((AdCard) savedInstanceState.getSerializable("adCard"));
        }
    }

    public static class AdSlideFragmentBuilder
            extends FragmentBuilder<AdSlideFragment.AdSlideFragmentBuilder, AdBaseFragment> {

        public AdSlideFragmentBuilder() {
            super();
        }

        /**
         * build returns the base type AdBaseFragment, even though the instance is an
         * AdSlideFragment.
         */
        public AdBaseFragment build() {
            AdSlideFragment fragment_ = new AdSlideFragment();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public AdSlideFragment.AdSlideFragmentBuilder withAdSlide(AdSlide adSlide) {
            this.args.putSerializable("adSlide", adSlide);
            return this;
        }

        public AdSlideFragment.AdSlideFragmentBuilder withAdCard(AdCard adCard) {
            this.args.putSerializable("adCard", adCard);
            return this;
        }
    }
}
