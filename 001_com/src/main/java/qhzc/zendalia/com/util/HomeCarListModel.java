/*
 * Gives list items an int type, TYPE_NOW or TYPE_BOOK, so they can be told apart.
 */
package qhzc.zendalia.com.util;

/**
 * 为现在租车、预约租车两个item提供的抽象
 */

public interface HomeCarListModel {
    int TYPE_NOW = 101;
    int TYPE_BOOK = 102;

    int getType();
}
