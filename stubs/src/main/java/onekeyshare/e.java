/*
 * Stand-in for ShareSDK's OnekeyShare (onekeyshare, not served): the customize callback under
 * its short name.
 */
package onekeyshare;

public interface e extends ShareCustomizeCallback {
}
