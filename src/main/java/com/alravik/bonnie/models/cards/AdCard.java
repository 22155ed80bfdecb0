package com.alravik.bonnie.models.cards;

import java.io.Serializable;

/**
 * The ad shown by an ad slide of a gallery. It travels in the slide fragment's arguments and
 * saved state.
 */
public class AdCard implements Serializable {
}
