/*
 * Wraps a single Record in a public, reassignable field.
 */
package unnamed;

import android.supprot.design.widgit.vo.Record;

public class RecordWrapper {
    
    public Record record;

    public RecordWrapper(Record record) {
        this.record = record;
    }
    
}
