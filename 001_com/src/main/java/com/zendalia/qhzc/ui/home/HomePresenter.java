package com.zendalia.qhzc.ui.home;

/**
 * Holds the callback of the park map home: ParkMapContract.Presenter.handleSelection runs it when
 * the user has not signed in today (MainFragment passes its sign-in page).
 */
class HomePresenter {

    interface NotSignCallback {
        void onNotSign();
    }
}
