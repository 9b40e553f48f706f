/*
 * Gives the image header/footer cell's behaviour a second type name.
 */
package com.dradeza.ease.cell;

public class EaseImageCell extends EaseImageHeadfootCell {
}
