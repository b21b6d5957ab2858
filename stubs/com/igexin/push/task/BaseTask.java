/** Stand-in for the Getui push SDK's BaseTask (not served here; no push server is rebuilt): a plain task that fills its record db. */
package com.igexin.push.task;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask {

    /** The record a task writes, by numeric key. */
    protected final Map<Integer, Object> db = new HashMap<>();

    public abstract void execute();
}
