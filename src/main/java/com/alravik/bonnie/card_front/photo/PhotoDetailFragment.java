/*
 * Shows a single slide as a zoomable tiled photo, hooking the AndroidAnnotations view callbacks
 * into TiledPhotoFragment. onCreate reads the "slide" argument and the singleton config into
 * inherited fields. When the view is created, onViewChanged finds the TileView and calls
 * setupTileView, which needs both the slide and the TileView to be set. Instances come from the
 * builder, which stores the slide in the arguments under the same key.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.Slide;
import com.qozix.tileview.TileView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoDetailFragment
        extends TiledPhotoFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While initialize runs, the shared notifier is this fragment's own, so the listener is
        // registered on viewHelper. The previous notifier is restored afterwards.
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
        // A view from the base class takes precedence; fragment_photo_detail is inflated only if
        // super returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs first because TiledPhotoFragment.onDestroyView destroys the TileView. Nulling
        // tileView before that call would skip the destroy.
        super.onDestroyView();
        rootView = null;
        tileView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readArguments();
        this.config = SingletonConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, once rootView is set, lets onViewChanged find the TileView through
        // findViewById.
        viewHelper.notifyViewChanged(this);
    }

    public static PhotoDetailFragment.PhotoDetailFragmentBuilder builder() {
        return new PhotoDetailFragment.PhotoDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.tileView = ((TileView) finder.findViewById(R.id.tileView_photo));
        setupTileView();
    }

    private void readArguments() {
        Bundle arguments = this.getArguments();
        // Without the argument, slide stays null. setupTileView reads its width and height, so the
        // argument is required.
        if ((arguments!= null) && arguments.containsKey("slide")) {
            this.slide = ((Slide) arguments.getSerializable("slide"));
        }
    }

    public static class PhotoDetailFragmentBuilder
            extends FragmentBuilder<PhotoDetailFragment.PhotoDetailFragmentBuilder, TiledPhotoFragment> {

        public PhotoDetailFragmentBuilder() {
            super();
        }

        public TiledPhotoFragment build() {
            PhotoDetailFragment fragment_ = new PhotoDetailFragment();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public PhotoDetailFragment.PhotoDetailFragmentBuilder withSlide(Slide slide) {
            this.args.putSerializable("slide", slide);
            return this;
        }
    }
}
