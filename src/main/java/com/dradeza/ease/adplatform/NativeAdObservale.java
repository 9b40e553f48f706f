/*
 * Observable whose change call marks it changed and then notifies every registered observer in one
 * step.
 */
package com.dradeza.ease.adplatform;

import java.util.Observable;

public class NativeAdObservale extends Observable {

    public void change(){
        setChanged();
        notifyObservers();
    }
}
