/*
 * Packs one crash record (owner, time, thread, throwable) into a Callable. call passes the record
 * to CrashReporter.handleException, returns null and lets any IOException escape to the caller.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;

class ExceptionReportTask implements Callable
{

    final CrashReporter owner;
    final Date timestamp;
    final Thread thread;
    final Throwable throwable;

    ExceptionReportTask(CrashReporter operator, Date date, Thread thread, Throwable throwable)
    {
        owner = operator;
        timestamp = date;
        this.thread = thread;
        this.throwable = throwable;
    }

    @Override
    public Object call()
        throws IOException
    {
        return doReport();
    }

    public Void doReport()
        throws IOException
    {
        owner.handleException(timestamp, thread, throwable);
        return null;
    }
}
