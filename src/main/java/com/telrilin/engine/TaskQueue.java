package com.telrilin.engine;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * A concrete class representing a queue of Tasks.
 * 
 * <p>
 * Tasks are executed one after the other starting from the first enqueued one.
 * 
 * 
 *         <p>
 *         This class uses a <code>java.util.LinkedList</code> to enqueue and
 *         dequeue Tasks.
 * 
 * 
 * @see Task
 * @see java.util.LinkedList
 *
 */
public final class TaskQueue {
	
    /**
     * The synchronized list lets enqueue be called from a different thread than runNext.
     */
    List queue = Collections.synchronizedList(new LinkedList());

    /**
     * Enqueues the specifed task to be executed at a later time.
     * @param task the Task to enqueue
     */
    public final void enqueue(Task task) {
    	queue.add(task);
    }

    /**
     * Executes the next task in the queue.
     * 
     * If the queue is empty does nothing, else removes the first enqueued task 
     * and executes it.
     */
    public final void runNext() {
    	if (queue.size() > 0) {
    		// A task that throws is printed and dropped, and the next call moves on to the
    		// following task.
    		try {
    			((Task)queue.remove(0)).run();    			
    		} catch (Exception e) {
    			e.printStackTrace();    			
    		}
    	}
    }
}
