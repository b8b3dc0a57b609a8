/*
 * Restores a search form's controls from a saved StatusData record: the hint text, two check rows
 * chosen by a numeric state, and option strings split on "=" into on/off flags and field values.
 * onReady builds the form from the constructor's message. Any exception in either path is passed
 * to AppState.player.handleException instead of propagating.
 */
package myCommon.status;

import myCommon.AppState;
import myCommon.SearchPanel;
import myCommon.StatusData;
import myCommon.StringUtil;

public class StatusUpdater extends SearchPanel {

  String message;

  public StatusUpdater(String message) {
    this.message = message;
  }


  public void showStatus(StatusData statusData) {
    try {
      ui.searchHint.setText(statusData.text);

      int radioValue = statusData.state;
      // The state works as two bits: 2 checks the title row and 1 checks the subtitle row, so 3
      // checks both. Any other value leaves both rows unchanged.
      switch (radioValue) {
        case 0:
          ui.titleRow.setCheckedState(false);
          ui.subtitleRow.setCheckedState(false);
          break;
        case 1:
          ui.titleRow.setCheckedState(false);
          ui.subtitleRow.setCheckedState(true);
          break;
        case 2:
          ui.titleRow.setCheckedState(true);
          ui.subtitleRow.setCheckedState(false);
          break;
        case 3:
          ui.titleRow.setCheckedState(true);
          ui.subtitleRow.setCheckedState(true);
          break;
      }

      // radio box three
      String s[] = StringUtil.splitKeepTrailing(statusData.optionOne, "=", true);
      // In each option string, a first field of "1" checks the row on and any other value checks
      // it off.
      if (s[0].equals("1")) {
        ui.fileNameRow.setCheckedOn(true);
      } else {
        ui.fileNameRow.setCheckedOff(true);
      }
      ui.firstInput.setText(s[1]);

      // radio box four
      if (s[2].equals("1")) {
        ui.caseRow.setCheckedOn(true);
      } else {
        ui.caseRow.setCheckedOff(true);
      }

      // radio box five
      String s2[] = StringUtil.splitKeepTrailing(statusData.optionTwo, "=", true);
      if (s2[0].equals("1")) {
        ui.spacerRow.setCheckedOn(true);
      } else {
        ui.spacerRow.setCheckedOff(true);
      }
      ui.secondInput.setText(s2[1]);
      // "1" shows ">=", and any other value shows "<".
      if (s2[2].equals("1")) {
        ui.sizeCompareButton.setText(">=");
      } else {
        ui.sizeCompareButton.setText("<");
      }
      ui.sizeUnitButton.setText(s2[3]);

      //radio box six
      String s6[] = StringUtil.splitKeepTrailing(statusData.optionThree, "=", true);
      if (s6[0].equals("1")) {
        ui.rightColumn.setCheckedOn(true);
      } else {
        ui.rightColumn.setCheckedOff(true);
      }
      ui.extensionInput.setText(s6[1]);

      //radio box seven
      String s3[] = StringUtil.splitKeepTrailing(statusData.optionFour, "=", true);
      if (s3[0].equals("1")) {
        ui.labelRow.setCheckedOn(true);
      } else {
        ui.labelRow.setCheckedOff(true);
      }
      // The fields after the flag are the from-date and then the to-date, each as year, month and
      // day.
      ui.fromYear.setText(s3[1]);
      ui.fromMonth.setText(s3[2]);
      ui.fromDay.setText(s3[3]);
      ui.toYear.setText(s3[4]);
      ui.toMonth.setText(s3[5]);
      ui.toDay.setText(s3[6]);

    }catch (Exception e) {
      // A field missing from an option string fails on its array index and ends here.
      AppState.player.handleException(e);
    }
  }



	@Override
	public boolean canSearch() {
		return true;
	}

	@Override
	public void onReady() {
    try{
      buildSearchForm(message);
    }catch (Exception e) {
      AppState.player.handleException(e);
    }
  }
}
