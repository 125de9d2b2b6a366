package unnamed;

import android.app.Activity;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录操作接口
 */

public interface RecordActions2 {
    // 当记录更新回调.列表,项
    void onRecordsUpdated(Context context, Record switchInfo, List<Record> list);
    // 当记录更改回调.原值,新值
    void onRecordChanged(String oldValue, String newValue);
    // 加载记录
    void loadRecords(ArrayList<Record> list);

    // 绑定方法
    void bindRecord(View view, Record item);
    // 移除调用
    void onRecordRemoved(Context context, Record item);
    // 当在列表中被选中时调用
    void onRecordSelected(Context context, Record item, List<Record> list);
    // 是否显示
    boolean shouldShow(Activity activity);
    // 创建视图并绑定
    ActivityResultHandler createRecordView(Fragment fragment, Record item, boolean local);
}
