/*
 * Adds a copy of this action, with its data entries resolved, to a named queue and starts Consumer
 * threads until that queue's thread list reaches the consumer count (default 1). Queues live in a
 * static map keyed by queue_id (default "default"). Each entry holds the queue list, the thread
 * list, a lock and its condition. Items are added under the lock, which then signals the
 * condition. When the queue has reached maxlen (default 10, where 0 means no limit), the item at
 * remove_index is dropped first.
 */
package com.dradeza.ease.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EaseQueueAction extends EaseBaseAction {

    /**
     * Created on first use and static, so all instances share the same queues by identifier.
     */
    static Map dictionary;

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        if (dictionary == null)
            dictionary = new HashMap<>();

        Object identifierObj = context.attributeValue(config.get("queue_id"));
        String identifier = "default";
        if (identifierObj != null)
            identifier = identifierObj.toString();

        Map dic = (HashMap) dictionary.get(identifier);
        if (dic == null) {
            dic = new HashMap();
            dictionary.put(identifier,dic);
        }

        if (dic.get("threads") == null)
            dic.put("threads",new ArrayList<Thread>());
        if (dic.get("queue") == null)
            dic.put("queue",new ArrayList<Map>());
        // The lock and condition are created together, keyed on condition, so each queue gets one
        // lock with one condition.
        if (dic.get("condition")==null) {
            Lock lock = new ReentrantLock();
            dic.put("lock",lock);
            dic.put("condition",lock.newCondition());
        }

        Object consumerObj = context.attributeValue(config.get("consumer"));
        int consumer = 1;
        if (consumerObj != null)
            consumer = Integer.valueOf(consumerObj.toString());

        Object maxlenObj = context.attributeValue(config.get("maxlen"));
        int maxlen = 10;
        if (maxlenObj!=null)
            maxlen = Integer.valueOf(maxlenObj.toString());

        Object removidexObj = context.attributeValue(config.get("remove_index"));
        int removeidx = 0;
        if (removidexObj != null)
            removeidx = Integer.valueOf(removidexObj.toString());

        Lock lock = (Lock) dic.get("lock");
        Condition condition = (Condition) dic.get("condition");
        ArrayList<Map> queue = (ArrayList<Map>) dic.get("queue");
        ArrayList<Thread> threads = (ArrayList<Thread>) dic.get("threads");

        lock.lock();

        int len = queue.size();
        // a negative index counts from the end of the queue
        if (removeidx < 0)
            removeidx = len+removeidx;
        // At most one item is removed per add, and only once the queue has reached maxlen. For
        // example, remove_index -1 on a full 10-item queue removes index 9, the newest; an index
        // still out of range removes nothing, and the queue grows past maxlen.
        if ((maxlen != 0) && (len >= maxlen) && (removeidx >= 0) && (removeidx < len) ) {
            queue.remove(removeidx);
        }

        // The config is copied shallowly so each queued entry gets its own data map of resolved
        // values; keys whose values resolve to null are left out.
        Map myaction = (Map)((HashMap) config).clone();
        Map data = new HashMap();
        myaction.put("data",data);
        if (config.get("data") != null) {
            Map d = (Map) config.get("data");
            for (Object key : d.keySet()) {
                Object obj = context.attributeValue(d.get(key));
                if (obj != null)
                    ((Map)myaction.get("data")).put(key,obj);
            }
        }
        queue.add(myaction);

        condition.signalAll();
        lock.unlock();

        // Only the shortfall is started: consumer 3 with 1 thread already listed starts 2. The
        // list is never pruned here, so finished threads still count.
        int missing = consumer-threads.size();
        for (int i=0; i<missing ; ++i) {
            Consumer c = new Consumer(identifier,context.getAsContext());
            threads.add(c);
            c.start();
        }

        return true;
    }

}
