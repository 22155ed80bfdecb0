package com.alravik.bonnie.models.cards;

import java.io.Serializable;

/**
 * The "user" object of a card. It is kept with the card but none of its values is read.
 */
public class User implements Serializable {
}
