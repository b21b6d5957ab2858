/** Stand-in for the navigation SDK's network task base (not served here): a task whose work is runTask2. */
package com.autonavi.tbt.proguard;

abstract class BaseTask {
    public abstract void runTask2();
}
