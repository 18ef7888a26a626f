/*
 * Receives CityPresenter's outcome: the cities, an error message, or no data.
 */
package info.bridazo.activity.city;

import info.bridazo.model.CityDataItem;

import java.util.List;

public interface CityView {
    void onSuccess(List<CityDataItem> cityDataItemList);

    void onError(String message);

    void noData();
}
