/*
 * Carries one Record in a public field that any holder can reassign.
 */
package unnamed;

import android.supprot.design.widgit.vo.Record;

public class RecordEvent {

    public Record record;

    public RecordEvent(Record record) {
        this.record = record;
    }
}
