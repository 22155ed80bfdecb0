/*
 * Shows a gallery card in a grid. onCreate reads the card from the "galleryCard" argument, creates
 * the adapter and fetches the config and analytics singletons before any view exists. onCreateView
 * inflates the layout. onViewCreated then binds the recycler and calls setupRecycler, so the
 * recycler field is always set before that call. The Builder writes the card under the same key
 * that onCreate reads, so a fragment the system recreates from its arguments gets its card back.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * GalleryGridFragment backed by fragment_gallery_grid, with the card supplied through fragment
 * arguments.
 */
public final class GalleryFragmentFactory extends GalleryGridFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card is read only when arguments exist and contain the key; otherwise galleryCard is
        // left as it was.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("galleryCard")) {
            galleryCard = (GalleryCard) arguments.getSerializable("galleryCard");
        }
        // The adapter is created in onCreate, so it exists before setupRecycler runs in
        // onViewCreated.
        adapter = ContextGalleryAdapter.create(getActivity());
        config = SingletonConfigManager.getInstance(getActivity());
        tracker = AsyncAnalyticsTracker.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupRecycler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference to the destroyed view tree is dropped here; onViewCreated binds it again
        // when a new view is created.
        recyclerView = null;
    }

    public static GalleryFragmentFactory.Builder builder() {
        return new GalleryFragmentFactory.Builder();
    }

    public static class Builder extends FragmentBuilder<GalleryFragmentFactory.Builder, GalleryGridFragment> {

        public GalleryGridFragment build() {
            GalleryFragmentFactory fragment = new GalleryFragmentFactory();
            // args holds whatever card() stored, so a fragment built without card() finds no
            // "galleryCard" key in onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public GalleryFragmentFactory.Builder card(GalleryCard card) {
            args.putSerializable("galleryCard", card);
            return this;
        }
    }
}
