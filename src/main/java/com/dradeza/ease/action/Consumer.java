/*
 * A worker thread that loops forever, taking the head item of the queue registered under its queue
 * id in EaseQueueAction.dictionary and running that item's action. It sleeps on that entry's
 * condition while the queue is empty, so whatever adds items must signal the same condition under
 * the same lock. The lock guards only the removal. The action then runs outside the lock, on a new
 * EaseSectionviewActivity that gets this consumer's context and, when present, the item's "data"
 * map.
 */
package com.dradeza.ease.action;

import android.content.Context;
import android.os.Looper;

import com.dradeza.ease.EaseSqlite;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.tool.ImageCacheUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

class Consumer extends Thread{
	
	private String queue_id;
	
	private Context context;
	
	public Consumer(String queue_id, Context context){
		this.queue_id = queue_id;
		this.context = context;
	}
	
	@Override
	public void run() {
		Looper.prepare(); // the controller is an Activity, which needs a Looper on its thread
		if (!EaseUtils.isNull(context)) {
			ImageCacheUtil.context = context.getApplicationContext();
			EaseUtils.context = context;
			EaseSqlite.context = EaseUtils.context.getApplicationContext();
		}
		Map dictionary = (Map) EaseQueueAction.dictionary.get(queue_id);
		while(true){
			Lock lock = (Lock) dictionary.get("lock");
			Condition condition = (Condition) dictionary.get("condition");
			ArrayList queue = (ArrayList) dictionary.get("queue");
			lock.lock();
			while(queue.size() == 0){//多个消费者，通过lock互斥，有数据的时候唤醒，有可能出现唤醒后抢不到数据的情况，所以在这里改成while循环
				try {
					condition.await();
				} catch (InterruptedException e) {
					//不会执行到这里
				}
			}
			Map item = (Map) queue.get(0);
			if(item != null){
				queue.remove(0);
			}
			// Released before the action runs so other consumers can take items while this one
			// works.
			lock.unlock();
			//执行action
			if(item.get("action") != null){
				EaseSectionviewActivity controller = new EaseSectionviewActivity();
				controller.context = context;
				if(item.get("data") != null){
					controller.data = (Map) item.get("data");
					controller.initVariable();
				}
				controller.doAction(item.get("action"));
			}
		}
	}
	
}
