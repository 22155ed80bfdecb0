/*
 * Abstract base for card item views: bind records the card and position, then runs the subclass's
 * bindCard, logging any exception instead of throwing it. rebind repeats the last binding, and
 * notifyListener reports the current card to a weakly held RecyclerAdapterListener.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alravik.bonnie.prefs.RecyclerAdapterListener;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;

import java.lang.ref.WeakReference;

public abstract class BaseCardItemView<T extends CardBase> extends RelativeLayout {

    /**
     * Weak so this view does not keep the listener reachable; the field starts null until
     * setRecyclerAdapterListener is called, which notifyListener relies on.
     */
    private WeakReference<RecyclerAdapterListener> listener;
    public BaseCardItemView(Context context) {
        super(context);
    }

    protected T card;
    protected int position;
    protected CardFrontSectionModel sectionModel;

    abstract void bindCard(final T card, final int position);

    public void bind(final T card, final int position) {
        // Stored before bindCard runs so rebind sees them even if binding throws.
        this.card = card;
        this.position = position;
        try {
            bindCard(card, position);
        } catch (Exception e) {
            Log.e("CardBaseItemView", "Error binding CardBase", e);
        }
    }

    //helper to make binding easier
    protected void rebind() {
        bindCard(card, position);
    }

    public void setCardFrontSectionModel(CardFrontSectionModel sectionModel) {
        this.sectionModel = sectionModel;
    }

    public void recycle() {

    }

    public void setRecyclerAdapterListener(RecyclerAdapterListener listener) {
        this.listener = new WeakReference<>(listener);
    }
    protected void notifyListener() {
        RecyclerAdapterListener l = listener.get();
        if (l != null) {
            l.onCardChanged(card);
        }
    }
}
