package com.elvovex.lib.exec.sandbox.control;

/**
 * An interface we can use to package a runnable tiny piece
 * of code and return the result. Exceptions thrown in the
 * executable will be rethrown by the runner.
 */
public interface TimedExecutable {

    public Object execute() throws Exception;
    
}
