/*
 * Hands data to the handler's onSuccess when a handler is set.
 */
package com.dradeza.ease.handler;

//okEase handler
public class EaseOkHandler extends EaseBaseHandler
{
    @Override
    public void perform(){
        if(handler!=null){
            handler.onSuccess(data);
        }
    }
}
