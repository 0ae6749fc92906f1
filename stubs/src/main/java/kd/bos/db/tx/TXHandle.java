package kd.bos.db.tx;

/**
 * 宿主平台替身：事务句柄，内存中无事务可挂起。
 */
public class TXHandle implements AutoCloseable {
    /**
     * Does nothing here, while the platform's handle resumes the transaction that was suspended
     * when it was opened.
     */
    @Override
    public void close() {
    }
}
