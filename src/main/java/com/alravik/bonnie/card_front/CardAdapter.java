/*
 * Feeds a RecyclerView with card items. setSection and setLayoutProvider configure it, setCards
 * builds the item list, and the RecyclerView callbacks map each item to a CardType view, bind it
 * and recycle it. Item views report back through onCardChanged, which removes their item in place.
 * setSection must come before setCards, because the section's pattern is read only while the list
 * is built.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.item.BaseCardItemView;
import com.alravik.bonnie.card_front.layouts.CardLayoutRegistry;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.prefs.RecyclerAdapterListener;
import com.alravik.bonnie.utils.ItemHolder;
import com.alravik.bonnie.utils.ListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a card list: the cards, laid out with the section's modules when a section with a
 * card pattern is set. Each item gets the view of its CardType (or the one the layout asks for);
 * a view that has nothing to show (a failed ad, no update) removes its item. Clicks on an item go
 * to the click listener with the item view, whose layout position is the item's position.
 */
public class CardAdapter extends ListRecyclerAdapter<CardBase, BaseCardItemView> implements RecyclerAdapterListener {

    private final Context context;
    private CardFrontSectionModel section;
    /**
     * Until setLayoutProvider is called, item view types come from CardLayoutRegistry.DEFAULT.
     */
    private CardLayoutRegistry.LayoutProvider layoutProvider = CardLayoutRegistry.DEFAULT;
    private View.OnClickListener clickListener;

    public CardAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSection(CardFrontSectionModel section) {
        this.section = section;
    }

    public void setLayoutProvider(CardLayoutRegistry.LayoutProvider layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    /**
     * Keeps its own list, so removing an item does not change the caller's list.
     */
    public void setCards(List<Card> cards) {
        List<CardBase> items;
        if (section != null && section.pattern != null) {
            // The columns come from this screen's resources, as the grid's own column count does.
            int columns = context.getResources().getInteger(R.integer.num_card_columns);
            // modulesOnly is false here, so the cards stay in the result alongside the placed
            // modules.
            items = CardFrontCardBuilder.getInstance(context).buildCards(section.pattern, columns, cards, section.modules, false).getCards();
        } else {
            // Without a pattern the cards are shown as given, in order, and with no modules.
            items = new ArrayList<CardBase>(cards);
        }
        setItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The CardType's ordinal is the view type; createItemView turns it back into a type by
        // indexing CardType.values.
        return layoutProvider.getItemViewType(getItem(position)).ordinal();
    }

    /**
     * Cards by id; other items by identity, kept apart from the card ids.
     */
    @Override
    public long getItemId(int position) {
        CardBase item = getItem(position);
        // Bit 32 is set and the low 32 bits hold the identity hash read as unsigned, so a hash of
        // -1 gives 0x1ffffffff.
        return item instanceof Card ? ((Card) item).id : (1L << 32) | (System.identityHashCode(item) & 0xffffffffL);
    }

    @Override
    protected BaseCardItemView createItemView(ViewGroup parent, int viewType) {
        BaseCardItemView view = CardType.values[viewType].inflateView(context);
        // Each view spans the full width of its cell and takes the height of its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseCardItemView view = ((ItemHolder<BaseCardItemView>) holder).getView();
        // The section, the adapter listener and the click listener are set on every bind, since a
        // recycled view may have served another item.
        view.setCardFrontSectionModel(section);
        view.setRecyclerAdapterListener(this);
        view.setOnClickListener(clickListener);
        view.bind(getItem(position), position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((ItemHolder<BaseCardItemView>) holder).getView().recycle();
    }

    @Override
    public void onCardChanged(CardBase card) {
        // The item is found by equals. A card no longer in the list is ignored, so a repeated
        // report removes nothing.
        int position = items.indexOf(card);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
