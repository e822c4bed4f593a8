package it.feio.android.checklistview.exceptions;

/**
 * Stand-in for the checklistview library's exception: thrown when a view can't be converted
 * between text and checklist.
 */
public class ViewNotSupportedException extends RuntimeException {
    public ViewNotSupportedException(String message) {
        super(message);
    }
}
