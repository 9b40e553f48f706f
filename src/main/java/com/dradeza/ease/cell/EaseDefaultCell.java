/*
 * Reuses EaseValue1Cell's behaviour unchanged under another type name.
 */
package com.dradeza.ease.cell;

public class EaseDefaultCell extends EaseValue1Cell {
}
