package unnamed;

import android.supprot.design.widgit.vo.Record;

/**
 * Holds a public, replaceable reference to a Record.
 */
public class RecordWrapper2 {
    public Record record;
    public RecordWrapper2(Record record) {
        this.record = record;
    }
}
