/*
 * Callbacks from DefaultListPresenter to a temple list screen: a page, no data, errors, a
 * confirmed favourite toggle by row position, toasts and progress.
 */
package info.bridazo.activity.default_list;

import info.bridazo.model.HomeDataItem;
import info.bridazo.model.TemplesItem;
import info.bridazo.model.UserDataItem;

import java.util.List;

public interface DefaultListView {

    void onSuccess(List<UserDataItem> loginUserData, List<UserDataItem> profileData, List<TemplesItem> templesList, List<HomeDataItem> homeDataList, int totalPages, String viewType, boolean homeDataItems);

    void noData();

    void onError(String message);

    void onSuccessAddRemoveFavourite(int position);

    void onToastShow(String message);

    void showProgress();

    void hideProgress();
}
