/*
 * Adds no members, so it behaves exactly as EaseSearchbarCell does.
 */
package com.dradeza.ease.cell;

public class EaseSearchbarCollectionViewCell extends EaseSearchbarCell {

}
