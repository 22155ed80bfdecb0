/*
 * Maps each kind of card to the view class that draws it, and builds that view on demand by
 * reflection. Callers pick a constant and then call inflateView to get a new item view for a given
 * context.
 */
package com.alravik.bonnie.models;

import android.content.Context;

import com.alravik.bonnie.card_front.item.BaseCardItemView;
import com.alravik.bonnie.card_front.item.CenterAlignTextCard;
import com.alravik.bonnie.card_front.item.CenterAlignThumbCardView;
import com.alravik.bonnie.card_front.item.CenterAlignThumbTextCardView;
import com.alravik.bonnie.card_front.item.FullImageTextCard;
import com.alravik.bonnie.card_front.item.FullImageTextCardView;
import com.alravik.bonnie.card_front.item.GalleryCardItemView;
import com.alravik.bonnie.card_front.item.InjectedAdCardView;
import com.alravik.bonnie.card_front.item.LeftAlignTextCard;
import com.alravik.bonnie.card_front.item.OtherAppsCardView;
import com.alravik.bonnie.card_front.item.StaticImageCardView;
import com.alravik.bonnie.card_front.item.UpdateCardLayout;
import com.alravik.bonnie.card_front.item.VideoCardLayout;
import com.alravik.bonnie.card_front.item.WeatherCardLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public enum CardType {
  GALLERY(GalleryCardItemView.class),
  VIDEO(VideoCardLayout.class),
  PROMO(FullImageTextCardView.class),
  AD(InjectedAdCardView.class),
  WEATHER(WeatherCardLayout.class),
  LEFT_ALIGN_THUMB(LeftAlignTextCard.class),
  CENTER_ALIGN_THUMB(CenterAlignTextCard.class),
  FULL_IMAGE(FullImageTextCard.class),
  UPDATE(UpdateCardLayout.class),
  OTHER_APPS(OtherAppsCardView.class),
  ALERT(CenterAlignThumbCardView.class),
  SEARCH(CenterAlignThumbTextCardView.class),
  STATIC_IMAGE(StaticImageCardView.class);

  /**
   * Cached result of values(), which builds a new array on every call, so index lookups can reuse
   * this one array.
   */
  public static final CardType[] values = CardType.values();

  private final Class<? extends BaseCardItemView> mItemViewClass;

  CardType(Class<? extends BaseCardItemView> itemViewClass) {
    mItemViewClass = itemViewClass;
  }

  /**
   * Finds a public static build(Context) on the mapped class and invokes it with a null receiver,
   * which only works because the method is static. If the method is missing, not accessible, or
   * throws inside, the stack trace is printed and null is returned, so callers must handle a null
   * view.
   */
  public BaseCardItemView inflateView(Context context) {
    BaseCardItemView view = null;
    try {
      Method method = mItemViewClass.getMethod("build", Context.class);
      view = (BaseCardItemView) method.invoke(null, context);
    } catch (NoSuchMethodException e1) {
      e1.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    return view;
  }
}
