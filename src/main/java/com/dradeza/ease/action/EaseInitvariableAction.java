/*
 * Resets the context's variables through initVariable when the action's condition matches.
 */
package com.dradeza.ease.action;

public class EaseInitvariableAction extends EaseBaseAction{

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        context.initVariable();
        return true;
    }
}
