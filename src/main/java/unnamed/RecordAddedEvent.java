/*
 * Carries one Record in a public field that can be reassigned.
 */
package unnamed;

import android.supprot.design.widgit.vo.Record;

public class RecordAddedEvent {
    public Record record;
    public RecordAddedEvent(Record record) {
        this.record = record;
    }
}
