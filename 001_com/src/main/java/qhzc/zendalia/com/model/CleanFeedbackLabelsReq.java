/*
 * Declares an empty request type with no fields or methods.
 */
package qhzc.zendalia.com.model;

public class CleanFeedbackLabelsReq {
}
