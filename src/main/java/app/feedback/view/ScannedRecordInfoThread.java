/*
 * Worker thread that acts on one entry of the activity's records list, chosen by position.
 */
package app.feedback.view;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.ui.settings.ScannedRecordsActivity;

import java.util.Map;

/**
 * Deletes one record from the store off the main thread, then sends message 5 carrying the index.
 */
public class ScannedRecordInfoThread extends Thread {
    public final int index;
    public final ScannedRecordsActivity activity;

    public ScannedRecordInfoThread(ScannedRecordsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // The entry at index must be a Map whose resultInfo key holds a SearchResultInfo. Its
        // ssnum is the key the store deletes by.
        SearchResultInfo item = (SearchResultInfo) ((Map) ScannedRecordsActivity.getRecords(activity).get(index)).get("resultInfo");
        ScannedRecordsActivity.getRecordStore(activity).deleteBySsnum(item.getSsnum());
        // The index travels as arg1, with arg2 set to 0, so the handler can act on the same
        // position on its own thread.
        ScannedRecordsActivity.getHandler(activity).obtainMessage(5, index, 0).sendToTarget();
    }
}
