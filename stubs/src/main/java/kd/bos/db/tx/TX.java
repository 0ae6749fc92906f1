package kd.bos.db.tx;

/**
 * 宿主平台替身：事务。
 */
public class TX {
    public static TXHandle notSupported() {
        return new TXHandle();
    }
}
