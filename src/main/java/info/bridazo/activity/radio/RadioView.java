/*
 * Callbacks through which RadioPresenter delivers stations or reports none.
 */
package info.bridazo.activity.radio;

import info.bridazo.model.RadioDataItem;

import java.util.ArrayList;

public interface RadioView {

    void onSuccess(ArrayList<RadioDataItem> list);

    void noData();
}
