package com.elvovex.lib.exec.sandbox.control;

/**
 * Executes code in a separate thread and stops it if it
 * takes longer than a given amount of time.
 */
public final class TimedRunner {

    private TimedRunner() {
    }

    /**
     * Executes the given code and verifies that the execution
     * is limited to the given maxDuration amount of time. If the
     * time runs out, the thread is stopped and a TimedException
     * is thrown. Exceptions and errors thrown by the code are rethrown.
     */
    public static Object execute(TimedExecutable executable, long maxDuration) throws TimedException, Exception {
        // copy the code to thread, 
        // and also launch it as thread

        TimedThread thread = new TimedThread();
        // Set before start so the new thread sees the executable.
        thread.executable = executable;
        thread.start();

        // wait for the operation
        thread.join(maxDuration);

        // has it finished? If not then we will stop the thread
        if (!thread.finished) {
            // Thread.stop is deprecated and unsupported on recent Java versions, where it throws
            // UnsupportedOperationException; there the thread is only interrupted.
            try {
                thread.stop();
            } catch (UnsupportedOperationException e) {
                thread.interrupt();
            }
            throw new TimedException("The code took too long to execute.");
        }

        // handle if the code returned a value or exception
        if (thread.error != null) {
            throw thread.error;
        }
        if (!thread.returnValue) {
            // Reached only after a normal finish that threw; the thrown exception is rethrown
            // unchanged.
            throw thread.exception;
        }

        return thread.result;
    }

    /**
     * The thread that runs the executable and records its
     * result or exception.
     */
    private static final class TimedThread extends Thread {

        /** The code to execute. **/
        private TimedExecutable executable;

        /** Was execution yet finished? **/
        private boolean finished = false;

        /** Did the execution return a value? **/
        private boolean returnValue = false;
        /**
         * Holds the value from execute; null until it returns, and execute may itself return null.
         */
        private Object result = null;
        private Exception exception = null;
        private Error error = null;

        /**
         * Executes the code and stores the outcome.
         */
        public void run() {
            try {
                result = executable.execute();
                returnValue = true;
            } catch (Exception e) {
                exception = e;
            } catch (Error e) {
                error = e;
            }
            // Set last, after the result or exception is stored, so a true value means the outcome
            // is complete. These fields are not volatile; join gives their visibility on the
            // normal path.
            finished = true;
        }

    }

}
