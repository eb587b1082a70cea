/*
 * On confirming the history delete dialog, moves every item in allItems whose status is 1002 into
 * unusedList and removes those items from allItems. It then starts a DeleteFilesTask with the
 * checkbox state and dismisses the dialog. Finally it posts message 1 so the handler redistributes
 * the remaining items, and leaves selection mode.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.util.ArrayList;

/**
 * Confirmation of the delete history dialog.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ReceiveHistoryActivity2 activity;
    private final CheckBox checkBox;
    DeleteConfirmListener(ReceiveHistoryActivity2 activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // unusedList is created only when missing; entries already in it stay and are removed from
        // allItems again.
        if (activity.unusedList == null) {
            activity.unusedList = new ArrayList<TransmissionFileInfoVo>();
        }

        for (TransmissionFileInfoVo itemInfo : activity.allItems) {
            // The event is recorded once per matching item, chosen by the checkbox state at
            // confirm time.
            if (itemInfo.getStatus() == 1002) {
                if (checkBox.isChecked()) {
                    activity.analytics.recordEvent("1005");
                } else {
                    activity.analytics.recordEvent("1006");
                }
                activity.unusedList.add(itemInfo);
            }
        }

        activity.allItems.removeAll(activity.unusedList);
        new DeleteFilesTask(activity).execute(checkBox.isChecked());
        dialog.dismiss();
        activity.handler.sendEmptyMessage(1);
        activity.exitSelectionMode();
    }
}
