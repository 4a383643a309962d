package fr.garneza.mwg.menu;

/**
 * A list adapter that follows its data source while its list is shown.
 */
interface RefreshingAdapter {
    void start();

    void stop();
}
