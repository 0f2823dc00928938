/*
 * Handles the detail screen's action sheet, which serves two menus told apart by tag. In the
 * report menu, the first three choices each send a localized reason and a statistics event before
 * the tuibo is reported. In the other menu, the first item asks to confirm deleting the tuibo.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.widget.ActionSheet;

class MenuItemListener implements ActionSheet.ActionSheetListener {
    final TuiboDetailActivity activity;

    MenuItemListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ActionSheet menu, boolean fromUser) {
        // Cleared on every dismissal, whether by the user or not.
        activity.actionSheetShown = false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet menu, int which) {
        // The tag is compared with the localized report string, so the report menu must carry
        // exactly that text as its tag. A null tag would fail here.
        if (menu.getTag().equals(activity.getResources().getString(R.string.report))) {
            // 举报推播
            String reportContent = "";
            switch (which) {
                case 0:
                    reportContent = activity.getResources().getString(R.string.report_tb_1);
                    EventReporter.getInstance().reportTuiboReport(activity.context, "反动言论");
                    break;
                case 1:
                    reportContent = activity.getResources().getString(R.string.report_tb_2);
                    EventReporter.getInstance().reportTuiboReport(activity.context, "色情相关");
                    break;
                case 2:
                    reportContent = activity.getResources().getString(R.string.report_tb_3);
                    EventReporter.getInstance().reportTuiboReport(activity.context, "广告推销");
                    break;
                // Any index past 2 leaves the reason empty, and the report is still sent with "".
                default:
                    break;
            }
            TuiboDetailActivity.callReportTuibo(activity, reportContent);
        } else {
            if (which == 0) {
                // 删除推播
                String txtMsg = activity.context.getResources().getString(R.string.sure_delete_the_tuibo);
                String txtOK = activity.context.getResources().getString(R.string.sure);
                String txtCancel = activity.context.getResources().getString(R.string.cancel);
                // The same DeleteDialogListener instance is passed as both button listeners of the
                // two-button dialog, which has an empty title.
                TuiboDetailActivity.DeleteDialogListener delete = activity.new DeleteDialogListener();
                CustomDialogManager.showTwoButtonDialog(activity.context, "", txtMsg, txtOK, txtCancel, delete, delete);
            }
        }
    }
}
