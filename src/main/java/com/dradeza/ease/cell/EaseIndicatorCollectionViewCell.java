/*
 * Adds no members, so it behaves exactly as EaseIndicatorCell does.
 */
package com.dradeza.ease.cell;

public class EaseIndicatorCollectionViewCell extends EaseIndicatorCell {
}
