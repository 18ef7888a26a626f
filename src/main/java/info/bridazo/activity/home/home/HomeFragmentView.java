/*
 * Callbacks HomeFragmentPresenter makes into a feed screen: parsed rows with their page and an
 * optional user, no data, errors, share results, toasts and progress.
 */
package info.bridazo.activity.home.home;

import info.bridazo.model.HomeMainDataItem;
import info.bridazo.model.UserDataItem;

import java.util.List;

public interface HomeFragmentView {

    void getDataSuccess(int page, List<HomeMainDataItem> list, int totalPage, UserDataItem user);

    void noData();

    void onError(String message);

    void onSuccessShareCount(String message, String target);

    void onToastShow(String message);

    void showProgress();

    void hideProgress();
}
