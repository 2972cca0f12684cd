/*
 * Lets items report an integer type code, with two predefined codes, 101 and 102.
 */
package app.util;

public interface ItemType {
    int TYPE_ONE = 101;
    int TYPE_TWO = 102;
    int getType();
}
