package com.dradeza.ease.cell;

//Ease TextView Cell list item
public class EaseTextviewCell extends EaseTextCell
{
}
