/*
 * Adds four getters for the content's edge positions to the scroll callbacks of ScrollListener.
 */
package pager;

public interface ContentInsets extends ScrollListener {
    int getContentLeft();

    int getContentRight();

    int getContentTop();

    int getContentBottom();
}
